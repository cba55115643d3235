/*
 * Wraps a navbuilder.sdk Place2 record (name, categories, phone numbers and a Location2) and keeps
 * a MapLocation wrapper of its location beside it. Most methods pass straight through to the
 * Place2. The constructors that take a location, and setLocation, set the MapLocation first and
 * then hand its Location2 to the Place2. toByteArray writes the place as dot-separated text, each
 * field escaped by makeSafeString so no field holds a dot. The byte[] constructor splits that text
 * and undoes the escaping with makeUnicodeString, so the two must keep the same field order.
 */
package com.alvatec.map.data;

import com.alvatec.common.NBIObject;
import com.alvatec.location.Location;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import navbuilder.sdk.KeyValuePair;
import navbuilder.sdk.Location2;
import navbuilder.sdk.PhoneNumber;
import navbuilder.sdk.Place2;
import navbuilder.sdk.RequestListenerAdapter2;
import navbuilder.sdk.RouteSegmentProcessor;

public class Place implements NBIObject {
	/**
	 * Holds the place data; every getter and every add, clear and update method reads or changes
	 * this object.
	 */
	private Place2 nativePlace;
	/**
	 * Wrapper returned by getLocation; null after Place() or a null location argument, and set
	 * together with nativePlace by the constructors and setLocation.
	 */
	private MapLocation location;

	/**
	 * Gives an empty name and no location through the (String, MapLocation) constructor.
	 */
	public Place() {
		this(null, null);
	}

	/**
	 * Creates a new place, but only with location information
	 * 
	 * @param location
	 */
	public Place(Location location) {
		// Only latitude and longitude are copied from the argument, which must not be null; the
		// name becomes an empty string.
		MapLocation l = new MapLocation();
		l.setLatitude(location.getLatitude());
		l.setLongitude(location.getLongitude());

		this.location = l;

		// Hands the Place2 the Location2 that the new MapLocation returns as its internal object.
		nativePlace = new Place2("", getInternalLocation());
	}

	/**
	 * The argument must be castable to Place2 or a ClassCastException is thrown; the MapLocation
	 * is built from the location the Place2 holds.
	 */
	public Place(Object o) {
		nativePlace = (Place2) o;
		location = new MapLocation(nativePlace.getLocation());
	}

	/**
	 * A null name becomes an empty string; a null location leaves both the wrapper and the Place2
	 * with no location.
	 */
	public Place(String name, MapLocation location) {
		if (name == null) {
			name = "";
		}
		this.location = location;
		nativePlace = new Place2(name, getInternalLocation());
	}

