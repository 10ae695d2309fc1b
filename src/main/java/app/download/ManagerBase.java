package app.download;

import android.os.Handler;

/**
 * new Handler() binds to the creating thread's Looper, so startNext runs on that thread.
 */
public abstract class ManagerBase implements Runnable {

    private Handler handler;
    private int intervalMillis;
    private boolean running;

    /**
     *
     * <code>startNext()</code> is called each time the timed event ticks.
     *
     */
    public abstract void startNext();

    public ManagerBase() {
        handler = new Handler();
        running = false;
        intervalMillis = 500;
    }

    public void run() {
        startNext();

        // onStop() only prevents reposting; a tick already queued still runs once. Calling onStart()
        // twice schedules two chains.
        if (running)
            handler.postDelayed(this, intervalMillis);
    }

    public void onStart() {
        running = true;
        handler.postDelayed(this, intervalMillis);
    }

    public void onStop() {
        running = false;
    }

}
