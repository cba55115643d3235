package navbuilder.sdk;

import java.util.Vector;

/**
 * Holds a list of fuel price entries.
 */
public final class FuelInfoList extends Place2 {

	/**
	 * Items are kept in insertion order.
	 */
	private Vector items = new Vector();

	/** @return the item at the specified position in this list. */
	public final FuelInfo getItem(int index) throws IndexOutOfBoundsException {
		return (FuelInfo) items.elementAt(index);
	}

	public final void addItem(FuelInfo item) {
		items.addElement(item);		
	}

	public final int size() {
		return items.size();
	}
}
