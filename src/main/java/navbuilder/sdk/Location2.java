/*
 * Holds one location as address strings, coordinates, a type code and the integers tx, ty, tz. The
 * setters for a whole kind of location (address, intersection, airport with area name, lat/lon,
 * GPS, freeform) first reset the fields with clear() and then set their type code, while
 * single-field setters change one field and keep the type. read and write stream every field in
 * one fixed order behind a version number of 1, so the two must change together. equals and
 * hashCode use the type, the ten strings and the coordinates, but not freeform, precision or tx,
 * ty, tz.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Location2
{

    /**
     * Every string field starts empty, and setters that pass through TextUtil.nonNull replace it
     * with that call's result; freeform and the fields the airport setters assign directly take
     * their argument as given.
     */
    private String areaName = "";
    private String address = "";
    private String street = "";
    private String crossStreet = "";
    private String city = "";
    private String county = "";
    private String state = "";
    private String postalCode = "";
    private String country = "";
    private String airport = "";
    private double latitude = -999D;
    private double longitude = -999D;
    private String freeform = "";
    private double precision;
    /**
     * Type codes set by this class: 0 after clear, 1 address, 2 intersection, 3 airport, 4
     * lat/lon, 5 GPS, 9 freeform; setType stores any int.
     */
    private int type;
    private int tx;
    private int ty;
    private int tz;

    public Location2()
    {
        clear();
    }

    /**
     * setAirport sets type 3 only for a non-empty code, so the type is forced to 3 here to cover
     * an empty code; a null code throws IllegalArgumentException.
     */
    public Location2(String s)
    {
        setAirport(s);
        type = 3;
    }

    public Location2(String s, String s1)
    {
        // setFreeform clears all other fields, so the country has to be set after it.
        setFreeform(s);
        setCountry(s1);
        type = 9;
    }

    /**
     * Arguments are the two streets, then city, county, state, postal code and country; null
     * streets throw IllegalArgumentException.
     */
    public Location2(String s, String s1, String s2, String s3, String s4, String s5, String s6)
    {
        setIntersection(s, s1, s2, s3, s4, s5, s6);
        type = 2;
    }

    /**
     * Arguments are area name, address, street, city, county, state, postal code and country, in
     * that order.
     */
    public Location2(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7)
    {
        setAddress(s, s1, s2, s3, s4, s5, s6, s7);
        type = 1;
    }

    /**
     * Leaves freeform, precision and tx, ty, tz untouched, so they carry over when the location
     * switches kind; both coordinates go back to -999.
     */
    private void clear()
    {
        type = 0;
        areaName = "";
        address = "";
        street = "";
        crossStreet = "";
        city = "";
        county = "";
        state = "";
        postalCode = "";
        country = "";
        airport = "";
        latitude = -999D;
        longitude = -999D;
    }

    /**
     * Accepts only version 1, checked before any field is read; the fields then follow in exactly
     * the order write emits them, so a new field must be added to both at the same position. A
     * stream that ends early fails with the IOException from DataInputStream.
     */
    public static Location2 read(DataInputStream datainputstream)
        throws IOException
    {
        Location2 location = new Location2();
        int i = datainputstream.readInt();
        if(i != 1)
        {
            throw new IOException("Unsupported data format version.  Location only supports version 1.");
        } else
        {
            location.type = datainputstream.readInt();
            location.areaName = datainputstream.readUTF();
            location.address = datainputstream.readUTF();
            location.street = datainputstream.readUTF();
            location.crossStreet = datainputstream.readUTF();
            location.city = datainputstream.readUTF();
            location.county = datainputstream.readUTF();
            location.state = datainputstream.readUTF();
            location.postalCode = datainputstream.readUTF();
            location.country = datainputstream.readUTF();
            location.airport = datainputstream.readUTF();
            location.latitude = datainputstream.readDouble();
            location.longitude = datainputstream.readDouble();
            location.freeform = datainputstream.readUTF();
            location.precision = datainputstream.readDouble();
            location.tx = datainputstream.readInt();
            location.ty = datainputstream.readInt();
            location.tz = datainputstream.readInt();
            return location;
        }
    }

    /**
     * writeUTF throws NullPointerException for a null string, which freeform and the directly
     * assigned airport-setter fields can hold, and UTFDataFormatException for a string over 65535
     * encoded bytes.
     */
    public final void write(DataOutputStream dataoutputstream)
        throws IOException
    {
        dataoutputstream.writeInt(1);
        dataoutputstream.writeInt(type);
        dataoutputstream.writeUTF(areaName);
        dataoutputstream.writeUTF(address);
        dataoutputstream.writeUTF(street);
        dataoutputstream.writeUTF(crossStreet);
        dataoutputstream.writeUTF(city);
        dataoutputstream.writeUTF(county);
        dataoutputstream.writeUTF(state);
        dataoutputstream.writeUTF(postalCode);
        dataoutputstream.writeUTF(country);
        dataoutputstream.writeUTF(airport);
        dataoutputstream.writeDouble(latitude);
        dataoutputstream.writeDouble(longitude);
        dataoutputstream.writeUTF(freeform);
        dataoutputstream.writeDouble(precision);
        dataoutputstream.writeInt(tx);
        dataoutputstream.writeInt(ty);
        dataoutputstream.writeInt(tz);
    }

    @Override
    public final boolean equals(Object obj)
    {
        boolean flag = false;
        // The class check rejects null and objects of any other class; coordinates are then
        // compared by bit pattern, so two NaN values match while 0.0 and -0.0 do not.
        if(obj != null && obj.getClass().equals(getClass()))
        {
            Location2 location = (Location2)obj;
            if(location.type == type && location.areaName.equals(areaName) && location.address.equals(address) && location.street.equals(street) && location.crossStreet.equals(crossStreet) && location.city.equals(city) && location.county.equals(county) && location.state.equals(state) && location.postalCode.equals(postalCode) && location.country.equals(country) && location.airport.equals(airport) && Double.doubleToLongBits(location.latitude) == Double.doubleToLongBits(latitude) && Double.doubleToLongBits(location.longitude) == Double.doubleToLongBits(longitude))
                flag = true;
        }
        return flag;
    }

    public final String getAddress()
    {
        return address;
    }

    public final String getAirport()
    {
        return airport;
    }

    public final String getAreaName()
    {
        return areaName;
    }

    public final String getCity()
    {
        return city;
    }

    public final String getCountry()
    {
        return country;
    }

    public final String getCounty()
    {
        return county;
    }

    public final String getCrossStreet()
    {
        return crossStreet;
    }

    public final String getFreeform()
    {
        return freeform;
    }

    public final double getLatitude()
    {
        return latitude;
    }

    public final double getLongitude()
    {
        return longitude;
    }

    public final String getPostalCode()
    {
        return postalCode;
    }

    public final String getState()
    {
        return state;
    }

    public final String getStreet()
    {
        return street;
    }

    public final int getType()
    {
        return type;
    }

    @Override
    public final int hashCode()
    {
        // Folds the type and the same ten strings as equals with multiplier 37, starting from type
        // + 296, then each coordinate's bits as bits ^ (bits >>> 32), so equal objects hash alike;
        // int overflow wraps silently. Example: type 1 with area name "A" gives (1 + 296) * 37 +
        // 65 = 11054 after the first step.
        int i = ((((((((((type + 296) * 37 + areaName.hashCode()) * 37 + address.hashCode()) * 37 + street.hashCode()) * 37
                + crossStreet.hashCode()) * 37 + city.hashCode()) * 37 + county.hashCode()) * 37 + state.hashCode()) * 37 + postalCode.hashCode())
                * 37 + country.hashCode()) * 37 + airport.hashCode();
        long l = Double.doubleToLongBits(latitude);
        long l1 = Double.doubleToLongBits(longitude);
        return (i * 37 + (int)(l ^ l >>> 32)) * 37 + (int)(l1 ^ l1 >>> 32);
    }

    /**
     * Copies the type, the ten strings as new String objects and the coordinates; freeform becomes
     * empty and precision and tx, ty, tz zero, none of which equals compares, so the copy equals
     * the original. It is synchronized on this object, while the setters are not.
     */
    public final synchronized Location2 copy()
    {
        Location2 location;
        location = new Location2();
        location.type = type;
        location.areaName = new String(areaName);
        location.address = new String(address);
        location.street = new String(street);
        location.crossStreet = new String(crossStreet);
        location.city = new String(city);
        location.county = new String(county);
        location.state = new String(state);
        location.postalCode = new String(postalCode);
        location.country = new String(country);
        location.airport = new String(airport);
        location.latitude = latitude;
        location.longitude = longitude;
        return location;
    }

    /**
     * Replaces only the address text and keeps the current type, unlike the eight-argument form.
     */
    public final void setAddress(String s)
    {
        address = TextUtil.nonNull(s);
    }

    public final void setAddress(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7)
    {
        clear();
        type = 1;
        areaName = TextUtil.nonNull(s);
        address = TextUtil.nonNull(s1);
        street = TextUtil.nonNull(s2);
        city = TextUtil.nonNull(s3);
        county = TextUtil.nonNull(s4);
        state = TextUtil.nonNull(s5);
        postalCode = TextUtil.nonNull(s6);
        country = TextUtil.nonNull(s7);
    }

    /**
     * Same as the eight-argument form but also sets the coordinates, which would otherwise stay at
     * -999 after clear().
     */
    public final void setAddress(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7, 
            double d, double d1)
    {
        clear();
        type = 1;
        areaName = TextUtil.nonNull(s);
        address = TextUtil.nonNull(s1);
        street = TextUtil.nonNull(s2);
        city = TextUtil.nonNull(s3);
        county = TextUtil.nonNull(s4);
        state = TextUtil.nonNull(s5);
        postalCode = TextUtil.nonNull(s6);
        country = TextUtil.nonNull(s7);
        latitude = d;
        longitude = d1;
    }

    /**
     * Does not clear other fields, and an empty code keeps the current type: setAirport("") on an
     * address location leaves type 1 with an empty airport.
     */
    public final void setAirport(String s)
    {
        if(s == null)
        {
            throw new IllegalArgumentException("airportCode is null");
        }
        airport = TextUtil.nonNull(s);
        if(s.length() > 0)
        {
            type = 3;
        }
    }

    /**
     * The null check comes before clear(), so a rejected call leaves the location unchanged; the
     * area name is stored as given.
     */
    public final void setAirport(String s, String s1)
    {
        if(s == null)
            throw new IllegalArgumentException("airportCode is null");
        clear();
        type = 3;
        airport = s;
        areaName = s1;
    }

    /**
     * Arguments after the code are area name, city, state and country, stored as given, then
     * latitude and longitude.
     */
    public final void setAirport(String s, String s1, String s2, String s3, String s4, double d, 
            double d1)
    {
        if(s == null)
            throw new IllegalArgumentException("airportCode is null");
        clear();
        type = 3;
        airport = s;
        areaName = s1;
        city = s2;
        state = s3;
        country = s4;
        latitude = d;
        longitude = d1;
    }

    public final void setAreaName(String s)
    {
        areaName = TextUtil.nonNull(s);
    }

    public final void setCity(String s)
    {
        city = TextUtil.nonNull(s);
    }

    public final void setCountry(String s)
    {
        country = TextUtil.nonNull(s);
    }

    public final void setCounty(String s)
    {
        county = TextUtil.nonNull(s);
    }

    public final void setCrossStreet(String s)
    {
        crossStreet = TextUtil.nonNull(s);
    }

    /**
     * Replaces every other field through clear() and stores the text as given, including null.
     */
    public final void setFreeform(String s)
    {
        clear();
        type = 9;
        freeform = s;
    }

    public final void setIntersection(String s, String s1, String s2, String s3, String s4, String s5, String s6)
    {
        // Both street checks run before clear(), so a rejected call changes nothing.
        if(s == null)
            throw new IllegalArgumentException("street1 is null");
        if(s1 == null)
        {
            throw new IllegalArgumentException("street2 is null");
        } else
        {
            clear();
            type = 2;
            street = s;
            crossStreet = s1;
            city = TextUtil.nonNull(s2);
            county = TextUtil.nonNull(s3);
            state = TextUtil.nonNull(s4);
            postalCode = TextUtil.nonNull(s5);
            country = TextUtil.nonNull(s6);
            return;
        }
    }

    public final void setIntersection(String s, String s1, String s2, String s3, String s4, String s5, String s6, 
            double d, double d1)
    {
        // Coordinates are set after the seven-argument call because its clear() resets them to
        // -999.
        setIntersection(s, s1, s2, s3, s4, s5, s6);
        latitude = d;
        longitude = d1;
    }

    /**
     * Clears all address text, so only the coordinates and type 4 remain.
     */
    public final void setLatLon(double d, double d1)
    {
        clear();
        type = 4;
        latitude = d;
        longitude = d1;
    }

    public final void setLatitude(double d)
    {
        latitude = d;
    }

    public final void setLongitude(double d)
    {
        longitude = d;
    }

    /**
     * Leaves both coordinates at -999; updateLatLon can fill them later without changing the type.
     */
    public final void setMyGPS()
    {
        clear();
        type = 5;
    }

    public final void setPostal(String s)
    {
        postalCode = TextUtil.nonNull(s);
    }

    public final void setState(String s)
    {
        state = TextUtil.nonNull(s);
    }

    public final void setStreet(String s)
    {
        street = TextUtil.nonNull(s);
    }

    public final void setTx(int i)
    {
        tx = i;
    }

    public final void setTy(int i)
    {
        ty = i;
    }

    public final void setType(int i)
    {
        type = i;
    }

    public final void setTz(int i)
    {
        tz = i;
    }

    @Override
    public final String toString()
    {
        // Joins area name through country, then latitude and longitude, each followed by a space;
        // airport, freeform and the type are left out.
        return (new StringBuffer()).append(areaName).append(" ").append(address).append(" ").append(street).append(" ").append(crossStreet).append(" ").append(city).append(" ").append(county).append(" ").append(state).append(" ").append(postalCode).append(" ").append(country).append(" ").append(latitude).append(" ").append(longitude).append(" ").toString();
    }

    /**
     * Unlike setLatLon, keeps the type and all text fields.
     */
    public final void updateLatLon(double d, double d1)
    {
        latitude = d;
        longitude = d1;
    }
}
