package app.download;

import java.util.Map;

/**
 * Keeps response bodies by request address, with how long each stays fresh.
 */
public interface CacheStore {
    /** The entry kept for key, or null. */
    ContentTypeInfo get(String key);

    void put(String key, ContentTypeInfo entry);

    void initialize();

    /** One cached response. */
    final class ContentTypeInfo {
        public byte[] data;
        public String etag;
        public long serverDate;
        /** When the entry stops being fresh, in milliseconds since the epoch. */
        public long ttl;
        public Map<String, String> responseHeaders;

        public boolean isExpired() {
            // Expired once ttl is in the past; an entry with ttl 0 is always expired.
            return ttl < System.currentTimeMillis();
        }
    }
}
