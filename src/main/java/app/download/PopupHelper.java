package app.download;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.frodoboys.chumpmanagement.fanick.R;

/**
 * Popup of a download's actions: pause a running one, resume a paused one, cancel either.
 */
final class PopupHelper extends AnchoredPopupMenu implements AnchoredPopupMenu.OnItemClickListener {
    private final TaskListCallbacks list;
    private final TaskInfo task;

    PopupHelper(TaskListCallbacks list, TaskInfo task, View anchor) {
        super(anchor.getContext(), anchor);
        this.list = list;
        this.task = task;
        new MenuInflater(context).inflate(R.menu.download_popup_menu, menu);
        // Pause shows only for a started download and resume only for a paused one; cancel always
        // shows.
        menu.findItem(R.id.itemPause).setVisible(task.state == Download.State.STARTED);
        menu.findItem(R.id.itemResume).setVisible(task.state == Download.State.PAUSED);
        clickListener = this;
    }

    /** DownloadActions' helpers are named apart from what their actions do: see each call. */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The list's activity must be a HostActivity, or the cast throws.
        HostActivity activity = (HostActivity) list.getActivity();
        switch (item.getItemId()) {
            case R.id.itemPause:
                // sends the pause action
                DownloadActions.cancelDownload(activity, task.id);
                break;
            case R.id.itemResume:
                // sends the resume action
                DownloadActions.pauseDownload(activity, task.id);
                break;
            case R.id.itemCancel:
                // sends the cancel action
                DownloadActions.startDownloadById(activity, task.id);
                break;
            default:
                // Items with any other id are left unhandled.
                return false;
        }
        return true;
    }
}