	/**
	 * Fields 0 to 13 are fixed, 14 holds the category count, and each category then takes two
	 * fields and each phone four. With 2 categories and 1 phone, the categories sit at 15 to 18,
	 * the phone count at 19 and the phone at 20 to 23. Too few fields gives
	 * ArrayIndexOutOfBoundsException; an empty or non-numeric coordinate or count gives
	 * NumberFormatException.
	 */
	public Place(byte[] placeBytes) throws java.lang.NumberFormatException {
		String placeString = new String(placeBytes);
		// makeSafeString writes every dot inside a field as _2e, so each dot left in the text is a
		// field boundary.
		String[] fields = RouteSegmentProcessor.split(placeString, ".");

		/*
		 * Should be very astute about the order of the strings. if something
		 * changes in place::toByteArray, please adjust place::(byte [])
		 * 
		 * 0: name 1: airport 2: free-form 3: address 4: road 5: cross road
		 * address 6: locality: City, town, islands 7: counties: includes
		 * subcounty 8: state: province, prefecture 9: postal code 10:
		 * country 11: neighborhood 12: lat 13: long place categories
		 * (1) Count of categories, COC (2) COC pairs of code-category value
		 * phone numbers (1) Count of phone numbers, next (2) COC *(phone
		 * type, country code, area code, phone number)
		 */
		Location2 internalLocation = new Location2();

		String name = makeUnicodeString(fields[0]);
		internalLocation.setAirport(makeUnicodeString(fields[1]));
		internalLocation.setFreeform(makeUnicodeString(fields[2]));
		internalLocation.setAddress(makeUnicodeString(fields[3]));
		internalLocation.setStreet(makeUnicodeString(fields[4]));
		internalLocation.setCrossStreet(makeUnicodeString(fields[5]));
		internalLocation.setCity(makeUnicodeString(fields[6]));
		internalLocation.setCounty(makeUnicodeString(fields[7]));
		internalLocation.setState(makeUnicodeString(fields[8]));
		internalLocation.setPostal(makeUnicodeString(fields[9]));
		internalLocation.setCountry(makeUnicodeString(fields[10]));
		internalLocation.setAreaName(makeUnicodeString(fields[11]));
		internalLocation
				.setLatitude(Double.parseDouble(makeUnicodeString(fields[12])));
		internalLocation
				.setLongitude(Double.parseDouble(makeUnicodeString(fields[13])));

		nativePlace = new Place2(name, internalLocation);
		// Built after the Place2 so the wrapper reads the location the Place2 now holds.
		location = new MapLocation(nativePlace.getLocation());

		// categories
		int index = 14;

		// index++ reads the count at field 14 and leaves index at the first category field, 15.
		int categoryCount = Integer
				.parseInt(makeUnicodeString(fields[index++]));
		for (int i = 0; i < categoryCount; i++) {
			// Category i uses field index + 2i for the code and index + 2i + 1 for the name, the
			// order toByteArray writes them.
			String id = makeUnicodeString(fields[index + 2 * i]);
			String name1 = makeUnicodeString(fields[index + 2 * i + 1]);
			addCategory(new Category(id, name1));
		}

		// Moves index past the category pairs to the phone count; with no categories it stays at
		// 15.
		index += 2 * categoryCount;
		// phone numbers
		int phoneNumberCount = Integer.parseInt(makeUnicodeString(fields[index++]));
		for (int i = 0; i < phoneNumberCount; i++) {
			// Each phone takes four fields in toByteArray's order: type, country code, area code,
			// number.
			int phoneType = Integer.parseInt(makeUnicodeString(fields[index + 4 * i]));
			String countryCode = makeUnicodeString(fields[index + 4 * i + 1]);
			String areaCode = makeUnicodeString(fields[index + 4 * i + 2]);
			String number = makeUnicodeString(fields[index + 4 * i + 3]);

			addPhoneNumber(new Phone(phoneType, countryCode, areaCode, number));
		}
	}

	/**
	 * Replaces each non-overlapping match of in, scanning left to right, and returns "" for a null
	 * original; ("a_b_", "_", "%") gives "a%b%". in must not be empty, because indexOf then
	 * matches at scan every time and scan never moves.
	 */
	private static String replaceSubstring(String original, String in, String with) {
		if (original == null)
			return "";
		StringBuffer sb = new StringBuffer();
		int scan = 0;
		while (true) {
			int found = original.indexOf(in, scan);
			if (found == -1)
				break;
			sb.append(original.substring(scan, found));
			sb.append(with);
			// Resuming after the match keeps replaced text from being searched again, so a with
			// that contains in does not loop.
			scan = found + in.length();
		}
		sb.append(original.substring(scan));
		String s = sb.toString();
		return s;
	}

	/**
	 * Cuts the decimal text to at most six fractional digits without rounding. 12.34567891 becomes
	 * "12.345678". Text in exponent form, such as 1.0E-7, is kept whole.
	 */
	private static String formatCoordinate(double d) {
		String s = d + "";
		
		int dotIndex = s.indexOf(".");
		// The cut needs a dot, no exponent and more than six digits after the dot: for
		// "12.34567891" dotIndex is 2 and the text is cut at index 9.
		if(dotIndex != -1 && s.indexOf('E') == -1 && s.length() > dotIndex + 6 + 1) {
			s = s.substring(0, dotIndex + 6 + 1);
		}
		
		return s;
	}

	/**
	 * Returns the MapLocation's internal object cast to Location2, or null when no location is
	 * set.
	 */
	private Location2 getInternalLocation() {
		return (location != null) ? (Location2) location.getInternalObject()
				: null;
	}

