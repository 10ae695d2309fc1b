/*
 * Wraps the menu of a PopupMenu and forwards each Menu call to it. Calls that add, remove or clear
 * items, or change a group's visibility, then call onItemsChanged, which updates every registered
 * presenter unless dispatching is paused. A click on an item goes to the callback set last, and
 * close only reports to that callback. Action views' states are saved into and restored from a
 * Bundle, keyed by item id.
 */
package app.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The options menu the window delegate builds: a platform menu (a PopupMenu's) that reports a
 * selected item to its callback and its changes to its presenters, once dispatching resumes when
 * it is paused.
 */
final class MenuBuilder implements Menu {
    private final Context context;
    private final Menu menu;
    private final List<MenuPresenter> presenters = new ArrayList<>();
    private MenuCallback callback;
    /**
     * Set from outside this class. While it is true, changes are only recorded in
     * changedWhilePaused.
     */
    boolean dispatchingPaused;
    boolean changedWhilePaused;

    interface MenuCallback {
        boolean onMenuItemSelected(MenuItem item);

        void onCloseMenu(MenuBuilder menu);
    }

    MenuBuilder(Context context) {
        this.context = context;
        PopupMenu popup = new PopupMenu(context, null);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The callback is read at click time, so one set after construction still receives
                // the clicks. Without a callback the click is reported as not handled.
                return callback != null && callback.onMenuItemSelected(item);
            }
        });
        menu = popup.getMenu();
    }

    void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    void addMenuPresenter(MenuPresenter presenter) {
        presenters.add(presenter);
        // The presenter is initialised right away, so it can draw the menu before any further
        // change.
        presenter.initForMenu(context, this);
    }

    /** Tells the presenters, or remembers the change while dispatching is paused. */
    void onItemsChanged(boolean structureChanged) {
        if (dispatchingPaused) {
            changedWhilePaused = true;
            return;
        }
        // Presenters are told in the order they were added, and structureChanged is passed through
        // unchanged.
        for (MenuPresenter presenter : presenters) {
            presenter.updateMenuView(structureChanged);
        }
    }

    void saveActionViewStates(Bundle state) {
        for (int i = 0; i < menu.size(); i++) {
            View view = menu.getItem(i).getActionView();
            // saveHierarchyState records only views with ids, so an action view without one has
            // nothing to save and is skipped.
            if (view != null && view.getId() != View.NO_ID) {
                SparseArray<Parcelable> views = new SparseArray<>();
                view.saveHierarchyState(views);
                // States are keyed by item id, for example "action:5", so restoring still works if
                // items moved. Two items with the same id share one key.
                state.putSparseParcelableArray("action:" + menu.getItem(i).getItemId(), views);
            }
        }
    }

    void restoreActionViewStates(Bundle state) {
        for (int i = 0; i < menu.size(); i++) {
            View view = menu.getItem(i).getActionView();
            // An item with no saved state, or with no action view now, is left as it is.
            SparseArray<Parcelable> views = state.getSparseParcelableArray("action:" + menu.getItem(i).getItemId());
            if (view != null && views != null) {
                view.restoreHierarchyState(views);
            }
        }
    }

    /**
     * Lets each add call return the platform's result after reporting a structural change. The int
     * from addIntentOptions passes through boxed.
     */
    private <T> T changed(T result) {
        onItemsChanged(true);
        return result;
    }

    @Override
    public MenuItem add(CharSequence title) {
        return changed(menu.add(title));
    }

    @Override
    public MenuItem add(int titleRes) {
        return changed(menu.add(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return changed(menu.add(groupId, itemId, order, title));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return changed(menu.add(groupId, itemId, order, titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return changed(menu.addSubMenu(title));
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return changed(menu.addSubMenu(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return changed(menu.addSubMenu(groupId, itemId, order, title));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return changed(menu.addSubMenu(groupId, itemId, order, titleRes));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
            Intent intent, int flags, MenuItem[] outSpecificItems) {
        return changed(menu.addIntentOptions(groupId, itemId, order, caller, specifics, intent, flags, outSpecificItems));
    }

    @Override
    public void removeItem(int id) {
        menu.removeItem(id);
        // Presenters are notified after the platform change, so they see the new item set.
        onItemsChanged(true);
    }

    @Override
    public void removeGroup(int groupId) {
        menu.removeGroup(groupId);
        onItemsChanged(true);
    }

    @Override
    public void clear() {
        menu.clear();
        onItemsChanged(true);
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        // Checkability and enabled state leave the item set as it is, so presenters are not told.
        // Changes made directly on a returned MenuItem also bypass onItemsChanged.
        menu.setGroupCheckable(group, checkable, exclusive);
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        menu.setGroupVisible(group, visible);
        onItemsChanged(true);
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        menu.setGroupEnabled(group, enabled);
    }

    @Override
    public boolean hasVisibleItems() {
        return menu.hasVisibleItems();
    }

    @Override
    public MenuItem findItem(int id) {
        return menu.findItem(id);
    }

    @Override
    public int size() {
        return menu.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return menu.getItem(index);
    }

    @Override
    public void close() {
        // Only the callback is told; the wrapped platform menu is not dismissed here.
        if (callback != null) {
            callback.onCloseMenu(this);
        }
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return menu.performShortcut(keyCode, event, flags);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return menu.isShortcutKey(keyCode, event);
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return menu.performIdentifierAction(id, flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        menu.setQwertyMode(isQwerty);
    }
}
