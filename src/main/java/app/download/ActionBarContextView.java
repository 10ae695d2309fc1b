package app.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bar an action mode shows in place of the action bar; its items may go to the split bar.
 */
public final class ActionBarContextView extends FrameLayout {
    /**
     * The split settings are only stored here; nothing in this class reads them.
     */
    ActionBarContainer splitView;
    boolean splitActionBar;
    boolean splitWhenNarrow;

    public ActionBarContextView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
}
