package app.download;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * A loader that loads off the main thread for one of the app's screens.
 */
public abstract class BaseAsyncLoader<T> extends AsyncTaskLoader<T> {
    protected final Context context;

    public BaseAsyncLoader(HostActivity host) {
        super(host);
        // Kept so subclasses can reach the host activity without a getter.
        context = host;
    }
}
