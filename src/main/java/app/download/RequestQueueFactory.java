/*
 * Builds and starts a request queue backed by a disk cache in a volley folder under the app cache
 * directory, with a network layer whose HTTP stack depends on the platform level.
 */
package app.download;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.frodoboys.chumpmanagement.fanick.TempCleanupApplication;

import java.io.File;

/**
 * Factory class for creating {@link RequestQueue
 * RequestQueues}.
 */
public final class RequestQueueFactory {
    public static RequestQueue newRequestQueue(TempCleanupApplication context) {
        String userAgent;
        HttpStack stack;
        File cacheDir = new File(context.getCacheDir(), "volley");
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // For a package a.b at version code 12 the agent is a.b/12; if the lookup fails it
            // becomes volley/0.
            userAgent = packageName + "/" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            userAgent = "volley/0";
        }
        // The user agent is used only in the HttpClientStack branch; UrlConnectionStack is built
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new UrlConnectionStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        Network network = new Network(stack);
        RequestQueue queue = new RequestQueue(new DiskCache(cacheDir, (byte) 0), network, (byte) 0);
        queue.start();
        return queue;
    }
}
