package app.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What several tests need: a fresh source list, running the main looper until a condition holds.
 */
final class TestSupport {

    /** MusicSearchTask keeps its source list for the process; a test that stores another drops it. */
    static void forgetSources() throws Exception {
        Field sources = MusicSearchTask.class.getDeclaredField("sources");
        sources.setAccessible(true);
        sources.set(null, null);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    static void idleUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Records what a search task reports. */
    static final class Search implements MusicSearchTask.SearchListener {
        PlayerItem result;
        final List<Integer> progress = new ArrayList<>();
        boolean finished;

        @Override
        public void onResult(PlayerItem list) {
            result = list;
        }

        @Override
        public void onProgress(int idx) {
            progress.add(idx);
        }

        @Override
        public void onCancelled2() {
            finished = true;
        }
    }

    /** Runs a search the way the search screen starts it, and waits for it to finish. */
    static Search search(HostActivity activity, String engine, String query) throws Exception {
        final Search listener = new Search();
        MusicSearchTask task = new MusicSearchTask(activity);
        task.listener = listener;
        task.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR, new String[] {engine, query});
        idleUntil(() -> listener.finished);
        return listener;
    }
}
