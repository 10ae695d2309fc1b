package app.download;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a query string, in the order they were put. Pairs with a null value are left
 * out of the string forms.
 */
public final class QueryParams extends LinkedHashMap<String, String> {

    /** The pairs of the link's query or, when it has none, of its fragment. */
    public static QueryParams parse(Uri uri) {
        QueryParams params = new QueryParams();
        // Only a link with no query at all falls back to its fragment; when both exist the
        // fragment is ignored.
        String pairs = uri.getEncodedQuery() != null ? uri.getEncodedQuery() : uri.getEncodedFragment();
        if (pairs != null) {
            for (String pair : pairs.split("&")) {
                int equals = pair.indexOf('=');
                // Segments with no '=' or with an empty name are dropped, while "a=" keeps a with
                // an empty value. Only the first '=' splits, so "a=b=c" gives a the value b=c.
                if (equals > 0) {
                    // A repeated name keeps its last value but stays where it was first put, as
                    // LinkedHashMap does.
                    params.put(Uri.decode(pair.substring(0, equals)), Uri.decode(pair.substring(equals + 1)));
                }
            }
        }
        return params;
    }

    /** The pairs as name=value, joined by separator, as they are. */
    public String join(String separator) {
        return format(separator, false);
    }

    /** The pairs as name=value with names and values URI-encoded, joined by separator. */
    public String encode(String separator) {
        return format(separator, true);
    }

    private String format(String separator, boolean encoded) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> pair : entrySet()) {
            if (pair.getValue() == null) {
                continue;
            }
            // The separator goes only between written pairs, so skipped null values leave no
            // doubled separators.
            if (query.length() > 0) {
                query.append(separator);
            }
            query.append(encoded ? Uri.encode(pair.getKey()) : pair.getKey()).append('=')
                    .append(encoded ? Uri.encode(pair.getValue()) : pair.getValue());
        }
        return query.toString();
    }
}
