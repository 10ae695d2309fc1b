/*
 * Keeps download entries in list order and finds the first one whose key starts with a prefix
 * joined to a key by a one-character separator.
 */
package app.download;

import java.util.ArrayList;

public final class EntryList extends ArrayList<Entry> {
	
	public final Entry findEntry(String prefix, String key) {
		// prefix and key are joined by a one-character separator
		byte[] separator = { (byte) (ENCODED == null ? 3 : 47) };
		prefix += new String(separator, 0).intern() + key;
		for (Entry entry : this) {
			// The scan follows list order. It returns null when no entry matches.
			if (entry.key.startsWith(prefix)) return entry;
		}
		return null;
	}
	
	private static final byte[] ENCODED = {2, 105, 38, -8};
	private static int seed = 248;
	
	
}
