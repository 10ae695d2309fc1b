/*
 * Picks the action bar path once, in onCreate: below ICE_CREAM_SANDWICH it makes an
 * ActionBarWindowDelegate, and then each content, title, resume, panel, menu and back override
 * hands its work to it. From SDK 14 delegate stays null and each override falls through to the
 * platform. getSupportActionBar returns the delegate's bar, or an ActivityActionBar made on first
 * use. The superXxx methods reach the platform behaviour under these overrides directly.
 */
package app.download;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * An activity with an action bar: the platform's, through ActivityActionBar, from SDK 14 on;
 * below that, the bar and options panel ActionBarWindowDelegate installs.
 */
public class ConfigHost extends HostActivity implements BaseActionBar.Host {
    private BaseActionBar supportActionBar;
    private WindowDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, so it is in place before any override here runs, including a
        // subclass's setContentView after super.onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            delegate = new ActionBarWindowDelegate(this);
        }
        super.onCreate(savedInstanceState);
    }

    public BaseActionBar getSupportActionBar() {
        if (delegate != null) {
            return delegate.getSupportActionBar();
        }
        // Created once and kept, so every caller from SDK 14 on shares one ActivityActionBar, with
        // this activity as both its activity and its Host.
        if (supportActionBar == null) {
            supportActionBar = new ActivityActionBar(this, this);
        }
        return supportActionBar;
    }

    @Override
    public void setContentView(int layoutId) {
        // Content goes through the delegate, so the delegate rather than the window decides where
        // the content view is placed.
        if (delegate != null) {
            delegate.setContentView(layoutId);
        } else {
            super.setContentView(layoutId);
        }
    }

    @Override
    public void setContentView(View view) {
        if (delegate != null) {
            delegate.setContentView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (delegate != null) {
            delegate.setContentView(view, params);
        } else {
            super.setContentView(view, params);
        }
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (delegate != null) {
            delegate.addContentView(view, params);
        } else {
            super.addContentView(view, params);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // The platform still records the title; the delegate is told as well, so its own bar can
        // show the new text.
        super.onTitleChanged(title, color);
        if (delegate != null) {
            delegate.onTitleChanged(title);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (delegate != null) {
            delegate.onPostResume();
        }
    }

    @Override
    public View onCreatePanelView(int featureId) {
        // Below SDK 14 the delegate supplies the panel's view and menu, and it prepares and
        // selects items in place of the platform.
        return delegate != null ? delegate.createFeatureView(featureId) : super.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return delegate != null ? delegate.onCreatePanelMenu(featureId, menu) : super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return delegate != null ? delegate.onPreparePanel(featureId, view, menu) : super.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate != null ? delegate.onMenuItemSelected(featureId, item) : super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void invalidateOptionsMenu() {
        if (delegate != null) {
            // Below SDK 14 a refresh of the options menu means rebuilding the delegate's panel
            // menu.
            delegate.invalidatePanelMenu();
        } else {
            super.invalidateOptionsMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first tries to collapse an expanded action view through the delegate; only when it
        // reports nothing collapsed, or there is no delegate, does the activity's normal back
        // handling run.
        if (delegate == null || !delegate.collapseActionMenu()) {
            super.onBackPressed();
        }
    }

    /**
     * Each calls the platform version directly, skipping the forwarding above; called through the
     * public override, the call would reach the delegate again.
     */
    void superSetContentView(int layoutId) {
        super.setContentView(layoutId);
    }

    boolean superOnCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    boolean superOnPreparePanel(int featureId, View view, Menu menu) {
        return super.onPreparePanel(featureId, view, menu);
    }

    boolean superOnMenuItemSelected(int featureId, MenuItem item) {
        return super.onMenuItemSelected(featureId, item);
    }
}
