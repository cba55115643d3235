/*
 * Compresses a byte array into a complete gzip stream held in memory.
 */
package com.welrono.dialer.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {

	/**
	 * Returns the bytes gzip-compressed, as the usage log is posted.
	 */
	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(data);
		// Closing finishes the deflater and writes the gzip trailer; reading the bytes before this
		// would give a truncated stream. Empty input still yields a valid header and trailer.
		gzip.close();
		return bos.toByteArray();
	}
}
