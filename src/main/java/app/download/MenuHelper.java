/*
 * Wraps MenuItem's action-view calls so that a null item gives null or false instead of throwing.
 * attachSearch adds an expand listener: when the item expands, the search field takes the focus
 * and asks for the soft keyboard, and when it collapses, that keyboard is hidden.
 */
package app.download;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Menu item helpers that accept a null item.
 */
public final class MenuHelper {

    public static View getActionView(MenuItem item) {
        return item == null ? null : item.getActionView();
    }

    public static boolean isActionViewExpanded(MenuItem item) {
        return item != null && item.isActionViewExpanded();
    }

    public static boolean expandActionView(MenuItem item) {
        return item != null && item.expandActionView();
    }

    public static boolean collapseActionView(MenuItem item) {
        return item != null && item.collapseActionView();
    }

    /** The search field takes the focus and the keyboard while the item is expanded. */
    public static void attachSearch(Menu menu, MenuItem item, final QuerySuggestView field) {
        // Unlike the helpers above, this dereferences item directly, so item must not be null.
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem expanded) {
                field.requestFocus();
                keyboard(field).showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
                // Returning true lets the expansion go ahead; returning false would keep the item
                // collapsed.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem collapsed) {
                // The field's window token tells the input method which window's keyboard to hide.
                keyboard(field).hideSoftInputFromWindow(field.getWindowToken(), 0);
                return true;
            }
        });
    }

    /**
     * The input method service is looked up through the view's own context, so the view needs a
     * live context.
     */
    private static InputMethodManager keyboard(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
