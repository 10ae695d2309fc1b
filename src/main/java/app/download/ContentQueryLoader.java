package app.download;

import android.content.CursorLoader;
import android.net.Uri;

/**
 * Loads all rows of a content URI, again whenever they change.
 */
public class ContentQueryLoader extends CursorLoader {

    /**
     * No selection, arguments or sort order: every row, in the provider's order.
     */
    public ContentQueryLoader(HostActivity host, Uri uri, String[] projection) {
        super(host, uri, projection, null, null, null);
    }
}
