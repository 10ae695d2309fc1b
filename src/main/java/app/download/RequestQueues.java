package app.download;

/**
 * Holds the app's one request queue, made when the application starts.
 */
public final class RequestQueues {
    /**
     * Volatile so a queue set on one thread is seen by the threads that read it; null until set.
     */
    public static volatile RequestQueue instance;
}
