/*
 * Sets up the grid with a transparent selector and equal top and bottom padding from
 * grid_view_margin. applyPadding may be called again later and ensures the grid exists first.
 */
package app.download;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;

public class GridFragment extends BaseGridFragment {
    @Override
    @TargetApi(11)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        super.ensureGrid();
        gridView.setSelector(getResources().getDrawable(android.R.color.transparent));

        applyPadding();
    }

    public void applyPadding() {
        int padding = getResources().getDimensionPixelSize(ResourceIds.DimenIds.grid_view_margin);
        super.ensureGrid();
        gridView.setPadding(0, padding, 0, padding);
    }
}
