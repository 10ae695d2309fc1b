package app.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A download's background run: copies the body and publishes the position it reached.
 */
public abstract class DownloadTaskBase extends BaseAsyncTask<Void, Long, DownloadResult> {
    /** Bytes written since the position was last published. */
    volatile long bytesSinceUpdate;

    /** Copies until the end of the input, or until the task is cancelled; returns the bytes copied. */
    protected final long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long copied = 0;
        int read;
        // Cancellation is checked before each read, so a cancel stops within one 8192-byte buffer.
        // The partial count is returned, not an error.
        while (!isCancelled() && (read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            copied += read;
        }
        return copied;
    }

    /** Publishes the position the file reached, delta bytes after the last one published. */
    final void onBytesWritten(long delta, long position) {
        // Overwritten, not added to: it holds only the latest delta.
        bytesSinceUpdate = delta;
        publishProgress(position);
    }
}
