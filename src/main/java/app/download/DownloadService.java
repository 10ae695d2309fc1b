/*
 * Runs download work as an Android service. onCreate builds the task manager and the binder and
 * registers itself as the manager's listener, so commands that arrive as intents or binder calls
 * go to the manager, and the manager's events come back here. Each event is rebroadcast as an
 * intent carrying the task id. The first started download moves the service to the foreground with
 * a notification built by the subclass, which onTick later refreshes or removes.
 */
package app.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloadService extends Service implements DownloadListener {
	DownloadTaskManager manager;
	private DownloadBinder binder;
	private boolean foreground = false;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The manager must exist before the binder, whose calls reach it through this service. The
		// listener must be set before onStart, because onStart resumes paused active tasks and
		// reports each resume to the listener.
		manager = new DownloadTaskManager(this);
		binder = new DownloadBinder(this);
		manager.listener = this;
		manager.onStart();
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		foreground = false;
		manager.release();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();

			if (action != null) {
				// The actions are checked one after another rather than in an else-if chain;
				// because the strings all differ, at most one branch acts on an intent.
				if (action.equals("com.lowlevel.dl.action.ADD")) {
					DownloadRequest request = intent.getParcelableExtra("request");

					if (request == null) {
						return START_STICKY;
					}

					// Enqueue failures are dropped silently, and no broadcast reports them.
					try {
						manager.enqueue(request);
					} catch (Exception ignored) {}
				}

				if (action.equals("com.lowlevel.dl.action.CANCEL")) {
					int taskId = intent.getIntExtra("id", 0);

					// getIntExtra falls back to 0 when the extra is missing, and task ids start at
					// 1, so only positive ids are acted on.
					if (taskId > 0) {
						manager.cancel(taskId);
					}
				}

				if (action.equals("com.lowlevel.dl.action.CANCEL_ALL")) {
					manager.cancelAll();
				}

				if (action.equals("com.lowlevel.dl.action.PAUSE")) {
					int taskId = intent.getIntExtra("id", 0);

					if (taskId > 0) {
						manager.pause(taskId);
					}
				}

				if (action.equals("com.lowlevel.dl.action.PAUSE_ALL")) {
					manager.pauseAll();
				}

				if (action.equals("com.lowlevel.dl.action.RESUME")) {
					int taskId = intent.getIntExtra("id", 0);

					if (taskId > 0) {
						manager.resume(taskId);
					}
				}

				if (action.equals("com.lowlevel.dl.action.RESUME_ALL")) {
					manager.resumeAll();
				}
			}
		}

		return START_STICKY;
	}

	@Override
	public final void onDownloadCanceled(Download download) {
		Intent intent = new Intent("com.lowlevel.dl.action.CANCELED");
		intent.putExtra("id", download.downloadId);
		sendBroadcast(intent);
	}

	@Override
	public void onDownloadFailed(DownloadTaskManager manager, Download download, TransferError error) {
		Intent intent = new Intent("com.lowlevel.dl.action.ERROR");
		intent.putExtra("error", error);
		intent.putExtra("id", download.downloadId);
		sendBroadcast(intent);
	}

	@Override
	public void onDownloadFinished(DownloadTaskManager manager, Download download) {
		Intent intent = new Intent("com.lowlevel.dl.action.FINISHED");
		intent.putExtra("file", download.destination);
		intent.putExtra("id", download.downloadId);
		sendBroadcast(intent);
	}

	@Override
	public final void onDownloadPaused(Download download) {
		Intent intent = new Intent("com.lowlevel.dl.action.PAUSED");
		intent.putExtra("id", download.downloadId);
		sendBroadcast(intent);
	}

	@Override
	public final void onDownloadResumed(Download download) {
		Intent intent = new Intent("com.lowlevel.dl.action.RESUMED");
		intent.putExtra("id", download.downloadId);
		sendBroadcast(intent);
	}

	@Override
	public final void onDownloadStarted(Download download) {
		Intent intent = new Intent("com.lowlevel.dl.action.STARTED");

		// The service enters the foreground once, on the first start, under notification id 1;
		// later starts only broadcast, and onTick updates that same id.
		if (!foreground) {
			Notification notification = createNotification(manager);
			startForeground(1, notification);
			foreground = true;
		}

		intent.putExtra("id", download.downloadId);
		sendBroadcast(intent);
	}

	@Override
	public final void onTick() {
		int count = manager.getActiveCount();

		// Acts only while the manager's busy flag is set. With no active task it leaves the
		// foreground and removes the notification; otherwise it rebuilds the notification under id
		// 1 from the manager's current state.
		if (manager.isBusy()) {
			if (count <= 0) {
				stopForeground(true);
				foreground = false;
			} else {
				NotificationManager notifications = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Notification notification = createNotification(manager);
				notifications.notify(1, notification);
			}
		}
	}

	/**
	 * Built by the subclass each time the foreground notification is shown or refreshed; it
	 * receives the manager so the content can reflect its tasks.
	 */
	public abstract Notification createNotification(DownloadTaskManager manager);
}
