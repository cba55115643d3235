/*
 * Lazily creates and caches one SMS sender, choosing the old or new implementation class by
 * reflection depending on whether the SDK level is below 5.
 */
package com.welrono.dialer.inbound;

import android.os.Build;

public abstract class SMSManagerAbstract {
	
	private static SMSManagerAbstract sInstance;

	public static SMSManagerAbstract getInstance()
	{

		String className;
		
		if (sInstance == null) 
		{
			if(Integer.parseInt(Build.VERSION.SDK) < 5)
			{
				className = "com.welrono.dialer.inbound.SMSManagerOldAPI";
			}
			else
			{
				className = "com.welrono.dialer.inbound.SMSManagerNewAPI";

			}
			try 
			{
				Class<? extends SMSManagerAbstract> clazz = Class.forName(className).asSubclass(
						SMSManagerAbstract.class);
				sInstance = clazz.newInstance();
			} 
			catch (Exception e) 
			{
				// Any reflection failure becomes an unchecked IllegalStateException.
				throw new IllegalStateException(e);
			}
		}
		return sInstance;
	}
	
	
	public abstract void sendSMS(String mCallerNumber, String mAutoSMSContent);
		
}
