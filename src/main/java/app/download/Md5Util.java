/*
 * Turns a text into a lowercase hexadecimal digest string. The text is encoded to bytes, digested,
 * read as a non-negative BigInteger and printed in base 16, and the result is then padded at the
 * front to at least 32 characters. The charset, the algorithm and the pad text all come from
 * decodeString.
 */
package app.download;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5Util {
	
	private static final byte[] ENCODED = {31, 65, 20, 54, -6, 7, 18, -18, 2, 8};
	
	public static String md5(String s) {
		try {
			byte[] bytes = s.getBytes(decodeString(0, 0, 0).intern());
			MessageDigest digest = MessageDigest.getInstance(decodeString(seed & 0x7, ENCODED[9], ENCODED[8]).intern());
			byte[] dec = digest.digest(bytes);
			// Signum 1 makes the digest read as positive, so toString(16) prints no minus sign. It
			// does drop leading zero digits, which is why the loop below pads the front.
			BigInteger i = new BigInteger(1, dec);
			String result = i.toString(16);
			for (; result.length() < 32; ) result = decodeString(ENCODED[8], 37, ENCODED[8] +1).intern() + result;
			return result;
		} catch (Exception e) {
			// Any failure, such as an unsupported charset or algorithm, returns null instead of
			// throwing.
			return null;
		}
	}
	private static int seed = 153;
	
	// Rebuilds a string from running offsets into ENCODED.
	private static String decodeString(int lengthOffset, int valueOffset, int indexOffset) {
		byte[] table = ENCODED;
		// The output length is 5 minus twice lengthOffset, so a larger lengthOffset gives a
		// shorter string.
		byte[] out = new byte[5 - lengthOffset * 2];
		int j = 0;
		int value = 85 - valueOffset;
		int index = indexOffset * 2 + 4;
		if (table == null) {
			++index;
			value += -out.length - 7;
		}
		while (true) {
			out[j++] = (byte) value;
			if (j == out.length) {
				break;
			}
			value += -table[index] - 7;
			++index;
		}
		return new String(out, 0);
	}
	
}
