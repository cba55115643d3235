/*
 * Provides one lazily created contact-access object whose concrete class is picked by the device's
 * SDK level and loaded by reflection. Callers get it through getAPI and then use the abstract
 * contact, phone-number and favorite operations that the loaded subclass implements. The instance
 * lives in a static field, so later getAPI calls return the same object.
 */
package com.welrono.dialer.contactAPI;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.welrono.dialer.model.OnNetContactModel;

import java.util.ArrayList;

public abstract class ContactAPI {
	/**
	 * Cached instance; stays null until a getAPI call succeeds.
	 */
	private static ContactAPI api = null;
	
	private ContentResolver cr;
	private Cursor cur;
	private Context mContext;

	public ContactAPI(){
	}
	public static ContactAPI getAPI()
	{
		if (api == null){
		String className;
		// Build.VERSION.SDK is a string, so it is parsed to int; levels below ECLAIR (5) pick the
		// older implementation.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR){
			className = "com.welrono.dialer.contactAPI.ContactAPISdk3";
			
		}
		else {
			className = "com.welrono.dialer.contactAPI.ContactAPISdk5";
		}
		try {
			// Any failure here, such as a missing class, a class that is not a ContactAPI subclass
			// or one without an accessible no-argument constructor, is rethrown as
			// IllegalStateException and leaves api null, so the next call tries again.
			Class<? extends ContactAPI> clazz = Class.forName(className).asSubclass(ContactAPI.class);
			api = clazz.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		}
		return api;
		
	}
	public abstract Contact getAContact(String imagePath);
	
	public abstract ContactList newContactList();
	
	public abstract ArrayList<Phone> getPhoneNumbers(String id);
	
	public abstract void setContext(Context mContext);
	public abstract void setCr(ContentResolver cr);
	public abstract void setCur(Cursor cur);
	public abstract ContentResolver getCr();
	public abstract Cursor getCur();
	
	public abstract Uri getEditUri(String id);
	public abstract Intent getContactIntent();
	public abstract boolean deleteAContact(String id);
	public abstract int getAllPhoneNumbers();
	public abstract String getAContactForLinkin(String firstname, String lastName);
	public abstract String addAContact();
	public abstract Contact getAContactByPhoneNumber(String phoneNumber); 
	
	public abstract boolean addFavorite(String id);
	public abstract boolean removeFavorite(String id);
	public abstract ArrayList<OnNetContactModel> getPhoneNumbersFor20(int startindex,int individualCounts);
	
	public abstract ContactList getContactListEvery20(int start,int end);
	
}
