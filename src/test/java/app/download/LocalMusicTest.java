package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import standin.MusicServiceStandIn;

@RunWith(AppTestRunner.class)
public class LocalMusicTest {
    /**
     * A fresh temporary directory for each test, and the download folder lives inside it, so files
     * written by one test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MusicServiceStandIn standIn;
    private ConnectedListener activity;

    @Before
    public void setUp() throws Exception {
        standIn = TestSupport.startStandIn();
        // This runs before any activity is built, so the screens and the song paths computed from
        // the folder use it from the start.
        AppSettings.pickDownloadFolder(RuntimeEnvironment.getApplication(), folder.newFolder("music").getPath());
        TestSupport.playerService();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    /** Leaves a track in the download folder as a download would, with the duration its tags give. */
    private File downloaded(int catalogueIndex) throws Exception {
        MusicServiceStandIn.Track track = MusicServiceStandIn.CATALOGUE.get(catalogueIndex);
        // The song's local path already depends on AppSettings.downloadFolder, so the file lands
        // in whichever folder is current when this is called.
        File file = new File(TestSupport.song(standIn, track).getLocalPath());
        Files.write(file.toPath(), MusicServiceStandIn.audio(track));
        // The tag duration is in milliseconds: a track of 214 seconds is registered as 214000,
        // which the list shows as 3:34.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(track.duration * 1000));
        return file;
    }

    private List<String> shown(String tag) {
        // The fragment is looked up by its tag on every call, so the texts come from whatever view
        // is attached after a tab switch.
        GridView grid = activity.getFragmentManager().findFragmentByTag(tag).getView().findViewById(android.R.id.list);
        return TestSupport.texts(grid);
    }

    @Test
    public void downloadedFilesAndDeviceMusicHaveTheirTabs() throws Exception {
        downloaded(0);
        // A file with an extension the list does not take. The assertion below checks that it
        // stays hidden while the track beside it shows.
        File unsupported = new File(AppSettings.downloadFolder, "Kai Moreno - Desert Rain (5).xyz");
        Files.write(unsupported.toPath(), new byte[] {1});
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/slow.mp3");
        row.put(MediaStore.Audio.Media.TITLE, "Slow River");
        row.put(MediaStore.Audio.Media.ARTIST, "Orla Finch");
        // The duration is in milliseconds: 263000 is 263 seconds, shown as 4:23 on the device tab.
        row.put(MediaStore.Audio.Media.DURATION, 263000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);

        activity = Robolectric.buildActivity(ConnectedListener.class).setup().get();
        // Navigation item 2 is the tab holding the fragment tagged files, and item 3 the one
        // tagged device.
        activity.getActionBar().setSelectedNavigationItem(2);
        TestSupport.idleUntil(() -> shown("files").containsAll(Arrays.asList("Harbour Lights", "Nina Brass", "3:34")));
        assertFalse(shown("files").contains("Desert Rain"));

        // This is written while the files tab is open, so the wait checks that the list picks up a
        // new download without a tab switch.
        downloaded(2);
        TestSupport.idleUntil(() -> shown("files").containsAll(Arrays.asList("Night Train", "The Lanterns", "4:01")));

        activity.getActionBar().setSelectedNavigationItem(3);
        TestSupport.idleUntil(() -> shown("device").containsAll(Arrays.asList("Slow River", "Orla Finch", "4:23")));
    }

    @Test
    public void settingsPickTheResultCountAndTheDownloadFolder() throws Exception {
        ActivityController<ConnectedListener> main = Robolectric.buildActivity(ConnectedListener.class).setup();
        activity = main.get();
        TestSupport.searchFromActionBar(activity, "harbour");
        // With no setting chosen, searches ask for 100 results per page.
        assertTrue(standIn.requests.toString().contains("pagesize=100"));

        shadowOf(activity).clickMenuItem(R.id.itemSettings);
        // The main screen is paused and stopped as if the settings screen covered it, and it is
        // restarted once the settings are done.
        main.pause().stop();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The settings activity is built from the intent that the menu item started, so it
        // receives whatever that intent carries.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ((ListPreference) screen.findPreference("results_count_pref")).setValue("25");
        // The folder preference is triggered through its click listener, which opens a dialog
        // holding a FileBrowserView.
        screen.findPreference(AppSettings.FOLDER_KEY).getOnPreferenceClickListener().onPreferenceClick(screen.findPreference(AppSettings.FOLDER_KEY));
        TestSupport.idle();
        File picked = folder.newFolder("picked");
        FileBrowserView browser = TestSupport.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FileBrowserView.class).get(0);
        browser.setPath(picked);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(picked.getPath(), AppSettings.downloadFolder);
        // Song paths follow the new folder at once: the first catalogue track's local path now
        // sits directly under it.
        assertTrue(TestSupport.song(standIn, MusicServiceStandIn.CATALOGUE.get(0)).getLocalPath().startsWith(picked.getPath() + File.separator));
        main.restart().start().resume();

        downloaded(0);
        activity.getActionBar().setSelectedNavigationItem(2);
        TestSupport.idleUntil(() -> shown("files").contains("Harbour Lights"));

        // Dropping the recorded requests makes the next check see only the search made after the
        // count changed to 25.
        standIn.requests.clear();
        activity.getActionBar().setSelectedNavigationItem(0);
        TestSupport.idle();
        TestSupport.searchFromActionBar(activity, "night");
        assertTrue(standIn.requests.toString().contains("pagesize=25"));

        // Clearing the recent queries empties the suggestions, so even night, searched just above,
        // no longer comes up for nig.
        shadowOf(activity).clickMenuItem(R.id.itemClearRecent);
        QuerySuggestView field = TestSupport.openSearchBar(activity).findViewById(R.id.searchText);
        field.setText("nig");
        TestSupport.idle();
        assertEquals(0, field.getAdapter().getCount());
    }
}
