package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.PhoneNumber;

/**
 * Class Phone represents a telephone number.
 */
public class Phone implements NBIObject {
	
	private PhoneNumber internalPhone;
	
	/**
	 * Type of a <code>Phone</code> number which is phone (of primary type).
	 */
	public static final int PHONE_PRIMARY = 0;
	/**
	 * Type of a <code>Phone</code> number which is phone (of secondary type).
	 */
	public static final int PHONE_SECONDARY = 1;
	/**
	 * Type of a <code>Phone</code> number which is phone (of national type).
	 */
	public static final int PHONE_NATIONAL = 2;
	/**
	 * Type of a <code>Phone</code> number which is cell phone (portable phone).
	 */
	public static final int PHONE_MOBILE = 3;
	/**
	 * Type of a <code>Phone</code> number which is fax number.
	 */
	public static final int PHONE_FAX = 4;

	/**
	 * Creates a new <code>Phone</code> with the specified type, area, number and international code.
	 * @param type - the type of the <code>Phone</code>.
	 * @param areaCode - the area code of the <code>Phone</code>.
	 * @param number - the phone number of the <code>Phone</code>.
	 * @param countryCode - the international code of the <code>Phone</code>.
	 */
	public Phone(int type, String areaCode, String number, String countryCode) {
		// The type is expected to be one of the PHONE_ constants, but it is not checked here.
		internalPhone = new PhoneNumber(type, areaCode, number, countryCode);
	}
	
	/*
	  * Internal Use Only.
	  * gets called to convert an internal representation to the object of the external API.
	  */ 
	public Phone(Object internal) {
		// A non-PhoneNumber argument throws ClassCastException; null is stored and fails on first
		// use.
		internalPhone = (PhoneNumber)internal;
	}

	/**
	 * Gets the area code part of the phone number.
	 * @return the area code.
	 */
	public String getArea() {
		return internalPhone.getAreaCode();
	}
	
	/**
	 * Gets the international code part of the phone number.
	 * @return the international code.
	 */
	public String getCountry() {
		return internalPhone.getCountryCode();
	}
	
	 /*
	  * Internal Use Only.
	  * Retrieves the internal object.
	  */ 
	@Override
	public Object getInternalObject() {
		return internalPhone;
	}
	
	/**
	 * Gets the number part of the phone number.
	 * @return the phone number of this phone location.
	 */
	public String getNumber() {
		return internalPhone.getNumber();
	}

	
	/**
	 * Gets the phone type of this phone number.
	 * @return the type of the phone number, one of {@link #PHONE_PRIMARY}, {@link #PHONE_SECONDARY}, {@link #PHONE_NATIONAL}, {@link #PHONE_MOBILE}, {@link #PHONE_FAX}.
	 */
	public int getPhoneType() {
		return internalPhone.getType();
	}
	
	/**
	 * Changes the fields of the phone number.
	 * @param type - the new type of the phone number.
	 * @param area - the new area code of the phone number.
	 * @param number - the new phone number of the phone number.
	 * @param country - the new country code of the phone number.
	 */
	public void set(int type, String area, String number, String country) {
		// All four fields are replaced in one call on the internal number.
		this.internalPhone.set(type, area, number, country);
	}
	
	/**
	 * Changes the type of the phone number.
	 * @param type - the new phone type.
	 */
	public void setPhoneType(int type) {
		this.internalPhone.setType(type);
	}
	
	/**
	 * Returns a string representation of the object.
	 */
	@Override
	public String toString() {
		return this.internalPhone.toString();
	}
}
