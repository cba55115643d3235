/*
 * Holds one place: a name, an optional location, lists of phone numbers, categories and key/value
 * attributes, plus an id, a rank and server and local modification times. readFrom and writeTo
 * share one binary layout, a version int of 1 followed by every field in a fixed order, so the two
 * must change together. updateLocation merges a second location into the current one and fills
 * only the empty text fields. equals and hashCode compare name, location and both lists, and treat
 * two places whose locations both have type 5 as equal.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Place2
{
	private Location2 location;
	/**
	 * The three lists start empty with capacity 1. The accessors cast their elements to
	 * PhoneNumber, Category and KeyValuePair, so only those types may be added.
	 */
	private Vector phoneNumbers = new Vector(1);
	private String name;
	private long serverModTime;
	/**
	 * Set from the wall clock at construction; readFrom and copyFrom overwrite it.
	 */
	private long localModTime = System.currentTimeMillis();
	private Vector categories = new Vector(1);
	private int id;
	private int rank;
	private Vector attributes = new Vector(1);

	/**
	 * Reads fields in exactly the order writeTo emits them. Any version other than 1 throws an
	 * IOException before any other field is read.
	 */
	public static Place2 readFrom(DataInputStream is) throws IOException
	{
		Place2 placeInfo = new Place2();
		int version = is.readInt();
		if (version != 1)
			throw new IOException("Unsupported data format version.  Place only supports version 1.");

		// A false flag means writeTo had no location. A true flag is followed by the location's
		// own encoding.
		placeInfo.location = is.readBoolean() ? Location2.read(is) : null;
		placeInfo.phoneNumbers = ConnectionFactory2.readOptionalPhoneNumberList(is);
		placeInfo.categories = ConnectionFactory2.readOptionalCategoryList(is);
		placeInfo.name = ConnectionFactory2.readOptionalString(is);
		placeInfo.serverModTime = is.readLong();
		placeInfo.localModTime = is.readLong();
		placeInfo.id = is.readInt();
		placeInfo.rank = is.readInt();
		placeInfo.attributes = ConnectionFactory2.readOptionalKeyValueList(is);
		return placeInfo;
	}

	public Place2()
	{
		this(null, null);
	}

    /**
     * Either argument may be null. The lists start empty, and id, rank and server time start at
     * zero.
     */
    public Place2(String plName, Location2 plLocation)
    {
        this.name = plName;
        this.location = plLocation;
    }

	/**
	 * The index must lie in 0 to count minus one, and it is checked before the Vector access and
	 * cast.
	 */
	public final Category getCategory(int index)
		throws IndexOutOfBoundsException
	{
		if (index < 0 || index >= categories.size())
			throw new IndexOutOfBoundsException("Index out of range");
		return (Category) categories.elementAt(index);
	}

	public final int getCategoriesCount()
	{
		return categories.size();
	}

	public final PhoneNumber getPhoneNumber(int index)
		throws IndexOutOfBoundsException
	{
		if (index < 0 || index >= phoneNumbers.size())
			throw new IndexOutOfBoundsException("Index out of range");
		return (PhoneNumber) phoneNumbers.elementAt(index);
	}

	public final KeyValuePair getAttribute(int index)
		throws IndexOutOfBoundsException
	{
		// There is no explicit range check here. An out-of-range index makes Vector.elementAt
		// throw ArrayIndexOutOfBoundsException, which is itself an IndexOutOfBoundsException.
		return (KeyValuePair) attributes.elementAt(index);
	}

	public final int getAttributeCount()
	{
		return attributes.size();
	}

	public final void setRank(int r)
	{
		rank = r;
	}

	/**
	 * Scans in insertion order and returns the value of the first pair whose key equals attrKey,
	 * so with duplicate keys the later values are never returned. Returns null when no key matches
	 * or the list is empty.
	 */
	public final String getAttributeValue(String attrKey)
	{
		String value = null;

		int count = attributes.size();

		for (int i = 0; i < count; i++)
		{
			KeyValuePair pair = getAttribute(i);

			if (pair.getKey().equals(attrKey))
			{
				value = pair.getValue();
				break;
			}
		}
		return value;
	}

	public final int getRank()
	{
		return rank;
	}

	/**
	 * Only replaces an existing entry; addPhoneNumber grows the list.
	 */
	public final void setPhoneNumber(int index, PhoneNumber phoneNumber)
		throws IndexOutOfBoundsException
	{
		if (index < 0 || index >= phoneNumbers.size())
			throw new IndexOutOfBoundsException("Index out of range");
		phoneNumbers.setElementAt(phoneNumber, index);
	}

	public final void setCategory(int index, Category category)
		throws IndexOutOfBoundsException
	{
		if (index < 0 || index >= categories.size())
			throw new IndexOutOfBoundsException("Index out of range");
		categories.setElementAt(category, index);
	}

	/**
	 * Writes an int 1, then each optional part as a boolean presence flag, with each list giving
	 * an int count before its items. The name, both times, id and rank follow, and attributes come
	 * last. For example, a place with a location, one phone number and no categories writes 1,
	 * true, the location, true, 1, the phone record, true, 0, and then the rest.
	 */
	public final void writeTo(DataOutputStream os) throws IOException
	{
		os.writeInt(1);

		Location2 loc = location;
		os.writeBoolean(loc != null);
		if (loc != null)
			location.write(os);

		Vector localVector = phoneNumbers;
		os.writeBoolean(localVector != null);
		int count;
		int i;
		if (localVector != null)
		{
			count = localVector.size();
			os.writeInt(count);

			for (i = 0; i < count; i++)
			{
				PhoneNumber phoneNumber = (PhoneNumber) phoneNumbers
					.elementAt(i);
                // Each number writes its own versioned record through PhoneNumber.writeTo.
                phoneNumber.writeTo(os);
			}
		}
		localVector = categories;
		os.writeBoolean(localVector != null);
		if (localVector != null)
		{
			count = localVector.size();
			os.writeInt(count);

			for (i = 0; i < count; i++)
			{
				Category category = (Category) categories.elementAt(i);
				category.write(os);
			}

		}
		// Uses the optional-string helper, so a null name is written as well.
		ConnectionFactory2.writeOptionalString(os, name);
		os.writeLong(serverModTime);
		os.writeLong(localModTime);
		os.writeInt(id);
		os.writeInt(rank);
		localVector = attributes;
		os.writeBoolean(localVector != null);
		if (localVector != null)
		{
			count = localVector.size();
			os.writeInt(count);

			for (i = 0; i < count; i++)
			{
				KeyValuePair pair = (KeyValuePair) attributes.elementAt(i);

				pair.write(os);
			}

		}

	}

	public final void addPhoneNumber(PhoneNumber phoneNumber)
	{
		phoneNumbers.addElement(phoneNumber);
	}

	public final void clearPhoneNumbers()
	{
		phoneNumbers.removeAllElements();
	}

	public final int getPhoneNumberCount()
	{
		return phoneNumbers.size();
	}

	public final void addCategory(Category category)
	{
		categories.addElement(category);
	}

	public final void clearCategories()
	{
		categories.removeAllElements();
	}

	/**
	 * Assigns references, not copies. The location and all three Vectors become shared with
	 * another, so adding a phone number or category to either place afterwards shows in both.
	 */
	public final void copyFrom(Place2 another)
	{
		location = another.location;
		categories = another.categories;
		localModTime = another.localModTime;

		id = another.id;
		rank = another.rank;
		name = another.name;
		phoneNumbers = another.phoneNumbers;
		serverModTime = another.serverModTime;
		attributes = another.attributes;
	}

	public final Location2 getLocation()
	{
		return location;
	}

    public final void setLocation(Location2 loc)
    {
    	location = loc;
    }

	public final void addAttribute(KeyValuePair pair)
	{
		attributes.addElement(pair);
	}

	public final long getServerModTime()
	{
		return serverModTime;
	}

    public final void setServerModTime(long modtime)
    {
    	serverModTime = modtime;
    }

    public final long getLocalModTime()
    {
    	return localModTime;
    }

    public final void setLocalModTime(long modtime)
	{
    	localModTime = modtime;
	}

  /**
   * Fills each text field only where the current value is empty, so existing values such as the
   * street or city are kept. Latitude, longitude and type are always taken from loc.
   */
  public final void updateLocation(Location2 loc)
  {
      if (Config.DEBUG)
      {
        DebugLog.logString("Place.updateLocation:",
                           Long.MIN_VALUE, (byte) 8);
        DebugLog.logString("orig:" + location, Long.MIN_VALUE,
                           (byte) 8);
        DebugLog.logString("source:" + loc, Long.MIN_VALUE,
                           (byte) 8);
      }
	  if (location != null)
	  {
        // Works on a copy, so any other holder of the previous Location2 instance is not changed
        // by the merge.
        location = location.copy();
        if (TextUtil.isEmptyText(location.getAreaName()))
        {
          location.setAreaName(loc.getAreaName());
        }
        if (TextUtil.isEmptyText(location.getAddress()))
        {
          location.setAddress(loc.getAddress());
        }
        if (TextUtil.isEmptyText(location.getStreet()))
        {
          location.setStreet(loc.getStreet());
        }
        if (TextUtil.isEmptyText(location.getCrossStreet()))
        {
          location.setCrossStreet(loc.getCrossStreet());
        }
        if (TextUtil.isEmptyText(location.getCity()))
        {
          location.setCity(loc.getCity());
        }
        if (TextUtil.isEmptyText(location.getCounty()))
        {
          location.setCounty(loc.getCounty());
        }
        if (TextUtil.isEmptyText(location.getState()))
        {
          location.setState(loc.getState());
        }
        if (TextUtil.isEmptyText(location.getPostalCode()))
        {
          location.setPostal(loc.getPostalCode());
        }
        if (TextUtil.isEmptyText(location.getCountry()))
        {
          location.setCountry(loc.getCountry());
        }
		// The airport is copied only when loc has a non-empty one.
		if (TextUtil.isEmptyText(location.getAirport())
			&& !TextUtil.isEmptyText(loc.getAirport()))
		{
		  location.setAirport(loc.getAirport());
		}
        location.setLatitude(loc.getLatitude());
        location.setLongitude(loc.getLongitude());
		// The incoming location's type always replaces the current one.
		location.setType(loc.getType());
	  }
	  else
	  {
        // With no current location, all of loc is copied, so this place does not share that
        // instance.
        location = loc.copy();
	  }
      if (Config.DEBUG)
      {
        DebugLog.logString("updated location:" + location, Long.MIN_VALUE,
                           (byte) 8);
      }
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String plName)
	{
		name = plName;
	}

	public final int getId()
	{
		return id;
	}

	public final void setId(int plId)
	{
		id = plId;
	}

    /**
     * When both places have a location of type 5, the result is true and nothing else is compared.
     * Otherwise sizes are compared first, then the name and location (null equals only null), then
     * categories and phone numbers element by element in order. id, rank, times and attributes
     * play no part, and instanceof lets subclasses compare equal.
     */
    public boolean equals(Object o) {
        if(o == null || !(o instanceof Place2)) {
            return false;
        }

        boolean ret = true;
        Place2 cand = (Place2)o;
        if ((location == null) || (location.getType() != 5) ||
            (cand.location == null) || (cand.location.getType() != 5)
        ) {
            // Checking the sizes first lets the loops below index cand's lists without running
            // past their end.
            if ((categories.size() != cand.categories.size()) ||
                (phoneNumbers.size() != cand.phoneNumbers.size())) {
                ret = false;
            }
            else if ((name == null) && (cand.name != null)) {
                ret = false;
            }
            else if ((name != null) && (!name.equals(cand.name))) {
                ret = false;
            }
            else if ((location == null) && (cand.location != null)) {
                ret = false;
            }
            else if ((location != null) && (!location.equals(cand.location))) {
                ret = false;
            }
            else {
                int count = categories.size();
                for(int i = 0; i < count; i++) {
                    if (!categories.elementAt(i).equals(cand.categories.elementAt(i))) {
                        return false;
                    }
                }
                count = phoneNumbers.size();
                for(int i = 0; i < count; i++) {
                    if (!phoneNumbers.elementAt(i).equals(cand.phoneNumbers.elementAt(i))) {
                        return false;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Places whose location has type 5 all share one hash, matching equals; otherwise mixes name,
     * location and both lists with multiplier 37; id, rank, times and attributes are
     * left out, so places differing only in those hash alike.
     */
    public int hashCode() {
        int hashCode = 185;
        if ((location != null) && (location.getType() == 5)) {
            return hashCode;
        }
        if (name != null) {
            hashCode = hashCode + name.hashCode();
        }
        hashCode = 37 * hashCode;
        if (location != null) {
            hashCode = hashCode + location.hashCode();
        }
        int cnt = categories.size();
        hashCode = 37 * hashCode + cnt;
        for(int i = 0; i < cnt; i++) {
            hashCode = 37 * hashCode + categories.elementAt(i).hashCode();
        }
        cnt = phoneNumbers.size();
        hashCode = 37 * hashCode + cnt;
        for(int i = 0; i < cnt; i++) {
            hashCode = 37 * hashCode + phoneNumbers.elementAt(i).hashCode();
        }
        return hashCode;
    }
    
    /**
     * Joins the parts with +, so a null name or location prints as the text null, and the result
     * ends with a trailing space.
     */
    public String toString() {
        return name + " " + location + " " + id + " " + rank + " ";
    }
}
