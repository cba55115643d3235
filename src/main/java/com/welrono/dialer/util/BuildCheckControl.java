/*
 * Supplies the fallback HTML home message, which is the same fixed text on every call.
 */
package com.welrono.dialer.util;

public class BuildCheckControl {

	/**
	 * The home message shown before the server has sent one.
	 */
	public static String getHomeMsgByScenarioTag() {
		return "<html><body><p>Welcome to WelroNo. Search for businesses, deals and people near you, "
				+ "then call or text them in one tap.</p></body></html>";
	}
}
