/*
 * A search text field that suggests earlier queries and reports searches. Each constructor
 * attaches a SuggestionAdapter that uses this view as its string converter, sets the keyboard
 * action to search and listens for editor actions. As the user types, runQuery asks the content
 * provider's queries table for rows that start with the typed text, and a picked row turns back
 * into text through convertToString. A search action or an Enter press passes the trimmed text to
 * the OnSearchListener, if one is set.
 */
package app.download;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

public class QuerySuggestView extends AutoCompleteTextView
	implements SuggestionAdapter.ConvertListener, FilterQueryProvider, TextView.OnEditorActionListener {
	
	public static interface OnSearchListener {
		public void onSearch(String query);
	}
	
	private static final Uri queriesUri =
		Uri.withAppendedPath(FavoritesProvider.contentUri, "queries");
	
	private OnSearchListener listener;
	
	public QuerySuggestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(createAdapter(context));
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setOnEditorActionListener(this);
	}
	
	public QuerySuggestView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setAdapter(createAdapter(context));
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setOnEditorActionListener(this);	}
	
	
	public QuerySuggestView(Context context) {
		super(context);
		
		setAdapter(createAdapter(context));
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setOnEditorActionListener(this);
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Returning false for any other action or key leaves it to the view's default handling.
		if (actionId != EditorInfo.IME_ACTION_SEARCH && (event == null ||
			event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
			return false;
		}
		// The Enter key reports its down and its up event; only the down event searches.
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		String query = view.getText().toString().trim();
		// A field that holds only spaces is reported as an empty string.
		if (listener != null) listener.onSearch(query);
		return true;
	}
	
	@Override
	public final String convertToString(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("query"));
	}
	
	@Override
	public Cursor runQuery(CharSequence constraint) {
		ContentResolver resolver = getContext().getContentResolver();
		String selection = "query LIKE ?";
		// The typed text becomes a prefix pattern, so "ab" matches "abc". Any % or _ the user
		// types acts as a LIKE wildcard.
		String[] selectionArgs = { constraint + "%" };
		// The id is aliased to _id because cursor-based adapters expect a column with that name.
		String[] projection = {
			"id AS _id",
			"query"};
		return resolver.query(queriesUri, projection, selection, selectionArgs, null);
	}
	
	private SuggestionAdapter createAdapter(Context context) {
		String[] names = { "query" };
		SuggestionAdapter adapter = new SuggestionAdapter(
			context, names, new int[] { android.R.id.text1 });
		adapter.converter = this;
		adapter.setQueryView(this);
		return adapter;
	}
	
	public void setOnSearchListener(OnSearchListener listener) {
		this.listener = listener;
	}
}
