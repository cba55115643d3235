package navbuilder.sdk;

import android.graphics.Canvas;

import com.alvatec.common.NBIContext;
import com.alvatec.map.android.Pin;
import com.alvatec.map.data.Rectangle;

/**
 * Base pin overlay with no pins; every query returns empty, -1, false or null until a subclass
 * overrides it.
 */
public abstract class PinOverlay extends MapEngine.DrawContext
{
	protected PinOverlay(NBIContext context, String path, MapEngine.DrawContext parent, MapViewState state) {

		super(context, path, parent, state);
	}

	/**
	 * Not selectable by default, whatever the tolerance.
	 */
	public boolean isSelectable(int tolerance) {
		return false;
	}

	public int indexOfPin(Pin handle, boolean fast, boolean create, boolean redraw) {

		return -1;
	}

	public boolean onPinTap(int index, Pin gotPin, boolean dynamic, boolean redraw) {
		return false;
	}

	public boolean setPinFocus(int index, boolean focused) {
		return false;
	}

	public boolean setPinVisible(Pin masked, boolean visible) {
		return false;
	}

	public void drawPins(Canvas surface, Rectangle triggered, boolean restricted) {
		return;
	}

	/**
	 * -1 means nothing was hit.
	 */
	public int hitTest(int x, int y, int colBits) {
		return -1;
	}

	protected int getSelectedIndex() {
		return -1;
	}

	protected void clearSelection() {
	}

	protected Pin getSelectedPin() {
		return null;
	}

	public int findPinAt(int x, int y) {
		return -1;
	}

	protected boolean handleTap(int x, int y) {
		return false;
	}

	public void onDrag(int x, int y) {
	}

	/**
	 * Both navigation methods return -1 when there is no neighbour.
	 */
	public int getNextPin(int i) {
		return -1;
	}

	public Pin getPin(int index) {
		return null;
	}

	public int getPinCount() {
		return 0;
	}

	public int getPrevPin(int i) {
		return -1;
	}

	public void removeAllPins() {
	}
}
