package app.download;

/**
 * Why a download failed.
 */
public enum TransferError {
    /**
     * Each constant is only a name; no message or code travels with it.
     */
    FAILED, AUTH_ERROR, FILE_NOT_FOUND, IO_ERROR, NO_SPACE_AVAILABLE
}
