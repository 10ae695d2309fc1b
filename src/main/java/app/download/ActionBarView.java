/*
 * Builds the bar from plain views: a vertical column holding a row of icon then title, with the
 * tab strip below it. The icon starts gone and appears only once initIcon or initLogo hands
 * showHome a drawable. The split and callback setters only store their values for later reads.
 * Every overflow query answers false and dismissPopupMenus does nothing, since the bar has no
 * popup of its own to show, hide or dismiss.
 */
package app.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The action bar the window delegate installs: the app's icon or logo, the window's title and a
 * strip of tabs. Its menu opens as the window's options panel, so it keeps no overflow of its own.
 */
public final class ActionBarView extends FrameLayout {
    private final ImageView icon;
    private final TextView title;
    /** The tabs, shown in tab navigation. */
    final LinearLayout tabs;
    private Window.Callback windowCallback;
    private MenuBuilder menu;
    ActionBarContainer splitView;
    boolean splitActionBar;
    boolean splitWhenNarrow;
    /** The presenter of an expanded action view; the bar shows none. */
    ExpandedActionViewMenuPresenter expandedMenuPresenter;

    static final class ExpandedActionViewMenuPresenter {
        ActionView expandedItem;
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels for this display; at density 2.0 it is 16 px. It pads all four
        // sides of the row and separates the icon from the title.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        icon = new ImageView(context);
        // Gone until initIcon or initLogo supplies a drawable, so a bar given neither shows the
        // title alone at the row's start.
        icon.setVisibility(GONE);
        icon.setPadding(0, 0, padding, 0);
        title = new TextView(context);
        title.setTextAppearance(android.R.style.TextAppearance_Large);
        // Opaque white; the 0xFF alpha byte keeps the title fully opaque.
        title.setTextColor(0xFFFFFFFF);
        row.addView(icon);
        row.addView(title);
        tabs = new LinearLayout(context);
        tabs.setVisibility(GONE);
        column.addView(row);
        column.addView(tabs);
        addView(column);
    }

    void setWindowCallback(Window.Callback callback) {
        windowCallback = callback;
    }

    void initIcon() {
        showHome(getContext().getApplicationInfo().loadIcon(getContext().getPackageManager()));
    }

    void initLogo() {
        // loadLogo gives null for an app with no logo; then the icon is left exactly as it was,
        // shown or gone.
        Drawable logo = getContext().getApplicationInfo().loadLogo(getContext().getPackageManager());
        if (logo != null) {
            showHome(logo);
        }
    }

    private void showHome(Drawable drawable) {
        icon.setImageDrawable(drawable);
        icon.setVisibility(VISIBLE);
    }

    void setSplitView(ActionBarContainer split) {
        splitView = split;
    }

    void setSplitActionBar(boolean split) {
        splitActionBar = split;
    }

    void setSplitWhenNarrow(boolean splitWhenNarrow) {
        this.splitWhenNarrow = splitWhenNarrow;
    }

    void setWindowTitle(CharSequence text) {
        title.setText(text);
    }

    /**
     * Each of the four overflow calls answers false: no space is reserved, nothing is showing, and
     * a request to show or hide changes nothing.
     */
    boolean isOverflowReserved() {
        return false;
    }

    boolean isOverflowMenuShowing() {
        return false;
    }

    boolean showOverflowMenu() {
        return false;
    }

    boolean hideOverflowMenu() {
        return false;
    }

    void dismissPopupMenus() {
    }

    void setMenu(MenuBuilder menu, MenuPresenter.ActionBarCallback callback) {
        this.menu = menu;
    }
}
