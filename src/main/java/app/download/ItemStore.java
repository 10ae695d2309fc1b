/*
 * Stores and reads the app's saved items in a table under FavoritesProvider.contentUri, whose path
 * segment is decoded. insert maps six PlayerState fields to decoded column names, and fromCursor
 * reverses that mapping; delete and exists select by key. Both insert and fromCursor set localPath
 * to null when mediaUrl equals one of the two decoded ignoredValues, so such entries carry no
 * local path on write or on read.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public final class ItemStore {
    private static int seed = 231;
    /**
     * Delta table for decodeString. Its entries also act as key arguments throughout this class.
     */
    private static final byte[] encodedTable = {0x64, 0x8, -0x7a, -0x8, 0xd, 0x27, 0xb, 0x15, 0x9, 0x1d, 0x3, 0x20, 0xf, 0xc, 0x7, 0xd, 0x7, 0x1d, 0xa, 0xb, 0x23, 0x14, 0x7, 0x1c, 0x13, 0x23, 0xf, 0x1, 0x25, 0x7, 0x18, 0x11, 0xe, 0x18, 0xf, 0x3, 0x14, 0xd, -0x32, 0x2f, -0xb, 0x31, 0x1c, 0x4, 0x1a, 0x18};

    /**
     * Two decoded values that are compared exactly against mediaUrl.
     */
    private static final List<String> ignoredValues = Arrays.asList(decodeString(encodedTable[6], encodedTable[43], encodedTable[28]),
            decodeString(encodedTable[27] - 1, encodedTable[14], encodedTable[8]));

    /**
     * Table URI shared with XmlBackup and with every method here.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(FavoritesProvider.contentUri, decodeString(encodedTable[31] - 1, encodedTable[27] - 1, -encodedTable[27]));
    public static void insert(HostActivity activity, PlayerState info) {
        ContentResolver contentResolver = activity.getContentResolver();

        ContentValues values = new ContentValues();
        // A null mediaUrl keeps localPath. A mediaUrl found in ignoredValues stores null instead.
        String localPath = (!(info.mediaUrl != null && ignoredValues.contains(info.mediaUrl))) ? info.localPath : null;
        // These column names must match the ones in fromCursor, so both places use the same
        // decodeString arguments.
        values.put(decodeString(encodedTable[4], encodedTable[14], encodedTable[18]), info.key);
        values.put(decodeString(encodedTable[7], encodedTable[10], encodedTable[12]), info.directory);
        values.put(decodeString(seed & 0xA, encodedTable[43], encodedTable[6]), info.fileName);
        values.put(decodeString(encodedTable[24] - 1, encodedTable[27], encodedTable[21]), info.duration);
        values.put(decodeString(encodedTable[10], encodedTable[10], encodedTable[10] | 0x18), info.mediaUrl);
        values.put(decodeString(encodedTable[27], encodedTable[27] + 5, encodedTable[14]), localPath);

        // No exists check is made before inserting, and the returned URI is ignored.
        contentResolver.insert(CONTENT_URI, values);
    }

    public static void delete(HostActivity activity, PlayerState info) {
        ContentResolver contentResolver = activity.getContentResolver();
        // The same selection as exists. The item's key is its only argument.
        String where = decodeString(encodedTable[4], encodedTable[10], encodedTable[11]);
        String[] whereFields = { info.key };
        contentResolver.delete(CONTENT_URI, where,  whereFields);
    }

    public static boolean exists(HostActivity activity, PlayerState info) {
        ContentResolver contentResolver = activity.getContentResolver();
        String where = decodeString(encodedTable[4], encodedTable[10], encodedTable[11]);
        String[] whereFields = { info.key };
        Cursor cursor = contentResolver.query(CONTENT_URI, null, where, whereFields, null);
        // A null cursor counts as not present.
        if(cursor == null) {
            return false;
        }
        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    public static PlayerItem fromCursor(Cursor queryResult) {
        PlayerItem items = new PlayerItem();
        if(queryResult == null) {
            return items;
        }

        int indexKey = queryResult.getColumnIndex(decodeString(encodedTable[4], encodedTable[14], encodedTable[18]));
        int indexDirectory = queryResult.getColumnIndex(decodeString(encodedTable[7], encodedTable[10], encodedTable[12]));
        int indexFilename = queryResult.getColumnIndex(decodeString(seed & 0xA, encodedTable[43], encodedTable[6]));
        int indexLocalPath = queryResult.getColumnIndex(decodeString(encodedTable[27], encodedTable[27] + 5, encodedTable[14]));
        int indexDuration = queryResult.getColumnIndex(decodeString(encodedTable[24] - 1, encodedTable[27], encodedTable[21]));
        int indexMediaUrl = queryResult.getColumnIndex(
                decodeString(encodedTable[10], encodedTable[10], encodedTable[10] | 0x18));
        // Rewinds so every row is read, whatever the cursor's current position.
        queryResult.moveToPosition(-1);

        while (queryResult.moveToNext()) {
            PlayerState info = new PlayerState();
            info.key = queryResult.getString(indexKey);
            info.directory = queryResult.getString(indexDirectory);
            info.fileName = queryResult.getString(indexFilename);
            info.localPath = queryResult.getString(indexLocalPath);
            info.mediaUrl = queryResult.getString(indexMediaUrl);
            // Duration is read as stored, without the division by 1000 that AudioStore applies.
            info.duration = queryResult.getInt(indexDuration);

            // entries with an ignored media url keep no local path
            info.localPath = (!(info.mediaUrl != null && ignoredValues.contains(info.mediaUrl))) ? info.localPath : null;
            items.add(info);
        }
        return items;
    }

    /**
     * Builds a string of 9 - k2 bytes starting at 118 - k1. index starts at k3 + 4 and is
     * incremented before each read, so the first delta comes from data[k3 + 5]. Each step adds b -
     * 0x12.
     */
    private static String decodeString(int k1, int k2, int k3) {
        byte[] data = encodedTable;
        int init = 118 - k1;
        int length = 9 - k2;
        int index = k3 + 4;
        byte[] out = new byte[length];
        int pos = 0;
        if(data == null) {
            init += length - 0x12;
        }
        while(true) {
            byte current = (byte) init;
            ++index;
            out[pos++] = current;
            if(pos == length) {
                return new String(out, 0).intern();
            }
            byte b = data[index];
            init += b - 0x12;
        }
    }
}
