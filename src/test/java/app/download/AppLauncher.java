/*
 * Runs the whole app once as a JUnit test so its screen can be inspected without a device.
 * MusicServiceStandIn is started and the player service is prepared through TestSupport, then the
 * main activity is built, idled and optionally made to search. The visible view tree is printed as
 * an indented outline and drawn into a bitmap that is saved as PNG. The try-with-resources keeps
 * the server open for the whole run and closes it even when drawing or writing fails.
 */
package app.download;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.MusicServiceStandIn;

/**
 * The README's start command: starts the music-service stand-in, points the sources at it,
 * launches the main screen under Robolectric, prints the views shown and writes target/screen.png.
 * With -Dquery=words it first searches for them through the action bar's search item.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Every step that fetches from the server has to stay inside this block, because the
        // server is closed when the block ends.
        try (MusicServiceStandIn standIn = TestSupport.startStandIn()) {
            System.out.println("Music-service stand-in at " + standIn.url());
            TestSupport.playerService();
            final ConnectedListener activity = Robolectric.buildActivity(ConnectedListener.class).setup().get();
            // Lets work queued during setup run before the screen is read or searched.
            TestSupport.idle();
            String query = System.getProperty("query");
            // An empty -Dquery= counts the same as no property, so no search runs.
            if (query != null && !query.isEmpty()) {
                TestSupport.searchFromActionBar(activity, query);
            }
            View screen = activity.getWindow().getDecorView();
            print(screen, "");
            File png = new File("target/screen.png");
            // The screen is measured and laid out with EXACTLY specs at its current size so the
            // drawing matches what is shown; the @Config qualifiers ask for 360dp by 640dp at
            // xhdpi, which is two pixels per dp, so 720 by 1280 pixels.
            screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, screen.getWidth(), screen.getHeight());
            // ARGB_8888 takes four bytes per pixel, so 720 by 1280 needs about 3.7 MB.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        }
    }

    /**
     * Walks the tree depth first and prints one line per visible view: the simple class name, the
     * resource entry name when the view has an id, and quoted text for a non-empty TextView. Each
     * level of children is indented two more spaces.
     */
    private static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up, because views without an id report View.NO_ID, which is
        // -1.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
