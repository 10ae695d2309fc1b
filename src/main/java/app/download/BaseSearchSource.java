package app.download;

import android.net.Uri;

import java.util.List;

import org.apache.http.Header;

/**
 * A music source. Each result it returns keeps the source's name in mediaUrl, by which
 * HandlerRegistry finds the source again to resolve the result's stream or to build a link.
 */
public abstract class BaseSearchSource {

    public abstract String getSourceName();

    /**
     * Searches for query, asking for at most limit results. Blocks, so it runs off the main
     * thread.
     */
    public abstract PlayerItem search(String query, int limit) throws Exception;

    /**
     * Hands the item's stream address to the listener, possibly on another thread; by default the
     * stored path, or null.
     */
    public void resolveUrl(PlayerState item, ResultListener listener) {
        // Calls the listener on the caller's thread, with null when the item has no stored path.
        listener.onResult(item, item.localPath == null ? null : Uri.parse(item.localPath));
    }

    /** Headers the source's service expects with a stream request, or null for none. */
    public List<Header> getHeaders() {
        return null;
    }

    /** Reads this source's own fields of item from a link's parameters. */
    public void readFrom(PlayerState item, QueryParams params) {
    }

    /** Writes this source's own fields of item into a link's parameters. */
    public void writeTo(PlayerState item, QueryParams params) {
    }

    /** Looks up an item's stream address; it may block. */
    interface StreamLookup {
        String find() throws Exception;
    }

    /** Runs the lookup on a thread of its own and hands its address, or null when it fails, to the listener. */
    static void resolveOnThread(final PlayerState item, final ResultListener listener, final StreamLookup lookup) {
        // One new thread per lookup; the listener runs on it, not on the main thread.
        new Thread() {
            @Override
            public void run() {
                Uri stream = null;
                try {
                    // A null address makes Uri.parse throw, so it too ends in a null result.
                    stream = Uri.parse(lookup.find());
                } catch (Exception ignored) {
                }
                // Called exactly once, whether the lookup worked or not.
                listener.onResult(item, stream);
            }
        }.start();
    }

    /** Fetches a page as text through the app's request queue; blocks until it arrives. */
    static String fetchText(String url) throws Exception {
        ResponseFuture<String> future = new ResponseFuture<>();
        return fetch(new RequestFactory().new TextRequest(url, future), future);
    }

    /** Sends the request through the app's request queue and waits for the future it answers. */
    static <T> T fetch(Request<T> request, ResponseFuture<T> future) throws Exception {
        // Replaces any retry policy the request had.
        request.retryPolicy = new RetryPolicy(10000, 1);
        // Checked before adding, so nothing is queued when the queue is not set up.
        if (RequestQueues.instance == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        RequestQueues.instance.add(request);
        // Blocks until the queue answers the request.
        return future.get();
    }
}
