/*
 * Receives a PlayerState together with a Uri. ResultDispatcher implements it.
 */
package app.download;

import android.net.Uri;

public interface ResultListener {
	public void onResult(PlayerState info, Uri uri);
}
