/*
 * Keeps the last non-null result this loader delivered and replays it when loading starts again,
 * so a returning client sees cached data at once. A new load is forced only when nothing is cached
 * yet or a content change was flagged since the last start.
 */
package app.download;

public abstract class CachedLoader<T> extends BaseAsyncLoader<T> {
    private T value;

    public CachedLoader(HostActivity host) {
        super(host);
    }

    @Override
    public final void deliverResult(T value) {
        if (value != null) {
            this.value = value;
        }

        super.deliverResult(value);
    }

    @Override
    protected void onStartLoading() {
        if (value != null) {
            super.deliverResult(value);
        }

        // Reload only when nothing is cached or the content has changed
        if (value != null) {
            boolean changed = takeContentChanged();
            if (!changed) {
                return;
            }
        }
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
