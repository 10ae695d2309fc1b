package app.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The options panel: a list of the menu's items.
 */
public final class ExpandedMenuView extends ListView {
    /**
     * The two-argument constructor lets the view be inflated from a layout.
     */
    public ExpandedMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
