/*
 * Decodes base64 text with android.util.Base64 and the DEFAULT flags; badly formed input throws
 * IllegalArgumentException.
 */
package com.welrono.dialer.util;

import android.util.Base64;

public class CBase64 {

	/**
	 * Decodes standard base64 text, as the server sends icons and tour files.
	 */
	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
