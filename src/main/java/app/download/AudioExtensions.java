/*
 * Holds a fixed list of names and answers whether a given name is in it. The static initializer
 * builds the list once from encodedTable through decodeString. It adds eleven entries on every
 * device and two more when the SDK level is at least HONEYCOMB_MR2, so the list has eleven or
 * thirteen entries. isSupported only reads the list after class initialization has filled it.
 */
package app.download;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class AudioExtensions {
    private static final List<String> names;
    /**
     * Delta table read by decodeString. Several entries also serve as key arguments in the static
     * initializer, so changing one byte can change both the decoded text and the slice of the
     * table that gets read.
     */
    private final static byte[] encodedTable = {112, -53, 93, 106, -49, 53, 0, 8, 12, 20, 8, 10, 13, -11, -3, 1, 14, -3, 10, 10, 12, 11, -53, -14, 29, 10, 8, 8, 0, 19, -3, 1, 4, 3};
    private static int seed = 219;

    static {
        names = new ArrayList<String>();
        names.add(decodeString( seed & 0x3C, seed & 0b110, encodedTable[7]));
        names.add(decodeString( encodedTable[24] - 1, seed & 0b110, encodedTable[8]));
        names.add(decodeString(encodedTable[6], encodedTable[6] + 2, encodedTable[8]));
        names.add(decodeString(encodedTable[21], encodedTable[21] >>> 2, encodedTable[8]));
        names.add(decodeString(encodedTable[33], encodedTable[15], encodedTable[8]));
        names.add(decodeString(seed & 0b111110, (seed & 0b111110) & 7, encodedTable[16]));
        names.add(decodeString( encodedTable[9], seed & 0b110, encodedTable[16]));
        names.add(decodeString( encodedTable[7] - 1, encodedTable[6], encodedTable[6] | 17));
        names.add(decodeString( encodedTable[12], seed & 0b110, seed & 0x35));
        names.add(decodeString( seed & 45, (seed & 45) >>> 2, ((seed & 45) >>> 2) | 20));
        names.add(decodeString( seed & 54, (seed & 54) & 0xF, ((seed & 54) & 0xF) | 21));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            names.add(decodeString( 22, 2, encodedTable[6]));
            names.add(decodeString( seed & 0x34, encodedTable[15], encodedTable[15] + 4));
        }
    }

    public static boolean isSupported(String name) {
        // Matching uses String.equals, so it is exact and case-sensitive. A null name returns
        // false, because decodeString always returns a new non-null String.
        return names.contains(name);
    }

    /**
     * Builds a string of 5 - key2 bytes. The first byte is key3 + 97, and each later byte adds
     * encodedTable[index] - 8 to the running value, with index starting at 32 - key1 and advancing
     * by one. For example, key2 = 2 gives three bytes, which read two deltas. key2 must be at most
     * 4, because a zero-length array fails on the first write.
     */
    private static String decodeString(int key1, int key2, int key3) {
        byte[] data = encodedTable;
        int index = 32 - key1;
        int pos = 0;
        int value = key3 + 97;
        int length = 5 - key2;
        byte[] out = new byte[length];
        if(data == null) {
            index++;
            value = value + length - 8;
        }
        while(true) {
            byte current = (byte) value;
            out[pos++] = current;
            if(pos == length) {
                // The hibyte constructor maps each byte b to the char (0 << 8) | (b & 0xff), so
                // every char falls in 0-255. intern() returns the canonical instance of the
                // string.
                return new String(out, 0).intern();
            }
            byte b = data[index];
            ++index;
            value = value + b - 8;
        }
    }
}
