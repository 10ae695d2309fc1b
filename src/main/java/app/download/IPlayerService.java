package app.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the player service, which runs in the app's own process: asInterface hands
 * back the service's own stub. Positions and durations are in milliseconds.
 */
public interface IPlayerService extends IInterface {

    /** Toggles between playing and paused. */
    void togglePause() throws RemoteException;

    /** Stops playback and releases the stream. */
    void stop() throws RemoteException;

    /** Moves to the next item of the list. */
    void next() throws RemoteException;

    /** Moves to the previous item of the list. */
    void previous() throws RemoteException;

    /** Seeks to the position. */
    void seekTo(int position) throws RemoteException;

    /** The playing position. */
    int getPosition() throws RemoteException;

    /** The duration of the current item. */
    int getDuration() throws RemoteException;

    /** How much of the stream is buffered, in percent. */
    int getBufferedPercent() throws RemoteException;

    /** True once the current item is prepared, so position and duration are valid. */
    boolean isPrepared() throws RemoteException;

    /** True while the current item is being prepared. */
    boolean isPreparing() throws RemoteException;

    /** True while playing, false while paused or stopped. */
    boolean isPlaying() throws RemoteException;

    /** True while a list of more than one item is loaded, so previous and next apply. */
    boolean hasList() throws RemoteException;

    /** The current item, or null. */
    PlayerState getCurrentItem() throws RemoteException;

    /** True when the current item has this key. */
    boolean isCurrent(String key) throws RemoteException;

    /** Plays this single item. */
    void playItem(PlayerState item) throws RemoteException;

    /** Pauses. */
    void pause() throws RemoteException;

    /** Resumes after a pause. */
    void resume() throws RemoteException;

    /** Plays a song received from a shared link. */
    void onSongReceived(PlayerState item) throws RemoteException;

    /** Plays the list from the item at position. */
    void playList(PlayerItem items, int position, boolean shuffle) throws RemoteException;

    /**
     * Stub has no onTransact, so a remote binder gets only Binder's default transactions. Callers
     * must use the local object.
     */
    abstract class Stub extends Binder implements IPlayerService {
        /**
         * attachInterface and asInterface must use this same descriptor, or asInterface always
         * returns null.
         */
        private static final String DESCRIPTOR = "app.download.IPlayerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service's stub behind the binder, or null for another binder. */
        public static IPlayerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // There is no proxy. A binder from another process, or one with another descriptor,
            // gives null rather than a remote interface.
            return local instanceof IPlayerService ? (IPlayerService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
