package app.download;

import java.util.Map;

/**
 * A response's status, body and headers, as received or as read from the cache.
 */
public final class RawResponse {
    public final int statusCode;
    public final byte[] data;
    /** Looked up without regard to case. */
    public final Map<String, String> headers;
    /** True when the body came from the cache. */
    public final boolean notModified;

    /**
     * Keeps the given array and map as they are; nothing is copied here.
     */
    public RawResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }
}
