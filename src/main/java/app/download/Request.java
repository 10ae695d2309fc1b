package app.download;

import java.util.Collections;
import java.util.Map;

/**
 * A request the queue sends on a worker thread; the response is parsed and delivered there too.
 */
public abstract class Request<T> {
    /** -1 GET, or POST when there is a body; 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH. */
    public int method = -1;
    public final String url;
    /** The address to use instead of url, when set. */
    public String overrideUrl;
    /**
     * 2500 ms per attempt and one retry after a timeout. The policy counts its own retries, so
     * each request needs a fresh one.
     */
    public RetryPolicy retryPolicy = new RetryPolicy(2500, 1);
    private final NetworkResponse.ErrorListener errorListener;

    public Request(String url, NetworkResponse.ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        // The queue keys the cache by this address, so overrideUrl also decides which entry is
        // read and written.
        return overrideUrl != null ? overrideUrl : url;
    }

    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    protected abstract NetworkResponse<T> parseNetworkResponse(RawResponse response);

    protected abstract void deliverResponse(T response);

    void deliverError(Exception error) {
        // A request built without an error listener drops its failures.
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
