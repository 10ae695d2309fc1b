package app.download;

import android.net.Uri;

/**
 * Callback reporting a finished request with its resulting URI.
 */
public interface ResultListener {
	public void onResult(RequestInfo info, Uri uri);
}
