/*
 * Computes an Adler-32 checksum over part of a byte array, continuing from an earlier checksum so
 * data can be fed in pieces.
 */
package navbuilder.sdk;

final class Adler32 {

	static long update(long adler, byte buf[], int index, int len) {
		if (buf == null) {
			// A null buffer yields 1, which is also the starting value of an Adler-32 checksum.
			return 1L;
		}
		// The low 16 bits hold the byte sum s1 and the high 16 bits hold the sum of sums s2.
		long s1 = adler & 0xffffL;
		long s2 = adler >> 16 & 0xffffL;
		do {
			if (len <= 0) {
				break;
			}
			// Both sums are reduced modulo 65521 at least every 5552 bytes, so they stay small.
			int k = len >= 5552 ? 5552 : len;
			len -= k;
			while (k >= 16) {
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				k -= 16;
			}
			if (k != 0) {
				do {
					s1 += buf[index++] & 0xff;
					s2 += s1;
				} while (--k != 0);
			}
			s1 %= 65521L;
			s2 %= 65521L;
		} while (true);
		// For the single byte 97 starting from 1, both s1 and s2 become 98, so the result is 98 <<
		// 16 | 98.
		return s2 << 16 | s1;
	}
}
