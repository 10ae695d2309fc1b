package app.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds an action bar in the window's decor.
 */
public class ActionBarContainer extends FrameLayout {
    /**
     * The two-argument constructor lets the container be inflated from a layout.
     */
    public ActionBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
