/*
 * Wraps a Vector given by package code, holding the same reference, and exposes indexed get, set
 * and size.
 */
package navbuilder.sdk;

import java.util.Vector;

public class VectorList {
	 
	 Vector elements;
	 
	 VectorList(Vector vector) {
		 elements = vector;
	 }
	 
	 public void setAt(Object object, int index) {
		elements.setElementAt(object, index);	 
	 }
	 
	 public Object getAt(int index) {
		 return elements.elementAt(index);
	 }
	 
	 public int size() {
		 return elements.size();
	 }
	
}
