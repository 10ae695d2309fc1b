package app.download;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

/**
 * A list of songs that a loader fills: the subclass gives the loader and the adapter, and turns
 * what the loader delivers into the list. The loader reloads when its data changes.
 */
public abstract class MediaListFragment extends ItemListFragment implements LoaderManager.LoaderCallbacks<Object> {

    protected abstract Loader createLoader();

    protected abstract PlayerItemAdapter createAdapter();

    /**
     * Subclasses receive only the data. The Loader argument is dropped in the overload below.
     */
    public abstract void onLoadFinished(Object data);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An adapter that survived re-creation is kept rather than replaced.
        if (adapter == null) {
            setListAdapter(createAdapter());
        }
        // initLoader with id 0 reconnects to an existing loader instead of starting a new load.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return createLoader();
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        onLoadFinished(data);
    }

    /**
     * Nothing is released here, because the fragment keeps no reference to the loader's data.
     */
    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }
}
