/*
 * Binds the TaskInfo snapshots in items to row views, reusing a row's content view when one is
 * given. getView routes each row's click to callbacks.onItemClick with the download id as the row
 * id, and rows are inflated with the callbacks' activity.
 */
package app.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frodoboys.chumpmanagement.fanick.R;

import java.util.ArrayList;

/**
 * The rows of the downloads list: each download's file name, progress and state. A tapped row is
 * reported to the list.
 */
final class TaskAdapter extends CardListAdapter {
    public final ArrayList<TaskInfo> items = new ArrayList<>();
    private final TaskListCallbacks callbacks;

    TaskAdapter(TaskListCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TaskInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the download's own id, so it follows the download rather than its position.
        return items.get(position).id;
    }

    @Override
    public LayoutInflater getInflater() {
        return LayoutInflater.from(callbacks.getActivity());
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View row = super.getView(position, convertView, parent);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent is cast to ListView, so this adapter must be attached to one.
                callbacks.onItemClick((ListView) parent, row, position, getItemId(position));
            }
        });
        return row;
    }

    @Override
    public View createItemView(int position, View content) {
        if (content == null) {
            // A row is inflated only when no content view is passed in for reuse.
            content = getInflater().inflate(R.layout.task_row, null);
        }
        TaskInfo task = getItem(position);
        ((TextView) content.findViewById(R.id.textTitle)).setText(task.fileName);
        ((ProgressBar) content.findViewById(R.id.progressBar)).setProgress((int) task.progress);
        // Only a paused download shows the paused text; every other state uses the running text,
        // both formatted with progress and speed, e.g. 42 and 15.
        int state = task.state == Download.State.PAUSED ? R.string.download_paused : R.string.download_running;
        ((TextView) content.findViewById(R.id.textState)).setText(
                content.getContext().getString(state, task.progress, task.speed));
        return content;
    }
}
