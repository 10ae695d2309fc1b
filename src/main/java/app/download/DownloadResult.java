package app.download;

/**
 * How a download run ended: its length on success, its error otherwise.
 */
public final class DownloadResult {
    public boolean success;
    /**
     * Meaningful only when success is true; error only when it is false.
     */
    public long length;
    public TransferError error;
}
