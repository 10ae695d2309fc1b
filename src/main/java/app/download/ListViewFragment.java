package app.download;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class ListViewFragment extends BaseListFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Remove the dividers and make the selector transparent
        super.ensureList();
        ListView list = listView;
        Drawable d = getResources().getDrawable(android.R.color.transparent);
        list.setDivider(null);
        // Lets focusable views inside rows take focus.
        list.setItemsCanFocus(true);
        list.setSelector(d);

        // Add padding
        int padding = getResources().getDimensionPixelSize(ResourceIds.DimenIds.list_view_margin);
        super.ensureList();
        listView.setPadding(0, padding, 0, padding);
    }
}
