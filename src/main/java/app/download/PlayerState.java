/*
 * Describes one playable track: its identifiers, where it lives and its duration, with Parcelable
 * support that writes and reads six fields in the same order. Path pieces and separators are
 * strings that decodeString rebuilds from scrambleTable at run time. getLocalPath uses localPath
 * when it carries one of two recognised prefixes; otherwise it builds a path under the app's base
 * directory from a length-limited name plus the key. Headers come from whichever handler the
 * registry finds for mediaUrl.
 */
package app.download;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class PlayerState implements Parcelable {
	public static final byte[] scrambleTable = {79, 108, 119, -17, 21, -5, 71, -34, -13, 19, 10, 58, 71, -34, -13, 19, 10, 58, -34, -13,
		19, 10, 58, 16, 71, 11, -53, 26, 41, -71, 60, 29, 19, 0, 1, -31, 31, -15, 31, -64, 11, 11, 1, -35, -3, 8};
	private static int scrambleSeed = 181;
	/**
	 * -1 means the duration is not known yet.
	 */
	public int duration = -1;
	public String localPath;
	public String mediaUrl;
	public String key;
	public String directory;
	public String fileName;

	public static final Creator<PlayerState> CREATOR = new Creator<PlayerState>() {
		@Override
		public PlayerState createFromParcel(Parcel in) {
			// Reads the fields in exactly the order writeToParcel writes them; changing one side
			// alone would shift every later field.
			PlayerState item = new PlayerState();
			item.key = in.readString();
			item.directory = in.readString();
			item.fileName = in.readString();
			item.localPath = in.readString();
			item.mediaUrl = in.readString();
			item.duration = in.readInt();
			return item;
		}

		@Override
		public PlayerState[] newArray(int size) {
			return new PlayerState[size];
		}
	};

	public void prepare() {}

	@Override
	public boolean equals(Object object) {
		if (object != null) {
			// Equality is by key alone. key must be non-null on this object, and the argument must
			// be a PlayerState or the cast throws.
			return key.equals(((PlayerState) object).key);
		}

		return false;
	}

	// Shortens the name so that name and suffix together stay within 220 characters
	private String buildKey() {
		String name = RegexUtils.replaceAll(getFullName(), "");
		String suffix = decodeString(scrambleTable[10], scrambleTable[6] - 1, -scrambleTable[3]);
		suffix += key;
		suffix += decodeString(scrambleTable[25], ((scrambleTable[30]) + 1), (((scrambleTable[30]) + 1) & 0x5e));
		suffix += decodeString(scrambleTable[45], scrambleTable[45] | 0x30, scrambleTable[23]);
		// Example: a 200-character name with a 30-character suffix gives 10, so the name is cut to
		// 190 and the result is exactly 220; shorter totals are left whole.
		int length = (name.length() + suffix.length()) - 220;

		if (length > 0) {
			name = name.substring(0, name.length() - length);
		}

		return name + suffix;
	}

	public final String getFullName() {
		// Three cases: with no fileName a fixed decoded string is returned; with a fileName but no
		// directory, one decoded regex is replaced in fileName; otherwise directory and fileName
		// are joined by a decoded separator.
		if (TextUtils.isEmpty(fileName)) {
			return decodeString(scrambleTable[34] + 1, (scrambleTable[34] + 1) | 0x28, -scrambleTable[8]);
		} else if (TextUtils.isEmpty(directory)) {
			String last = decodeString(scrambleTable[45] - 1, scrambleTable[10], scrambleSeed & 0xe);
			String next = decodeString((scrambleTable[10] - 1), scrambleTable[6] - 1, scrambleSeed & 0x6e);
			return fileName.replaceAll(last, next);
		} else return directory + decodeString((scrambleTable[10] - 1), scrambleTable[6] - 1, scrambleSeed & 0x6e) + fileName;
	}

	public final HashMap<String, String> getHeaders() {
		HashMap<String, String> headers = new HashMap<>();

		try {
			// This throw jumps to returning the empty map, as does any failure in the registry
			// lookup or a null handler.
			if (mediaUrl == null) throw new Exception();
			BaseSearchSource source = HandlerRegistry.find(mediaUrl);
			List<Header> list = source.getHeaders();

			if (list != null) {
				for (Header header : list) {
					headers.put(header.getName(), header.getValue());
				}
			}
		} catch (Exception ignored) {}

		return headers;
	}

	public final String getLocalPath() {
		if (isLocalFile()) {
			// Every occurrence of one recognised prefix string is removed from localPath, not only
			// the leading one.
			return localPath.replace(decodeString(-scrambleTable[5], scrambleTable[33], scrambleTable[33]), "");
		} else {
			return AppConfig.basePath + decodeString((scrambleTable[25]),55, scrambleTable[31] - 1) + buildKey();
		}
	}

	public final Uri getLocalUri() {
		String path = getLocalPath();
		return Uri.fromFile(new File(path));
	}

	private boolean isLocalFile() {
		// A null localPath always counts as not local.
		if (localPath != null) {
			return localPath.startsWith(decodeString((scrambleTable[25]),55, scrambleTable[31] - 1)) ||
				localPath.startsWith(decodeString(-scrambleTable[5], (scrambleTable[33]), scrambleTable[33]));
		}

		return false;
	}

	public final boolean isCurrent() {
		try {
			return MusicServiceConnector.service.isCurrent(key);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(directory);
		dest.writeString(fileName);
		dest.writeString(localPath);
		dest.writeString(mediaUrl);
		dest.writeInt(duration);
	}

	// Rebuilds a string from the scramble table
	public static String decodeString(int offset, int count, int key) {
		// Produces 12 - offset bytes. The first is 102 - count, and each later byte adds
		// scrambleTable[position] - 8 to the previous one, with position starting at 40 - key. The
		// bytes become chars with a zero high byte, and the string is interned.
		byte[] data = new byte[12 - offset];
		int limit = data.length - 1;
		int index = -1;
		int sign = 102 - count;
		int position = 40 - key;

		if (scrambleTable == null) {
			sign = sign + position - 8;
			position++;
		}

		while (true) {
			data[++index] = (byte) sign;

			if (index == limit) {
				break;
			}

			sign = sign + scrambleTable[position] - 8;
			position++;
		}

		return new String(data, 0).intern();
	}

}
