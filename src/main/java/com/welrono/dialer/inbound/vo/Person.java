/*
 * Name and number default to empty strings, so a new Person shows blank text instead of null.
 */
package com.welrono.dialer.inbound.vo;

/**
 * A person in the communicator list.
 */
public class Person {
	public String name = "";
	public String number = "";
}
