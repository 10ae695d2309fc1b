/*
 * Shows an alert dialog with a text field, a title taken from title, and OK and Cancel buttons.
 * Callers set title and callback before the dialog is created. On OK, the callback receives the
 * field's Editable. Either button then dismisses the dialog through dismissDialog(false).
 */
package app.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.frodoboys.chumpmanagement.fanick.R;

public final class RenameDialog extends BaseDialogFragment
        implements DialogInterface.OnClickListener {
	private EditText input;
	public TextInputCallback callback;
	public CharSequence title = "";

	public static interface TextInputCallback {
		public void onTextEntered(Editable text);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		HostActivity activity = this.hostActivity;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		LayoutInflater li = LayoutInflater.from(this.hostActivity);
		View popupView = li.inflate(R.layout.chvvxumiylcwh4, null);
		// input is only set here, and onClick reads it, so a click depends on onCreateDialog
		// having run.
		this.input = (EditText) popupView.findViewById(R.id.editText);

		builder.setTitle(this.title);
		builder.setView(popupView);
		builder.setPositiveButton(R.string.ok, this);
		builder.setNegativeButton(R.string.cancel, this);

		AlertDialog dialog = builder.create();
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// With no callback set, OK just closes the dialog.
			if (this.callback != null) {
				this.callback.onTextEntered(this.input.getText());
			}
			break;
		default:
			break;
		}
		// Runs for every button, including Cancel.
		this.dismissDialog(false);
	}

}
