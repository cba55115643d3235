package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.KeyValuePair;

/**
 * Represents a key-value pair.
 */
public class Pair implements NBIObject {
	
	private KeyValuePair internalPair;
	
	/*
	 * Internal Use Only.
	* gets called to convert an internal representation to the object of the external API.
	*/ 
	public Pair(Object internal) {
		// A non-KeyValuePair argument throws ClassCastException; null is stored and fails on first
		// use.
		internalPair = (KeyValuePair)internal;
	}
	
	/**
	 * Creates a pair with the key and value set to the specified values.
	 * @param key - the key of the pair.
	 * @param value - the value of the pair.
	 */
	public Pair(String key, String value) {
		// Key and value are stored as given, without checks.
		internalPair = new KeyValuePair(key,value);
	}

	 /*
	  * Internal Use Only.
	  * Retrieves the internal object.
	  */ 
	@Override
	public Object getInternalObject() {
		return internalPair;
	}
	
	/**
	 * Gets the key of the pair.
	 * @return this pair's key.
	 */
	public String getKey() {
		return internalPair.getKey();
	}
	
	/**
	 * Gets the value of the pair.
	 * @return this pair's value.
	 */
	public String getValue() {
		return internalPair.getValue();
	}
	
	/**
	 * Returns a string representation of the object.
	 */
	@Override
	public String toString() {
		return this.internalPair.toString();
	}
}
