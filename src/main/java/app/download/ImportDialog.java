/*
 * Lists the .xml files in AppConfig.localPath, captured once in onCreate, and imports the one the
 * user taps through XmlBackup. A toast reports success or failure, and the dialog closes either
 * way.
 */
package app.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;
import java.io.FilenameFilter;

public final class ImportDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {

	/**
	 * Matches by suffix only, so the check is case-sensitive and skips names such as "A.XML".
	 */
	private static final FilenameFilter xmlFilter = new FilenameFilter() {

		public boolean accept(File dir, String fileName) {
			return fileName.endsWith(".xml");
		}};
	private File[] files;
	
	/////////////////////////////////////////////////////////////
	// Public Methods
	/////////////////////////////////////////////////////////////
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final File xmlDir = new File(AppConfig.localPath);
		// listFiles returns null when the directory is missing or unreadable, and its order is not
		// specified.
		files = xmlDir.listFiles(xmlFilter);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		final ListView listView = new ListView(activity);
		listView.setAdapter(new FileListAdapter(activity));
		listView.setOnItemClickListener(this);
		dialog.setTitle(R.string.import_favorites);
		dialog.setView(listView);
		return dialog.create();
	}

	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		final File f = (File) adapter.getItemAtPosition(pos);
		try {
			// Any exception from the import is caught and shown as an error toast instead of
			// closing the app.
			XmlBackup.importXml(activity, f);
			Toast.makeText(activity, R.string.import_success, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(activity, R.string.import_error, Toast.LENGTH_LONG).show();
		}
		dismissDialog(false);
	}
	
	/////////////////////////////////////////////////////////////
	// Helper classes
	/////////////////////////////////////////////////////////////

	final class FileListAdapter extends ArrayAdapter<File> {

		/**
		 * A null file array leaves the adapter empty, so the dialog shows an empty list.
		 */
		public FileListAdapter(HostActivity context) {
			super(context, android.R.layout.simple_list_item_1);
			if (files == null)
				return;
			for (File f : files)
				add(f);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = super.getView(position, convertView, parent);
			final File f = getItem(position);
			final TextView fileNameView = (TextView) convertView.findViewById(android.R.id.text1);
			final String fileName = f.getName();
			// Drops the extension for display; the filter guarantees a dot, so "favs.xml" is shown
			// as "favs".
			fileNameView.setText(fileName.substring(0, fileName.lastIndexOf('.')));
			return convertView;
		}
	}

}
