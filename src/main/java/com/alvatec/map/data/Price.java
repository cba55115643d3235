/*
 * Each getter returns the held SDK price's value directly, and toString joins the value and the
 * currency.
 */
package com.alvatec.map.data;

import com.alvatec.common.NBIObject;


/**
 * Read-only view of a navbuilder.sdk.Price; the constructor argument must be one.
 */
public class Price implements NBIObject {
	private navbuilder.sdk.Price nativePrice;

	public Price(Object nativeObject) {
		nativePrice = (navbuilder.sdk.Price) nativeObject;
	}

	public String getCurrency() {
		return nativePrice.getCurrency();
	}

	public Object getInternalObject() {
		return nativePrice;
	}

	public long getUpdatedTime() {
		return nativePrice.getUpdatedTime();
	}

	public double getValue() {
		return nativePrice.getValue();
	}

	/**
	 * Value, a space, then the currency: 4.5 and "EUR" give "4.5 EUR"; a null currency is appended
	 * as "null".
	 */
	public String toString() {
		StringBuffer priceString = new StringBuffer();
		priceString.append(getValue()).append(" ").append(getCurrency());
		return priceString.toString();
	}
}
