package navbuilder.sdk;

import java.util.Vector;

/**
 * Index-based view over a caller's Vector that reads, counts and replaces elements in place;
 * indexes out of range throw from Vector.
 */
public class ObjectList {

   private Vector elements;


   public ObjectList(Vector elements) {
      this.elements = elements;
   }

   public Object get(int index) {
      return this.elements.elementAt(index);
   }

   public int size() {
      return this.elements.size();
   }

   public void set(int index, Object value) {
      this.elements.setElementAt(value, index);
   }
}
