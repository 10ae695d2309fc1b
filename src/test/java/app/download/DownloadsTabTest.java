/*
 * Drives the downloads tab of ConnectedListener against a real AppDownloadService. The test
 * creates the service and registers its binder with Robolectric, so the tab's bindService connects
 * to that same instance, while the intents the app starts are handed over by TestSupport.deliver.
 * Rows are read from the tab's ListView, and actions go through each row's popup menu or the
 * options menu; each step then waits until the list and the files in the temporary folder reflect
 * it.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;

import standin.MusicServiceStandIn;
import standin.MusicServiceStandIn.Track;

@RunWith(AppTestRunner.class)
public class DownloadsTabTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MusicServiceStandIn standIn;
    private ServiceController<AppDownloadService> downloads;
    private ConnectedListener activity;

    @Before
    public void setUp() throws Exception {
        standIn = TestSupport.startStandIn();
        AppConfig.basePath = folder.getRoot().getPath();
        ShadowStatFs.registerStats(folder.getRoot(), 100000, 100000, 100000);
        TestSupport.playerService();
        downloads = Robolectric.buildService(AppDownloadService.class).create();
        // Any bindService to AppDownloadService now gets this service's binder, so the tab watches
        // the same instance that receives the delivered intents.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AppDownloadService.class), downloads.get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        standIn.close();
        downloads.destroy();
    }

    /**
     * activity must already be built, because the request handler and deliver() both use it.
     */
    private PlayerState download(Track track) {
        PlayerState song = TestSupport.song(standIn, track);
        new DownloadActions.ServiceRequestHandler(activity).onResult(song, Uri.parse(song.localPath));
        deliver();
        return song;
    }

    /** Hands the intents the app started to the download service. */
    private void deliver() {
        TestSupport.deliver(activity, downloads.get());
    }

    private ListView list() {
        // The downloads fragment is found by its tag, and its list uses the android.R.id.list id.
        return activity.getFragmentManager().findFragmentByTag("downloads").getView().findViewById(android.R.id.list);
    }

    private String state(int row) {
        // Reads the status text from the child view at that position, so the row has to be laid
        // out on screen.
        return ((TextView) list().getChildAt(row).findViewById(R.id.textState)).getText().toString();
    }

    /**
     * The row's click opens its popup, and the item must be visible there before it is run, so a
     * missing action fails the test.
     */
    private void popupItem(int row, int item) {
        list().getChildAt(row).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(item).isVisible());
        popup.getMenu().performIdentifierAction(item, 0);
        deliver();
    }

    @Test
    public void downloadsTabControlsTheRunningDownloads() throws Exception {
        activity = Robolectric.buildActivity(ConnectedListener.class).setup().get();
        // Index 4 of the action bar navigation is the downloads tab.
        activity.getActionBar().setSelectedNavigationItem(4);
        standIn.chunkDelayMillis = 15;
        Track first = MusicServiceStandIn.CATALOGUE.get(0);
        PlayerState song = download(first);
        TestSupport.idleUntil(() -> list().getChildCount() == 1 && ((TaskInfo) list().getAdapter().getItem(0)).progress > 0);
        long before = ((TaskInfo) list().getAdapter().getItem(0)).progress;
        assertEquals(new File(song.getLocalPath()).getName(), ((TextView) list().getChildAt(0).findViewById(R.id.textTitle)).getText().toString());
        // Waiting for progress to pass a first reading shows the download is moving before it is
        // paused.
        TestSupport.idleUntil(() -> ((TaskInfo) list().getAdapter().getItem(0)).progress > before);

        popupItem(0, R.id.itemPause);
        // The expected label is built by formatting the row's current progress into
        // download_paused, the same value the row shows.
        TestSupport.idleUntil(() -> state(0).equals(activity.getString(R.string.download_paused,
                ((TaskInfo) list().getAdapter().getItem(0)).progress)));
        // While the download is paused, the final file does not exist yet.
        assertFalse(new File(song.getLocalPath()).exists());

        PlayerState second = download(MusicServiceStandIn.CATALOGUE.get(1));
        TestSupport.idleUntil(() -> list().getChildCount() == 2);
        // Cancelling the second row must remove both its final file and its .lldownload part.
        popupItem(1, R.id.itemCancel);
        TestSupport.idleUntil(() -> list().getAdapter().getCount() == 1);
        assertFalse(new File(second.getLocalPath()).exists());
        assertFalse(new File(second.getLocalPath() + ".lldownload").exists());

        standIn.chunkDelayMillis = 0;
        // Resuming with no delay runs the first download to its end, after which it leaves the
        // list.
        popupItem(0, R.id.itemResume);
        TestSupport.idleUntil(() -> list().getAdapter().getCount() == 0);
        assertArrayEquals(MusicServiceStandIn.audio(first), Files.readAllBytes(new File(song.getLocalPath()).toPath()));

        standIn.chunkDelayMillis = 15;
        download(MusicServiceStandIn.CATALOGUE.get(2));
        download(MusicServiceStandIn.CATALOGUE.get(3));
        TestSupport.idleUntil(() -> list().getAdapter().getCount() == 2);
        // Cancel-all from the options menu clears both new downloads, so the only file left in the
        // folder is the one finished earlier.
        shadowOf(activity).clickMenuItem(R.id.itemCancelAll);
        deliver();
        TestSupport.idleUntil(() -> list().getAdapter().getCount() == 0);
        assertEquals("only the resumed download is left", 1, folder.getRoot().list().length);
    }

    @Test
    public void notificationIntentOpensTheDownloadsTab() {
        // Starting with DOWNLOAD_ACTION, the action the notification's intent carries, must select
        // tab 4 and show the downloads fragment while the search fragment is hidden.
        org.robolectric.android.controller.ActivityController<ConnectedListener> screen =
                Robolectric.buildActivity(ConnectedListener.class, new Intent(AppDownloadService.DOWNLOAD_ACTION)).setup();
        activity = screen.get();
        TestSupport.idle();
        assertEquals(4, activity.getActionBar().getSelectedNavigationIndex());
        assertFalse(activity.getFragmentManager().findFragmentByTag("downloads").isHidden());
        assertTrue(activity.getFragmentManager().findFragmentByTag("search").isHidden());
        // Takes the activity through pause, stop and destroy so it does not outlive the test.
        screen.pause().stop().destroy();
    }
}
