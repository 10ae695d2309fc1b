/*
 * Shows an indeterminate spinner dialog whose title and message come from string resources.
 * newInstance resolves the resource ids and stores both strings in the fragment arguments under
 * keys built by decodeString. onCreate reads them back with identical decodeString calls, so each
 * key must stay the same in both places. Cancelling the dialog is passed on to the optional
 * cancelListener.
 */
package app.download;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public final class ProgressDialogFragment extends BaseDialogFragment {

    private static final byte[] encodedBytes = {7, -10, 25, 32, -6, 16, 2, -16, 8, 0, -9, 13, -6, -5 };
    private static int seed = 212;
    private String message;
    private String title;
    /**
     * Not saved in the arguments; it survives configuration changes only because the instance is
     * retained.
     */
    public DialogInterface.OnCancelListener cancelListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Expects the arguments bundle set by newInstance; these decodeString arguments match the
        // ones used when the message was stored.
        message = args.getString(decodeString(encodedBytes[6] - 1, encodedBytes[9], encodedBytes[9]).intern());
        title = args.getString(decodeString(encodedBytes[9], encodedBytes[9] + 1, encodedBytes[9] + 1).intern());
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The base handling runs first, then the listener, if one is set, gets the same dialog.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public static ProgressDialogFragment newInstance(HostActivity activity, int titleRes, int messageRes) {

        // A resource id of 0 or less gives null; passing 0 as titleRes, for example, shows a
        // dialog with no title.
        String title = titleRes > 0 ? activity.getString(titleRes) : null;
        String message = messageRes > 0 ? activity.getString(messageRes) : null;
        ProgressDialogFragment dialog = new ProgressDialogFragment();

        Bundle args = new Bundle();
        args.putString(decodeString(encodedBytes[9], encodedBytes[9] + 1, encodedBytes[9] + 1).intern(), title);
        args.putString(decodeString(encodedBytes[6] - 1, encodedBytes[9], encodedBytes[9]).intern(), message);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Builds the string one byte at a time. Its size is 7 - length * 2, the first byte is 116 -
     * start * 7, and each later byte adds the next table entry, minus 2, to the previous one,
     * reading from index offset * 6 + 4 onward.
     */
    private static String decodeString(int start, int length, int offset) {

        int position = offset * 6 + 4;
        byte[] source = encodedBytes;
        int size = 7 - length * 2;
        int index = -1;
        int current = 116 - start * 7;
        byte[] result = new byte[size];
        int last = size - 1;
        if (source == null) {
            position++;
            current = last + current - 2;
        }
        while (true) {
            ++index;
            result[index] = (byte) current;
            if (index == last) {
                // Each byte becomes one char with a zero high byte.
                return new String(result, 0);
            }
            byte delta = source[position];
            position++;
            current = current + delta - 2;
        }
    }
}
