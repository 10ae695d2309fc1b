package app.download;

import android.os.Handler;

/**
 * new Handler() binds to the creating thread's Looper, so onTick runs on that thread.
 */
public abstract class ManagerBase implements Runnable {

    private Handler handler;
    private int intervalMillis;
    private boolean running;

    /**
     *
     * <code>onTick()</code> is called each time the timed event ticks.
     *
     */
    public abstract void onTick();

    public ManagerBase() {
        handler = new Handler();
        running = false;
        intervalMillis = 0;
        intervalMillis = 500;
    }

    public void run() {
        onTick();

        // stop() only prevents reposting; a tick already queued still runs once. Calling start()
        // twice schedules two chains.
        if (running)
            handler.postDelayed(this, intervalMillis);
    }

    public void start() {
        running = true;
        handler.postDelayed(this, intervalMillis);
    }

    public void stop() {
        running = false;
    }

}
