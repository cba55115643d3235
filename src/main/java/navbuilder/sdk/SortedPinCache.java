/*
 * Keeps two lazily built lists of the DrawContext values in an EntryRegistry's entries table, one
 * sorted by rising getTilt() and one by falling getTilt(). Each list is built on its first request
 * and reused until invalidate() drops both. Later registry changes therefore show up only after
 * invalidate().
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class SortedPinCache
{
	private EntryRegistry source;
	private Vector<DrawContext> ascending;
	private Vector<DrawContext> descending;

	SortedPinCache(EntryRegistry connected) {

		source = connected;
	}

	private static void addValues(Vector<DrawContext> target, Hashtable<String, DrawContext> source) {

		DrawContext entry;
		Enumeration<DrawContext> values = source.elements();
		while (values.hasMoreElements()) {

			entry = values.nextElement();
			target.add(entry);
		}
	}

	private void fillAscending(Vector<DrawContext> target, Hashtable<String, DrawContext> source) {

		addValues(target, source);
		HeapSorter.sort(target, new ValueComparator() {
			public int compare(Object obj1, Object obj2) {

				DrawContext e1, e2;

				e1 = (DrawContext)obj1;
				e2 = (DrawContext)obj2;

				// Never returns 0; equal tilts compare as 1, so their final order is whatever the
				// heap sort leaves.
				return (e1.getTilt() < e2.getTilt()) ? -1 : 1;
			}
		});
	}

	private void fillDescending(Vector<DrawContext> target, Hashtable<String, DrawContext> source) {

		addValues(target, source);
		HeapSorter.sort(target, new ValueComparator() {
			public int compare(Object obj1, Object obj2) {

				DrawContext e1, e2;

				e1 = (DrawContext)obj1;
				e2 = (DrawContext)obj2;

				return (e1.getTilt() > e2.getTilt()) ? -1 : 1;
			}
		});
	}

	final Vector<DrawContext> getAscending() {

		if (ascending == null) {
			ascending = new Vector<DrawContext>();
			fillAscending(ascending, source.entries);
		}
		// Callers receive the cached Vector itself, so changes to it show up in later calls.
		return ascending;
	}

	final Vector<DrawContext> getDescending() {

		if (descending == null) {
			descending = new Vector<DrawContext>();
			fillDescending(descending, source.entries);
		}
		return descending;
	}

	final void invalidate() {

		ascending = null;
		descending = null;
	}
}
