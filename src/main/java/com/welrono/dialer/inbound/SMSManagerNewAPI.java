/*
 * Sends one text message through the default SmsManager.
 */
package com.welrono.dialer.inbound;

import android.telephony.SmsManager;

/**
 * Sends text messages through the platform's SmsManager.
 */
public class SMSManagerNewAPI extends SMSManagerAbstract {

	/**
	 * Every caller passes the message text first and the number second. The callers keep the
	 * text within one message (140 characters).
	 */
	@Override
	public void sendSMS(String text, String number) {
		// The platform call takes the destination first, so the two arguments are swapped here.
		// The null intents mean no sent or delivery result comes back, and the null service centre
		// leaves the default in use.
		SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
	}
}
