/*
 * Keeps a set of names in a table under FavoritesProvider.contentUri. addIfAbsent queries by name
 * and inserts only when no row matches, and clear deletes every row. Failures from insert and
 * delete are caught and logged with a decoded tag rather than thrown.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public final class RecentStore {
    /**
     * Delta table for decodeString. It is declared before logTag's initializer and TABLE_URI, so
     * it is filled before either one decodes.
     */
    private final static byte[] encodedTable = {0x1a, 0x4e, -0x77, 0x36, -0x2, -0x47, -0x10, -0xa, 0x5, 0x4, 0x40, -0x52, -0x5, -0x9, 0x50, -0x46, -0x7, 0x41, -0x45, -0x7, -0x4, -0x5, -0x3, 0x1e, -0x20, -0xa, 0x3, 0x6, 0x5, 0x6, -0x28, 0xc, -0x11, -0xb, 0x28, -0x18, -0x11, 0x9, -0xa, -0x2, -0x11, 0x11, -0x8, 0xc, -0x11, -0xb, 0x55, -0x21, 0x19, -0x23, -0x8, 0xc, -0x11, 0x5, 0x0, -0x12, -0x8, 0xc, -0x11, -0xb, -0x18, -0x1, 0x41, -0x55, -0x8, 0xc, -0x11, -0xb, 0x55, -0x48, -0x1, -0x17, 0xf, -0x5, -0x3, -0x16, 0xa, 0x41, -0x47, -0x10, -0xa, 0x5, 0x4, 0x40, -0x52, -0x5, -0x9, 0x50, -0x46, -0x7, 0x41, -0x47, -0xd, 0x3, 0x0, -0x15, 0x9, -0x3, -0x18, -0x1, 0x41, -0x55, -0x8, 0xc, -0x11, -0xb, 0x55, -0x6};
    private static int seed = 0xdd;
    private static String logTag;

    static {
        // Runs before TABLE_URI is initialized, because static initializers run in textual order.
        logTag = decodeString( 75, 19, encodedTable[54]);
    }

    private static final Uri TABLE_URI = Uri.withAppendedPath(FavoritesProvider.contentUri, decodeString(48, -encodedTable[24], encodedTable[9]));

    public static void addIfAbsent(HostActivity activity, String name) {
        ContentResolver contentResolver = activity.getContentResolver();
        // ensure there are no duplicates
        Cursor cursor = contentResolver.query(
                        TABLE_URI, null,
                        decodeString(56, encodedTable[23], encodedTable[9]),
                        new String[]{name}, null);
        boolean alreadyExists = false;
        // A null cursor leaves alreadyExists false, so the insert still goes ahead.
        if(cursor != null) {
            alreadyExists = cursor.getCount() > 0;
            cursor.close();
        }
        if(alreadyExists) {
            return;
        }
        // insert the new name
        ContentValues values = new ContentValues();
        values.put(decodeString(42, 34, encodedTable[9]), name);
        try {
            contentResolver.insert(TABLE_URI, values);
        } catch (Exception e) {
            String msg = decodeString(encodedTable[54],
                    encodedTable[54] | 28,
                    -encodedTable[47]) + name + decodeString(94, 19, 83);
            Log.e(logTag, msg, e);
        }
    }

    public static void clear(HostActivity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        try {
            // A null selection removes all rows.
            contentResolver.delete(TABLE_URI, null, null);
        } catch (Exception e) {
            String msg = decodeString(38, encodedTable[54], -encodedTable[47]);
            Log.e(logTag, msg, e);
        }
    }

    /**
     * Builds a string of 39 - k2 bytes starting at 117 - k3. init starts at 97 - k1 and is
     * incremented before use, so the first delta read is data[98 - k1]. Each step subtracts
     * data[init] + 4.
     */
    private static String decodeString(int k1, int k2, int k3) {
        int init = 97 - k1;
        byte[] data = encodedTable;
        int pos = 0;
        int value = 117 - k3;
        int length = 39 - k2;
        byte[] out = new byte[length];
        if(data == null) {
            value = value + -length - 4;
        }
        while(true) {
            ++init;
            byte current = (byte) value;
            out[pos++] = current;
            if(pos == length) {
                return new String(out, 0).intern();
            }
            value = value + -data[init] - 4;
        }
    }
}
