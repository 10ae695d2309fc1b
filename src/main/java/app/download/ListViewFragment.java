/*
 * Styles the list once its view exists: no dividers, focusable items, a transparent selector and
 * vertical padding from list_view_margin. ensureList is called first so that listView is set.
 */
package app.download;

import android.os.Bundle;
import android.view.View;

public class ListViewFragment extends BaseListFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Remove the dividers and make the selector transparent
        super.ensureList();
        listView.setDivider(null);
        listView.setItemsCanFocus(true);
        listView.setSelector(getResources().getDrawable(android.R.color.transparent));

        // Add padding
        int padding = getResources().getDimensionPixelSize(ResourceIds.DimenIds.list_view_margin);
        listView.setPadding(0, padding, 0, padding);
    }
}
