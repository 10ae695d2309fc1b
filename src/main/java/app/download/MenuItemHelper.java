package app.download;

import android.view.MenuItem;

/**
 * Hands panel menu items to the activity; the platform items need no wrapping.
 */
final class MenuItemHelper {
    /**
     * Gives back the same item unchanged, and null for null.
     */
    static MenuItem wrapItem(MenuItem item) {
        return item;
    }
}
