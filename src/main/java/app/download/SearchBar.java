/*
 * Builds a search bar from an inflated layout holding an engine spinner, a search button and a
 * QuerySuggestView. Pressing the button sends a search editor action to the text view. onSearch
 * pairs the query with the selected engine, collapses the attached menu item and passes both
 * strings to the SearchEngineListener. setMenuItem attaches the text view to an action-bar menu
 * item through MenuHelper and keeps that item so it can be collapsed after a search.
 */
package app.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.frodoboys.chumpmanagement.fanick.R;

public class SearchBar extends FrameLayout implements View.OnClickListener, QuerySuggestView.OnSearchListener {
	
	private Spinner engineSpinner;
	private ImageButton searchButton;
	public MenuItem searchMenuItem;
	private QuerySuggestView searchText;
	private SearchEngineListener listener;

	public SearchBar(final Context context) {
		this(context, null);
	}

	public SearchBar(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchBar(Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// Uses the view's own context, not the parameter, for inflating and for the adapter.
		context = getContext();
		LayoutInflater.from(context).inflate(R.layout.rp62c0w54zzyz8agmkti, this);

		engineSpinner = (Spinner) findViewById(R.id.spinnerEngine);
		searchButton = (ImageButton) findViewById(R.id.searchButton);
		searchText = (QuerySuggestView) findViewById(R.id.searchText);

		engineSpinner.setAdapter(new SearchEngineAdapter(context));
		searchButton.setOnClickListener(this);
		searchText.setOnSearchListener(this);

		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(final View v) {
		// Goes through the text view's editor action, not straight to onSearch.
		searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Override
	public final void onSearch(final String query) {
		// The adapter's items must be Strings for this cast to work; with nothing selected, engine
		// is null.
		final String engine = (String) engineSpinner.getSelectedItem();
		// searchMenuItem stays null until setMenuItem is called; without it, the search is still
		// passed on.
		if (searchMenuItem != null) {
			MenuHelper.collapseActionView(searchMenuItem);
		}
		if (listener != null) {
			listener.onEngineSearch(engine, query);
		}
	}

	public void setMenuItem(final Menu menu, final int itemId) {
		final MenuItem menuItem = menu.findItem(itemId);
		// An id with no matching item leaves the earlier menu item and attachment unchanged.
		if (menuItem != null) {
			setMenuItem(menu, menuItem);
		}
	}

	public void setMenuItem(final Menu menu, final MenuItem menuItem) {
		searchMenuItem = menuItem;
		MenuHelper.attachSearch(menu, menuItem, searchText);
	}

	public void setOnSearchListener(final SearchEngineListener searchEngineListener) {
		listener = searchEngineListener;
	}

	public interface SearchEngineListener {
		void onEngineSearch(String engine, String query);
	}
}