	/**
	 * URLEncoder first turns spaces into + and unsafe characters into %XX. Then '.' becomes _2e,
	 * '_' becomes %5f, '%' becomes _, '+' becomes _20 and '&' becomes _26, so no dot stays inside
	 * a field. Example: "A.B C" encodes to "A.B+C" and then to "A_2eB_20C". Null or empty input
	 * gives "".
	 */
	public static String makeSafeString(String s) {
		String safe = "";
		if ((s == null) || s.equals(""))
			return safe;
		String firstPass = URLEncoder.encode(s);
		StringBuffer sb = new StringBuffer();
		int len = firstPass.length();
		// Each character is mapped once, so the % in a %5f written for '_' is not turned into _
		// again.
		for (int i = 0; i < len; i++) {
			if (firstPass.charAt(i) == '.') {
				sb.append("_2e");
			} else if (firstPass.charAt(i) == '_') {
				sb.append("%5f");
			} else if (firstPass.charAt(i) == '%') {
				sb.append("_");
			} else if (firstPass.charAt(i) == '+') {
				sb.append("_20");
			} else if (firstPass.charAt(i) == '&') {
				sb.append("_26");
			} else {
				sb.append(firstPass.charAt(i));
			}
		}
		safe = new String(sb);
		return safe;
	}

	/*
	 * hack to make categories and place names work for app2app
	 */
	public static String makeStringForApp2App(String s) {
		// Like makeSafeString, but after URL encoding it only swaps + for %20 and & for %26, so
		// dots and underscores stay: "a b" becomes "a+b" and then "a%20b". Null or empty gives "".
		String safe = "";
		if ((s == null) || s.equals(""))
			return safe;
		String firstPass = URLEncoder.encode(s);
		StringBuffer sb = new StringBuffer();
		int len = firstPass.length();

		for (int i = 0; i < len; i++) {
			if (firstPass.charAt(i) == '+') {
				sb.append("%20");
			} else if (firstPass.charAt(i) == '&') {
				sb.append("%26");
			} else {
				sb.append(firstPass.charAt(i));
			}
		}

		safe = sb.toString();
		return safe;
	}

