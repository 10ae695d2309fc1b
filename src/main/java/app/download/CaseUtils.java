/*
 * Capitalizes the first character of each whitespace-separated word and leaves all other
 * characters unchanged. For example, "hello  wORLD" becomes "Hello  WORLD". Null or empty input is
 * returned as is.
 */
package app.download;

public final class CaseUtils {

	public static String toTitleCase(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}

		int strLen = str.length();
		StringBuffer buffer = new StringBuffer(strLen);
		boolean capitalizeNext = true;
		for (int i = 0; i < strLen; i++) {
			char ch = str.charAt(i);

			if (Character.isWhitespace(ch)) {
				buffer.append(ch);
				capitalizeNext = true;
			} else if (capitalizeNext) {
				buffer.append(Character.toTitleCase(ch));
				capitalizeNext = false;
			} else {
				buffer.append(ch);
			}
		}
		return buffer.toString();
	}

}
