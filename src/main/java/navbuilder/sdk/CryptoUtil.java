/*
 * Hashing and encoding helpers: a SHA-1 written out over arrays of byte values, an HMAC-SHA-1
 * built on it, base64 encoding, a 7-bit base64 decoder, repeating-key XOR and lowercase hex
 * output. sha1Hex and hmacSha1Hex both pass sha1Digest arrays of ints in 0..255 and format its
 * 20-byte result with toHex. The static initializer builds the alphabet that base64EncodeRange
 * indexes.
 */
package navbuilder.sdk;

import java.io.UnsupportedEncodingException;

/**
 * Hashing, base64 and XOR helpers.
 */
public final class CryptoUtil
{
    public static char[] base64Encode(byte data[]) {
        return base64EncodeRange(data, data.length);
    }

	/**
	 * Compute SHA-1 hash of the string. This is a helper function on top of 
	 * sha1Digest() to get 160-bit SHA-1 hash.
	 *
	 * @param msg	plain text string whose hash will be computed
	 * @return	160 bit hash value in 40 character hex format
	 */
    public static final String sha1Hex(String msg) {

        int[] iMsg;
		// Uses the platform default charset. Each byte is widened to 0..255 because sha1Digest ORs
		// the values into packed words, where a sign-extended negative byte would overwrite its
		// neighbours.
		byte[] bMsg = msg.getBytes();

        iMsg = new int[bMsg.length];
		for (int i = 0; i < bMsg.length; i++)
			iMsg[i] = bMsg[i] & 0xff;

		return toHex(sha1Digest(iMsg));
	}

	/**
	 * Decodes a base64 string, keeping the low 7 bits of each decoded byte.
	 * 
	 * @param encoded	String to be base64 decoded
	 * @return			Returns the decoded string
	 */
	public static final String base64Decode(String encoded) {
		int[] aDecoded;
		int i;
		StringBuffer result;
		String encChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		String fillupChars = "";

		// An empty string makes charAt(-1) throw StringIndexOutOfBoundsException.
		if (encoded.charAt (encoded.length()-1) == '=')
		{
			if (encoded.charAt (encoded.length()-2) == '=')
				fillupChars = "AA";
			else
				fillupChars = "A";
		}
		// Replaces each '=' with an 'A', which decodes to 0, so padded groups go through the same
		// arithmetic and the length stays the same.
		encoded = encoded.substring (0, encoded.length()-fillupChars.length());
		encoded += fillupChars;
		aDecoded = new int[encoded.length()];

		for (i = 0; i < encoded.length(); i++)
		{
			aDecoded[i] = encChars.indexOf (encoded.charAt(i));
		}

		result = new StringBuffer();
		// Only whole four-character groups are decoded, so any trailing characters beyond a
		// multiple of four are ignored.
		int n = aDecoded.length >> 2;
		int bucket;

    	for(i=0; i < n; i++) 
		{
			bucket =	(aDecoded[(i << 2)] << 18) 
						+ (aDecoded[(i << 2) + 1] << 12)
						+ (aDecoded[(i << 2) + 2] << 6)
						+ (aDecoded[(i << 2) + 3]);

			// Every output byte is masked with 0x7F, so the result holds only 7-bit characters.
			// For example, eight input characters ending in '==' give two groups and six
			// characters, and the last two are then removed, leaving four.
			result.append( (char) ((bucket >>> 16) & 0x0000007F) );
			result.append( (char) ((bucket >>> 8) & 0x0000007F) );
			result.append( (char) (bucket & 0x0000007F) );
		}

		// Drop the characters produced by the padding.
		result.delete (result.length()-fillupChars.length(), result.length());
		return result.toString();
	}
	/**
	 * Compute SHA-1 hash of the 32-bit integer array.
	 *
	 * @param iMsg	input 32-bit integer array whose 160-bit hash will be
	 *		computed
	 * @return		160-bit hash of the input integer array
	 */
    private static byte[] sha1Digest(int[] iMsg) {
        // The buffer below gets enough 16-word blocks to hold the message, the 0x80 byte and the
        // 8-byte length. For 3 bytes, ((3+8)>>6)+1 = 1 block. For 56 bytes, ((56+8)>>6)+1 = 2
        // blocks, since 56+1+8 bytes no longer fit in 64.
        final int block_size = 64;
        /* set up buffer for msg */
        int[] i_msg_ext = new int[((iMsg.length + 8 >> 6) +1) << 4]; // 2^4 = 16

        // fill up data in data buffer
        int i_len = iMsg.length;
        for (int i = 0; i < i_len; i++) {
            // Packs bytes big-endian: byte i goes into word i/4 at shift 24, 16, 8 or 0.
            i_msg_ext[i>>2] |= iMsg[i] << (24 - ((i % 4) << 3)); // 2^3 = 8
        }
        // append the padding bit right after the message
        i_msg_ext[i_len>>2] |= (0x80 << (24 - ((i_len % 4) << 3)));
        // The message length in bits goes in the last word; the word before it stays 0.
        i_msg_ext[i_msg_ext.length-1] = iMsg.length << 3; // 2^3 = 8

        /***********************************
         * INITIALIZATION
         **********************************/
        int H0 = 0x67452301;
        int H1 = 0xEFCDAB89;
        int H2 = 0x98BADCFE;
        int H3 = 0x10325476;
        int H4 = 0xC3D2E1F0;

        /***********************************
         * WORK ON BLOCKS
         **********************************/
        int bl_cnt = i_msg_ext.length / (block_size >> 2);
        int a, b, c, d, e;
        int W[] = new int[80];
        for (int i = 0; i < bl_cnt; i++) {
            a = H0;
            b = H1;
            c = H2;
            d = H3;
            e = H4;
            for (int t = 0; t < 80; t++) {
                if (t < 16) {
                    // The first 16 schedule words come straight from the current block; each later
                    // word is the 1-bit rotation of an XOR of four earlier ones.
                    W[t] = i_msg_ext[i * (block_size >> 2) + t]; // 2^2 = 4
                } else {
                    W[t] = rotateLeft(W[t-3] ^ W[t-8] ^ W[t-14]
			                 ^ W[t-16], 1);
				}

                // The round function and constant change every 20 steps: choose for 0..19, parity
                // for 20..39 and 60..79, and majority for 40..59. Int addition wraps mod 2^32, as
                // SHA-1 requires.
                int T = rotateLeft(a, 5) + e + W[t] +
                        (t < 20 ? (0x5A827999 + ((b & c) | (~b & d))) :
						(t < 40 ? (0x6ED9EBA1 + (b ^ c ^ d)) :
						(t < 60 ? (0x8F1BBCDC + ((b & c) | (b & d) | (c & d))) :
						(0xCA62C1D6 + (b ^ c ^ d)))));
                e = d;
				d = c;
				c = rotateLeft(b, 30);
				b = a;
                a = T;
            }

            // Each block's result is added into the chaining state that the next block starts
            // from.
            H0 += a;
            H1 += b;
            H2 += c;
            H3 += d;
            H4 += e;
        }

        int[] aMsg = new int[]{H0, H1, H2, H3, H4};
        byte[] rawData = new byte[aMsg.length << 2]; // 2^2 = 4

        for(int i=0; i<aMsg.length; i++) {
			rawData[i<<2] = (byte) (aMsg[i] >>> 24); // 2^2 = 4
            rawData[(i<<2)+1] = (byte) (aMsg[i] >> 16); // 2^2 = 4
            rawData[(i<<2)+2] = (byte) (aMsg[i] >> 8); // 2^2 = 4
            rawData[(i<<2)+3] = (byte) (aMsg[i]); // 2^2 = 4
        }

        return rawData;
    }

