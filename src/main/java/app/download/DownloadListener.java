package app.download;

/**
 * Callbacks for changes in the state of downloads run by a DownloadManager2.
 */
public interface DownloadListener {

    void onDownloadStarted(DownloadManager2 dm, Download download);

    void onDownloadFailed(DownloadManager2 dm, Download downl, TransferError err);

    void onDownloadUpdated(Download download);

    void onDownloadCompleted(Download download);

    void onDownloadRemoved(Download download);

    void onAllCancelled();

    void onDownloadAdded(Download download);
}
