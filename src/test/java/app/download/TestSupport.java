package app.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.frodoboys.chumpmanagement.fanick.R;

import standin.MediaStoreStandIn;
import standin.MusicServiceStandIn;

/**
 * What several tests and the launcher need: the stand-in with the sources pointed at it, a fresh
 * source list, running the main looper until a condition holds, finding views.
 */
final class TestSupport {
    /** The sources the app runs with here: three that fail before reaching any service, then the served ones. */
    static final String SOURCES = "[\"pleer\",\"goear\",\"qq\",\"nothing\",\"kugou\",\"jamendo\",\"mp3skull\"]";

    /**
     * Starts the stand-in, points the sources at it and stores the source list the app searches;
     * the device gets the media store stand-in.
     */
    static MusicServiceStandIn startStandIn() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        MusicServiceStandIn standIn = MusicServiceStandIn.start();
        // All four addresses are the same base, so only the request path decides which fake
        // service answers.
        AppConfig.jamendoUrl = AppConfig.kugouUrl = AppConfig.kugouPlayUrl = AppConfig.mp3skullUrl = standIn.url();
        AppConfig.lyricsUrl = standIn.url() + "/api.php?func=getSong&fmt=html";
        // commit rather than apply, so the list is stored before forgetSources runs and before any
        // search reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RemoteConfig.lastFetchKey, SOURCES).commit();
        // Without this, a source list cached by an earlier test would hide the one just stored.
        forgetSources();
        return standIn;
    }

    /** Creates the player service and lets the main screen bind it, as the system would. */
    static ServiceController<PlayerService> playerService() {
        // Cleared so that a service bound in an earlier test is not taken for this one.
        MusicServiceConnector.service = null;
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class).create();
        // Robolectric binds nothing by itself; this makes a bindService for PlayerService hand out
        // the binder of the service just created.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayerService.class), controller.get().onBind(new Intent()));
        return controller;
    }

    /** A Jamendo result for the stand-in's track, with every field set. */
    static PlayerState song(MusicServiceStandIn standIn, MusicServiceStandIn.Track track) {
        PlayerState song = new PlayerState();
        song.key = String.valueOf(track.id);
        song.directory = track.artist;
        song.fileName = track.title;
        song.duration = track.duration;
        // mediaUrl holds the source name, not an address; the playable address is in localPath.
        song.mediaUrl = "jamendo";
        song.localPath = standIn.audioUrl(track);
        return song;
    }

    /** Lets the device's media player stand-in know the stand-in's tracks. */
    static void registerTracks(MusicServiceStandIn standIn) {
        for (MusicServiceStandIn.Track track : MusicServiceStandIn.CATALOGUE) {
            // Robolectric's media player only accepts data sources it has info for. The duration
            // is given in milliseconds (214 s gives 214000), and 50 is the preparation delay in
            // milliseconds.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(standIn.audioUrl(track)), new HashMap<String, String>()),
                    new ShadowMediaPlayer.MediaInfo(track.duration * 1000, 50));
        }
    }

    /** Hands the intents the activity sent the download service to it, as the system would. */
    static void deliver(Activity activity, AppDownloadService service) {
        Intent intent;
        // Drains every started intent; those for other services are dropped, not delivered.
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            if (AppDownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    /** MusicSearchTask keeps its source list for the process; a test that stores another drops it. */
    static void forgetSources() throws Exception {
        // Found by name, so renaming the private static field in MusicSearchTask breaks every test
        // that calls this.
        Field sources = MusicSearchTask.class.getDeclaredField("sources");
        sources.setAccessible(true);
        sources.set(null, null);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs what the main looper has due now. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    static void idleUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            // The condition is checked before any idling, so one that already holds returns at
            // once without running the looper.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep lets background threads move on; idleFor then moves the looper's own
            // clock by the same 20 ms and runs what has become due.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Taps the search item of the action bar and returns the search bar it opens. */
    static SearchBar openSearchBar(Activity activity) throws Exception {
        activity.findViewById(R.id.itemSearch).performClick();
        idle();
        return shown(activity.getWindow().getDecorView(), SearchBar.class).get(0);
    }

    /** Searches through the action bar's search bar, as a user would, and waits until the list shows again. */
    static void searchFromActionBar(Activity activity, String query) throws Exception {
        QuerySuggestView field = openSearchBar(activity).findViewById(R.id.searchText);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Looked up once before waiting; the wait ends when the search fragment's list container
        // turns visible.
        View list = activity.getFragmentManager().findFragmentByTag("search").getView().findViewById(ResourceIds.ViewIds.listContainer);
        idleUntil(() -> list.getVisibility() == View.VISIBLE);
    }

    /** The views below root, depth first, that are of the type and shown. */
    static <T extends View> List<T> shown(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A root that is hidden or gone hides its whole subtree, so nothing below it is listed.
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts of the shown text views below root. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Buttons and edit fields are TextView subclasses, so their texts are listed too.
        for (TextView view : shown(root, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Records what a search task reports. */
    static final class Search implements MusicSearchTask.SearchListener {
        PlayerItem result;
        /**
         * Every reported index is kept in order, repeats included.
         */
        final List<Integer> progress = new ArrayList<>();
        boolean finished;

        @Override
        public void onResult(PlayerItem list) {
            // Only the last result reported is kept.
            result = list;
        }

        @Override
        public void onProgress(int idx) {
            progress.add(idx);
        }

        @Override
        public void onSearchFinished() {
            finished = true;
        }
    }

    /** Runs a search the way the search screen starts it, and waits for it to finish. */
    static Search search(HostActivity activity, String engine, String query) throws Exception {
        final Search listener = new Search();
        MusicSearchTask task = new MusicSearchTask(activity);
        task.listener = listener;
        // Runs on the pool rather than the main looper, so the search makes progress while
        // idleUntil sleeps; the parameters are the engine, then the query.
        task.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR, new String[] {engine, query});
        // finished only turns true through onSearchFinished, so a search that never reports it
        // fails after 20 seconds.
        idleUntil(() -> listener.finished);
        return listener;
    }
}
