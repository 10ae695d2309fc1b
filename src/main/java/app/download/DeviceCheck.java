package app.download;

import android.preference.PreferenceManager;

/**
 * Stand-in for the maker's device check, which can't be had here: a device is restricted or
 * limited only when a stored preference says so. Either shows the search disclaimer and hides the
 * promotion.
 */
public final class DeviceCheck {

    /**
     * False unless the preference was stored as true; a missing key counts as unrestricted.
     */
    public static boolean isRestricted(HostActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("device_restricted", false);
    }

    /**
     * False unless the preference was stored as true.
     */
    public static boolean isLimited(HostActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("device_limited", false);
    }
}
