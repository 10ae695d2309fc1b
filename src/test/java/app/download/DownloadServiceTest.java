/*
 * Exercises AppDownloadService directly. Each test starts MusicServiceStandIn, points
 * AppConfig.basePath at a temporary folder, and queues songs through DownloadActions the same way
 * the screens do. Robolectric only records startService calls, so deliver() passes the recorded
 * intents to the service by hand. Progress is read through the service's binder interface, and
 * outcomes are read from the broadcasts the application sent and from the files left in the
 * folder. chunkDelayMillis slows the server so a download can be caught while it is still running.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.MusicServiceStandIn;
import standin.MusicServiceStandIn.Track;

@RunWith(AppTestRunner.class)
public class DownloadServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MusicServiceStandIn standIn;
    private HostActivity activity;
    private ServiceController<AppDownloadService> controller;
    private AppDownloadService service;

    @Before
    public void setUp() throws Exception {
        standIn = TestSupport.startStandIn();
        // Downloads are written under the temporary folder, which the rule recreates empty for
        // each test, so counting files in it is exact.
        AppConfig.basePath = folder.getRoot().getPath();
        // Reports plenty of free and available blocks for the folder; failuresEndWithoutAFile
        // later shrinks them to reach the no-space case.
        ShadowStatFs.registerStats(folder.getRoot(), 100000, 100000, 100000);
        // The HostActivity is the context the DownloadActions helpers start services from; its
        // recorded intents are what deliver() reads.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Only create() is called, so the service receives commands solely through onStartCommand
        // in deliver().
        controller = Robolectric.buildService(AppDownloadService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        standIn.close();
        controller.destroy();
    }

    private PlayerState song(Track track) {
        return TestSupport.song(standIn, track);
    }

    /** Queues the song as the download choice "in-app service" does. */
    private void add(PlayerState song, String address) {
        new DownloadActions.ServiceRequestHandler(activity).onResult(song, Uri.parse(address));
        deliver();
    }

    /** Hands the intents the app started to the service. */
    private void deliver() {
        Intent intent;
        // Drains every intent recorded since the last call, as when two actions are sent before a
        // single deliver().
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            // Any started intent that targets some other class fails the test.
            assertEquals(AppDownloadService.class.getName(), intent.getComponent().getClassName());
            service.onStartCommand(intent, 0, 1);
        }
    }

    @SuppressWarnings("unchecked")
    private List<TaskInfo> downloads() throws Exception {
        // Goes through the AIDL stub as a client would; in the same process, asInterface returns
        // the binder's local object.
        return IDownloadService.Stub.asInterface(service.onBind(new Intent())).getDownloads();
    }

    /**
     * Collects the actions of every broadcast sent so far, in order; nothing is removed from the
     * list during a test, so earlier actions still count.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void addedDownloadLeavesTheExactBytesAndAnnouncesItself() throws Exception {
        Track track = MusicServiceStandIn.CATALOGUE.get(0);
        PlayerState song = song(track);
        // 5 ms between chunks keeps the download running long enough to be seen with some bytes
        // but not yet finished.
        standIn.chunkDelayMillis = 5;
        add(song, song.localPath);

        TestSupport.idleUntil(() -> !downloads().isEmpty() && downloads().get(0).downloadedBytes > 0);
        TaskInfo running = downloads().get(0);
        // While the download runs, the notification must open ConnectedListener with
        // DOWNLOAD_ACTION, the intent that notificationIntentOpensTheDownloadsTab shows selects
        // the downloads tab.
        assertTrue(IDownloadService.Stub.asInterface(service.onBind(new Intent())).isActive(running.id));
        assertEquals(new File(song.getLocalPath()).getName(), running.fileName);
        assertEquals(Download.State.STARTED, running.state);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ConnectedListener.class.getName(), opens.getComponent().getClassName());
        assertEquals(AppDownloadService.DOWNLOAD_ACTION, opens.getAction());

        // With the delay removed, the rest of the body arrives at full speed.
        standIn.chunkDelayMillis = 0;
        File file = new File(song.getLocalPath());
        TestSupport.idleUntil(() -> downloads().isEmpty());
        assertArrayEquals(MusicServiceStandIn.audio(track), Files.readAllBytes(file.toPath()));
        // A single file means the .lldownload part was renamed or removed once the download ended.
        assertEquals("only the finished file is left", 1, folder.getRoot().list().length);
        assertTrue(broadcasts().contains("com.lowlevel.dl.action.FINISHED"));
        // The finished file must reach MediaStore under its canonical path in the DATA column,
        // which is what the media scan is expected to record.
        TestSupport.idleUntil(() -> {
            android.database.Cursor scanned = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Audio.Media.DATA + " = ?", new String[] {file.getCanonicalPath()}, null);
            boolean found = scanned.getCount() == 1;
            scanned.close();
            return found;
        });
    }

    @Test
    public void pausedDownloadResumesWithARangeRequest() throws Exception {
        Track track = MusicServiceStandIn.CATALOGUE.get(1);
        PlayerState song = song(track);
        // 20 ms per chunk leaves time to pause before the body ends.
        standIn.chunkDelayMillis = 20;
        add(song, song.localPath);
        TestSupport.idleUntil(() -> !downloads().isEmpty() && downloads().get(0).downloadedBytes > 0);
        int id = downloads().get(0).id;

        // The helpers' names do not say what their hidden actions do: cancelDownload pauses,
        // pauseDownload resumes and startDownloadById cancels.
        DownloadActions.cancelDownload(activity, id);
        deliver();
        TestSupport.idleUntil(() -> downloads().get(0).state == Download.State.PAUSED);
        assertTrue(broadcasts().contains("com.lowlevel.dl.action.PAUSED"));
        // reached is the byte count at the moment of pausing, and the resume must ask for the body
        // from exactly that offset.
        long reached = downloads().get(0).downloadedBytes;
        assertTrue(reached < MusicServiceStandIn.audio(track).length);

        standIn.chunkDelayMillis = 0;
        DownloadActions.pauseDownload(activity, id);
        deliver();
        TestSupport.idleUntil(() -> downloads().isEmpty());
        assertArrayEquals(MusicServiceStandIn.audio(track), Files.readAllBytes(new File(song.getLocalPath()).toPath()));
        // The last request must end with Range: bytes=<reached>-, for example "Range: bytes=4096-"
        // when 4096 bytes were kept; on failure the message lists every request.
        assertTrue(standIn.requests.toString(), standIn.requests.get(standIn.requests.size() - 1).endsWith("Range: bytes=" + reached + "-"));
    }

    @Test
    public void aWholeBodyReplacesALeftoverPart() throws Exception {
        PlayerState song = song(MusicServiceStandIn.CATALOGUE.get(7));
        File file = new File(song.getLocalPath());
        // Leaves a part file from an earlier run: "left from an earlier run" is 24 bytes, which is
        // why the request below asks from byte 24.
        Files.write(new File(file.getPath() + ".lldownload").toPath(), "left from an earlier run".getBytes());
        // The lyrics page ignores Range and answers 200 with the whole body.
        String page = AppConfig.lyricsUrl;
        add(song, page);
        TestSupport.idleUntil(() -> broadcasts().contains("com.lowlevel.dl.action.FINISHED"));
        // The service still asks to resume from the part's size, even though this page answers
        // with the whole body.
        assertTrue(standIn.requests.toString(), standIn.requests.get(standIn.requests.size() - 1).endsWith("Range: bytes=24-"));
        // The expected bytes are fetched again from the page, so the file must equal the whole
        // body alone, with the leftover part not kept in front of it.
        try (java.io.InputStream whole = new java.net.URL(page).openStream()) {
            assertArrayEquals(whole.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void cancelledDownloadsLeaveNoFile() throws Exception {
        standIn.chunkDelayMillis = 20;
        // Three slow downloads are queued; the wait below only checks that the third one has
        // received bytes.
        add(song(MusicServiceStandIn.CATALOGUE.get(2)), standIn.audioUrl(MusicServiceStandIn.CATALOGUE.get(2)));
        add(song(MusicServiceStandIn.CATALOGUE.get(3)), standIn.audioUrl(MusicServiceStandIn.CATALOGUE.get(3)));
        add(song(MusicServiceStandIn.CATALOGUE.get(4)), standIn.audioUrl(MusicServiceStandIn.CATALOGUE.get(4)));
        TestSupport.idleUntil(() -> downloads().size() == 3 && downloads().get(2).downloadedBytes > 0);

        // Following the naming noted in the test above, the second download is paused and the
        // first is cancelled. Both intents go out in one deliver(), and once the first is removed,
        // the paused one moves to index 0, which is the index the wait checks.
        DownloadActions.cancelDownload(activity, downloads().get(1).id);
        DownloadActions.startDownloadById(activity, downloads().get(0).id);
        deliver();
        TestSupport.idleUntil(() -> downloads().size() == 2 && downloads().get(0).state == Download.State.PAUSED);

        // startDownloadService with no id is then expected to cancel everything that is left,
        // paused or running; the CANCELED broadcast and the empty folder show that no final or
        // part file remains.
        DownloadActions.startDownloadService(activity);
        deliver();
        TestSupport.idleUntil(() -> downloads().isEmpty());
        assertTrue(broadcasts().contains("com.lowlevel.dl.action.CANCELED"));
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void failuresEndWithoutAFile() throws Exception {
        Track track = MusicServiceStandIn.CATALOGUE.get(5);
        PlayerState song = song(track);
        String unreachable;
        // Port 0 binds a free port; closing it at once leaves an address where nothing listens, so
        // the download fails to connect.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            unreachable = "http://127.0.0.1:" + closed.getLocalPort() + "/audio/6.wav";
        }
        add(song, unreachable);
        TestSupport.idleUntil(() -> broadcasts().contains("com.lowlevel.dl.action.ERROR"));
        assertFalse(new File(song.getLocalPath()).exists());

        // Re-registers the folder as having 100 blocks with none free or available.
        ShadowStatFs.registerStats(folder.getRoot(), 100, 0, 0);
        add(song(MusicServiceStandIn.CATALOGUE.get(6)), standIn.audioUrl(MusicServiceStandIn.CATALOGUE.get(6)));
        // With no space, the service must show the no_space_available toast instead of writing the
        // file.
        TestSupport.idleUntil(() -> activity.getString(R.string.no_space_available).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(song(MusicServiceStandIn.CATALOGUE.get(6)).getLocalPath()).exists());
    }
}
