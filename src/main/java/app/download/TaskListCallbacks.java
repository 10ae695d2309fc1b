package app.download;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

/**
 * What the downloads list's rows report to the list.
 */
interface TaskListCallbacks {
    /** A row was tapped; view is the row. */
    void onItemClick(ListView parent, View view, int position, long id);

    /**
     * The activity whose inflater builds the rows.
     */
    Activity getActivity();
}
