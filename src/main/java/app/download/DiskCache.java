/*
 * Keeps each cached response as one file under root, named by what Md5Util.md5 returns for its
 * key. put writes the entry's fields in a fixed order through DataOutputStream, and get reads them
 * back in that same order, so the two methods must change together. Every public method is
 * synchronized on the instance, so a get never sees a file that a put on the same DiskCache has
 * only half written.
 */
package app.download;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A cache with one file per key under a folder; a file that cannot be read is dropped.
 */
public final class DiskCache implements CacheStore {
    private final File root;

    /** The byte only tells this constructor apart; it is not used. */
    public DiskCache(File root, byte unused) {
        this.root = root;
    }

    @Override
    public synchronized void initialize() {
        root.mkdirs();
    }

    @Override
    public synchronized ContentTypeInfo get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        // A short or damaged file ends in an IOException such as EOFException. The catch below
        // then deletes the file, so the next get simply misses.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            ContentTypeInfo entry = new ContentTypeInfo();
            entry.etag = in.readBoolean() ? in.readUTF() : null;
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            // Headers come back in a case-insensitive map, so a lookup of "etag" finds "ETag"
            // whatever kind of map was written.
            entry.responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int count = in.readInt(); count > 0; count--) {
                entry.responseHeaders.put(in.readUTF(), in.readUTF());
            }
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, ContentTypeInfo entry) {
        // The folder is created again here in case it was removed after initialize.
        root.mkdirs();
        File file = fileFor(key);
        // FileOutputStream truncates an existing file, so a second put for the same key replaces
        // the entry.
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeBoolean(entry.etag != null);
            if (entry.etag != null) {
                // writeUTF throws for a string over 65535 encoded bytes. That failure, like any
                // other, deletes the partial file below.
                out.writeUTF(entry.etag);
            }
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeInt(entry.responseHeaders.size());
            for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
                out.writeUTF(header.getKey());
                out.writeUTF(header.getValue());
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
        } catch (IOException e) {
            file.delete();
        }
    }

    private File fileFor(String key) {
        return new File(root, Md5Util.md5(key));
    }
}
