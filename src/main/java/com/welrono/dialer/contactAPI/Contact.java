/*
 * Read-only holder of a contact's id, display name and star flag. The empty constructor leaves id
 * and name null and star 0, and the lookups return that to signal no match.
 */
package com.welrono.dialer.contactAPI;

/**
 * A contact of the address book; a contact that was not found has a null id.
 */
public class Contact {

	private String id;
	private String displayName;
	private int star;

	public Contact() {
	}

	public Contact(String id, String displayName, int star) {
		this.id = id;
		this.displayName = displayName;
		this.star = star;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * 1 when the contact is starred (a favourite), else 0.
	 */
	public int getStar() {
		return star;
	}
}
