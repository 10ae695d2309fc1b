package app.download;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

/**
 * A tab of music already on the device: the audio files of the download folder and of the app's
 * own music folder, or the songs of the device's media store.
 */
public class MusicListFragment extends MediaListFragment {
    /** The download folder the files were loaded from. */
    private String folder;

    /**
     * true lists the download folder's files; false lists the media store's songs.
     */
    public static MusicListFragment newInstance(boolean downloadedFiles) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle args = new Bundle();
        args.putBoolean("files", downloadedFiles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Loader createLoader() {
        if (!getArguments().getBoolean("files")) {
            return new AudioLoader(activity);
        }
        // Remembered so that onStart can tell when the download folder has changed.
        folder = AppSettings.downloadFolder;
        return new LocalFilesLoader(activity);
    }

    @Override
    protected PlayerItemAdapter createAdapter() {
        return new PlayerItemAdapter(this);
    }

    @Override
    public void onLoadFinished(Object data) {
        // A Cursor is converted; any other data must be a PlayerItem or the cast throws.
        setItems(data instanceof Cursor ? AudioStore.fromCursor((Cursor) data) : (PlayerItem) data);
    }

    /** Once another download folder is picked, the files are loaded from that one. */
    @Override
    public void onStart() {
        super.onStart();
        // folder stays null on the media-store tab, so that tab never reloads here.
        if (folder != null && !folder.equals(AppSettings.downloadFolder)) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }
}
