package navbuilder.sdk;

public final class LookupTableBuilder
{
	// The data for both tables:
	private int[] evenBits;

	private int[] oddBits;

	public LookupTableBuilder(byte[] stops)
	{
		// Reads pairs of bytes, so an odd trailing byte is ignored.
		int c = stops.length / 2;
		evenBits = new int[c];
		oddBits = new int[c];
		for (int n = 0; n < c; ++n)
		{
			spreadBits(n << 1, n, stops);
		}
	}

	// Splits a 16-bit big-endian value into its even and odd bit positions.
	private void spreadBits(int q, int h, byte[] stops)
	{
		int rm;
		// Example: bytes 0xAA,0x00 give m = 0xAA00, whose set bits are all in the even positions
		// counted from the top.
		int m = ((stops[q] & 0xFF) << 8) + (stops[q + 1] & 0xFF);
		int evenFin = 0, oddFin = 0;
		// k walks down two bits per step while j walks down one, packing 8 even bits and 8 odd
		// bits into the top byte.
		int k = 0x8000, j = 0x8000;
		while (k > 0)
		{
			if ((k & m) > 0) evenFin |= j;
			if (((rm = (k >> 1)) & m) > 0) oddFin |= j;
			k = (rm >> 1);
			j = (j >> 1);
		}
		// Each packed value gets itself shifted right by 2 added to it; example: 0xF000 becomes
		// 0xF000 + 0x3C00 = 0x12C00.
		evenBits[h] = evenFin + (evenFin >> 2);
		oddBits[h] = oddFin + (oddFin >> 2);
	}
}
