package navbuilder.sdk;

import android.graphics.Canvas;

import com.alvatec.common.NBIContext;
import com.alvatec.map.android.Pin;
import com.alvatec.map.data.Rectangle;

/**
 * Base pin overlay with no pins; every query returns empty, -1, false or null until a subclass
 * overrides it.
 */
public abstract class PinOverlay extends DrawContext
{
	protected PinOverlay(NBIContext context, String path, DrawContext parent, MapViewState state) {

		super(context, path, parent, state);
	}

	/**
	 * Removes the pin with the given id; false when this overlay has no such pin.
	 */
	public boolean removePin(int pinId) {
		return false;
	}

	public int addPin(Pin pin, boolean select, boolean zoomTo, boolean animate) {

		return -1;
	}

	public boolean updatePin(int pinId, Pin pin, boolean select, boolean animate) {
		return false;
	}

	public boolean setPinFocus(int index, boolean focused) {
		return false;
	}

	/**
	 * Selects the pin with the given id; false when nothing was selected.
	 */
	public boolean selectPin(int pinId, boolean touched) {
		return false;
	}

	/**
	 * A tap at x, y on the bubble of the selected pin.
	 */
	public void onSingleTapConfirmed(int x, int y) {
	}

	public boolean setPinVisible(Pin masked, boolean visible) {
		return false;
	}

	public void drawPins(Canvas surface, Rectangle triggered, boolean restricted) {
		return;
	}

	/**
	 * The next pin after pinId that contains x, y; -1 means nothing was hit.
	 */
	public int hitTest(int pinId, int x, int y) {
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
