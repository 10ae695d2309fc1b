/*
 * Shows player items in a grid and sends taps to a shared player service and long presses to a
 * popup menu. The loading text lives in a field so it can be saved with the instance state and
 * shown once the view is ready. setLoadingText always stores the text, but forwards it only when
 * isViewReady holds, and onViewCreated applies it later. A tap hands a new item to the service, or
 * pauses or resumes the item that is already current.
 */
package app.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.frodoboys.chumpmanagement.fanick.R;

public class ItemListFragment extends GridFragment implements VisibilityListener, AdapterView.OnItemLongClickListener {

	private CharSequence loadingText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// The restored text is only kept here, because no view exists yet to show it.
			loadingText = savedInstanceState.getCharSequence("loadingText");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.e0u13ln1bzw3, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// This runs before gridView is used on the next line.
		super.ensureGrid();

		gridView.setOnItemLongClickListener(this);
		
		// Re-apply loading text restored before the view existed
		if (loadingText != null) {
			if (isViewReady()) {
				super.setLoadingText(loadingText);
			}
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The value is written even when null, under the same key that onCreate reads back.
		outState.putCharSequence("loadingText", loadingText);
	}
	
	@Override
	public final void applyPadding() {}
	
	@Override
	public final void onListItemClick(int position) {
		// The cast expects the adapter to return PlayerState objects.
		PlayerState state = (PlayerState) adapter.getItem(position);
		try {
			IPlayerService service = MusicServiceConnector.service;
			// Items the service does not hold are handed over; the current item is paused while it
			// plays, otherwise resumed.
			if (!service.isCurrent(state.key)) {
				service.playItem(state);
			} else {
				if (service.isPlaying()) {
					service.pause();
				} else {
					service.resume();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		PlayerItemAdapter itemAdapter = (PlayerItemAdapter) adapter;
    	View anchor = view.findViewById(R.id.buttonPopup);
    	
        // Returning false leaves the long press unconsumed. The anchor lookup above has already
        // run by this point.
        if (itemAdapter == null) {
    		return false;
    	}
        
    	PlayerItem item = itemAdapter.items;
        // The popup throws when the row has no anchor.
        new SongPopupMenu(this, item, position, anchor).show();
        return true;
	}

	@Override
	public void onHidden() {}
	
	@Override
	public final void setLoadingText(CharSequence text) {
		// The text is stored even when the view is not ready, so onViewCreated can apply it later.
		loadingText = text;
		if (isViewReady()) {
			super.setLoadingText(text);
		}
	}
	
}
