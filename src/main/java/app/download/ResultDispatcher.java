/*
 * Adapts ResultListener. onResult runs compute on the calling thread, then posts onDone with the
 * result to the handler's thread. The Handler binds to the Looper of the thread that constructs
 * this object, and that thread must have one.
 */
package app.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class ResultDispatcher implements ResultListener {
	private Handler handler = new Handler();
	public WeakReference<Context> contextRef;

	public ResultDispatcher(HostActivity activity) {
		this.contextRef =  new WeakReference<Context>(activity);
	}

	@Override
	public final void onResult(PlayerState info, Uri uri) {
		// The context may be null once the activity is collected, so compute must accept a null
		// context.
		final boolean result = this.compute(this.contextRef.get(), info, uri);
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				ResultDispatcher.this.onDone(result);
			}
		});
	}

	/**
	 * Empty by default. Subclasses override it to act on the result.
	 */
	public void onDone(boolean result) {

	}

	public abstract boolean compute(Context context, PlayerState info, Uri uri);

}
