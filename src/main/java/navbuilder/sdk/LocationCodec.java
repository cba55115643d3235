/*
 * Converts locations between XML nodes and Location2. Built from a node, it reads the address,
 * point and name children for toLocation. Built from a Location2, it writes a location element
 * through toXml. parseLocation combines the location child, an incomplete marker and an optional
 * accuracy attribute into a LocationFix2.
 */
package navbuilder.sdk;

public final class LocationCodec {
    private Location2 location;
    private AddressData address;
    public String name;
    private GeoPoint point;

    /**
     * Fills only address, point and name; location stays null, so this form supports toLocation
     * but not toXml.
     */
    public LocationCodec(Node parentElem) {
        address = new AddressData(XmlUtil.findChild(parentElem, "address"));
        point = new GeoPoint(XmlUtil.findChild(parentElem, "point"));
        name = XmlUtil2.getTextOrEmpty(parentElem, "name");
    }

    /**
     * Fills only location; address and point stay null, so this form supports toXml, and
     * toLocation would dereference null address.
     */
    public LocationCodec(Location2 location2) {
        location = location2;
    }

    public static LocationFix2 parseLocation(Node element) {
        // With no location child, l stays null and the fix is built with a null location.
        Node descriptionElem = XmlUtil.findChild(element, "location");
        Location2 l = null;
        if (descriptionElem != null) {
            LocationCodec loc = new LocationCodec(descriptionElem);
            l = loc.toLocation();
        }
        boolean isIncomplete = XmlUtil.hasChild(element, "incomplete");
        // Without an accuracy attribute the fix gets NO_ACCURACY; a value read as a long is cut to
        // a byte, so for example 300 becomes 44.
        byte accuracy = LocationFix2.NO_ACCURACY;
        if (element.hasAttribute("accuracy")) {
            accuracy = (byte) ResourceLoader.UploadPart.readLong(element, "accuracy");
        }

        LocationFix2 fix = new LocationFix2(l, accuracy, isIncomplete);
        return fix;
    }

    public final XmlElement toXml() {
        // The output element has a name child taken from the area name, an address child built
        // through AddressData, and a point child with lat and lon.
        Location2 location1 = location;
        XmlElement locElement = new XmlElement("location");

        String areaName = location1.getAreaName();
        XmlUtil2.putEncoded(locElement, "name", areaName);

        AddressData addrData = new AddressData(location1);
        XmlElement element = addrData.toXml();
        locElement.addChild(element);

        GeoPoint geoPoint = new GeoPoint(location1.getLatitude(), location1.getLongitude());
        element = new XmlElement("point");
        ConnectionFactory.writeDouble(element, "lat", geoPoint.latitude);
        ConnectionFactory.writeDouble(element, "lon", geoPoint.longitude);
        locElement.addChild(element);
        return locElement;
    }

    public final Location2 toLocation() {
        // Type is 1 by default, 2 when the cross street is non-empty, and 3 when the airport is
        // non-empty and there is no cross street; for example, both set gives 2.
        Location2 location3 = new Location2();
        location3.setType(1);
        if (address.crossStreet != null && address.crossStreet.length() > 0) {
            location3.setType(2);
        } else if (address.airport != null && address.airport.length() > 0) {
            location3.setType(3);
        }
        location3.setAreaName(name);
        location3.setAddress(address.address);
        location3.setStreet(address.street);
        location3.setCrossStreet(address.crossStreet);
        location3.setCity(address.city);
        location3.setCounty(address.county);
        location3.setState(address.state);
        location3.setPostal(address.postalCode);
        location3.setCountry(address.country);
        location3.setAirport(address.airport);
        location3.updateLatLon(point.latitude, point.longitude);
        return location3;
    }
}
