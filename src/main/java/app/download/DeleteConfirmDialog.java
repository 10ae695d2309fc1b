/*
 * Asks the user to confirm deleting a song and, on yes, passes the song to
 * DownloadActions.discardAndRetry and shows a toast. newInstance stores the song as a parcelable
 * in the fragment's arguments under a key built by decodeLabel, and onCreate reads it back under a
 * key built the same way. Either button ends by dismissing the dialog while it is still added.
 */
package app.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.frodoboys.chumpmanagement.fanick.R;

public final class DeleteConfirmDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
    private static final byte[] keyBytes = {107, 14, 63, 81, 0, -3, 3};

    private static int seed = 0x99;

    private PlayerState item;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = arguments;
        if (args != null) {
            byte itemKey = keyBytes[4];
            // keyBytes[4] is used for all three seeds here and in newInstance; changing one side
            // alone would make the lookup miss and leave item null.
            item = (PlayerState) args.getParcelable(decodeLabel(itemKey, itemKey, itemKey).intern());
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.sure_delete_song);
        builder.setPositiveButton(R.string.yes, this);
        builder.setNegativeButton(R.string.no, this);

        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HostActivity activity = hostActivity;

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                DownloadActions.discardAndRetry(activity, item);

                if (hostActivity != null) {
                    Toast.makeText(activity, R.string.song_deleted, Toast.LENGTH_LONG).show();
                }

                break;
            default:
                break;
        }

        if (hostActivity != null && isAdded()) {
            dismissDialog(true);
        }
    }

    public static DeleteConfirmDialog newInstance(PlayerState item) {
        DeleteConfirmDialog res = new DeleteConfirmDialog();

        Bundle arguments = new Bundle();
        byte key = keyBytes[4];
        arguments.putParcelable(decodeLabel(key, key, key).intern(), item);

        // An index of 0 or more means the fragment is already active, and arguments may only be
        // set before that.
        if (res.index >= 0) {
            throw new IllegalStateException("Fragment already active");
        }
        res.arguments = arguments;
        return res;
    }

    /**
     * Builds a string byte by byte. lengthSeed sets the length and valueSeed the first byte. Each
     * further byte is the previous one minus the next keyBytes entry and 4, reading from index
     * indexSeed*3+4 upward. The bytes become chars with a high byte of 0.
     */
    private static String decodeLabel(int valueSeed, int lengthSeed, int indexSeed) {
        int length = 4 - lengthSeed * 4;
        int outIndex = 0;
        byte[] key = keyBytes;
        int keyIndex = indexSeed * 3 + 4;
        int value = 115 - valueSeed * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        if (key == null) {
            value = last + -value - 4;
            keyIndex++;
        }
        while (true) {
            out[outIndex] = (byte) value;
            if (outIndex == last) {
                return new String(out, 0);
            }
            byte current = key[keyIndex];
            outIndex++;
            value = value + -current - 4;
            keyIndex++;
        }
    }
}
