package app.download;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes text requests that all send this factory's headers.
 */
public class RequestFactory {
    public final HashMap<String, String> headers = new HashMap<>();

    /** A GET whose body is decoded to text for the future. */
    public class TextRequest extends UrlRequest {
        public TextRequest(String url, ResponseFuture<String> future) {
            super(url, future, future);
            // Always GET, whatever the body, per Request's method codes.
            method = 0;
        }

        @Override
        public Map<String, String> getHeaders() {
            // The factory's live map, so headers added later also reach requests already made.
            return headers;
        }
    }
}
