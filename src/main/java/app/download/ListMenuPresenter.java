/*
 * Presents a MenuBuilder as a list. initForMenu stores the menu and a themed inflater, MenuAdapter
 * rebuilds the list of visible items on every call, and onItemClick performs the tapped item
 * through the menu and then reports the menu closed to the callback. initForMenu must run before
 * any row is drawn, since getView uses the inflater.
 */
package app.download;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the menu's visible items as a list, one row each; a tapped row performs its item.
 */
final class ListMenuPresenter implements MenuPresenter, AdapterView.OnItemClickListener {
    private final int itemLayout;
    private final int themeId;
    private MenuBuilder menu;
    MenuPresenter.ActionBarCallback callback;
    MenuAdapter adapter;
    ExpandedMenuView menuView;
    LayoutInflater inflater;

    ListMenuPresenter(int itemLayout, int themeId) {
        this.itemLayout = itemLayout;
        this.themeId = themeId;
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        this.menu = menu;
        // Wrapping the context with themeId makes the rows inflate with that theme's attributes.
        inflater = LayoutInflater.from(new ContextThemeWrapper(context, themeId));
    }

    @Override
    public void updateMenuView(boolean cleared) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions count only visible items. So the item is looked up through the adapter,
        // and its own id, not the row position, goes to performIdentifierAction.
        menu.performIdentifierAction(adapter.getItem(position).getItemId(), 0);
        if (callback != null) {
            callback.onMenuClosed(menu, true);
        }
    }

    /** The menu's visible items. */
    final class MenuAdapter extends BaseAdapter {
        /**
         * The list is rebuilt on every call, so an item hidden since the last layout drops out at
         * once. With items A, hidden B and C, position 1 is C.
         */
        private List<MenuItem> visible() {
            List<MenuItem> items = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    items.add(menu.getItem(i));
                }
            }
            return items;
        }

        @Override
        public int getCount() {
            return visible().size();
        }

        @Override
        public MenuItem getItem(int position) {
            return visible().get(position);
        }

        @Override
        public long getItemId(int position) {
            // This is the row position, not the menu item id; onItemClick uses getItem to find the
            // real id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row only has its title replaced.
            View row = convertView != null ? convertView : inflater.inflate(itemLayout, parent, false);
            ((TextView) row.findViewById(AppStyles.id.title)).setText(getItem(position).getTitle());
            return row;
        }
    }
}
