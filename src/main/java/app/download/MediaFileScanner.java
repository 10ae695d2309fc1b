package app.download;

import android.media.MediaScannerConnection;
import android.net.Uri;

import android.content.Context;

import java.io.File;

// Scans a single file into the media store and disconnects when the scan is done.
public final class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    /**
     * Holds the file until the connection is ready, because scanning can only start after
     * onMediaScannerConnected.
     */
    private File scanTarget;
    private MediaScannerConnection connection;

    public MediaFileScanner(Context host, File file) {
        scanTarget = file;
        connection = new MediaScannerConnection(host, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(scanTarget.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Disconnects after the first completed scan, since this client only ever scans one file.
        connection.disconnect();
    }
}
