package com.welrono.dialer;

import android.app.Activity;

/**
 * The dialer's home screen.
 */
public class WelroNoDialtactsActivity extends Activity {

	/**
	 * The scenario of raw/scenario the app runs as. It is set here because it is read before the
	 * home screen exists.
	 */
	public static String SCENARIO_TAG = "welrono";

	/**
	 * The hash of the SIM's subscriber id (as JSONFileUtil computes it), sent with every server
	 * request; "" until the app has started.
	 */
	public static String clientSIMID = "";

	/**
	 * The folder that WelroNoService writes the source_<name>.png icons to; set when the app
	 * starts.
	 */
	public static String iconPath = "";
}
