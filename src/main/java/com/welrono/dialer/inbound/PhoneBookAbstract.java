/*
 * Contact lookup front end that picks one subclass per process, for the old or the new contacts
 * provider depending on the platform API level, and returns that single shared instance.
 * Subclasses clear and refill the protected fields on each lookup, so the getters report the most
 * recent call's match.
 */
package com.welrono.dialer.inbound;

import android.content.Context;
import android.os.Build;

public abstract  class PhoneBookAbstract {
	
	private static PhoneBookAbstract sInstance;
	protected String id = null;
	protected String type =null;
	protected String name = null;
	protected String email =null;
	protected String address =null;

	
	public String getId()
	{
		return id;
	}
	public String getType()
	{
		return type;
	}
	public String getName()
	{
		return name;
	}
	public static PhoneBookAbstract getInstance() 
	{

		String className;
		
		if (sInstance == null) 
		{
			// SDK level below 5 selects the old Contacts implementation; a missing class or a
			// failed instantiation surfaces as IllegalStateException.
			if(Integer.parseInt(Build.VERSION.SDK) < 5)
			{
				className = "com.welrono.dialer.inbound.PhoneBookOldAPI";
			}
			else
			{
				className = "com.welrono.dialer.inbound.PhoneBookNewAPI";

			}
			try 
			{
				Class<? extends PhoneBookAbstract> clazz = Class.forName(className).asSubclass(
						PhoneBookAbstract.class);
				sInstance = clazz.newInstance();
			} 
			catch (Exception e) 
			{
				throw new IllegalStateException(e);
			}
		}
		return sInstance;
	}
	public abstract boolean checkLocalPhone(Context context,String phone);
	public abstract PhonebookEntry getInfo(Context context, String strPhoneNumber);
	public abstract Boolean isMobileNumber(Context context, String phoneType);


}
