package com.welrono.dialer.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetJarMain {
	
	private String strEvent;	//Event type sent to the server
	private boolean debug = false;	//Set the debug flag to true for debug mode
	private String debug_url = "http://conversion.api.getjar.com/debug.php";	//Debug url
	private String url = "http://conversion.api.getjar.com/log";	//Live url
	
	//IMPORTANT - All the below variables need to be set by the Developer.
	private String strBuildKey = "YOUR_GETJAR_BUILD_KEY"; //replace this with the Getjar build key
	private String strUserID = "accounts@dialer.example";	//Replace with a user id - this can be the developer's email or unique user identifier
	private int iLaunchNumber = 0;	//Replace with a launch number - 1 if first launch, 2 if second launch, etc 
	private String strDevice = ""; //replace this with the device name (eg. "G1")
	
	/**
	 * The device id and launch count given here go straight into the query string as the device
	 * and launch_number values.
	 */
	public GetJarMain(boolean debug, String deviceid, int phoneStarts) {
		super();
		
		this.debug = debug;
		this.strDevice = deviceid;
		this.iLaunchNumber = phoneStarts;
	}
	
	/**
	 * This method sends an 'open' event.
	 */
	public boolean sendOpenEvent() {
		return this.sendBaseEvent("open");
	}
	
	/**
	 * This method sends a 'conversion' event
	 */
	public boolean sendConversionEvent() {
		return sendBaseEvent("conversion");
	}
	
	/**
	 * This method sends a custom event.
	 */
	public boolean sendCustomEvent() {
		return sendBaseEvent("custom1");
	}
	
	/**
	 * Returns true only when the server answers HTTP 200. Malformed URLs and IO failures are
	 * printed and give false, never an exception.
	 */
	public boolean sendBaseEvent(String event_type){
		boolean sent = false;
		
		//Initialize the event type
		this.strEvent = event_type;
		
		// The debug flag picks the endpoint, and the event type is remembered in strEvent before
		// the query string is built.
		String strURL = this.url;
		
		if (this.debug){
			strURL = this.debug_url;
		}
		
		//Build up the string url with the concatenated variables
		strURL += "?event=" + this.strEvent +
				"&build_key=" + this.strBuildKey +
				"&user_id=" + this.strUserID +
				"&launch_number="+ this.iLaunchNumber +
				"&device=" + this.strDevice;
		
		try {
			URL objURL = new URL(strURL);
			try {
				//Connect to the server and trigger the event.
				HttpURLConnection objConnection = (HttpURLConnection) objURL.openConnection();
				// getResponseCode performs the request on the calling thread, which blocks until
				// the server answers or the connection fails.
				int iResponseCode = objConnection.getResponseCode();
				sent = (iResponseCode == HttpURLConnection.HTTP_OK)?true:false;
				
			} catch (IOException e) {
				e.printStackTrace();
			}	
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return sent;
	}
}
