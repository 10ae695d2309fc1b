/*
 * Reads and changes the device's external audio MediaStore table. delete and exists pass a decoded
 * selection whose only argument is the item's local path. fromCursor turns a query result into a
 * PlayerItem of PlayerState entries, and splits an artist out of the title when the artist column
 * is null or equals a decoded value. broadcastScan sends a file URI with a decoded action. Every
 * column name, selection and action comes from decodeString over encodedTable.
 */
package app.download;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public final class AudioStore {
    private static int seed = 0x30;
    /**
     * Delta table for decodeString. Entries are also used directly as key arguments at the call
     * sites.
     */
    private final static byte[] encodedTable = {105, 34, -106, -21, 10, 2, 24, -14, -60, 34, -24, 36, 62, -2, 2, 8, 6, 13, -4, -43, -6, 16, -3, -2, 15, 0, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 36, -3, 4, 10, -3, 35, -7, -11, 3, 18, 5, -4, 18, 18, -7, -11, 3, 18, 22, -20, 8, 8, -2, 22, 7, -6, 15, 6, 10, 2, 24, -14, 22, 2, -12, 24, -6, 11, 4};
    private static final Uri AUDIO_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    public static void delete(HostActivity activity, PlayerState info) {
        // Removes every row the selection matches for this local path. The returned row count is
        // ignored.
        activity.getContentResolver().delete(AUDIO_URI,
                decodeString(encodedTable[25], encodedTable[52], encodedTable[11]),
                new String[]{ info.getLocalPath() });
        }

    public static boolean exists(HostActivity activity, PlayerState info) {
        ContentResolver contentResolver = activity.getContentResolver();
        // A null projection returns all columns, but only the row count is used.
        Cursor cursor = contentResolver.query(AUDIO_URI, null,
                decodeString(encodedTable[25], encodedTable[52], encodedTable[11]),
                new String[]{info.getLocalPath()}, null);
        // A null cursor counts as no match rather than an error.
        if(cursor == null) {
            return false;
        }
        int count = cursor.getCount();
        // The count is read first and the cursor is then closed, so the method leaks no cursor.
        cursor.close();

        return count > 0;
    }

    /**
     * Maps MediaStore rows to PlayerState, skipping rows with an empty title or location. Never
     * returns null.
     */
    public static PlayerItem fromCursor(Cursor queryResult) {
        PlayerItem items = new PlayerItem();
        if(queryResult == null) {
            return items;
        }

        // Each column index is looked up once per cursor. getColumnIndex returns -1 when the
        // column is absent.
        int indexKey = queryResult.getColumnIndex(
                decodeString(-encodedTable[66], encodedTable[52], 42));
        int indexDirectory = queryResult.getColumnIndex(
                decodeString(66, encodedTable[11] + 1, encodedTable[11] + 3));
        int indexFilename = queryResult.getColumnIndex(
                decodeString(encodedTable[21], encodedTable[40], encodedTable[40] & 0xee));
        int indexLocalPath = queryResult.getColumnIndex(
                decodeString(71, encodedTable[52], encodedTable[52] + 5));
        int indexDuration = queryResult.getColumnIndex(
                decodeString(75, 40, 36 | 1));
        // Rewinds to before the first row, so the loop sees every row even if the caller had
        // already moved the cursor.
        queryResult.moveToPosition(-1);

        while (queryResult.moveToNext()) {
            PlayerState info = new PlayerState();
            long key = queryResult.getLong(indexKey);
            String artist = queryResult.getString(indexDirectory);
            String title = queryResult.getString(indexFilename);
            String location = queryResult.getString(indexLocalPath);
            int duration = queryResult.getInt(indexDuration);

            // Rows with a null or empty title or location are skipped entirely and never reach the
            // result.
            if(TextUtils.isEmpty(title) || TextUtils.isEmpty(location)) {
                continue;
            }
            // Only the first dash splits the title. "Band - Song" gives artist "Band" and title
            // "Song". "A - B - C" gives "A" and "B - C". A title with no dash keeps its text and
            // leaves the artist null.
            if(artist == null || artist.equals(decodeString(encodedTable[15], encodedTable[25], encodedTable[11]))) {
                int dashIndex = title.indexOf('-');
                if(dashIndex != -1) {
                    artist = title.substring(0, dashIndex).trim();
                } else {
                    artist = null;
                }
                if(dashIndex != -1) {
                    title = title.substring(dashIndex + 1).trim();
                }
            }
            info.key = String.valueOf(key);
            info.directory = artist;
            info.fileName = title;
            // Converts the MediaStore duration from milliseconds to whole seconds by integer
            // division, so 215999 becomes 215.
            info.duration = duration / 1000;
            info.localPath = location;

            items.add(info);
        }
        return items;
    }

    public static void broadcastScan(Context context, File file) {
        Intent intent = new Intent(
                decodeString(encodedTable[42], encodedTable[11] + 1, encodedTable[25]),
                Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Builds a string of 45 - k3 bytes. The first byte is 60 + k2, and each later byte adds
     * data[index] - 5, with index starting at k1 + 4. For example, k3 = 42 gives three bytes. k3
     * must stay below 45.
     */
    private static String decodeString(int k1, int k2, int k3) {
        byte[] data = encodedTable;
        int init = 60 + k2;
        int length = 45 - k3;
        int index = k1 + 4;
        byte[] out = new byte[length];
        int pos = 0;
        if(data == null) {
            init = index + (length - 1) - 5;
            index++;
        }
        while(true) {
            byte current = (byte) init;
            out[pos++] = current;
            if(pos == length) {
                return new String(out, 0).intern();
            }
            init += data[index] - 5;
            index++;
        }
    }
}
