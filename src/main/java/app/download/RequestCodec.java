/*
 * Converts PlayerState to and from URI query parameters (fromUri, toUri) and XML element
 * attributes, read with jsoup and written with an XmlSerializer. Every parameter, attribute and
 * tag name is rebuilt by decodeString from encodedKeys. The reading and writing sides of each
 * field use the same call expression, so the names match. In the URI forms, the handler found for
 * mediaUrl may read or add further parameters, and its failures are ignored.
 */
package app.download;

import android.net.Uri;

import java.io.IOException;

import org.jsoup.nodes.Element;
import org.xmlpull.v1.XmlSerializer;

public final class RequestCodec {
	private static final byte[] encodedKeys = {6, 3, 83, 8, 0, 3, 1, -2, 4, 2, 8, -14, 5, 4, -20, -5, 8, -13, -4, -10, 6, -3, 1, 8,
		-27, -20, 0, 14, -22, 8, -9, -2, 1, -9, 0, 12, -5, -15, -3, 1, 51, 8, -3, -59, -11, -3, 5, -8, 4, 52, -56, -15, -1, 59, 9};
	private static int seed = 86;

	private static String attrOrNull(Element item, String name) {
		String value = item.attr(name);
		// An attribute whose value equals one decoded marker string is read back as null; any
		// other value, including jsoup's empty string for a missing attribute, is kept.
		return value.equals(decodeString((seed & 0x3b), (-encodedKeys[37]), (-encodedKeys[37]) >>> 1)) ? null : value;
	}

	public static PlayerState fromUri(Uri uri) {
		PlayerState result = new PlayerState();
		QueryParams params = QueryParams.parse(uri);
		// A missing parameter leaves its field null. localPath and duration are not taken from the
		// URI directly, so they keep their defaults unless the handler sets them.
		result.mediaUrl = params.get(decodeString((-encodedKeys[37]), ((-encodedKeys[37]) + 3), ((-encodedKeys[37]) + 3) - 2));
		result.key = params.get(decodeString(28, 17, encodedKeys[35]));
		result.directory = params.get(decodeString(23, -encodedKeys[17], -encodedKeys[14]));
		result.fileName = params.get(decodeString(-encodedKeys[24], encodedKeys[27], encodedKeys[6]));

		try {
			BaseSearchSource search = HandlerRegistry.find(result.mediaUrl);

			if (search != null) {
				search.readFrom(result, params);
			}
		} catch (Exception ignored) {}

		return result;
	}

	public static PlayerState fromElement(Element item) {
		PlayerState result = new PlayerState();
		result.key = attrOrNull(item, decodeString(28, 17, encodedKeys[35]));
		result.directory = attrOrNull(item, decodeString(23, -encodedKeys[17], -encodedKeys[14]));
		result.fileName = attrOrNull(item, decodeString(-encodedKeys[24], encodedKeys[27], encodedKeys[6]));
		result.localPath = attrOrNull(item, decodeString(33, 16, encodedKeys[4]));
		result.mediaUrl = attrOrNull(item, decodeString((encodedKeys[12]), (-encodedKeys[17]), (encodedKeys[9])));
		// The duration attribute must hold an integer, because it is parsed without the marker
		// check; otherwise Integer.parseInt throws and no item is returned.
		result.duration = Integer.parseInt(item.attr(decodeString((encodedKeys[35]), (-encodedKeys[44]), 17)));
		return result;
	}

	public static Uri toUri(PlayerState item) {
		String mediaUrl = item.mediaUrl;

		// Without a mediaUrl there is no URI, so the caller gets null.
		if (mediaUrl == null) {
			return null;
		}

		QueryParams params = new QueryParams();
		String keyType = decodeString((encodedKeys[35]), (seed & 0x3b), encodedKeys[3]);
		byte initial_key = encodedKeys[37];
		// A fixed type parameter goes first, then mediaUrl, directory, fileName and key; null
		// fields are passed to put unchanged.
		params.put(keyType, decodeString((-initial_key), (-initial_key), encodedKeys[12]));

		byte k37 = encodedKeys[37];
		params.put(decodeString((-k37), (((-k37)+ 3)), ((-k37) + 3) - 2), mediaUrl);

		params.put(decodeString(23, -encodedKeys[17], -encodedKeys[14]), item.directory);
		params.put(decodeString(-encodedKeys[24], encodedKeys[27], encodedKeys[6]), item.fileName);
		params.put(decodeString(28, 17, encodedKeys[35]), item.key);

		try {
			BaseSearchSource search = HandlerRegistry.find(mediaUrl);

			if (search != null) {
				search.writeTo(item, params);
			}
		} catch (Exception ignored) {}

		// The final string is a decoded prefix followed by the parameters encoded with a decoded
		// argument.
		String uri = decodeString(encodedKeys[4], encodedKeys[4], -encodedKeys[17]) + params.encode(decodeString(33, (seed & 0x3b), 79));
		return Uri.parse(uri);
	}

	/**
	 * Fields go through String.valueOf, so null fields are written as text rather than left out;
	 * duration is written as a decimal integer that fromElement parses back.
	 */
	public static void writeXml(XmlSerializer serializer, PlayerState item) throws IOException {
		serializer.startTag(null, decodeString(31, -encodedKeys[37], (encodedKeys[9])));
		serializer.attribute(null, decodeString(28, 17, encodedKeys[35]), String.valueOf(item.key));
		serializer.attribute(null, decodeString(23, -encodedKeys[17], -encodedKeys[14]), String.valueOf(item.directory));
		serializer.attribute(null, decodeString(-encodedKeys[24], encodedKeys[27], encodedKeys[6]), String.valueOf(item.fileName));
		serializer.attribute(null, decodeString(33, 16, encodedKeys[4]), String.valueOf(item.localPath));
		serializer.attribute(null, decodeString((encodedKeys[12]), (-encodedKeys[17]), (encodedKeys[9])), String.valueOf(item.mediaUrl));
		serializer.attribute(null, decodeString((encodedKeys[35]), (-encodedKeys[44]), 17), String.valueOf(item.duration));
		serializer.endTag(null, decodeString(31, -encodedKeys[37], (encodedKeys[9])));
	}

	// Rebuilds a string from the key table
	private static String decodeString(int offset, int count, int key) {
		// Produces 19 - count bytes, so count must be below 19. The first byte is 117 - key, and
		// each later byte subtracts encodedKeys[i] + 3 from the previous one, with i starting at
		// 37 - offset. For example, count 16 gives three characters built from two table entries.
		byte[] data = new byte[19 - count];
		int index = 0;
		int sign = 117 - key;

		if (encodedKeys == null) {
			sign = (data.length + -sign) - 3;
		}

		for (int i = 37 - offset; ; i++) {
			data[index] = (byte) sign;

			if (++index == data.length) {
				break;
			}

			sign = sign + -encodedKeys[i] - 3;
		}

		return new String(data, 0).intern();
	}

}
