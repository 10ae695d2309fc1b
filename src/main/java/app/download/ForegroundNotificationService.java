package app.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;

/**
 * Service that is allowed to post permanent notifications.
 */
public abstract class ForegroundNotificationService extends Service {
    /**
     * Flag set if this service is already marked as a foreground service or not.
     */
    boolean foregroundStarted = false;

    /**
     * Clears the foreground flag when the service is destroyed.
     */
    @Override
    public void onDestroy() {
        // Resetting the flag lets the next showForeground call go through startForeground again
        // instead of only reposting the notification.
        foregroundStarted = false;
        super.onDestroy();
    }

    /**
     * Add the notification, immediate.
     *
     * @param notification the notification to post
     */
    protected final void postNotification(Notification notification) {
        // decode the system service name from the table
        int base = encodedTag[5] - 1;
        // Builds the service name one byte at a time, each byte offset from the previous by a
        // table step plus four, and stops at the last index.
        int index = 0;
        byte[] table = encodedTag;
        int value = base * 4 + 110;
        int length = 12 - base * 2;
        int position = base * 3 + 4;
        byte[] chars = new byte[length];
        int last = length - 1;
        // The table is a non-null constant, so this branch never runs.
        if (table == null) {
            position++;
            value = last + value + 4;
        }
        while (true) {
            chars[index] = (byte) value;
            if (index == last) {
                // Notification id 1 matches the id used by startForeground, so this replaces the
                // foreground notification rather than adding a second one.
                NotificationManager manager = (NotificationManager) getSystemService(new String(chars, 0).intern());
                manager.notify(1, notification);
                return;
            }
            index++;
            byte step = table[position];
            position++;
            value = value + step + 4;
        }
    }

    /**
     * Add the notification, starting the foreground state on first use.
     *
     * @param notification the notification to post
     */
    public final void showForeground(Notification notification) {
        // Only the first call promotes the service to the foreground; later calls just update the
        // same notification.
        if (foregroundStarted) {
            postNotification(notification);
        } else {
            startForeground(1, notification);
            foregroundStarted = true;
        }
    }

    private static final byte[] encodedTag = {0x78, (byte) 0xe6, (byte) 0xf6, 0x63, (byte) 0xfd, 0x01, (byte) 0xf1, (byte) 0xf9, (byte) 0xff, (byte) 0xf6, (byte) 0xfa, 0x0f, (byte) 0xf1, 0x02, (byte) 0xfb};
    private static int tagSeed = 159;

}
