package app.download;

/**
 * Applies one fixed regular expression to a text and replaces each match with the given
 * replacement. The pattern bytes are rebuilt from ENCODED on every call.
 */
public final class RegexUtils {
	private static final byte[] ENCODED = {69, -78, 82, 109, -32, 35, 1, -57, 14, -4, 22, 62, -63, 3, 32};
	
	// The pattern is rebuilt from running offsets into ENCODED.
	public static String replaceAll(String input, String replacement) {
		int base = ENCODED[6] - 1;
		int index = base * 2 + 4;
		int value = base * 2 + 91;
		int pos = 0;
		byte[] table = ENCODED;
		// ENCODED[6] is 1, so base is 0, which gives a 12-byte pattern read from table index 4
		// onward.
		int length = base * 3 + 12;
		byte[] pattern = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = last + value - 1;
			index++;
		}
		while (true) {
			pattern[pos] = (byte) value;
			if (pos == last) {
				// String.replaceAll treats $ and backslash in the replacement as special
				// characters.
				return input.replaceAll(new String(pattern, 0).intern(), replacement);
			}
			byte step = table[index];
			pos++;
			value = value + step - 1;
			index++;
		}
	}
	private static int seed = 141;
	
	
}
