/*
 * Converts a long to and from an XML attribute as eight big-endian bytes, and also carries a
 * nine-slot double array filled by its constructor.
 */
package navbuilder.sdk;

public class MatrixData
{
	/**
	 * Matrix values; the constructor fills indices 2 to 8.
	 **/
	private double[] matrix;

	/**
	 * Creates MatrixData from the given values; only m2 to m8 are stored.
	 */
	public MatrixData(double m0, double m1, double m2, double m3, double m4, double m5, double m6, double m7, double m8,
			double m9, double m10, double m11, double m12){
		matrix = new double[9];
		matrix[2] = m2;
		matrix[3] = m3;
		matrix[4] = m4;
		matrix[5] = m5;
		matrix[6] = m6;
		matrix[7] = m7;
		matrix[8] = m8;

	}

	public MatrixData(){

	}

	/**
	 * Writes from the last byte back, taking the low eight bits and shifting unsigned; 0x0102
	 * becomes 00 00 00 00 00 00 01 02.
	 */
	public static void putLongAttribute(XmlElement elem, String attname, long in) {
		byte[] bytes = new byte[8];
		for (int i = bytes.length - 1; i >= 0; i--) {
			bytes[i] = (byte)(0xFF & in);
			in >>>= 8;
		}

		elem.setAttributeBytes(attname, bytes);
	}

	public static long getLongAttribute(Node nodeAt, String key) {
		byte[] bytes = nodeAt.getAttributeBytes(key);
		// Only exactly eight bytes are accepted; any other length raises NavStateException.
		if (bytes.length != 8)
			throw new NavStateException("long attribute has incorrect length, " + bytes.length);
		return bytesToLong(bytes);
	}

	private static long bytesToLong(byte[] bytes)  {
		long result = 0;
		for (int i = 0; i<bytes.length; i++) {
			result <<= 8;
			// Masking with 0xFF stops a negative byte from sign-extending; without it byte 0xFF
			// would set all 64 bits.
			result |= (bytes[i] & 0xFF);
		}
		return result;
	}

}
