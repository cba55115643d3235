/*
 * Sorts a Vector with an in-place heap sort, reading and writing elements through a VectorWrapper.
 * The order is ascending by a comparator that returns 1 when its first argument is greater and 0
 * when equal.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class HeapSorter {

   private VectorWrapper items;
   private ValueComparator comparator;
   private int size;


   private HeapSorter(VectorWrapper wrapper, ValueComparator valueComparator) {
      this.items = wrapper;
      this.comparator = valueComparator;
      this.size = wrapper.size();
   }

   /**
    * Moves the element at index down while a child ranks above it. When the comparator returns
    * neither 0 nor 1, the element counts as smaller and is swapped with its larger child.
    */
   private void siftDown(int index) {
      int child = index * 2 + 1;

      while(child < this.size) {
         int larger = child;
         if(child + 1 < this.size && this.comparator
               .compare(this.items.getElement(child + 1), this.items.getElement(child))
               == 1) {
            larger = child + 1;
         }

         int result = this.comparator
               .compare(this.items.getElement(index), this.items.getElement(larger));
         if(result == 0 || result == 1) {
            break;
         }

         this.swap(index, larger);
         index = larger;
         child = larger * 2 + 1;
      }

   }

   public static void sort(Vector vector, ValueComparator valueComparator) {
      HeapSorter sorter = new HeapSorter(new VectorWrapper(vector), valueComparator);

      for(int i = sorter.size / 2 - 1; i >= 0; --i) {
         sorter.siftDown(i);
      }

      // Each pass moves the heap's largest element to the end and shrinks the heap; sizes 0 and 1
      // skip the loop.
      while(sorter.size > 1) {
         --sorter.size;
         sorter.swap(0, sorter.size);
         sorter.siftDown(0);
      }
   }

   private void swap(int first, int second) {
      Object element = this.items.getElement(first);
      this.items.setElement(this.items.getElement(second), first);
      this.items.setElement(element, second);
   }
}
