package app.download;

/**
 * Timeout of each attempt and how many timed-out attempts are tried again; one per request.
 */
public class RetryPolicy {
    private final int timeoutMs;
    private final int maxRetries;
    /**
     * Counts over every attempt of one request.
     */
    private int retries;

    public RetryPolicy(int timeoutMs, int maxRetries) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }

    public int getTimeout() {
        return timeoutMs;
    }

    /** Allows one more attempt after a timeout, or rethrows it once the retries are used up. */
    void retry(Exception timeout) throws Exception {
        // With maxRetries 1, the first timeout gives 1 > 1, false, so one more try; the second
        // gives 2 > 1 and rethrows.
        if (++retries > maxRetries) {
            throw timeout;
        }
    }
}
