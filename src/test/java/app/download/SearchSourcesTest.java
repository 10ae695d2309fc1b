package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.frodoboys.chumpmanagement.fanick.R;

import standin.MusicServiceStandIn;
import standin.MusicServiceStandIn.Track;

@RunWith(AppTestRunner.class)
public class SearchSourcesTest {
    private MusicServiceStandIn standIn;
    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        standIn = MusicServiceStandIn.start();
        AppConfig.jamendoUrl = AppConfig.kugouUrl = AppConfig.kugouPlayUrl = AppConfig.mp3skullUrl = standIn.url();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Drops any stored source list, so each test starts from the defaults.
        TestSupport.forgetSources();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    @Test
    public void newSourcesFindTheMatchingTracksAndResolveTheirAudio() throws Exception {
        List<Track> expected = MusicServiceStandIn.find("harbour");
        // "harbour" matches exactly two catalogue tracks, which each source must return in the
        // same order.
        assertEquals(2, expected.size());
        for (BaseSearchSource source : new BaseSearchSource[] {new JamendoSource(), new KugouSource(), new Mp3SkullSource()}) {
            PlayerItem items = source.search("harbour", 100);
            assertEquals(source.getSourceName(), expected.size(), items.size());
            for (int i = 0; i < items.size(); i++) {
                PlayerState item = items.get(i);
                Track track = expected.get(i);
                assertEquals(track.artist, item.directory);
                assertEquals(track.title, item.fileName);
                assertEquals(track.duration, item.duration);
                // mediaUrl holds the source name, and HandlerRegistry maps that name back to the
                // source's class.
                assertEquals(source.getSourceName(), item.mediaUrl);
                assertEquals(source.getClass(), HandlerRegistry.find(item.mediaUrl).getClass());
                assertArrayEquals(MusicServiceStandIn.audio(track), download(resolve(source, item)));
            }
        }
        // The limit caps the result count: 1 gives one track.
        assertEquals(1, new JamendoSource().search("harbour", 1).size());
    }

    @Test
    public void searchOfAllSkipsFailingSourcesAndReturnsTheFirstNonEmptyList() throws Exception {
        // Six entries are stored. The first four yield nothing, kugou answers, and jamendo comes
        // last.
        storeSources("[\"pleer\",\"goear\",\"qq\",\"nothing\",\"kugou\",\"jamendo\"]");
        assertEquals(6, MusicSearchTask.countSources(activity));
        assertTrue(new NoneSource().search("harbour", 100).isEmpty());

        TestSupport.Search listener = TestSupport.search(activity, activity.getString(R.string.all_sources), "harbour");

        assertEquals(2, listener.result.size());
        assertEquals("kugou", listener.result.get(0).mediaUrl);
        // Progress reports source numbers 1 to 5. The search stops at the first non-empty list, so
        // jamendo (6) sends no track request.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), listener.progress);
        assertFalse(standIn.requests.toString().contains("/v3.0/tracks/"));
    }

    @Test
    public void searchWithASourceNumberUsesThatSourceOnly() throws Exception {
        storeSources("[\"kugou\",\"jamendo\"]");
        // Number 2 picks the second stored entry, jamendo, and kugou's search path is never
        // requested.
        TestSupport.Search listener = TestSupport.search(activity, activity.getString(R.string.source_number, 2), "night");
        assertEquals(2, listener.result.size());
        assertEquals("jamendo", listener.result.get(0).mediaUrl);
        assertEquals(Arrays.asList(2), listener.progress);
        assertFalse(standIn.requests.toString().contains("/api/v3/search/song"));

        TestSupport.forgetSources();
        TestSupport.Search none = TestSupport.search(activity, activity.getString(R.string.all_sources), "zzz");
        // When no source finds anything, the result is null, not an empty list.
        assertNull("nothing found anywhere gives no list", none.result);
    }

    @Test
    public void remoteSwitchLimitsTheSearchToJamendo() throws Exception {
        // The JSON is cut short, so the list is unreadable and the default six sources apply.
        storeSources("[\"kugou\",");
        assertEquals("an unreadable list gives the default sources", 6, MusicSearchTask.countSources(activity));
        TestSupport.forgetSources();

        // With remote_alt_feature on, only one source counts, whatever the stored list holds.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("remote_alt_feature", true).commit();
        storeSources("[\"kugou\",\"mp3skull\"]");
        assertEquals(1, MusicSearchTask.countSources(activity));
    }

    @Test
    public void linkCarriesTheTrackThroughItsSource() {
        PlayerState song = new PlayerState();
        song.key = "42";
        song.directory = "Nina Brass";
        // "&", "=", "?" and the stream's query string check that the link escapes and restores
        // each field intact.
        song.fileName = "Rock & Roll = Life?";
        song.mediaUrl = "jamendo";
        song.localPath = standIn.url() + "/audio/1.wav?x=1&y=2";
        Uri link = RequestCodec.toUri(song);

        PlayerState read = RequestCodec.fromUri(link);
        assertEquals(song.key, read.key);
        assertEquals(song.directory, read.directory);
        assertEquals(song.fileName, read.fileName);
        assertEquals(song.mediaUrl, read.mediaUrl);
        assertEquals(song.localPath, read.localPath);

        song.mediaUrl = "kugou";
        // Only jamendo carries localPath through the link; kugou's link comes back without it.
        assertNull("a source without own fields does not carry the stream", RequestCodec.fromUri(RequestCodec.toUri(song)).localPath);
        song.mediaUrl = null;
        // With no source name, no link is made.
        assertNull(RequestCodec.toUri(song));
    }

    private void storeSources(String json) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(RemoteConfig.lastFetchKey, json).commit();
    }

    /**
     * The callback may run on another thread. The one-slot array carries the URI out of the
     * lambda, and the latch waits up to 20 s.
     */
    private static Uri resolve(BaseSearchSource source, PlayerState item) throws InterruptedException {
        final Uri[] resolved = new Uri[1];
        final CountDownLatch done = new CountDownLatch(1);
        source.resolveUrl(item, (info, uri) -> {
            resolved[0] = uri;
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotNull(resolved[0]);
        return resolved[0];
    }

    private static byte[] download(Uri uri) throws Exception {
        try (InputStream in = new URL(uri.toString()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
