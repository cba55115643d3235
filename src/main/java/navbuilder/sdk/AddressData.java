/*
 * Holds one address as ten string fields. It can be built empty, from an XML node, or from a
 * Location2, and toXml writes it back out as an address element. The node constructor and toXml
 * use the same short tag for each field (sa for address, str for street, xstr for cross street,
 * postal for postal code), so what one reads the other writes under the same name.
 */
package navbuilder.sdk;

public class AddressData
{
	public String type;
	public String address;
	public String street;
	public String crossStreet;
	public String city;
	public String state;
	public String postalCode;
	public String airport;
	public String county;
	public String country;

	public AddressData()
	{
	}

	public AddressData(Node n)
	{
		type = XmlUtil2.getTextOrEmpty(n, "type");
		address = XmlUtil2.getTextOrEmpty(n, "sa");
		street = XmlUtil2.getTextOrEmpty(n, "str");
		crossStreet = XmlUtil2.getTextOrEmpty(n, "xstr");
		city = XmlUtil2.getTextOrEmpty(n, "city");
		county = XmlUtil2.getTextOrEmpty(n, "county");
		state = XmlUtil2.getTextOrEmpty(n, "state");
		postalCode = XmlUtil2.getTextOrEmpty(n, "postal");
		country = XmlUtil2.getTextOrEmpty(n, "country");
		airport = XmlUtil2.getTextOrEmpty(n, "airport");
	}

	public AddressData(Location2 loc)
	{
		// Type 3 gives airport. Otherwise a non-empty cross street gives intersect, and a null or
		// empty one gives street. For example, type 1 with cross street Main yields intersect.
		type = loc.getType() == 3 ? "airport" : loc.getCrossStreet() != null && !loc.getCrossStreet().equals("") ? "intersect" : "street";

		address = TextUtil.nonNull(loc.getAddress());
		street = TextUtil.nonNull(loc.getStreet());
		crossStreet = TextUtil.nonNull(loc.getCrossStreet());
		city = TextUtil.nonNull(loc.getCity());
		county = TextUtil.nonNull(loc.getCounty());
		state = TextUtil.nonNull(loc.getState());
		postalCode = TextUtil.nonNull(loc.getPostalCode());
		country = TextUtil.nonNull(loc.getCountry());
		airport = TextUtil.nonNull(loc.getAirport());
	}

	public XmlElement toXml()
	{
		XmlElement ret = new XmlElement("address");

		XmlUtil2.putEncoded(ret, "type", type);
		XmlUtil2.putEncoded(ret, "sa", address);
		XmlUtil2.putEncoded(ret, "xstr", crossStreet);
		XmlUtil2.putEncoded(ret, "str", street);
		XmlUtil2.putEncoded(ret, "city", city);
		XmlUtil2.putEncoded(ret, "state", state);
		XmlUtil2.putEncoded(ret, "postal", postalCode);
		XmlUtil2.putEncoded(ret, "airport", airport);
		XmlUtil2.putEncoded(ret, "county", county);
		XmlUtil2.putEncoded(ret, "country", country);

		return ret;
	}
}
