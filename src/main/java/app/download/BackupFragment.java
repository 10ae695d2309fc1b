/*
 * Shows the favorites list and lets the user back it up to, or restore it from, XML files. A
 * FavoritesLoader supplies a cursor, which is turned into list items when loading finishes. The
 * options menu opens either an import dialog or a name prompt. The name typed into that prompt
 * comes back through onTextEntered, which writes the export file.
 */
package app.download;

import android.content.Loader;
import android.database.Cursor;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;

public class BackupFragment extends MediaListFragment implements RenameDialog.TextInputCallback {

    @Override
    protected final Loader createLoader() {
        return new FavoritesLoader(activity);
    }

    @Override
    protected final PlayerItemAdapter createAdapter() {
        return new PlayerItemAdapter(this);
    }

    @Override
    public final void onLoadFinished(Object data) {
        // The loader result is cast to a Cursor, so the loader must deliver one; ItemStore turns
        // its rows into the items shown.
        setItems(ItemStore.fromCursor((Cursor) data));
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.q30rk9v57eye, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.itemImport: {
                new ImportDialog().show(activity);
                return true;
            }
            case R.id.itemExport: {
                // Export first asks for a name; because this fragment is the callback, the entered
                // text arrives in onTextEntered.
                RenameDialog dialog = new RenameDialog();
                dialog.title = activity.getString(R.string.type_name);
                dialog.callback = this;
                dialog.show(activity);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onTextEntered(Editable text) {
        // The entered name becomes the file stem: typing "songs" gives exportDir + "/songs.xml".
        File file = new File(AppConfig.exportDir + "/" + text + ".xml");
        try {
            // Any exception while writing only shows the error toast; nothing is rethrown and the
            // user gets no detail.
            XmlBackup.writeXml(activity, file);
            Toast.makeText(activity, R.string.export_success, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(activity, R.string.export_error, Toast.LENGTH_LONG).show();
        }
    }
}
