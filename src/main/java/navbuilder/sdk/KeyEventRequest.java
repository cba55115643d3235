/*
 * Input event of kind 1 that carries an Android KeyEvent and an action value.
 */
package navbuilder.sdk;

import android.view.KeyEvent;

public final class KeyEventRequest extends InputEvent
{
	private KeyEvent keyEvent;
	private int keyAction;

	/**
	 * Leaves the key event null and the action 0.
	 */
	public KeyEventRequest()
	{
		super(1);
	}

	public KeyEventRequest(KeyEvent pKeyEvent, int action)
	{
		super(1);
		keyEvent = pKeyEvent;
		keyAction = action;
	}

	/**
	 * Stores action 2 whatever values are passed for action and pReserved.
	 */
	public KeyEventRequest(KeyEvent pKeyEvent, int action, int pReserved)
	{
		super(1);
		keyEvent = pKeyEvent;
		keyAction = 2;
	}

	public final KeyEvent getKeyEvent()
	{
		return keyEvent;
	}

	public final int getKeyAction()
	{
		return keyAction;
	}
}
