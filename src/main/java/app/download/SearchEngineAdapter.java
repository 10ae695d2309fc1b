package app.download;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.frodoboys.chumpmanagement.fanick.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The search bar's source choice: "all sources" first, then one numbered entry per source.
 */
public final class SearchEngineAdapter extends ArrayAdapter<String> {
    private static final Pattern number = Pattern.compile("\\d+");

    public SearchEngineAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add(context.getString(R.string.all_sources));
        // Numbered from 1 to match parseIndex; 0 is left for "all sources".
        for (int i = 1, count = MusicSearchTask.countSources(context); i <= count; i++) {
            add(context.getString(R.string.source_number, i));
        }
    }

    /** 0 for "all sources", else the number of the source the label names. */
    public static int parseIndex(String label) {
        Matcher matcher = number.matcher(label);
        // Takes the first run of digits only. A run too long for an int throws
        // NumberFormatException; a label with no digits yields 0.
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }
}