	/**
	 * Reverses makeSafeString for one field: every _ becomes %, then %5f becomes _, and the text
	 * goes to RequestListenerAdapter2.decode with UTF-8. For example "A_2eB_20C" becomes
	 * "A%2eB%20C", and "a%5fb" becomes "a_b". Running the %5f pass first would let the next pass
	 * turn the restored underscore into %. Null or empty gives ""; if UTF-8 is reported
	 * unsupported, the stack trace is printed and null is returned.
	 */
	public static String makeUnicodeString(String s) {
		String unicode = "";
		if ((s == null) || s.equals("")) {
			return unicode;
		}
		String temp2 = s;
		// 1st pass
		temp2 = replaceSubstring(temp2, "_", "%");
		// 2nd pass
		temp2 = replaceSubstring(temp2, "%5f", "_");

		unicode = null;
		try {
			unicode = RequestListenerAdapter2.decode(temp2, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return unicode;
	}

	/**
	 * c must wrap a navbuilder.sdk.Category for the cast; a null c throws NullPointerException.
	 */
	public void addCategory(Category c) {
		nativePlace.addCategory((navbuilder.sdk.Category) c.getInternalObject());
	}

	public void addPhoneNumber(Phone p) {
		nativePlace.addPhoneNumber((PhoneNumber) p.getInternalObject());
	}

	/**
	 * Stored as a Place2 attribute; toByteArray writes no attributes, so they do not survive a
	 * byte round trip.
	 */
	public void addPlaceDetail(Pair per) {
		nativePlace.addAttribute((KeyValuePair) per.getInternalObject());
	}

	public void clearCategories() {
		nativePlace.clearCategories();
	}

	public void clearPhoneNumbers() {
		nativePlace.clearPhoneNumbers();
	}

	/**
	 * Takes over the other place's references without duplicating them, so afterwards both Place
	 * objects change the same Place2.
	 */
	public void copy(Place place) {
		this.location = place.location;
		this.nativePlace = place.nativePlace;

	}

	public int getCategoriesCount() {
		return nativePlace.getCategoriesCount();
	}

	/**
	 * Returns a new Category wrapper on each call around the Place2's entry at index.
	 */
	public Category getCategory(int index) throws IndexOutOfBoundsException {
		return new Category(nativePlace.getCategory(index));
	}

	public Object getInternalObject() {
		return nativePlace;
	}

	/**
	 * Returns the held wrapper itself; null after Place() or a null location argument.
	 */
	public MapLocation getLocation() {
		return location;
	}

	public String getName() {
		return nativePlace.getName();
	}

	public Phone getPhoneNumber(int index) throws IndexOutOfBoundsException {
		return new Phone(nativePlace.getPhoneNumber(index));
	}

	public int getPhoneNumberCount() {
		return nativePlace.getPhoneNumberCount();
	}

	/**
	 * The wrapper is set first because getInternalLocation reads it; a null location clears the
	 * Place2's location too, and toByteArray then writes empty fields and zero coordinates.
	 */
	public void setLocation(MapLocation location) {
		this.location = location;

		nativePlace.setLocation(getInternalLocation());
	}

	/**
	 * Unlike the String constructor, a null name is handed to the Place2 as is.
	 */
	public void setName(String name) {
		nativePlace.setName(name);
	}

	public void setServerModTime(long serverModifiedTime) {
		nativePlace.setServerModTime(serverModifiedTime);
	}

	/**
	 * Writes each field through makeSafeString followed by a dot, in the order the byte[]
	 * constructor reads: name, eleven location text fields, latitude and longitude cut by
	 * formatCoordinate, the category count with code and name pairs, then the phone count with
	 * four fields per phone. A latitude of 12.345678 is written as 12_2e345678. Returns the UTF-8
	 * bytes, or null if UTF-8 is reported unsupported.
	 */
	public byte[] toByteArray() {
		StringBuffer sb = new StringBuffer(1024);
		byte[] toReturn = null;
		if (nativePlace.getLocation() != null) {
			sb.append(makeSafeString(nativePlace.getName())).append(".");
			sb.append(makeSafeString(nativePlace.getLocation().getAirport())).append(".");
			sb.append(makeSafeString(nativePlace.getLocation().getFreeform())).append(".");
			sb.append(makeSafeString(nativePlace.getLocation().getAddress())).append(".");
			sb.append(makeSafeString(nativePlace.getLocation().getStreet())).append(".");
			sb.append(makeSafeString(nativePlace.getLocation().getCrossStreet())).append(".");
			sb.append(makeSafeString(nativePlace.getLocation().getCity())).append(".");
			sb.append(makeSafeString(nativePlace.getLocation().getCounty())).append(".");
			sb.append(makeSafeString(nativePlace.getLocation().getState())).append(".");
			sb.append(makeSafeString(nativePlace.getLocation().getPostalCode())).append(".");
			sb.append(makeSafeString(nativePlace.getLocation().getCountry())).append(".");
			sb.append(makeSafeString(nativePlace.getLocation().getAreaName())).append(".");
			sb.append(makeSafeString(formatCoordinate(nativePlace.getLocation().getLatitude()))).append(".");
			sb.append(makeSafeString(formatCoordinate(nativePlace.getLocation().getLongitude()))).append(".");
		} else {
			// Twelve empty fixed fields and two zero coordinates keep the category count at
			// field 14.
			sb.append("............0.0.");
		}

		// put categories in sequence
		int numCat = nativePlace.getCategoriesCount();
		// Counts pass through makeSafeString too; digits come out unchanged.
		sb.append(makeSafeString(new Integer(numCat).toString())).append(".");

		for (int i = 0; i < numCat; i++) {
			sb.append(makeSafeString(nativePlace.getCategory(i).getCode()))
					.append(".");
			sb.append(makeSafeString(nativePlace.getCategory(i).getName()))
					.append(".");
		}

		int numPhn = nativePlace.getPhoneNumberCount();
		sb.append(makeSafeString(new Integer(numPhn).toString())).append(".");

		for (int i = 0; i < numPhn; i++) {
			sb.append(makeSafeString(new Integer(nativePlace.getPhoneNumber(i).getType()).toString())).append(".");
			sb.append(makeSafeString(nativePlace.getPhoneNumber(i).getCountryCode())).append(".");
			sb.append(makeSafeString(nativePlace.getPhoneNumber(i).getAreaCode())).append(".");
			sb.append(makeSafeString(nativePlace.getPhoneNumber(i).getNumber())).append(".");
		}
		// Removes the dot written after the last field; the two counts are always written, so the
		// buffer is never empty here.
		sb.deleteCharAt(sb.length() - 1);

		String temp = new String(sb);
		try {
			toReturn = temp.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return toReturn;
	}

	public String toString() {
		return nativePlace.toString();
	}

	/**
	 * Replaces the Place2's entry at index; category must wrap a navbuilder.sdk.Category.
	 */
	public void updateCategory(int index, Category category)
			throws IndexOutOfBoundsException {
		nativePlace.setCategory(index, (navbuilder.sdk.Category) category.getInternalObject());
	}

	public void updatePhoneNumber(int index, Phone phone)
			throws IndexOutOfBoundsException {
		nativePlace.setPhoneNumber(index, (PhoneNumber) phone.getInternalObject());
	}
}
