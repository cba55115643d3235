/*
 * A Vector pre-filled with the codes "US" then "GB", in that order.
 */
package navbuilder.sdk;

import java.util.Vector;

final class CountryCodes extends Vector
{
	CountryCodes()
	{
		addElement("US");
		addElement("GB");
	}
}
