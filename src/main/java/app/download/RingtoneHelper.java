/*
 * Registers a downloaded audio file in the media store and makes it the device's default ringtone.
 * setAsRingtone fills one ContentValues row with the file's path, directory, name, MIME type and
 * four boolean flags. It then replaces any media store row for the same path and hands the new
 * row's URI to RingtoneManager. The column keys and the fallback MIME type are built at run time
 * by decodeString.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public final class RingtoneHelper {

    private static final byte[] decodeBytes = {48, -51, 53, -99, -11, 19, -3, -12, 10, -18, 4, 3, -5, 7, 5, -22, -6, 8, 10, -21, 16, -6, -7, 63, -63, -4, 10, -3, -11, 19, -15, -9, 1, 9, 5, -11, 19, -16, -2, -6, 10, 2, -4, 5, 1, -20, 10, -7, 0, -11, 19, -20, 8, -6, 6, -14, 4, 0, 8, 10, -12, 7, 6, -18, -3, 10, -11, -2, -6, 2, -20, 18};
    private static int decodeKey = 67;
    /**
     * Looks up the type from the path's extension and falls back to a fixed default when the
     * extension is unknown or missing.
     */
    private static String getMimeType(String str) {

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(str));

        if (TextUtils.isEmpty(mimeType)) {
            return decodeString(decodeBytes[41], decodeBytes[14], decodeBytes[0] + 1);
        }

        return mimeType;
    }

    public static boolean setAsRingtone(HostActivity activity, PlayerState state) {

        ContentResolver cr = activity.getContentResolver();
        final ContentValues values = new ContentValues();
        String path = state.getLocalPath();
        // Chooses the internal or external audio table according to where the path lives.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
        values.put(decodeString(decodeBytes[48], decodeBytes[48], decodeBytes[48]), path);
        values.put(decodeString(decodeBytes[41], decodeBytes[32], decodeBytes[14]), state.directory);
        values.put(decodeString(-decodeBytes[19], decodeBytes[48], decodeBytes[33]), state.fileName);
        values.put(decodeString(-decodeBytes[55], decodeBytes[10], 57), getMimeType(path));
        // Sets the boolean columns: one is turned on and three are turned off.
        values.put(decodeString(decodeBytes[8], decodeBytes[54], decodeBytes[5]), Boolean.TRUE);
        values.put(decodeString(decodeBytes[8], decodeBytes[8], decodeKey >>> 1), Boolean.FALSE);
        values.put(decodeString(decodeBytes[8], decodeBytes[11], decodeKey - 3), Boolean.FALSE);
        values.put(decodeString(decodeBytes[8], decodeBytes[11], 40), Boolean.FALSE);

        try {
            // This file's existing row is deleted first, so the insert below does not add a
            // duplicate.
            cr.delete(uri, MediaStore.MediaColumns.DATA + " = ?", new String[] {path});
            uri = cr.insert(uri, values);
            // The URI returned by insert, not the table URI, becomes the default ringtone.
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Produces length + 5 chars. The first is start + 95, and each later one is the previous value
     * minus the next table entry, minus 1, reading from index 68 - offset onward. The resulting
     * string is interned.
     */
    private static String decodeString(int start, int length, int offset) {
        int index = -1;
        int size = length + 5;
        int current = start + 95;
        int position = 67 - offset;
        byte[] source = decodeBytes;
        byte[] result = new byte[size];
        int last = size - 1;
        if (source == null) {
            current = position + -last - 1;
        }
        while (true) {
            index++;
            result[index] = (byte) current;
            if (index == last) {
                return (new String(result, 0)).intern();
            }
            position++;
            current = current + -source[position] - 1;
        }
    }
}
