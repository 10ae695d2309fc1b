/*
 * Extends DownloadService with app-specific hooks: it builds the ongoing notification shown while
 * downloads run, shows a long toast when a download fails for lack of space, and starts a media
 * scan for each finished download. Each hook calls the superclass first, so the base handling runs
 * before the extra behaviour. The action string placed on the notification's intent is built once,
 * at class load, from a byte table.
 */
package app.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import app.download.NotificationSupport.NotificationBuilder;

import com.frodoboys.chumpmanagement.fanick.R;

/**
 * Download service that adds this app's ongoing notification, a low-space toast and a media scan
 * when a download finishes.
 */
public class AppDownloadService extends DownloadService {
    private static final byte[] encodedText = {59, 48, -128, 73, 57, 8, 23, -5,
        12, 5, -58, 43, -5, 13, 14, 14, -21, 17, 14, -3, 4, 9, -8, 9, 21};
    private static int seed = 102;
    /**
     * Computed during static initialisation, after encodedText in textual order, so the table is
     * already set when decodeText runs; intern lets equal action strings share one instance.
     */
    public static final String DOWNLOAD_ACTION = AppConfig.ACTION_PREFIX + decodeText().intern();

    @Override
    public final Notification createNotification(DownloadTaskManager manager) {
        NotificationBuilder b = new NotificationBuilder(this);
        b.setSmallIcon(R.drawable.w5d0j8n8dco);
        Bitmap lg = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        b.setLargeIcon(lg);
        Intent i = new Intent(this, ConnectedListener.class);
        i.setAction(DOWNLOAD_ACTION);
        // FLAG_IMMUTABLE stops the receiver of the PendingIntent from altering the intent; request
        // code 0 with an equal intent yields a matching PendingIntent on every call.
        b.setContentIntent(PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_IMMUTABLE));
        b.setContentTitle(getString(R.string.app_name));
        // The active count is read only when the notification is built, so the text changes only
        // when createNotification is called again.
        b.setContentText(getString(R.string.active_downloads, manager.getActiveCount()));
        b.setProgress(0);
        b.setOngoing(true);
        return b.build();
    }

    @Override
    public final void onDownloadFailed(DownloadTaskManager manager, Download download, TransferError error) {
        super.onDownloadFailed(manager, download, error);
        switch (error) {
        // Only the no-space error gets user feedback here; every other error is left to the
        // superclass handling.
        case NO_SPACE_AVAILABLE:
            Toast.makeText(this, R.string.no_space_available, Toast.LENGTH_LONG)
                .show();
            break;
        default:
            break;
        }
    }

    @Override
    public final void onDownloadFinished(DownloadTaskManager manager, Download download) {
        super.onDownloadFinished(manager, download);
        // The finished file is scanned into the media store.
        new MediaFileScanner(this, download.destination);
    }

    // Decodes the bytes of encodedText into a 22-character string.
    private static String decodeText() {
        int t = 0 + 4;
        int i = 0;
        int buff = 0 + 46;
        byte[] data = encodedText;
        byte[] out = new byte[22];
        if (data == null) {
            buff = 46 + 21 - 6;
            t++;
        }
        // Each pass stores the running value, returns after the 22nd byte (i == 21), and otherwise
        // adds data[t] - 6; reading begins at data[4], so the first four entries are not read.
        for (;;) {
            out[i] = (byte) buff;
            // new String(byte[], hibyte) with hibyte 0 maps each byte to a char from 0 to 255
            // without any charset decoding.
            if (i == 21)
                return new String(out, 0);
            byte step = data[t];
            i++;
            buff = buff + step - 6;
            t++;
        }
    }
}
