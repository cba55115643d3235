/*
 * Plain holder for one contact match; every field starts as an empty string.
 */
package com.welrono.dialer.inbound;

public class PhonebookEntry {	
	public String name="";
	public String number="";
	public String email="";
	public String address="";
	public String type="";	
}
