package app.download;

/**
 * A parsed response and the cache entry to keep for it, if any.
 */
public final class NetworkResponse<T> {
    public final T result;
    /**
     * Null when the response gets no cache entry.
     */
    public final CacheStore.ContentTypeInfo cacheEntry;

    public NetworkResponse(T result, CacheStore.ContentTypeInfo cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }

    public interface ResponseListener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }
}
