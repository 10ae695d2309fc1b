package app.download;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Base of the app's list fragments; activity is the attached activity, null while detached.
 */
public class BaseListFragment extends ListFragment {
    public HostActivity activity;
    ListView listView;

    @Override
    public void onAttach(Activity attached) {
        super.onAttach(attached);
        // The cast throws if the activity is not a HostActivity.
        activity = (HostActivity) attached;
    }

    /** A fragment's own options join the screen's menu while it shows. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    protected void ensureList() {
        // getListView throws while the fragment has no content view.
        listView = getListView();
    }

    /** The adapter is set with setListAdapter before this is called; nothing is left to do. */
    protected void ensureAdapter() {
    }

    /** The fragment's view; the platform list layout by default. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return super.onCreateView(inflater, container, null);
    }

    /**
     * Final, so subclasses override the two-argument form; the saved state is not passed on.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }
}
