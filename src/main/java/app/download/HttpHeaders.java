/*
 * Turns response headers into the values the request layer needs. getCharset picks the text
 * encoding. parseCacheHeaders builds a cache entry whose ttl is an absolute expiry time in epoch
 * milliseconds, computed against the device clock.
 */
package app.download;

import java.util.Date;
import java.util.Map;

import org.apache.http.client.utils.DateUtils;

/**
 * Reads the charset and the cache lifetime from response headers.
 */
public final class HttpHeaders {

    /** The charset the Content-Type header names, or UTF-8. */
    static String getCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            // For "text/html; charset=\"ISO-8859-1\"" the second parameter splits into charset and
            // "ISO-8859-1", and the quotes are then removed.
            for (String parameter : contentType.split(";")) {
                String[] pair = parameter.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    /**
     * A cache entry fresh for Cache-Control's max-age or until Expires, or null when the response
     * may not be cached or names no lifetime.
     */
    static CacheStore.ContentTypeInfo parseCacheHeaders(RawResponse response) {
        Map<String, String> headers = response.headers;
        long now = System.currentTimeMillis();
        long ttl = 0;
        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                // Tokens are compared exactly, so "No-Cache" or "max-age = 60" are not recognised.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                }
                if (token.startsWith("max-age=")) {
                    try {
                        // With max-age=60 and now at 1,000,000 this gives a ttl of 1,060,000. A
                        // later max-age token overrides an earlier one, and an unparsable number
                        // leaves ttl unchanged.
                        ttl = now + Long.parseLong(token.substring(8)) * 1000;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        Date serverDate = date(headers.get("Date"));
        Date expires = date(headers.get("Expires"));
        // Expires is used only when there is no max-age. Its distance from the server's Date is
        // added to the local clock, so a server clock that is off still yields the same lifetime.
        if (ttl == 0 && serverDate != null && expires != null) {
            ttl = now + expires.getTime() - serverDate.getTime();
        }
        // This also drops max-age=0 and an Expires no later than Date, since both leave ttl at or
        // before now.
        if (ttl <= now) {
            return null;
        }
        CacheStore.ContentTypeInfo entry = new CacheStore.ContentTypeInfo();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.serverDate = serverDate == null ? 0 : serverDate.getTime();
        entry.ttl = ttl;
        // The entry holds the response's own map reference.
        entry.responseHeaders = headers;
        return entry;
    }

    private static Date date(String value) {
        return value == null ? null : DateUtils.parseDate(value);
    }
}
