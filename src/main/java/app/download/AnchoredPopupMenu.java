/*
 * Wraps a platform PopupMenu attached to one anchor view; callers fill menu and then call show. A
 * tapped item is forwarded to clickListener, which is read at tap time and so may be set or
 * replaced after construction.
 */
package app.download;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * A popup menu beside an anchor view; a tapped item goes to clickListener. Showing it without an
 * anchor throws.
 */
public class AnchoredPopupMenu {
    protected final Context context;
    protected final Menu menu;
    public OnItemClickListener clickListener;
    private final PopupMenu popup;

    public AnchoredPopupMenu(Context context, View anchor) {
        this.context = context;
        popup = new PopupMenu(context, anchor);
        menu = popup.getMenu();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no listener set the tap reports false, so the popup treats the item as
                // unhandled.
                return clickListener != null && clickListener.onMenuItemClick(item);
            }
        });
    }

    public void show() {
        popup.show();
    }

    public interface OnItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
