/*
 * Keeps process-wide static references to a ServiceConnection and to the bound IPlayerService.
 * BoundConnection sets service when binding completes and then notifies its optional callback. It
 * clears service on disconnect, so readers must handle null before a connection or after a
 * disconnect.
 */
package app.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class MusicServiceConnector {
	public static ServiceConnection connection;
	public static IPlayerService service;

	public static interface ConnectedCallback {
		public void onConnected();
	}

	public static final class BoundConnection implements ServiceConnection {

		private ConnectedCallback callback;

		public BoundConnection(ConnectedCallback client) {
			this.callback = client;
		}

		@Override
		public void onServiceConnected(ComponentName component, IBinder binder) {
			// called when the connection is ready
			service = IPlayerService.Stub.asInterface(binder);
			// The callback runs only after service is assigned, so onConnected can use it.
			if (this.callback != null) {
				this.callback.onConnected();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName component) {
			service = null;
		}

	};

}
