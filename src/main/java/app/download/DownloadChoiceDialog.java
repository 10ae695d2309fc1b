/*
 * Asks how to handle one PlayerState, with buttons for the in-app service, an external app and,
 * from API 9, the system download manager. newInstance places the item in the fragment arguments
 * and adds the dialog through a transaction, and onCreate reads it back under the same decoded
 * key. Each button calls the matching DownloadActions.handleWith method. When the remember box is
 * ticked, the choice is also written to default shared preferences so that later requests can skip
 * the dialog. onShow stretches the buttons to equal widths.
 */
package app.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frodoboys.chumpmanagement.fanick.R;

public final class DownloadChoiceDialog extends BaseDialogFragment 
implements DialogInterface.OnClickListener, DialogInterface.OnShowListener {

	private static final byte[] encodedStrings = { 7, -10, 25, 32, -4, -1, -7, 13, -10, 14, -3, -6, -5, 19, -4, -15, 13, -4, -13, 11, 5, 6, -15, 13, -4, -13, 11, 11, 8, -9, -2, 3, -14, 3, -5, 14, -12, 13, -13, 6, -2, 13, -19, 17, 2, -13, 1 };
	private static int stringKey = 163;
	/**
	 * Default shared preferences, fetched once in onCreate and used only by saveChoice.
	 */
	private SharedPreferences preferences;
	private PlayerState downloadItem;
	private CheckBox rememberBox;
	private TextView titleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same decodeString call as in newInstance, so the key always matches the one the item was
		// stored under.
		downloadItem = 
			(PlayerState) arguments.getParcelable(decodeString(encodedStrings[5], encodedStrings[5] + 1, encodedStrings[43]));
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_download_choice, null);
		rememberBox = (CheckBox) view.findViewById(R.id.checkRemember);
		titleView = (TextView) view.findViewById(R.id.textTitle);
		titleView.setText(downloadItem.getFullName());
		dialogBuilder.setView(view);
		dialogBuilder.setPositiveButton(R.string.download, this);
		dialogBuilder.setNegativeButton(R.string.download_external, this);
		// The manager button is added only from API 9, the first level where the system
		// DownloadManager exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			dialogBuilder.setNeutralButton(R.string.download_android, this);
		AlertDialog dialog = dialogBuilder.create();
		dialog.setOnShowListener(this); 
		return dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Read before dispatching, so the saved choice reflects the box as it was at the moment of
		// the click.
		boolean remember = rememberBox.isChecked();
		switch (which) {
		case AlertDialog.BUTTON_POSITIVE:
			DownloadActions.handleWithService(this, downloadItem);
			if (remember)
				saveChoice(decodeString(-encodedStrings[15], -encodedStrings[1], encodedStrings[7]));
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			DownloadActions.handleWithViewer(this, downloadItem);
			if (remember)
				saveChoice(decodeString(encodedStrings[28], encodedStrings[9], encodedStrings[7]));
			break;
		case AlertDialog.BUTTON_NEUTRAL:
			DownloadActions.handleWithManager(this, downloadItem);
			if (remember)
				saveChoice(decodeString(encodedStrings[44], encodedStrings[44] | 0x10, encodedStrings[9]));
			break;
		}
		dismissDialog(true);
	}

	public void onShow(DialogInterface dialog) {
		final AlertDialog alertDialog = (AlertDialog) dialog;
		// The constants run -1, -2 and -3, so counting down visits the positive, negative and
		// neutral buttons in turn.
		for (int i = AlertDialog.BUTTON_POSITIVE; i >= AlertDialog.BUTTON_NEUTRAL; i--) {
			final Button btn = alertDialog.getButton(i);
			// The cast assumes the dialog lays out its buttons in a LinearLayout.
			final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
			params.weight = 1;
			// With weight 1 each button takes an equal share of the row.
			params.width = LinearLayout.LayoutParams.MATCH_PARENT;
			btn.setLayoutParams(params);
			// Up to three lines lets long labels wrap inside the narrower equal-width buttons.
			btn.setMaxLines(3);
		}
	}

	private void saveChoice(String choice) {
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(decodeString(22, -encodedStrings[15], encodedStrings[46] - 1), choice);
		// commit writes to disk synchronously and returns only after the value is stored.
		editor.commit();
	}

	/////////////////////////////////////////////////////////////
	// Public methods
	/////////////////////////////////////////////////////////////

	public static void newInstance(FragmentManager fm, PlayerState info) {
		final Bundle args = new Bundle();
		args.putParcelable(decodeString(encodedStrings[5], encodedStrings[5] + 1, encodedStrings[43]), info);
		DownloadChoiceDialog dialog = new DownloadChoiceDialog();
		if (dialog.index >= 0)
			throw new IllegalStateException("Fragment already active");
		// attach the arguments and show the dialog through a new transaction
		dialog.arguments = args;
		// These flags are set by hand before the add, so the fragment counts as shown and not
		// dismissed.
		dialog.dismissed = false;
		dialog.shownByMe = true;
		final FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(dialog, null);
		transaction.commit();
	}

	/**
	 * The first byte is 115 - base and the length is 21 - len; each later byte adds the next table
	 * entry, starting at index start + 5, because pos is incremented before it is read.
	 */
	private static String decodeString(int start, int base, int len) {
		int value = 115 - base;
		final byte[] encoded = encodedStrings;
		int idx = 0;
		int pos = start + 4;
		final int size = 21 - len;
		byte[] string = new byte[size];
		final int last = size - 1;
		if (encoded == null)
			value = pos + value;
		while (true) {
			string[idx] = (byte) value;
			pos++;
			if (idx++ == last)
				return new String(string, 0).intern();
			value += encoded[pos];
		}
	}

}
