/*
 * Lets the user browse folders in a FileBrowserView inside an alert dialog and reports the chosen
 * folder to a FolderPickListener. The start path travels through the arguments bundle under a key
 * built by decodeKey. onCreate reads that path back and makes the dialog non-cancelable and
 * retained; onCreateDialog then opens the browser at it. Path changes update the dialog title,
 * Back on key-up moves to the parent folder, and OK hands the current directory to the listener
 * before dismissing.
 */
package app.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;

public final class FolderPickerDialog extends BaseDialogFragment
      implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener, FileBrowserView.PathChangeListener {
    private static final byte[] keyBytes = {
        63, 75, -39, -97, -7, 5, 10, 1, -11
    };

    private static int seed = 111;

    private String path;
    /**
     * Set by the caller; with no listener, OK just dismisses like Cancel.
     */
    public FolderPickerDialog.FolderPickListener listener;
    private FileBrowserView folderView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = arguments;
        if (args != null) {
            // The same three seeds, derived from keyBytes[7], are computed in newInstance; both
            // sides must agree for the stored path to be found.
            int lengthSeed = keyBytes[7] - 1;
            int indexSeed = -keyBytes[7];
            path = args.getString(decodeKey(lengthSeed, indexSeed, indexSeed + 1).intern());
        }

        // Not cancelable and retained across configuration changes
        cancelable = false;
        if (getDialog() != null) {
            getDialog().setCancelable(false);
        }
        // Retaining requires a top-level fragment, so a nested one fails here before
        // retainInstance is set.
        if (parentFragment != null) {
            throw new IllegalStateException("Can't retain fragements that are nested in other fragments");
        }
        retainInstance = true;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        HostActivity host = hostActivity;
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        FileBrowserView browser = new FileBrowserView(host);
        if (path != null) {
            browser.setPath(path);
        }
        browser.setOnPathChangeListener(this);
        folderView = browser;

        // The title starts as the browser's current directory, and onPathChanged keeps it in step
        // as the user moves between folders.
        builder.setTitle(folderView.currentDirectory.getPath());
        builder.setView(folderView);
        builder.setOnKeyListener(this);
        builder.setPositiveButton(R.string.ok, this);
        builder.setNegativeButton(R.string.cancel, this);

        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && listener != null) {
            listener.onFolderPicked(folderView.currentDirectory);
        }

        dismissDialog(false);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Go back up a folder in the list
                File parent = folderView.currentDirectory.getParentFile();
                // Back is consumed even at the filesystem root, where there is no parent, so this
                // listener never lets Back close the dialog.
                if (parent != null) {
                    folderView.setPath(parent);
                }

                return true;
        }

        return false;
    }

    @Override
    public final void onPathChanged(File folder) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setTitle(folder.getAbsolutePath());
        }
    }

    public static FolderPickerDialog newInstance(String path) {
        FolderPickerDialog result = new FolderPickerDialog();

        Bundle arguments = new Bundle();
        int lengthSeed = keyBytes[7] - 1;
        int indexSeed = -keyBytes[7];
        arguments.putString(decodeKey(lengthSeed, indexSeed, indexSeed + 1).intern(), path);

        if (result.index >= 0) {
            throw new IllegalStateException("Fragment already active");
        }
        result.arguments = arguments;
        return result;
    }

    /**
     * Builds a string of lengthSeed*4+6 bytes. The first byte is valueSeed*2+102, and each next
     * one is the previous minus keyBytes[keyIndex] plus 2. keyIndex starts reading at indexSeed+5.
     * The bytes become chars with a high byte of 0.
     */
    private static String decodeKey(int lengthSeed, int indexSeed, int valueSeed) {
        int keyIndex = indexSeed + 4;
        byte[] key = keyBytes;
        int value = valueSeed * 2 + 102;
        int outIndex = -1;
        int length = lengthSeed * 4 + 6;
        byte[] out = new byte[length];
        int last = length - 1;
        if (key == null) {
            value = value + -last + 2;
        }
        while (true) {
            outIndex++;
            out[outIndex] = (byte) value;
            if (outIndex == last) {
                return new String(out, 0);
            }
            keyIndex++;
            value = value + -key[keyIndex] + 2;
        }
    }

    public interface FolderPickListener {
        void onFolderPicked(File folder);
    }
}
