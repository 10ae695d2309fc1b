package app.download;

/**
 * Callbacks for changes in the state of downloads run by a DownloadTaskManager.
 */
public interface DownloadListener {

    void onDownloadFinished(DownloadTaskManager manager, Download download);

    void onDownloadFailed(DownloadTaskManager manager, Download download, TransferError error);

    void onDownloadResumed(Download download);

    void onDownloadCanceled(Download download);

    void onDownloadStarted(Download download);

    void onTick();

    void onDownloadPaused(Download download);
}
