/*
 * Holds an id, a name and a Vector of items, and joins the name and items into one string with
 * zero characters between the parts. parseEntry builds the same kind of string from a Node's name
 * and its attribute names. Both pass their vector to DataPacket.submit before joining.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

final class NamedEntryList
{
	protected long id;
	protected String name;
	protected Vector items;

	NamedEntryList(long id, String name, Vector items)
	{
		this.id = id;
		this.name = name;
		this.items = items;

		DataPacket.submit(this.items);
	}

	protected static String parseEntry(Node entry)
	{
		String value;
		value = entry.getName();

		Enumeration attributes = entry.getAttributeNames();
		Vector values = new Vector();

		// Empty-bodied loop: the update clause copies each attribute name into values.
		for (; attributes.hasMoreElements(); values
				.addElement(attributes.nextElement()))
			;

		DataPacket.submit(values);
		return join(value, values);
	}

	/**
	 * Example: name "a" with values ["b","c"] gives "a\0b\0c"; no separator trails, and empty
	 * values give "a\0". Values must be Strings or the cast throws ClassCastException.
	 */
	private static String join(String name, Vector values)
	{
		StringBuffer joined = new StringBuffer();
		joined.append(name);
		joined.append('\0');

		Enumeration elements = values.elements();
		while (elements.hasMoreElements())
		{
			joined.append((String) elements.nextElement());
			if (elements.hasMoreElements())
				joined.append('\0');
		}

		return joined.toString();
	}

	protected final String serialize()
	{
		return join(this.name, this.items);
	}
}
