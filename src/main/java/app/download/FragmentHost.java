package app.download;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. Its fields follow the fragment's attachment: activity and
 * hostActivity are the same activity, null while detached. retainInstance set in onCreate takes
 * effect.
 */
public class FragmentHost extends Fragment {
    public HostActivity activity;
    public HostActivity hostActivity;
    public FragmentManager fragmentManager;
    public Fragment parentFragment;
    public boolean retainInstance;

    @Override
    public void onAttach(Activity attached) {
        super.onAttach(attached);
        // The cast throws ClassCastException when the activity is not a HostActivity.
        activity = hostActivity = (HostActivity) attached;
        fragmentManager = getFragmentManager();
        parentFragment = getParentFragment();
    }

    /** A fragment's own options join the screen's menu while it shows. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read after onCreate, so a value a subclass sets in its own onCreate still applies.
        if (retainInstance) {
            setRetainInstance(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = hostActivity = null;
        fragmentManager = null;
    }

    /**
     * onCreate already turns this on for every fragment.
     */
    protected void enableOptionsMenu() {
        setHasOptionsMenu(true);
    }

    /** The fragment's view; none by default. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final, so subclasses override the two-argument form; saved state is not passed on.
        return onCreateView(inflater, container);
    }
}
