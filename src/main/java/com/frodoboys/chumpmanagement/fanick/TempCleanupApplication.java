package com.frodoboys.chumpmanagement.fanick;

import android.app.Application;

import app.download.AppSettings;
import app.download.RequestQueueFactory;
import app.download.RequestQueues;

/**
 * The app's Application: reads the stored settings and makes the one request queue every source
 * sends through.
 */
public class TempCleanupApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity or service of the app is created.
        AppSettings.load(this);
        // Kept when there is one already, as when a test host starts the application again.
        if (RequestQueues.instance == null) {
            RequestQueues.instance = RequestQueueFactory.newRequestQueue(this);
        }
    }
}
