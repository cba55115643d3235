package com.welrono.dialer.contactAPI;

import java.util.ArrayList;

/**
 * Contacts of the address book, in the order they were read.
 */
public class ContactList extends ArrayList<Contact> {
}
