package app.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.frodoboys.chumpmanagement.fanick.R;

/**
 * Notifications of the app's services.
 */
public final class NotificationSupport {
    static final String CHANNEL = "downloads";

    /** A notification builder on the app's channel, made where the platform has channels. */
    public static class NotificationBuilder extends Notification.Builder {

        public NotificationBuilder(Context context) {
            super(context);
            // Channels exist from Android O on; older versions use the builder without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel that already exists leaves it in place, so this can run for
                // every builder.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
                setChannelId(CHANNEL);
            }
        }

        /** An ongoing progress without a known end. */
        public NotificationBuilder setProgress(int unused) {
            // The argument is ignored. Max 0 with indeterminate true shows a bar with no end.
            setProgress(0, 0, true);
            return this;
        }
    }
}
