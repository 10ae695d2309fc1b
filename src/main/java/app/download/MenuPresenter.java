package app.download;

import android.content.Context;

/**
 * Shows a MenuBuilder's items in a view of its own.
 */
interface MenuPresenter {
    /**
     * Binds the presenter to the menu whose items it shows.
     */
    void initForMenu(Context context, MenuBuilder menu);

    /** The menu's items changed. */
    void updateMenuView(boolean cleared);

    /** What the bar hosting the menu is told. */
    interface ActionBarCallback {
        void onMenuClosed(MenuBuilder menu, boolean allMenusClosing);

        boolean onSubMenuSelected(MenuBuilder subMenu);
    }
}
