/*
 * Checks the action bar delegate's path for SDK levels below 14 by lowering Build.VERSION.SDK_INT
 * to 13 while a Host activity is built. Each test restores the real value in a finally block
 * before idling, so later code and later tests see the true SDK. One test uses the default theme
 * and expects an installed bar showing the title. The other uses a theme without an action bar and
 * expects no bar. Both open the options panel and click its single item.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class OldActionBarTest {

    /** An activity with a title, some content and one option. */
    public static class Host extends ConfigHost {
        /**
         * Holds the last item passed to onOptionsItemSelected, so the tests can check which option
         * a panel click reached.
         */
        MenuItem selected;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("Old bar");
            TextView content = new TextView(this);
            content.setText("content");
            setContentView(content);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Item id 7, titled Refresh, is the only option, and the panel tests count it and
            // click it.
            menu.add(0, 7, 0, "Refresh");
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            selected = item;
            return true;
        }
    }

    @Test
    public void belowSdk14TheDelegateInstallsItsBarAndPanel() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        Host host;
        // SDK_INT must already be lowered when setup creates the activity, and it is put back only
        // after that.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
        try {
            host = Robolectric.buildActivity(Host.class).setup().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        TestSupport.idle();

        View bar = host.findViewById(AppResources.Id.action_bar);
        assertTrue("the decor is installed", bar instanceof ActionBarView);
        assertTrue(TestSupport.texts(bar).contains("Old bar"));
        assertTrue(host.getSupportActionBar() instanceof WindowActionBar);
        assertEquals("the content sits in the decor", "content",
                ((TextView) ((android.view.ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0)).getText());

        // The panel view lists the options menu, and clicking its first row must deliver item 7 to
        // onOptionsItemSelected.
        ListView panel = (ListView) host.onCreatePanelView(0);
        assertEquals(1, panel.getAdapter().getCount());
        assertEquals("Refresh", TestSupport.texts(panel.getAdapter().getView(0, null, panel)).get(0));
        panel.performItemClick(null, 0, 0);
        assertEquals(7, host.selected.getItemId());
    }

    @Test
    public void belowSdk14AWindowWithoutBarTakesItsTitleAndPanel() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        Host host;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
        try {
            org.robolectric.android.controller.ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
            // The theme is set on the activity before it is started, so it is in effect when setup
            // creates the window.
            controller.get().setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
            host = controller.setup().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        TestSupport.idle();

        // With this theme no bar view is installed, yet the content and the panel still work.
        assertEquals(null, host.findViewById(AppResources.Id.action_bar));
        assertEquals("content", TestSupport.texts(host.findViewById(android.R.id.content)).get(0));
        ListView panel = (ListView) host.onCreatePanelView(0);
        panel.performItemClick(null, 0, 0);
        assertEquals(7, host.selected.getItemId());
    }
}
