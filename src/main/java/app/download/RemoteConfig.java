package app.download;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for the maker's remote configuration service, which can't be had here. Nothing is
 * fetched: each switch is off unless a stored preference turns it on, and a source list is used
 * only when one is stored under lastFetchKey.
 */
public final class RemoteConfig {
    /** Preference key of the stored source list, a JSON array of source names. */
    public static final String lastFetchKey = "remote_source_list";

    /** When on, searches use Jamendo only. */
    public static boolean isAltFeatureOn(Context context) {
        // Read from the default preferences on every call, so a changed value counts at the next
        // check; an unset key reads as off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("remote_alt_feature", false);
    }

    /** When on, searches use Jamendo only. */
    public static boolean isNetworkAllowed(Context context) {
        // Same lookup under its own key; off unless stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("remote_network_allowed", false);
    }
}