	/**
	 * Compute HMAC-SHA-1 hash of the message.
	 * 
	 * @param msg	message to be used to compute hash.
	 * @param key	key to be used to compute hash.
	 * 
	 * @return		160 bit hash value in 40 character hex format.
	 */
    public static final String hmacSha1Hex(String msg, String key) {

		byte[] data = msg.getBytes();
		byte[] secret = key.getBytes();

		// Both pads are always 64 bytes. Key bytes are XORed with 0x36 or 0x5c, positions past the
		// key hold the constant alone, and only the first 64 key bytes are used.
		byte[] inner = new byte[64];
		byte[] outer = new byte[64];

		for (int i = 0; i < 64; i++) {
			if (i < secret.length) {
				inner[i] = (byte) (secret[i] ^ (byte) 0x36);
				outer[i] = (byte) (secret[i] ^ (byte) 0x5c);
			} else {
				inner[i] = (byte) (0 ^ (byte) 0x36);
				outer[i] = (byte) (0 ^ (byte) 0x5c);
			}
		}

		int[] inputStr = new int[inner.length + data.length];

		for (int i = 0; i < inner.length; i++) {
			inputStr[i] = inner[i] & 0xff;
		}

		for (int i = inner.length; i < inner.length + data.length; i++) {
			inputStr[i] = data[i - inner.length] & 0xff;
		}

		byte[] bv1 = sha1Digest(inputStr);
		// Outer input: the 64-byte outer pad followed by the 20-byte inner hash, 84 bytes in all.
		byte[] bv2 = new byte[bv1.length + outer.length];

		System.arraycopy (outer, 0, bv2, 0, outer.length);
		System.arraycopy (bv1, 0, bv2, outer.length, bv1.length);
		// Converting to hex and parsing back pair by pair gives the same 84 bytes as unsigned
		// ints. The parse treats any character below 'a' as a digit, which holds because toHex
		// emits only 0-9 and lowercase a-f.
		char[] ch1 = toHex (bv2).toCharArray();
		int ch1len = ch1.length >> 1;
		int[] bv = new int[ch1len];

		for (int i = 0; i < bv.length; i++)
		{
			int bh = ch1[i<<1];
			int bl = ch1[(i<<1)+1];
			bh = bh < 'a' ? bh - '0' : bh - 'a' + 0xa;
			bl = bl < 'a' ? bl - '0' : bl - 'a' + 0xa;
			bv[i] = (bh << 4) + bl;
		}

        // Result is SHA-1(outer pad || SHA-1(inner pad || message)) as 40 lowercase hex
        // characters.
        return toHex(sha1Digest(bv));
    }

