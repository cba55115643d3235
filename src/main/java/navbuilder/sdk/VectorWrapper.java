/*
 * Index-based access to the Vector it was given, which it holds by reference, so changes show
 * through both.
 */
package navbuilder.sdk;

import java.util.Vector;

public class VectorWrapper
{
	Vector elements;

	VectorWrapper(Vector elements)
	{
		this.elements = elements;
	}

	public void setElement(Object o, int index)
	{
		elements.setElementAt(o, index);
	}

	public Object getElement(int index)
	{
		return elements.elementAt(index);
	}

	public int size()
	{
		return elements.size();
	}
}
