/*
 * Routes a media item to one of three handlers: the system DownloadManager, the app's own
 * AppDownloadService, or an external audio app picked from a chooser. dispatchByPreference reads a
 * saved choice and either shows DownloadChoiceDialog or goes straight to downloadWithHandler; the
 * dialog's buttons come back through the handleWith methods. downloadWithHandler asks
 * HandlerRegistry to resolve the item's URL, and falls back to the local path if that fails. Every
 * handler extends ToastResultHandler, which reports success or failure with a toast. The start,
 * pause and cancel methods send an action intent plus the download id to AppDownloadService, with
 * action and extra names built at runtime by decodeString.
 */
package app.download;

import android.app.DownloadManager;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DownloadActions {

	/**
	 * Byte table read by decodeString; some entries are also passed directly as its arguments, so
	 * changing any entry changes several strings at once.
	 */
	private static final byte[] encodedStrings = { 86, -7, -29, 112, -20, 3, 14, -14, 3, 12, -12, -13, 1, 62, -63, -4, -9, 10, 6, -18, 16, -8, 61, -55, -9, 61, -52, -3, -18, 10, -7, 0, 63, -37, 12, -15, -3, 7, 7, -13, 1, 62, -63, -4, -9, 10, 6, -18, 16, -8, 61, -55, -9, 61, -52, -3, -18, 10, -7, 0, 63, -22, 1, -14, 10, -3, -8, -14, 9, -15, 2, 5, 4, 4, -13, 1, 62, -63, -4, -9, 10, 6, -18, 16, -8, 61, -55, -9, 61, -52, -3, -18, 10, -7, 0, 63, -22, 1, -14, 10, -3, -8, -20, 29, -12, -1, -6, -7, 14, -14, 3, 12, -12, -13, 1, 62, -63, -4, -9, 10, 6, -18, 16, -8, 61, -55, -9, 61, -52, -3, -18, 10, -7, 0, 63, -35, 14, -21, 1, 13, -3, 2, 1, -4, -5, -12, -9, 8, 1, -4, 13, -4, 4, -15, 11, -14, 12, -7, 1, -14, 18, -18, -3, 12, -2 };
	/**
	 * Mutable static, masked to form the key of the cancel action in cancelDownload; reassigning
	 * it changes which action string is sent.
	 */
	private static int sessionKey = 99;

	/**
	 * Any failure inside the try, including a missing URL, ends in the same fallback call to the
	 * handler.
	 */
	private static void downloadWithHandler(PlayerState info, ToastResultHandler handler) {
		try {
			if (info.mediaUrl == null)
				throw new Exception();
			HandlerRegistry.find(info.mediaUrl).resolveUrl(info, handler);
		} catch (Exception e) {
			// The fallback passes the stored local path as a Uri, or null when there is none; all
			// three handlers return false on a null Uri.
			handler.onResult(info, info.localPath == null ? null : Uri.parse(info.localPath));
		}
	}

	/////////////////////////////////////////////////////////////
	// Public Methods
	/////////////////////////////////////////////////////////////

	public static void startDownloadById(HostActivity activity, int downloadId) {
		// The id extra key on the next line is built by the identical call in the start, pause and
		// cancel methods, so the service always reads the id under one key.
		final Intent intentAction = new Intent(decodeString(106, encodedStrings[72], encodedStrings[139]));
		intentAction.setClass(activity, AppDownloadService.class);
		intentAction.putExtra(decodeString(72, 31, encodedStrings[37]), downloadId);
		activity.startService(intentAction);
	}

	public static void startDownloadService(HostActivity activity) {
		// Unlike the other service intents, this one carries no download id.
		final Intent intentAction = new Intent(decodeString(71, encodedStrings[31], encodedStrings[139]));
		intentAction.setClass(activity, AppDownloadService.class);
		activity.startService(intentAction);
	}

	/**
	 * getLocalPath must not return null, because the File constructor rejects a null path; the
	 * file is deleted first, then the stored AudioStore record.
	 */
	public static void discardAndRetry(HostActivity activity, PlayerState info) {
		final String localPath = info.getLocalPath();
		final File f = new File(localPath);
		if (f.exists())
			f.delete();
		AudioStore.delete(activity, info);
	}
		
	public static void cancelDownload(HostActivity activity, int downloadId) {
		// Only the action key differs from pauseDownload and startDownloadById, here derived from
		// sessionKey.
		final Intent intentAction = new Intent(decodeString(sessionKey & 0xb8, encodedStrings[71], encodedStrings[139]));
		intentAction.setClass(activity, AppDownloadService.class);
		intentAction.putExtra(decodeString(72, 31, encodedStrings[37]), downloadId);
		activity.startService(intentAction);
	}

	public static void pauseDownload(HostActivity activity, int downloadId) {
		final Intent intentAction = new Intent(decodeString(134, encodedStrings[72], encodedStrings[139]));
		intentAction.setClass(activity, AppDownloadService.class);
		intentAction.putExtra(decodeString(72, 31, encodedStrings[37]), downloadId);
		activity.startService(intentAction);
	}

	public static void dispatchByPreference(FragmentHost host, PlayerState info) {
		final FragmentManager fm = host.fragmentManager;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.activity);
		// The default value equals the first string compared below, so when nothing has been saved
		// yet the choice dialog is shown.
		final String choice = prefs.getString(decodeString(encodedStrings[31], encodedStrings[9], encodedStrings[9]), decodeString(encodedStrings[71], 27, encodedStrings[31]));
		// The checks are separate ifs rather than a chain; a saved value that matches none of them
		// does nothing at all.
		if (choice.equals(decodeString(encodedStrings[71], 27, encodedStrings[31])))
			DownloadChoiceDialog.newInstance(fm, info);
		if (choice.equals(decodeString(39, 25, encodedStrings[37])))
			downloadWithHandler(info, new ServiceRequestHandler(host.activity));
		if (choice.equals(decodeString(141, 25, encodedStrings[154])))
			downloadWithHandler(info, new ViewerHandler(host.activity));
		if (choice.equals(decodeString(78, 26, -encodedStrings[35])))
			downloadWithHandler(info, new DownloadManagerHandler(host.activity));
	}

	/**
	 * Entry points for the dialog's buttons; each uses the activity held by the dialog to build
	 * its handler.
	 */
	public static void handleWithViewer(DownloadChoiceDialog dialog, PlayerState info) {
		final HostActivity activity = dialog.activity;
		downloadWithHandler(info, new ViewerHandler(activity));
	}

	public static void handleWithService(DownloadChoiceDialog dialog, PlayerState info) {
		final HostActivity activity = dialog.activity;
		downloadWithHandler(info, new ServiceRequestHandler(activity));
	}

	public static void handleWithManager(DownloadChoiceDialog dialog, PlayerState info) {
		final HostActivity activity = dialog.activity;
		downloadWithHandler(info, new DownloadManagerHandler(activity));
	}

	/////////////////////////////////////////////////////////////
	// Callback classes
	/////////////////////////////////////////////////////////////

	abstract static class ToastResultHandler extends ResultDispatcher {

		public ToastResultHandler(HostActivity context) {
			super(context);
		}

		/**
		 * Final, so every subclass shows the same pair of toasts and only supplies compute.
		 */
		@Override
		public final void onDone(boolean ok) {
			final Context context = contextRef.get();
			// The context reference can come back empty, for example once the activity is gone; in
			// that case no toast is shown.
			if (context == null)
				return;
			if (ok)
				Toast.makeText(contextRef.get(), R.string.download_background, Toast.LENGTH_LONG).show();
			else
				Toast.makeText(contextRef.get(), R.string.download_error, Toast.LENGTH_LONG).show();
		}

	}

	static final class DownloadManagerHandler extends ToastResultHandler {

		public DownloadManagerHandler(HostActivity context) {
			super(context);
		}

		/**
		 * Returns false for a null Uri; otherwise it enqueues a system download to the item's
		 * local path and returns true without waiting for it.
		 */
		@Override
		public boolean compute(Context context, PlayerState info, Uri downloadUri) {
			if (downloadUri == null)
				return false;
			final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			final File destinationFile = new File(info.getLocalPath());
			final Map<String, String> headers = info.getHeaders();
			final DownloadManager.Request request = new DownloadManager.Request(downloadUri);
			request.setDestinationUri(Uri.fromFile(destinationFile));
			// allowScanningByMediaScanner exists only from API 11, so older devices skip it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				request.allowScanningByMediaScanner();
			// Every header of the item is copied onto the request; getHeaders must not return
			// null.
			final Iterator<String> headerIterator = headers.keySet().iterator();
			while (headerIterator.hasNext()) {
				final String headerKey = headerIterator.next();
				final String headerValue = headers.get(headerKey);
				request.addRequestHeader(headerKey, headerValue);
			}
			manager.enqueue(request);
			return true;
		}

	}

	static final class ServiceRequestHandler extends ToastResultHandler {

		public ServiceRequestHandler(HostActivity context) {
			super(context);
		}

		@Override
		public boolean compute(Context context, PlayerState info, Uri downloadUri) {
			if (downloadUri == null)
				return false;
			// The local path is split into a file name and its parent directory, the two fields
			// the request carries.
			final DownloadRequest request = new DownloadRequest(downloadUri);
			final File destinationFile = new File(info.getLocalPath());
			request.fileName = destinationFile.getName();
			final HashMap<String, String> headers = info.getHeaders();
			// Clearing first means the request carries only this item's headers.
			request.headers.clear();
			request.headers.putAll(headers);
			request.title = info.getFullName();
			request.directory = destinationFile.getParent();
			// The explicit class guarantees this reaches AppDownloadService; the action and the
			// "request" extra name the operation and its payload.
			final Intent intentAction = new Intent("com.lowlevel.dl.action.ADD");
			intentAction.setClass(context, AppDownloadService.class);
			intentAction.putExtra("request", request);
			context.startService(intentAction);
			return true;
		}
	}

	static final class ViewerHandler extends ToastResultHandler {

		public ViewerHandler(HostActivity context) {
			super(context);
		}

		@Override
		public boolean compute(Context context, PlayerState info, Uri downloadUri) {
			if (downloadUri == null)
				return false;
			// Opens a chooser for any app that can view audio at the given Uri; true means only
			// that the chooser was launched.
			final Intent intentAction = new Intent(Intent.ACTION_VIEW);
			intentAction.setDataAndType(downloadUri, "audio/*");
			context.startActivity(Intent.createChooser(intentAction, context.getText(R.string.select_app)));
			return true;
		}
	}

	/**
	 * Rebuilds a string from encodedStrings: it has 33 - stringId bytes, the first is 112 -
	 * stringLen, and each next byte is the previous one minus the table entry at 144 - key + i,
	 * minus one.
	 */
	private static String decodeString(int key, int stringId, int stringLen) {
		final byte[] encoded = encodedStrings;
		final int len = 33 - stringId;
		final int id = 144 - key;
		final byte[] string = new byte[len];
		int i = 0;
		int s = 112 - stringLen;
		if (encoded == null)
			s = len + -s - 1;
		do {
			string[i++] = (byte) s;
			// The loop breaks before reading the table again, so the highest entry read is 144 -
			// key + len - 1.
			if (i == len)
				break;
			s += -encoded[id + i] - 1;
		} while (true);
		// The hibyte constructor with 0 maps each byte to a char from 0 to 255; interning lets
		// equal results share one instance.
		return new String(string, 0).intern();
	}
}
