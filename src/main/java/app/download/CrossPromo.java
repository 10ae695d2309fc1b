package app.download;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's cross-promotion service, which can't be had here: the promotion area
 * stays hidden.
 */
final class CrossPromo {

    static void hide(LinearLayout layout) {
        layout.setVisibility(View.GONE);
    }

    /**
     * Never shows anything; the area is hidden whatever the activity.
     */
    static void show(HostActivity activity, LinearLayout layout) {
        hide(layout);
    }
}
