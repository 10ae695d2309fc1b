/*
 * Base for the objects that do a ConfigHost's window work. The constructor reads from the theme
 * whether an action bar is wanted and whether it overlays the content; getSupportActionBar creates
 * the bar lazily through the subclass and caches it, returning null when the theme asks for no
 * bar.
 */
package app.download;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * What ConfigHost hands its window work to when the platform has no action bar: the content
 * views, the title and the options panel.
 */
abstract class WindowDelegate {
    final ConfigHost activity;
    boolean hasActionBar;
    boolean overlayActionBar;
    private BaseActionBar actionBar;

    WindowDelegate(ConfigHost activity) {
        this.activity = activity;
        TypedArray window = activity.obtainStyledAttributes(AppStyles.styleable.ActionBarWindow);
        // Indexes 0 and 1 follow the attribute order of the styleable, and the array must be
        // recycled once both are read.
        hasActionBar = window.getBoolean(0, false);
        overlayActionBar = window.getBoolean(1, false);
        window.recycle();
    }

    final BaseActionBar getSupportActionBar() {
        if (actionBar == null && hasActionBar) {
            actionBar = createSupportActionBar();
        }
        return actionBar;
    }

    /** The activity's android:uiOptions, as its manifest names them, or null. */
    final String getUiOptions() {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            // Only the split-when-narrow flag is checked; any other uiOptions give null.
            return (info.uiOptions & ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW) != 0 ? "splitActionBarWhenNarrow" : null;
        } catch (PackageManager.NameNotFoundException e) {
            // An activity the package manager cannot find is treated as having no options.
            return null;
        }
    }

    /**
     * Called from getSupportActionBar while no bar is cached and the theme asks for one.
     */
    abstract BaseActionBar createSupportActionBar();

    abstract void updateActionBarEmbedTabs();

    abstract void cancelActionBarAnimations();

    abstract void onPostResume();

    abstract void setContentView(View view);

    abstract void setContentView(int layoutId);

    abstract void setContentView(View view, ViewGroup.LayoutParams params);

    abstract void addContentView(View view, ViewGroup.LayoutParams params);

    abstract void onTitleChanged(CharSequence title);

    abstract View createFeatureView(int featureId);

    abstract boolean onCreatePanelMenu(int featureId, Menu menu);

    abstract boolean onPreparePanel(int featureId, View view, Menu menu);

    abstract boolean onMenuItemSelected(int featureId, MenuItem item);

    abstract void invalidatePanelMenu();

    abstract boolean collapseActionMenu();
}
