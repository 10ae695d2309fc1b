/*
 * Loads audio entries from the external media store, asking ContentQueryLoader for the id, file
 * path, artist, title and duration columns in that order.
 */
package app.download;

import android.net.Uri;
import android.provider.MediaStore;

public final class AudioLoader extends ContentQueryLoader {
    private static final String[] projection = {
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.DURATION
    };

    private static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    public AudioLoader(HostActivity host) {
        super(host, audioUri, projection);
    }
}
