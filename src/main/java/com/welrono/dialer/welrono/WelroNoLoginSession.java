/*
 * Holds two public fields typed as the platform's string resource class.
 */
package com.welrono.dialer.welrono;

import android.R;

public class WelroNoLoginSession {
	public R.string loginJSESSIONID;
	public R.string loginSERVERID;
}
