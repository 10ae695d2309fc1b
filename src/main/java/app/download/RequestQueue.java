package app.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends requests on worker threads, answering from the cache while an entry is fresh, and
 * delivers each result or error on the worker.
 */
public class RequestQueue {
    private static final int WORKERS = 4;
    private final CacheStore cache;
    private final Network network;
    private final BlockingQueue<Request<?>> requests = new LinkedBlockingQueue<>();
    /**
     * Guarded by start's lock, so two calls never start two sets of workers.
     */
    private boolean started;

    /** The byte only tells this constructor apart; it is not used. */
    public RequestQueue(CacheStore cache, Network network, byte unused) {
        this.cache = cache;
        this.network = network;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // The cache is ready before any worker can take a request.
        cache.initialize();
        for (int i = 0; i < WORKERS; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            process(requests.take());
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "RequestQueue-" + i);
            // Daemon workers don't keep the process alive; requests still queued at exit are
            // dropped.
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * Requests may be added before start; they wait in the queue until a worker takes them.
     */
    public <T> Request<T> add(Request<T> request) {
        requests.add(request);
        return request;
    }

    private <T> void process(Request<T> request) {
        try {
            CacheStore.ContentTypeInfo cached = cache.get(request.getUrl());
            // A fresh entry is answered as status 200 with notModified set, without touching the
            // network.
            RawResponse raw = cached != null && !cached.isExpired()
                    ? new RawResponse(200, cached.data, cached.responseHeaders, true)
                    : network.performRequest(request);
            NetworkResponse<T> parsed = request.parseNetworkResponse(raw);
            // Only network answers are stored, so a cache hit never rewrites its own entry; a null
            // cacheEntry stores nothing.
            if (!raw.notModified && parsed.cacheEntry != null) {
                cache.put(request.getUrl(), parsed.cacheEntry);
            }
            // Runs on the worker thread; a throw here also reaches the error listener.
            request.deliverResponse(parsed.result);
        } catch (Throwable failure) {
            // Every failure reaches the error listener, so a waiting future never hangs.
            request.deliverError(failure instanceof Exception ? (Exception) failure : new Exception(failure));
        }
    }
}
