/*
 * Tracks downloads in two collections. enqueue puts a new Download with a fresh id into a pending
 * FIFO queue, startNext moves one into the active list and starts it, and each Download's
 * callbacks update that list and pass on to the DownloadListener, normally the service. A busy
 * flag marks that something changed, which gates the listener's notification refresh. Pause,
 * resume and cancel act only on active tasks, and most methods are synchronized on the manager.
 */
package app.download;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class DownloadTaskManager extends ManagerBase implements DownloadTaskListener {
	private Context context;
	private boolean busy = false;
	/**
	 * Pending downloads in arrival order; startNext takes from the head.
	 */
	private Queue<Download> pendingTasks = new LinkedList<>();
	private List<Download> activeTasks = new ArrayList<>();
	DownloadListener listener;

	private DownloadTaskManager(Context context) {
		this.context = context;
	}

	public DownloadTaskManager(DownloadService service) {
		this(service.getApplicationContext());
	}

	@Override
	public final void startNext() {
		// Starts at most one pending task per call, then always reports through onTick so
		// the notification state is refreshed.
		Download download = pendingTasks.poll();

		if (download != null) {
			// Set before the listener is told, so the onTick below refreshes the notification. The
			// callbacks also set this flag, and only the end of startNext clears it.
			busy = true;
			activeTasks.add(download);
			// The manager becomes the download's listener before the download starts, so its
			// finish, error, pause and removal reach the synchronized callbacks below.
			download.listener = this;
			download.start();

			if (listener != null) {
				listener.onDownloadStarted(download);
			}
		}

		if (listener != null) {
			listener.onTick();
		}

		busy = false;
	}

	@Override
	public final void onStart() {
		super.onStart();
		resumeAll();
	}

	@Override
	public final void onStop() {
		super.onStop();
		cancelAll();
	}

	@Override
	public final synchronized void onTaskRemoved(Download download) {
		busy = true;
		activeTasks.remove(download);

		if (listener != null) {
			listener.onDownloadCanceled(download);
		}
	}

	@Override
	public final synchronized void onTaskError(Download download, TransferError error) {
		// Errors and pauses leave the task in the active list; only removal and finishing take it
		// out.
		busy = true;

		if (listener != null) {
			listener.onDownloadFailed(this, download, error);
		}
	}

	@Override
	public final synchronized void onTaskFinished(Download download) {
		busy = true;
		activeTasks.remove(download);

		if (listener != null) {
			listener.onDownloadFinished(this, download);
		}
	}

	@Override
	public final synchronized void onTaskPaused(Download download) {
		busy = true;

		if (listener != null) {
			listener.onDownloadPaused(download);
		}
	}

	public final synchronized int enqueue(DownloadRequest request) {
		Download download = new Download(nextTaskId(), request);
		return offerTask(download);
	}

	/**
	 * Returns the new id, or 0 if the queue refuses the item; a LinkedList accepts every offer.
	 */
	private synchronized int offerTask(Download item) {
		if (!pendingTasks.offer(item)) {
			return 0;
		}

		Log.i("lldl[Manager]", "Added download task with id " + item.downloadId);
		return item.downloadId;
	}

	public final synchronized boolean cancel(int taskId) {
		Download download = findTask(taskId);

		if (download != null) {
			cancelTask(download);
			return true;
		}

		return false;
	}

	private synchronized void cancelTask(Download item) {
		// A running worker gets cancelRequested set to true before its interrupting cancel(true),
		// which tells a cancel apart from a pause that uses the same call. An item with no worker
		// is cancelled directly.
		if (item.task != null) {
			Download.DownloadTask task = item.task;
			task.cancelRequested = true;
			task.cancel(true);
		} else {
			item.cancel();
		}

		Log.i("lldl[Manager]", "Canceled download task with id " + item.downloadId);

		if (listener != null) {
			listener.onDownloadCanceled(item);
		}
	}

	public final synchronized void cancelAll() {
		// Iterates over a copy, so entries removed from activeTasks during the loop do not disturb
		// the iteration.
		for (Download item : new ArrayList<>(activeTasks)) {
			cancelTask(item);
		}
	}

	public final synchronized boolean containsUrl(String url) {
		// Checks both pending and active tasks; url must be non-null.
		for (Download task : snapshotTasks()) {
			if (url.equals(task.url)) {
				return true;
			}
		}

		return false;
	}

	public final synchronized void release() {
		super.onStop();
		cancelAll();
	}

	public final synchronized Download findTask(int taskId) {
		for (Download task : activeTasks) {
			if (task.downloadId == taskId) {
				return task;
			}
		}

		return null;
	}

	public final synchronized int getActiveCount() {
		return activeTasks.size();
	}

	private synchronized ArrayList<Download> snapshotTasks() {
		ArrayList<Download> tasks = new ArrayList<>();
		tasks.addAll(pendingTasks);
		tasks.addAll(activeTasks);
		return tasks;
	}

	public final synchronized List<Download> getActiveTasks() {
		return activeTasks;
	}

	public final synchronized boolean isBusy() {
		return busy;
	}

	private synchronized int nextTaskId() {
		// The next id is one more than the largest id among pending and active tasks, starting
		// from 1. With tasks 2 and 5 present the next id is 6, and once all tasks are gone ids
		// begin again at 1.
		int next = 1;

		for (Download item : snapshotTasks()) {
			next = Math.max(next, item.downloadId + 1);
		}

		return next;
	}

	public final synchronized void pause(int taskId) {
		Download downloadTask = findTask(taskId);

		if (downloadTask != null) {
			pauseTask(downloadTask);
		}
	}

	private synchronized void pauseTask(Download task) {
		// Only a STARTED task pauses. cancelRequested = false marks the interrupted worker as
		// paused rather than cancelled, and unlike cancel, no listener call is made here.
		if (task.state != Download.State.STARTED) {
			return;
		}

		if (task.task != null) {
			Download.DownloadTask downloadTask = task.task;
			downloadTask.cancelRequested = false;
			downloadTask.cancel(true);
		}

		Log.i("lldl[Manager]", "Paused download task with id " + task.downloadId);
	}

	public final synchronized void pauseAll() {
		for (Download task : new ArrayList<>(activeTasks)) {
			pauseTask(task);
		}
	}

	public final synchronized void resume(int taskId) {
		Download task = findTask(taskId);

		if (task != null) {
			resumeTask(task);
		}
	}

	private synchronized void resumeTask(Download task) {
		// Only a PAUSED task restarts, through the same start call used for a new download.
		if (task.state != Download.State.PAUSED) {
			return;
		}

		task.start();

		Log.i("lldl[Manager]", "Resumed download task with id " + task.downloadId);

		if (listener != null) {
			listener.onDownloadResumed(task);
		}
	}

	public final synchronized void resumeAll() {
		for (Download item : new ArrayList<>(activeTasks)) {
			resumeTask(item);
		}
	}

}
