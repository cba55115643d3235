/*
 * Pairs a number with its type label in public fields that the constructor fills; callers may
 * change them later.
 */
package com.welrono.dialer.contactAPI;

/**
 * One phone number of a contact with its type label.
 */
public class Phone {
	public String number;
	public String type;

	public Phone(String number, String type) {
		this.number = number;
		this.type = type;
	}
}
