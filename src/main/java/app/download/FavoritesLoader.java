/*
 * Loads every column of ItemStore's favorites URI by passing a null projection to
 * ContentQueryLoader.
 */
package app.download;

import android.net.Uri;

public final class FavoritesLoader extends ContentQueryLoader {
    private static final Uri favoritesUri = ItemStore.CONTENT_URI;

    public FavoritesLoader(HostActivity host) {
        super(host, favoritesUri, null);
    }
}
