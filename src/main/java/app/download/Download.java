/*
 * Downloads one URL into a temporary file beside the destination, resuming from that file's length
 * with a Range header and renaming it onto the destination on success. start() launches a
 * DownloadTask; the task's download() runs the HTTP request and copies the body through a
 * ProgressWriter, onProgressUpdate refreshes progress and speed, and onPostExecute or onCancelled
 * set the state and notify the listener. cancel() differs from a pause because it deletes the
 * partial file and resets the byte count. The task and its enclosing Download share all progress
 * fields.
 */
package app.download;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Wrapper around {@link DownloadTask}
 */
public final class Download {

    /**
     * State of {@link Download}
     */
    public enum State {CANCELED, FINISHED, PAUSED, STARTED}

    public int downloadId;
    /**
     * May be null; every notification checks it first.
     */
    public DownloadTaskListener listener;

    //================================================================================
    // Properties
    //================================================================================
    public State state;
    public File destination;
    public String url;
    public DownloadTask task;
    /**
     * Named after the destination with ".lldownload" appended, in the same directory; its length
     * is the resume offset.
     */
    File tempFile;
    /**
     * speed is bytes per millisecond, because the rate divides bytes by elapsed milliseconds;
     * progress is a whole percent that changes only once totalBytes is known.
     */
    long downloadedBytes = 0, progress = 0, speed = 0, startTime = 0, totalBytes = 0, elapsedTime = 0;
    String checksum;
    /**
     * Extra request headers, sent with every attempt together with any Range header.
     */
    HashMap<String, String> headers = new HashMap<>();
    /**
     * Collects bytes over a refresh interval so speed changes at most once per interval.
     */
    TransferStats speedMeter;

    //================================================================================
    // Initialization
    //================================================================================

    public Download(int downloadId, DownloadRequest download) {
        this.downloadId = downloadId;
        // The "." child canonicalizes to the directory itself, giving the base that both files are
        // checked against.
        File baseDirectory = new File(download.directory, ".");
        this.destination = new File(download.directory, download.fileName);
        this.tempFile = new File(download.directory, download.fileName + ".lldownload");
        // Rejects file names such as "../x" that would put either file outside the directory, by
        // throwing IllegalArgumentException.
        requireInside(baseDirectory, this.destination);
        requireInside(baseDirectory, this.tempFile);
        this.speedMeter = new TransferStats();
        this.state = State.PAUSED;
        this.checksum = download.checksum;
        this.url = download.url;
        // A missing temp file has length 0, so a fresh download starts at offset 0 while an
        // existing partial file is resumed.
        downloadedBytes = tempFile.length();
        headers.putAll(download.headers);
    }

