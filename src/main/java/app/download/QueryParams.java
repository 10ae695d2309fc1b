package app.download;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a query string, in the order they were put. Pairs with a null value are left
 * out of the string forms.
 */
public final class QueryParams extends LinkedHashMap<String, String> {

    public static QueryParams parse(Uri uri) {
        QueryParams params = new QueryParams();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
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
            if (query.length() > 0) {
                query.append(separator);
            }
            query.append(encoded ? Uri.encode(pair.getKey()) : pair.getKey()).append('=')
                    .append(encoded ? Uri.encode(pair.getValue()) : pair.getValue());
        }
        return query.toString();
    }
}
