/*
 * Holds a value with an optional name and a byte payload, and builds the touch handler suited to
 * the platform.
 */
package navbuilder.sdk;

import android.os.Build;

public class NamedValue {

	public NamedValue()
	{
		super();
	}
	
	public NamedValue(String value)
	{
		// Uses the value as its own name and marks the instance named; the no-argument constructor
		// leaves named false and every field null.
		this(value, value);
	}
	private NamedValue(String name, String value)
	{
		named = true;
		this.name = name;
		this.value = value;
	}
	
	private boolean named;
	private String value;
	private String name;
	private byte[] data;
	
	/**
	 * get value
	 * @return value
	 */
	public final String getValue()
	{
		return value;
	}
	
	/**
	 * does the value have a name
	 * @return true if it was created with a name
	 */
	public final boolean isNamed()
	{
		return named;
	}
	
	public final byte[] getData()
	{
		return data;
	}
	public final String getName()
	{
		return name;
	}
	
	public final void setData(byte[] data)
	{
		this.data = data;
	}

	/**
	 * Build the touch event handler matching the platform's SDK level.
	 * @return the handler for MotionEvent objects.
	 */
	public static TouchInputHandler createTouchHandler() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		TouchInputHandler retVal = null;
		
		// SDK levels 5 and above get GestureHandler and lower ones get ls. Both are created by
		// name, so a class is only resolved once chosen. Number-format and reflection failures
		// propagate to the caller.
		int major = Integer.parseInt(Build.VERSION.SDK);
		
		if (major >= 5) {
			retVal = (TouchInputHandler)Class.forName("navbuilder.sdk.GestureHandler").newInstance();
		}
		else {
			retVal = (TouchInputHandler)Class.forName("navbuilder.sdk.ls").newInstance();
		}
		
		return retVal;
	}
}
