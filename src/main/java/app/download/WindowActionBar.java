/*
 * Wraps the action bar view found in the activity's decor, while keeping the tab list, the
 * selected tab, the navigation mode and the display option bits itself. Tabs are TextViews in the
 * bar's tab strip; a tap, Tab.select, setSelectedNavigationItem and the first addTab all go
 * through select, which updates the views' selected state and tells the tab listeners. The strip
 * is shown only in tab navigation mode.
 */
package app.download;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The action bar of the window delegate's decor: its title and, in tab navigation, its tabs.
 */
final class WindowActionBar extends BaseActionBar {
    final Context context;
    boolean isShowing = true;
    final View topBar;
    final View splitBar;
    private final ActionBarView bar;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private int navigationMode;
    private int displayOptions;

    WindowActionBar(ConfigHost activity, ConfigHost host) {
        context = activity;
        // Both fields refer to the same view; topBar exposes it while bar keeps its typed form.
        topBar = bar = (ActionBarView) activity.findViewById(AppStyles.id.action_bar);
        splitBar = activity.findViewById(AppStyles.id.split_action_bar);
    }

    /** The tabs always sit in the bar's own strip. */
    void setEmbedTabs(boolean embed) {
    }

    @Override
    public TabItem getSelectedTab() {
        return selected;
    }

    @Override
    public void setSelectedNavigationItem(int position) {
        // Throws IndexOutOfBoundsException when position is not the index of an added tab.
        select(tabs.get(position));
    }

    @Override
    public int getNavigationMode() {
        return navigationMode;
    }

    @Override
    public void setNavigationMode(int mode) {
        navigationMode = mode;
        bar.tabs.setVisibility(mode == ActionBar.NAVIGATION_MODE_TABS ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        bar.setWindowTitle(title);
    }

    /** The first tab added is selected. */
    @Override
    public void addTab(TabItem tab) {
        tabs.add((Tab) tab);
        // Width 0 with weight 1 gives every tab an equal share of the strip; -2 is wrap-content
        // height.
        bar.tabs.addView(((Tab) tab).view, new android.widget.LinearLayout.LayoutParams(0, -2, 1));
        // A tab needs its listener set before it is added, since selecting it calls that listener.
        if (selected == null) {
            select((Tab) tab);
        }
    }

    /** Overlay is chosen with the decor, before there is a bar. */
    @Override
    public void setOverlayMode(boolean overlay) {
    }

    @Override
    public TabItem newTab() {
        return new Tab();
    }

    @Override
    public int getDisplayOptions() {
        return displayOptions;
    }

    @Override
    public void setDisplayHomeAsUp(boolean displayUp) {
        // Only the home-as-up bit changes; e.g. from 0, true gives 4 and false returns it to 0.
        displayOptions = displayUp ? displayOptions | ActionBar.DISPLAY_HOME_AS_UP : displayOptions & ~ActionBar.DISPLAY_HOME_AS_UP;
    }

    @Override
    public Context getThemedContext() {
        return context;
    }

    private void select(Tab tab) {
        // A tap on the tab already selected only reports a reselect and leaves the views as they
        // are.
        if (tab == selected) {
            tab.callback.onTabReselected(tab);
            return;
        }
        // The old tab is unselected before the new one is selected, so listeners see the change in
        // that order.
        Tab previous = selected;
        selected = tab;
        if (previous != null) {
            previous.view.setSelected(false);
            previous.callback.onTabUnselected(previous);
        }
        tab.view.setSelected(true);
        tab.callback.onTabSelected(tab);
    }

    /** A tab of the strip: its text, selected by a tap. */
    final class Tab extends TabItem {
        final TextView view = new TextView(context);
        private TabCallback callback;

        Tab() {
            view.setGravity(android.view.Gravity.CENTER);
            view.setTextColor(0xFFFFFFFF);
            // Padding is in pixels: 12 above and below, none at the sides.
            view.setPadding(0, 12, 0, 12);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    WindowActionBar.this.select(Tab.this);
                }
            });
        }

        @Override
        public int getPosition() {
            // Gives -1 for a tab not added to this bar.
            return tabs.indexOf(this);
        }

        @Override
        public Drawable getIcon() {
            return null;
        }

        @Override
        public CharSequence getText() {
            return view.getText();
        }

        @Override
        public void select() {
            WindowActionBar.this.select(this);
        }

        @Override
        public TabItem setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        @Override
        public View getCustomView() {
            return null;
        }

        @Override
        public CharSequence getContentDescription() {
            // The tab's text also serves as its description.
            return view.getText();
        }

        @Override
        public TabItem setTabListener(TabCallback listener) {
            callback = listener;
            return this;
        }

        @Override
        public CharSequence getTag() {
            return null;
        }
    }
}
