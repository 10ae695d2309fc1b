/*
 * Exports saved items to an XML file and imports them back. writeXml reads every ItemStore row
 * through ItemStore.fromCursor and writes each item with RequestCodec.writeXml between a decoded
 * root start and end tag, using a decoded encoding. importXml parses the file with jsoup using the
 * same encoding, and passes each element with a decoded tag name to RequestCodec.fromElement and
 * then ItemStore.insert. Existing rows are kept.
 */
package app.download;

import android.database.Cursor;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlSerializer;

public final class XmlBackup {
    private static int seed = 192;
    /**
     * Delta table for decodeString. Its entries also act as key arguments.
     */
    private static final byte[] encodedTable = {0x69, -0x7, -0x62, -0x7b, -0x1, 0xc, 0x17, -0xd, 0x3, -0x17, 0x5, -0x5, 0x7, -0xd, 0xd, -0x10, 0x2, -0x1, 0x5};

    public static void writeXml(HostActivity activity, File xmlFile) throws IOException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        OutputStream outputStream = null;
        try {
             outputStream = new FileOutputStream(xmlFile);
             xmlSerializer.setOutput(outputStream, decodeString(encodedTable[4], encodedTable[4] & 0x1e, (encodedTable[4] & 0x1e) & 5).intern());
             // The second argument writes standalone="yes" in the XML declaration.
             xmlSerializer.startDocument(null, Boolean.valueOf(true));
             xmlSerializer.startTag(null, decodeString(encodedTable[8], encodedTable[14], encodedTable[4] + 1).intern());
             //write our items
             Cursor cursor = activity.getContentResolver().query(ItemStore.CONTENT_URI, null, null, null, null);
             // A null cursor gives an empty list, so the file still holds an empty root element.
             PlayerItem items = ItemStore.fromCursor(cursor);
             for(PlayerState info : items) {
                 RequestCodec.writeXml(xmlSerializer, info);
             }
             xmlSerializer.endTag(null, decodeString(encodedTable[8], encodedTable[14], encodedTable[4] + 1).intern());
             xmlSerializer.endDocument();
             xmlSerializer.flush();
        } finally {
            if(outputStream != null) {
                outputStream.close();
            }
        }
    }

    public static void importXml(HostActivity activity, File xmlFile) throws IOException {
        Document document = Jsoup.parse(xmlFile, decodeString(encodedTable[4], encodedTable[4] & 0x1e, (encodedTable[4] & 0x1e) & 5).intern());
        Elements elements = document.getElementsByTag(decodeString(encodedTable[5] - 1, encodedTable[4] + 1, encodedTable[10]).intern());
        // Each element causes one insert, so importing the same file twice calls insert twice for
        // each item.
        for(Element item : elements) {
            PlayerState requestInfo = RequestCodec.fromElement(item);
            ItemStore.insert(activity, requestInfo);
        }
    }

    /**
     * Builds a string of 9 - key3 bytes starting at 115 - key2. index starts at key1 + 4 and is
     * incremented before each read. Each step subtracts b + 2. The result is not interned here, so
     * callers call intern themselves.
     */
    private static String decodeString(int key1, int key2, int key3) {
        int init = 115 - key2;
        byte[] data = encodedTable;
        int length = 9 - key3;
        int index = key1 + 4;
        byte[] out = new byte[length];
        int pos = 0;
        if(data == null) {
            init += -length - 2;
        }
        while(true) {
            byte current = (byte) init;
            index++;
            out[pos++] = current;
            if(pos == length) {
                return new String(out, 0);
            }
            byte b = data[index];
            init += -b - 2;
        }
    }

}
