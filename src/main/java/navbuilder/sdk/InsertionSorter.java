/*
 * Sorts an ObjectList in place by gapped insertion sort, taking gaps from a MathApprox built on
 * the list size until it is exhausted. For each gap, every element moves down in steps of that gap
 * past the elements that do not compare below it.
 */
package navbuilder.sdk;

public final class InsertionSorter {

	private ObjectList list; //対象のList
	private ValueComparator comparator;
	private MathApprox gaps;

	private InsertionSorter(ObjectList objectlist1, ValueComparator valuecomparator1, MathApprox mathapprox1) {
		list = objectlist1;
		comparator = valuecomparator1;
		gaps = mathapprox1;
	}

	public static void sort(ObjectList objectlist, ValueComparator valuecomparator) {
		MathApprox mathapprox1 = new MathApprox(objectlist.size());
		InsertionSorter insertionsorter1 = new InsertionSorter(objectlist, valuecomparator, mathapprox1);
		while(!insertionsorter1.gaps.isExhausted()) {
			int insertionsorter = insertionsorter1.gaps.next(); //次の間隔
			for(int i = 0; i < insertionsorter1.list.size(); i++) {
				Object obj = insertionsorter1.list.get(i);
				int k;
				// Walks back one gap at a time, shifting earlier elements up until one compares
				// below obj or the front is reached.
				for(k = i; k >= insertionsorter; k -= insertionsorter) {
					Object obj2 = insertionsorter1.list.get(k - insertionsorter);
					// Ties also shift, so equal elements can change order. For example, with gap 1
					// and [3,1]: obj=1, 3 moves to index 1 and 1 lands at index 0.
					if(insertionsorter1.comparator.compare(obj, obj2) > 0) {
						break;
					}
					insertionsorter1.list.set(k, obj2);
				}

				insertionsorter1.list.set(k, obj);
			}

		}

	}
}
