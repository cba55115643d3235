/*
 * Sends one HTTP GET to a fixed endpoint carrying the app name, a caller-supplied own id and the
 * client version, and reports whether the server answered with status 200.
 */
package com.welrono.dialer.util;

import com.welrono.dialer.welrono.WelroNo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SmattoMain {
	private String url = "http://soma.smaato.com/oapi/dl.jsp";
	private String strAppName = "welrono";
	private String strOwnId = "";
	private String strVersion = WelroNo.CLIENTVERSION;
	
	public SmattoMain(String ownId) {
		strOwnId = ownId;
	}

	public boolean sendRequest() {
		boolean bRet = false;
		
		String strURL = url;
		strURL += "?app=" + strAppName;
		strURL += "&ownid=" + strOwnId;
		// A trailing " BETA" is dropped, so a version of "2.1 BETA" is sent as version=2.1.
		String strURLVer = strVersion.replace(" BETA", "");
		strURL += "&version=" + strURLVer;
		
		try {
			URL objURL = new URL(strURL);
			HttpURLConnection objConnection = (HttpURLConnection) objURL.openConnection();
		
			// Asking for the response code is what sends the request; any other code, or a caught
			// exception, leaves the result false.
			if (objConnection.getResponseCode() == 200) {
				bRet = true;
			} 
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bRet;
	}
}
