/*
 * Walks through favourites on the main screen: marking a search result as a favourite, seeing it
 * in its tab, removing it, and writing favourites to an XML backup and reading them back through
 * the export and import menu items. Before each test every stored favourite is deleted, so rows
 * from earlier tests cannot leak in. The activity is built lazily by activity(), which setUp calls
 * first. Backups are written to and read from a temporary folder.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.MusicServiceStandIn;

@RunWith(AppTestRunner.class)
public class FavouritesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MusicServiceStandIn standIn;
    private ConnectedListener activity;

    @Before
    public void setUp() throws Exception {
        standIn = TestSupport.startStandIn();
        // Both the export folder and the local path point at the temporary folder, so a backup
        // lands where the test can find and count it.
        AppConfig.exportDir = AppConfig.localPath = folder.getRoot().getPath();
        // Reading the favourites here also builds the activity, so activity is set for every test.
        for (PlayerState favourite : favourites()) {
            ItemStore.delete(activity(), favourite);
        }
    }

    private HostActivity activity() {
        if (activity == null) {
            TestSupport.playerService();
            activity = Robolectric.buildActivity(ConnectedListener.class).setup().get();
        }
        return activity;
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    private PlayerItem favourites() {
        Cursor cursor = activity().getContentResolver().query(ItemStore.CONTENT_URI, null, null, null, null);
        PlayerItem items = ItemStore.fromCursor(cursor);
        cursor.close();
        return items;
    }

    private GridView list(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag).getView().findViewById(android.R.id.list);
    }

    private void popupItem(GridView grid, int row, int item) {
        // Calls the grid's long-click listener directly, passing the row as both position and id;
        // the popup it opens is then fetched from Robolectric.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(row), row, row);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(item).isVisible());
        popup.getMenu().performIdentifierAction(item, 0);
        TestSupport.idle();
    }

    @Test
    public void favouriteShowsInItsTabUntilUnfavoured() throws Exception {
        // The search runs against the server, and its first result is made a favourite.
        TestSupport.searchFromActionBar(activity, "night train");
        popupItem(list("search"), 0, R.id.itemFavorite);

        // Index 1 of the navigation is the favourites tab.
        activity.getActionBar().setSelectedNavigationItem(1);
        // The favourites grid must show the title, the artist and the duration in minutes and
        // seconds.
        TestSupport.idleUntil(() -> TestSupport.texts(list("favorites")).containsAll(java.util.Arrays.asList("Night Train", "The Lanterns", "4:01")));

        popupItem(list("favorites"), 0, R.id.itemUnfavorite);
        TestSupport.idleUntil(() -> list("favorites").getAdapter().getCount() == 0);
    }

    @Test
    public void exportThenImportBringsEveryFavouriteBack() throws Exception {
        PlayerItem songs = new PlayerItem();
        // Every catalogue track whose search matches "night" becomes a favourite.
        for (MusicServiceStandIn.Track track : MusicServiceStandIn.find("night")) {
            songs.add(TestSupport.song(standIn, track));
        }
        for (PlayerState song : songs) {
            ItemStore.insert(activity(), song);
        }
        activity.getActionBar().setSelectedNavigationItem(1);
        TestSupport.idle();

        // Export first asks for a name in a dialog; entering "mine" must produce mine.xml in the
        // folder.
        shadowOf(activity).clickMenuItem(R.id.itemExport);
        TestSupport.idle();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editText)).setText("mine");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(activity.getString(R.string.export_success), ShadowToast.getTextOfLatestToast());
        File backup = new File(folder.getRoot(), "mine.xml");
        assertTrue(backup.exists());

        for (PlayerState song : songs) {
            ItemStore.delete(activity, song);
        }
        assertTrue(favourites().isEmpty());
        shadowOf(activity).clickMenuItem(R.id.itemImport);
        TestSupport.idle();
        // The import dialog lists the backups in a ListView; with one backup, its first row shows
        // the name without .xml.
        ListView files = (ListView) TestSupport.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        assertEquals("mine", ((TextView) files.getAdapter().getView(0, null, files)).getText().toString());
        // Clicking a row imports that file straight away.
        files.performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.import_success), ShadowToast.getTextOfLatestToast());
        PlayerItem back = favourites();
        assertEquals(songs.size(), back.size());
        for (PlayerState song : songs) {
            // Every original song must come back with the same fields; the key is not compared,
            // but indexOf depends on the songs comparing equal.
            PlayerState read = back.get(back.indexOf(song));
            assertEquals(song.directory, read.directory);
            assertEquals(song.fileName, read.fileName);
            assertEquals(song.duration, read.duration);
            assertEquals(song.mediaUrl, read.mediaUrl);
            assertEquals(song.localPath, read.localPath);
        }
    }

    @Test
    public void brokenBackupsAndUnwritableFoldersAreReported() throws Exception {
        PlayerState song = TestSupport.song(standIn, MusicServiceStandIn.CATALOGUE.get(0));
        ItemStore.insert(activity(), song);
        File backup = new File(folder.getRoot(), "mine.xml");
        // writeXml is called without the dialog. Durations appear in the file as quoted values,
        // which the next lines check and then replace.
        XmlBackup.writeXml(activity, backup);
        String text = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("\"" + song.duration + "\""));
        // broken.xml is a copy whose duration reads "long" instead of a number, so importing it
        // must fail.
        Files.write(new File(folder.getRoot(), "broken.xml").toPath(),
                text.replace("\"" + song.duration + "\"", "\"long\"").getBytes(StandardCharsets.UTF_8));
        activity.getActionBar().setSelectedNavigationItem(1);
        TestSupport.idle();

        shadowOf(activity).clickMenuItem(R.id.itemImport);
        TestSupport.idle();
        ListView files = (ListView) TestSupport.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        // The test does not rely on the order of the two listed backups; it finds broken.xml by
        // the File behind each row.
        int broken = ((File) files.getAdapter().getItem(0)).getName().equals("broken.xml") ? 0 : 1;
        files.performItemClick(null, broken, broken);
        assertEquals(activity.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());

        // exportDir now names a file rather than a folder, so writing again.xml inside it must
        // fail.
        AppConfig.exportDir = backup.getPath();
        ((BackupFragment) activity.getFragmentManager().findFragmentByTag("favorites")).onTextEntered(new android.text.SpannableStringBuilder("again"));
        assertEquals(activity.getString(R.string.export_error), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(backup, "again.xml").exists());
    }
}
