/*
 * Mutable per-caller record kept in SuperCaller.telData. It holds details found locally and from a
 * remote server side by side, along with the chosen values, the returned info and phone type, and
 * flags for source and display.
 */
package com.welrono.dialer.inbound;

public class TelData
{
	// from local
	public String mCallerNameFromLocal = "";
	public String mCallerAddressFromLocal="";
	public String mCallerMailFromLocal="";
	// from Remote server
	public String mCallerNameFromRemote = "";
	public String mCallerAddressFromRemote="";
	public String mCallerAddressFromRemote2="";
	public String mCallerMailFromRemote="";

	public String mIncomingNumber = "";

	public String mName = "";
	public String mAddress= "";
	public String mEmail="";

	public String returnInfo = "";
	public String returnPhoneType = "";
	public boolean isReturnFromLocal = false;
	public boolean isReturnFromServer = false;
	public boolean isShowed = false;
}
