/*
 * Backs a song list with its own PlayerItem and draws each row from it, reusing recycled views.
 * Items whose duration becomes known later get the refresh runnable, so the whole list redraws
 * when it arrives. The owner supplies the activity that inflates the rows.
 */
package app.download;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.frodoboys.chumpmanagement.fanick.R;

/**
 * The rows of a list of songs: title, artist and length, with the anchor of the song's popup.
 */
public class PlayerItemAdapter extends CardListAdapter {
    /**
     * Count and rows read this list directly, so changes to it show after notifyDataSetChanged.
     */
    public final PlayerItem items = new PlayerItem();
    private final FragmentHost owner;
    /**
     * Handed to items that load their duration later; running it redraws every row.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    public PlayerItemAdapter(FragmentHost owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PlayerState getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items move.
        return position;
    }

    @Override
    public LayoutInflater getInflater() {
        // Needs the owner to have an activity at the time rows are built.
        return LayoutInflater.from(owner.getActivity());
    }

    @Override
    public View createItemView(int position, View content) {
        // A recycled row is reused as is; only a missing one is inflated.
        if (content == null) {
            content = getInflater().inflate(R.layout.song_row, null);
        }
        PlayerState item = getItem(position);
        // The callback is set before prepare, so a duration read by prepare triggers a redraw of
        // the list.
        if (item instanceof DurationInfo) {
            ((DurationInfo) item).onLoaded = refresh;
        }
        // A file's duration is read when its row is first shown.
        item.prepare();
        ((TextView) content.findViewById(R.id.textTitle)).setText(item.fileName);
        ((TextView) content.findViewById(R.id.textArtist)).setText(item.directory);
        ((TextView) content.findViewById(R.id.textDuration)).setText(item.duration > 0 ? TimeFormatter.format(item.duration * 1000) : "");
        // Seconds are turned into milliseconds for the formatter, e.g. 225 becomes 225000. A
        // duration of 0 or -1 shows as blank.
        return content;
    }
}