	private static char[] base64Alphabet;
	/**
	 * Reverse table for 7-bit characters: the 6-bit value of each alphabet character, and -1 for
	 * every other character.
	 */
	private static byte[] base64Lookup;
    static {
        // base64 alphabet generation
        base64Alphabet = new char[64];
        char c = 'A';
        int pos = 0;
        while (c <= 'Z') {
            base64Alphabet[pos++] = c++;
        }
        c = 'a';
        while (c <= 'z') {
            base64Alphabet[pos++] = c++;
        }
        c = '0';
        while (c <= '9') {
            base64Alphabet[pos++] = c++;
        }
        base64Alphabet[pos++] = '+';
        base64Alphabet[pos] = '/';

        // reverse table from character to its 6-bit value, -1 if not in the alphabet
        base64Lookup = new byte[128];
        for (int i = 0; i < base64Lookup.length; i++) {
            base64Lookup[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            base64Lookup[base64Alphabet[i]] = (byte) i;
        }
    }

	/**
	 * Converts encoded byte[] to base64 string
	 *
	 * @param data the data that needs to be encoded using base64,  can be a hash
	 * @param size the number of bytes to encode
	 * @return a char array containing the base64 encoded string
	 */
    public static char[] base64EncodeRange(byte data[], int size) {
        int i = 0;
        int index = 0;
        // Number of characters that carry data, ceil(4*size/3); later positions become '='. size 1
        // gives 2 (then '=='), size 2 gives 3 (then '='), and size 3 gives 4.
        int symblesLeft = ((size << 2) + 2) / 3; //2^2 = 4
        char buf[] = // 4 = 2 ^ 2
                new char[4 * ((size + 2) / 3)];
        // Reads only the first size bytes, so size may be smaller than data.length.
        while (i < size) {
            // get 24 bit chunk from 3 bytes ( 3 * 8 ), missing bytes count as 0
            int b0 = data[i++] & 0xff;//0xff protects from negative values
            // Bytes past size count as 0 so the final group can be formed; the '=' checks below
            // replace the characters these bytes would produce.
            int b1 = 0;
            if (i < size) {
                b1 = data[i++] & 0xff;
            }
            int b2 = 0;
            if (i < size) {
                b2 = data[i++] & 0xff;
            }
            buf[index++] = base64Alphabet[b0 >>> 2];
            buf[index++] = base64Alphabet[(b0 & 3) << 4 | b1 >>> 4];
            if (index < symblesLeft) {
                buf[index] = base64Alphabet[(b1 & 0x0F) << 2 | b2 >>> 6];
            } else {
                buf[index] = '=';
            }
            index++;
            if (index < symblesLeft) {
                buf[index] = base64Alphabet[b2 & 0x3F]; //0x3F = 0011 1111
            } else {
                buf[index] = '=';
            }
            index++;
        }
        return buf;
    }

	/**
	 * XORs the UTF-8 bytes of a string with a repeating key.
	 * 
	 * @param bucket The string to be crypted.
	 * @param key The key to crypt it from/to.
	 * 
	 * @return The XORed bytes of the bucket.
	 */
	public static final byte[] xorWithKey(String bucket, String key) {
		byte[] pale;

		// UTF-8 is a charset every Java platform must support, so the default-charset fallback
		// runs only if that lookup still fails.
		try {
			pale = bucket.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			pale = bucket.getBytes();
		}

		byte[] secret = key.getBytes();

		int bp = 0;
		// XORs the message bytes in place, cycling the key: with a 3-byte key, message byte 4 uses
		// key byte 1. An empty message returns an empty array; a non-empty message with an empty
		// key throws ArrayIndexOutOfBoundsException.
		for (int sp = 0; sp < pale.length; sp++) {
			byte one = pale[sp];
			byte two = secret[bp++];
			pale[sp] = (byte) (one ^ two);
			if (bp == secret.length) {
				bp = 0;
			}
		}
		return pale;
	}
    /**
     * Rotates the bits of a 32-bit value to the left, as used by SHA-1.
     */
    private static int rotateLeft(int number, int bits) {
        // Called with 1, 5 and 30; the unsigned shift brings the bits shifted out at the top back
        // in at the bottom.
        return (number << bits) | (number >>> (32 - bits));
    }
    
    /**
     * Writes two lowercase hex characters per byte, high nibble first: -1 gives "ff" and 10 gives
     * "0a".
     */
    public static final String toHex(byte[] input) {
		StringBuffer result = new StringBuffer();
		int in;

		for (int i = 0; i < input.length; i++) {
			in = (0x000000F0 & input[i]) >>> 4; // 2^2 = 4
			// The mask 0xF0 discards the sign extension of negative bytes before the high nibble
			// is taken; the second pass uses the low nibble.
			for (int j = 0; j < 2; j++) { // 2^1 = 2
				if (in >= 0 && in <= 9) {
					result.append((char) (in + '0'));
				} else {
					result.append((char) ((in - 10) + 'a'));
				}
				in = 0x00000F & (int) input[i];
			} // for
		}
		return (result.toString());
	}  
}
