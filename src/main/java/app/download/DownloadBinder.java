/*
 * Exposes the download manager to bound clients. Each call reaches the owning service through a
 * weak reference and hands the work to that service's manager, turning active tasks into TaskInfo
 * values on the way out.
 */
package app.download;

import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DownloadBinder extends IDownloadService.Stub {
	/**
	 * Held weakly, so a binder that a client still references does not by itself keep the service
	 * reachable.
	 */
	private WeakReference<DownloadService> serviceRef;

	public DownloadBinder(DownloadService service) {
		this.serviceRef = new WeakReference<>(service);
	}

	@Override
	public final int enqueue(DownloadRequest request) throws RemoteException {
		// Any exception from the lookup or from the manager reaches the caller as a bare
		// RemoteException with no message.
		try {
			return serviceRef.get().manager.enqueue(request);
		} catch (Exception e) {
			throw new RemoteException();
		}
	}

	@Override
	public final boolean isActive(int id) {
		// True while the task is among the manager's active tasks; the task is left as it is.
		return serviceRef.get().manager.findTask(id) != null;
	}

	@Override
	public final void cancelAll() {
		serviceRef.get().manager.cancelAll();
	}

	@Override
	public final boolean isQueued(String url) {
		return serviceRef.get().manager.containsUrl(url);
	}

	@Override
	public final TaskInfo getDownload(int taskId) {
		Download download = serviceRef.get().manager.findTask(taskId);
		// Only active tasks are searched, so a task that is still pending gives null even though
		// enqueue returned its id.
		return download == null ? null : TaskInfo.fromDownload(download);
	}

	@Override
	public final ArrayList getDownloads() {
		ArrayList<TaskInfo> downloads = new ArrayList<>();

		for (Download download : serviceRef.get().manager.getActiveTasks()) {
			downloads.add(TaskInfo.fromDownload(download));
		}

		return downloads;
	}
}
