package app.download;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Reads a file's or a stream's tags off the main thread; the listener gets null when they cannot
 * be read. The retriever is handed over open, for its tags to be read later.
 */
public class MetadataLoader extends BaseAsyncTask<Object, Void, MediaMetadataRetriever> {

    public interface OnMetadataListener {
        void onMetadataLoaded(MediaMetadataRetriever metadata);
    }

    public OnMetadataListener callback;

    @Override
    protected MediaMetadataRetriever doInBackground(Object... params) {
        // params[0] must be a String; anything else throws ClassCastException out of the task.
        String path = (String) params[0];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Only http and https URLs take the header overload, with an empty header map. The
            // prefix match is case-sensitive.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            // The caller owns the open retriever and must release it.
            return retriever;
        } catch (RuntimeException e) {
            try {
                // A failing release is ignored so that the listener still gets null.
                retriever.release();
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(MediaMetadataRetriever retriever) {
        if (callback != null) {
            callback.onMetadataLoaded(retriever);
        }
    }
}
