package app.download;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Base of the app's activities; fragments, dialogs and the stores take it as their context.
 */
public class HostActivity extends Activity {

    /**
     * Returns the platform FragmentManager that FragmentHost fragments attach through.
     */
    public FragmentManager getCompatFragmentManager() {
        return getFragmentManager();
    }
}
