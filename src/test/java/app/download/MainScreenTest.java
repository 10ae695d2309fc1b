package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.widget.TextView;

import com.frodoboys.chumpmanagement.fanick.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.MusicServiceStandIn;

@RunWith(AppTestRunner.class)
public class MainScreenTest {
    private MusicServiceStandIn standIn;
    private ConnectedListener activity;

    @Before
    public void setUp() throws Exception {
        standIn = TestSupport.startStandIn();
        activity = Robolectric.buildActivity(ConnectedListener.class).setup().get();
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    /**
     * The results fragment is found by its tag on each call, so callers read the view that is
     * attached now.
     */
    private View searchScreen() {
        return activity.getFragmentManager().findFragmentByTag("search").getView();
    }

    @Test
    public void searchShowsTheResultsAndRemembersTheQuery() throws Exception {
        SearchBar bar = TestSupport.openSearchBar(activity);
        Spinner engines = bar.findViewById(R.id.spinnerEngine);
        // The spinner holds the all-sources entry first, followed by seven more entries.
        assertEquals(1 + 7, engines.getAdapter().getCount());
        assertEquals(activity.getString(R.string.all_sources), engines.getAdapter().getItem(0));

        TestSupport.searchFromActionBar(activity, "harbour");

        List<String> shown = TestSupport.texts(searchScreen());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "Harbour Lights", "Nina Brass", "3:34", "Harbour Blues", "The Lanterns", "3:18")));
        // Once the search finishes, the loading view shows the using_engine string formatted with
        // 5.
        assertEquals("the source that answered is named",
                activity.getString(R.string.using_engine, 5),
                ((TextView) searchScreen().findViewById(ResourceIds.ViewIds.internalLoading)).getText().toString());

        QuerySuggestView field = TestSupport.openSearchBar(activity).findViewById(R.id.searchText);
        field.setText("har");
        // The earlier harbour search was stored, so typing har offers exactly that one suggestion.
        TestSupport.idleUntil(() -> field.getAdapter().getCount() == 1);
        Cursor suggestion = (Cursor) field.getAdapter().getItem(0);
        assertEquals("harbour", field.convertToString(suggestion));
    }

    @Test
    public void shortQueriesAndMissesAreToldApart() throws Exception {
        TestSupport.searchFromActionBar(activity, "ha");
        // ha has two characters, which is under the minimum of three that the toast names, so it
        // is turned away before any request is made or any query is stored.
        assertEquals(activity.getResources().getQuantityString(R.plurals.min_chars, 3, 3), ShadowToast.getTextOfLatestToast());
        assertTrue("nothing was searched", standIn.requests.isEmpty());
        Cursor stored = activity.getContentResolver().query(Uri.withAppendedPath(FavoritesProvider.contentUri, "queries"), null,
                "query = ?", new String[] {"ha"}, null);
        assertEquals("nothing was stored", 0, stored.getCount());
        stored.close();

        TestSupport.searchFromActionBar(activity, "zzzz");
        // Searching all sources for zzzz gives search_error, while the single choice made below
        // gives no_results instead, which keeps the two cases apart.
        assertEquals("every source came back empty", activity.getString(R.string.search_error), ShadowToast.getTextOfLatestToast());

        SearchBar bar = TestSupport.openSearchBar(activity);
        ((Spinner) bar.findViewById(R.id.spinnerEngine)).setSelection(5);
        QuerySuggestView field = bar.findViewById(R.id.searchText);
        field.setText("zzzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idleUntil(() -> activity.getString(R.string.no_results).equals(ShadowToast.getTextOfLatestToast()));

        org.robolectric.android.controller.ActivityController<ConnectedListener> closing = Robolectric.buildActivity(ConnectedListener.class).setup();
        field = TestSupport.openSearchBar(closing.get()).findViewById(R.id.searchText);
        field.setText("zzzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        android.app.Fragment search = closing.get().getFragmentManager().findFragmentByTag("search");
        // The activity is torn down while its search is still running.
        closing.pause().stop().destroy();
        // Waits until the fragment's searchTask field is null, which shows that the pending search
        // is let go after its screen is destroyed.
        TestSupport.idleUntil(() -> org.robolectric.util.ReflectionHelpers.getField(search, "searchTask") == null);
    }
}
