package app.download;

/**
 * What a download tells its manager.
 */
public interface DownloadTaskListener {
    /** Cancelled: its partial file is gone. */
    void onTaskRemoved(Download download);

    void onTaskError(Download download, TransferError error);

    void onTaskFinished(Download download);

    /**
     * Paused on request; the same download can start again on resume.
     */
    void onTaskPaused(Download download);
}
