/*
 * Wraps each list item in a card frame. getView inflates the frame layout only when there is no
 * view to recycle, then hands the frame's current child to the subclass's createItemView so it can
 * reuse it. The returned view is then swapped in as the frame's only child.
 */
package app.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public abstract class CardListAdapter extends BaseAdapter {
    public abstract LayoutInflater getInflater();

    public abstract View createItemView(int position, View cardContent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(ResourceIds.LayoutIds.card_frame, null);
        }

        FrameLayout card = (FrameLayout)convertView.findViewById(ResourceIds.ViewIds.frameCard);
        View oldContent = card.getChildAt(0);
        View content = createItemView(position, oldContent);

        card.removeAllViews();
        card.addView(content);

        return convertView;
    }
}
