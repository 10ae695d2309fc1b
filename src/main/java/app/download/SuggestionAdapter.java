package app.download;

import android.content.Context;
import android.database.Cursor;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;

/**
 * Drop-down of earlier queries; its rows come from the query view's filter.
 */
class SuggestionAdapter extends SimpleCursorAdapter {
    /** Turns the chosen row into the text placed in the field. */
    interface ConvertListener {
        String convertToString(Cursor cursor);
    }

    ConvertListener converter;

    SuggestionAdapter(Context context, String[] from, int[] to) {
        // The adapter starts with no cursor; rows arrive only when the filter runs the provider's
        // query. Flags 0 registers no content observer.
        super(context, android.R.layout.simple_dropdown_item_1line, null, from, to, 0);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Without a converter, the base adapter's own conversion is used.
        return converter != null ? converter.convertToString(cursor) : super.convertToString(cursor);
    }

    /**
     * Each filter pass asks this provider for the cursor whose rows the drop-down then shows.
     */
    void setQueryView(FilterQueryProvider provider) {
        setFilterQueryProvider(provider);
    }
}
