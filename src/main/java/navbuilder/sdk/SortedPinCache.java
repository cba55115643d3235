package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Lazily built, tilt-sorted views of the registry entries; call invalidate after the registry
 * changes.
 */
final class SortedPinCache
{
	private EntryRegistry source;
	private Vector<MapLayers.DrawContext> ascending;
	private Vector<MapLayers.DrawContext> descending;

	SortedPinCache(EntryRegistry connected) {

		source = connected;
	}

	private static void addValues(Vector<MapLayers.DrawContext> target, Hashtable<String, MapLayers.DrawContext> source) {

		MapLayers.DrawContext entry;
		Enumeration<MapLayers.DrawContext> values = source.elements();
		while (values.hasMoreElements()) {

			entry = values.nextElement();
			target.add(entry);
		}
	}

	private void fillAscending(Vector<MapLayers.DrawContext> target, Hashtable<String, MapLayers.DrawContext> source) {

		addValues(target, source);
		// Comparator never returns 0, so equal tilts come out in arbitrary order.
		HeapSorter.sort(target, new ValueComparator() {
			public int compare(Object obj1, Object obj2) {

				MapLayers.DrawContext e1, e2;

				e1 = (MapLayers.DrawContext)obj1;
				e2 = (MapLayers.DrawContext)obj2;

				return (e1.getTilt() < e2.getTilt()) ? -1 : 1;
			}
		});
	}

	private void fillDescending(Vector<MapLayers.DrawContext> target, Hashtable<String, MapLayers.DrawContext> source) {

		addValues(target, source);
		HeapSorter.sort(target, new ValueComparator() {
			public int compare(Object obj1, Object obj2) {

				MapLayers.DrawContext e1, e2;

				e1 = (MapLayers.DrawContext)obj1;
				e2 = (MapLayers.DrawContext)obj2;

				return (e1.getTilt() > e2.getTilt()) ? -1 : 1;
			}
		});
	}

	/**
	 * Builds the ascending view on first use and returns the same Vector after that, so callers
	 * see a shared list.
	 */
	final Vector<MapLayers.DrawContext> getAscending() {

		if (ascending == null) {
			ascending = new Vector<MapLayers.DrawContext>();
			fillAscending(ascending, source.entries);
		}
		return ascending;
	}

	final Vector<MapLayers.DrawContext> getDescending() {

		if (descending == null) {
			descending = new Vector<MapLayers.DrawContext>();
			fillDescending(descending, source.entries);
		}
		return descending;
	}

	/**
	 * Drops both views; the next getter call rebuilds from the registry.
	 */
	final void invalidate() {

		ascending = null;
		descending = null;
	}
}