    private static void requireInside(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            // The trailing separator stops a sibling with a longer name from passing: a base of
            // /dl/music gives the prefix /dl/music/, which /dl/music2/a does not match.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!target.getCanonicalPath().startsWith(prefix)) {
                throw new IllegalArgumentException("File name leaves download directory: " + target.getName());
            }
        } catch (IOException e) {
            // Canonicalization failures are rethrown as IllegalArgumentException, so the
            // constructor fails in one way only.
            throw new IllegalArgumentException(e);
        }
    }

    //================================================================================
    // Public Methods
    //================================================================================

    public final void start() {
        // Only a running task blocks a new start; a finished or cancelled task is replaced by a
        // new one.
        if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
            return;
        }
        task = new DownloadTask();
        // Run in parallel where the platform supports it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Returns early so the task is not also run by execute() below.
            task.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        task.execute();
    }

    public final void cancel() {
        Log.i("lldl[Download]", "Download #" + downloadId + " cancelled");
        state = State.CANCELED;
        if (task != null) {
            // Set before cancel(true) so onCancelled can tell a cancel from a pause.
            task.cancelRequested = true;
            task.cancel(true);
        }
        // Deleting the partial file and zeroing the count make the next start request the whole
        // file without a Range header.
        tempFile.delete();
        downloadedBytes = 0;
        if (listener != null) {
            listener.onTaskRemoved(this);
        }
    }

    //================================================================================
    // Subclasses
    //================================================================================

    /**
     * Manages download process and keeps track of progress
     */
    public final class DownloadTask extends DownloadTaskBase {

        public boolean cancelRequested = false;

        DownloadTask() {
        }

        @Override
        protected final void onPreExecute() {
            state = State.STARTED;
            startTime = System.currentTimeMillis();
            speedMeter.elapsedTime = System.currentTimeMillis();
            Log.i("lldl[Download]", "Download #" + Download.this.downloadId + " starting (time = " + startTime + ")");
        }

        @Override
        protected final DownloadResult doInBackground(Void... params) {
            return download();
        }

        @Override
        protected final void onProgressUpdate(Long... values) {
            // The inherited bytesSinceUpdate is read before the fields change and is added to the
            // meter's running byte count.
            long previousBytes = bytesSinceUpdate;
            if (values.length > 0) {
                downloadedBytes = values[0];
            }
            if (values.length > 1) {
                totalBytes = values[1];
            }
            long now = System.currentTimeMillis();
            speedMeter.downloadedBytes += previousBytes;
            long elapsed = System.currentTimeMillis() - speedMeter.elapsedTime;
            // Recalculate the rate once the measuring interval has passed
            if (elapsed >= speedMeter.refreshInterval) {
                // Integer division: 1,500,000 bytes over 1,500 ms gives a rate of 1,000 bytes per
                // ms; the count and clock then restart for the next interval.
                speedMeter.rate = speedMeter.downloadedBytes / elapsed;
                speedMeter.downloadedBytes = 0L;
                speedMeter.elapsedTime = System.currentTimeMillis();
            }
            speed = speedMeter.rate;
            elapsedTime = now - startTime;
            if (totalBytes > 0L) {
                // For example, 250 of 1,000 bytes gives 25; with no known total the previous
                // percent is kept.
                progress = downloadedBytes * 100L / totalBytes;
            }
        }

        @Override
        protected final void onPostExecute(DownloadResult result) {
            // Clearing the task lets a later start() create a new one.
            task = null;
            // A null result is reported as a generic FAILED error.
            if (result == null) {
                result = new DownloadResult();
                result.error = TransferError.FAILED;
            }
            if (result.success) {
                Log.i("lldl[Download]", "Download #" + downloadId + " finished (length = " + result.length + ")");
                state = State.FINISHED;
                tempFile.renameTo(destination);
                if (listener != null) {
                    listener.onTaskFinished(Download.this);
                }
            } else {
                Log.i("lldl[Download]", "Download #" + downloadId + " error (error = " + result.error.name() + ")");
                // On error the temp file is kept, so the next start resumes from its length.
                state = State.PAUSED;
                if (listener != null) {
                    listener.onTaskError(Download.this, result.error);
                }
            }
        }

        @Override
        protected final void onCancelled() {
            task = null;
            // Completes a cancel that was requested on the task without Download.cancel() having
            // run yet.
            if (cancelRequested && state != State.CANCELED) {
                Download.this.cancel();
            }
            // A cancellation without cancelRequested counts as a pause: state becomes PAUSED and
            // the partial file stays for resuming.
            if (!cancelRequested && state != State.PAUSED) {
                state = State.PAUSED;
                if (listener != null) {
                    listener.onTaskPaused(Download.this);
                }
            }
        }

        private DownloadResult download() {
            DownloadResult result;
            try {
                // FileNotFoundException is caught before IOException because it is a subclass; in
                // the reverse order it would be reported as IO_ERROR.
                return performDownload();
            } catch (AuthException e) {
                logError(e);
                result = new DownloadResult();
                result.error = TransferError.AUTH_ERROR;
                return result;
            } catch (FileNotFoundException e) {
                logError(e);
                result = new DownloadResult();
                result.error = TransferError.FILE_NOT_FOUND;
                return result;
            } catch (IOException e) {
                logError(e);
                result = new DownloadResult();
                result.error = TransferError.IO_ERROR;
                return result;
            }
        }

        private DownloadResult performDownload() throws IOException, AuthException {
            String url = Download.this.url;
            HashMap<String, String> additional = new HashMap<>();
            additional.putAll(Download.this.headers);
            if (Download.this.downloadedBytes > 0L) {
                // For 4,096 bytes already on disk this asks for "bytes=4096-", the rest of the
                // file.
                additional.put("Range", "bytes=" + Download.this.downloadedBytes + "-");
            }
            // One stack is created on first use and shared through the static holder by every
            // later download.
            if (HttpStackHolder.stack == null) {
                HttpStackHolder.stack = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? new UrlConnectionStack()
                        : new HttpClientStack(AndroidHttpClient.newInstance("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.39 Safari/537.36"));
            }
            HttpStack stack = HttpStackHolder.stack;
            Request request = new UrlRequest(url);
            request.retryPolicy = new RetryPolicy(30000, 10);
            HttpResponse response = stack.performRequest(request, additional);
            switch (response.getStatusLine().getStatusCode()) {
                // Both 200 and 206 are accepted; only a 206 continues at the existing offset, and a
                // 200 carries the whole file, which replaces the partial one.
                case HttpStatus.SC_OK:
                case HttpStatus.SC_PARTIAL_CONTENT:
                    HttpEntity entity = response.getEntity();
                    long availableSpace = StorageUtils.getAvailableBytes(Download.this.tempFile.getParent());
                    // A 200 means the server ignored the Range header, so writing restarts at
                    // offset 0 instead of appending.
                    long resumeOffset = response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT
                            ? Download.this.downloadedBytes : 0L;
                    long contentLength = entity.getContentLength();
                    // The total includes the resumed bytes so progress covers the whole file:
                    // 4,096 on disk plus a 10,000-byte body gives 14,096.
                    long requiredSpace = contentLength + resumeOffset;
                    // Only the incoming body is compared with free space, since the resumed bytes
                    // are already stored.
                    if (contentLength > availableSpace) {
                        // Releases the response body before returning the error.
                        entity.consumeContent();
                        DownloadResult noSpace = new DownloadResult();
                        noSpace.error = TransferError.NO_SPACE_AVAILABLE;
                        return noSpace;
                    }
                    InputStream inputStream = entity.getContent();
                    ProgressWriter outputStream;
                    try {
                        outputStream = new ProgressWriter(this, Download.this.tempFile, resumeOffset);
                    } catch (IOException e) {
                        // Closes the response stream when the writer cannot be opened, then
                        // rethrows to be mapped to IO_ERROR.
                        inputStream.close();
                        throw e;
                    }
                    publishProgress(resumeOffset, requiredSpace);
                    long length;
                    try {
                        length = copyStream(inputStream, outputStream);
                    } finally {
                        inputStream.close();
                        outputStream.close();
                        entity.consumeContent();
                    }
                    DownloadResult result = new DownloadResult();
                    result.length = resumeOffset + length;
                    result.success = true;
                    return result;
                // Any other status, such as 404 or 416, becomes FileNotFoundException and so
                // FILE_NOT_FOUND.
                default:
                    throw new FileNotFoundException("File not found");
            }
        }

        private void logError(Exception e) {
            Class type = e.getClass();
            Log.e("lldl[Download]", "Download #" + Download.this.downloadId + " exception: " + e.getMessage() + " (" + type.getName() + ")", e);
            // This cancels only the task; cancelRequested stays unchanged, so onCancelled treats
            // it as a pause unless Download.cancel() was called.
            if (e instanceof FileNotFoundException) {
                this.cancel(true);
            }
        }
    }
}
