package app.download;

import java.io.UnsupportedEncodingException;

/** 
 * Request whose response body is decoded to a String.
 */
public class UrlRequest extends Request {
    /**
     * Set once in the constructor; the two-argument constructor leaves it null.
     */
    private final NetworkResponse.ResponseListener<String> listener;

    @Override
    protected final void deliverResponse(Object object) {
        // A request made with the url alone has no listener, and its response goes nowhere.
        if (listener != null) {
            listener.onResponse((String) object);
        }
    }

    public UrlRequest(String url, NetworkResponse.ResponseListener<String> responseListener, NetworkResponse.ErrorListener errorListener) {
        super(url, errorListener);
        this.listener = responseListener;
    }

    public UrlRequest(String url) {
        this(url, null, null);
    }

    @Override
    protected final NetworkResponse<String> parseNetworkResponse(RawResponse networkResponse) {
        String parsed;
        try {
            // Decodes with the charset named in the response headers.
            parsed = new String(networkResponse.data, HttpHeaders.getCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset.
            parsed = new String(networkResponse.data);
        }
        // The result also carries a cache entry built from the response headers.
        return new NetworkResponse<>(parsed, HttpHeaders.parseCacheHeaders(networkResponse));
    }
}
