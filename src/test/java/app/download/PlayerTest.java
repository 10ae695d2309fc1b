package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.frodoboys.chumpmanagement.fanick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;


import standin.MusicServiceStandIn;
import standin.MusicServiceStandIn.Track;

@RunWith(AppTestRunner.class)
public class PlayerTest {
    private MusicServiceStandIn standIn;
    private ServiceController<PlayerService> playerService;
    private IPlayerService player;

    @Before
    public void setUp() throws Exception {
        standIn = TestSupport.startStandIn();
        playerService = TestSupport.playerService();
        // Binding straight to the service and wrapping its binder gives the same interface a
        // client uses, without a real connection.
        player = IPlayerService.Stub.asInterface(playerService.get().onBind(new Intent()));
        TestSupport.registerTracks(standIn);
    }

    @After
    public void tearDown() {
        standIn.close();
        playerService.destroy();
    }

    @Test
    public void tappedResultPlaysAndThePlayerControlsIt() throws Exception {
        org.robolectric.android.controller.ActivityController<ConnectedListener> screen = Robolectric.buildActivity(ConnectedListener.class).setup();
        ConnectedListener activity = screen.get();
        TestSupport.searchFromActionBar(activity, "harbour");
        GridView results = activity.getFragmentManager().findFragmentByTag("search").getView().findViewById(android.R.id.list);
        PlayerState song = (PlayerState) results.getAdapter().getItem(0);

        // A tap on a result row starts that song, and the repeated taps on the same row below
        // toggle pause and resume.
        results.performItemClick(results.getChildAt(0), 0, 0);
        TestSupport.idleUntil(() -> player.isPlaying());
        shadowOf(activity).clickMenuItem(R.id.itemPlayer);
        PlayerView view = activity.findViewById(R.id.playerView);
        // Advancing the main looper clock by three seconds lets the view's periodic updates run
        // and playback move on, so the position reaches at least 2000 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(song.getFullName(), ((TextView) view.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("3:34", ((TextView) view.findViewById(R.id.textDuration)).getText().toString());
        // The position text must equal the service's position formatted the same way, which shows
        // the view keeps in step with the service.
        assertEquals(TimeFormatter.format(player.getPosition()), ((TextView) view.findViewById(R.id.textPosition)).getText().toString());
        assertTrue(player.getPosition() >= 2000);

        results.performItemClick(results.getChildAt(0), 0, 0);
        assertFalse("a second tap pauses", player.isPlaying());
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertTrue("a third tap resumes", player.isPlaying());

        view.findViewById(R.id.playButton).performClick();
        assertFalse("play toggles to pause", player.isPlaying());
        view.findViewById(R.id.playButton).performClick();
        assertTrue(player.isPlaying());

        // Moving the seek bar as the user would seeks to 100000 ms. Rewind then steps back 5000 ms
        // to 95000, and fast forward steps on 15000 ms to 110000, each within 100 ms.
        view.onProgressChanged(view.seekBar, 100000, true);
        TestSupport.idle();
        assertEquals(100000, player.getPosition(), 100);
        // Rewind and fast forward are pressed through tap, not performClick.
        tap(view.findViewById(R.id.rewButton));
        TestSupport.idle();
        assertEquals(95000, player.getPosition(), 100);
        tap(view.findViewById(R.id.ffButton));
        TestSupport.idle();
        assertEquals(110000, player.getPosition(), 100);

        view.findViewById(R.id.stopButton).performClick();
        // Stop leaves the player unprepared, not just paused.
        assertFalse(player.isPrepared());

        screen.pause().stop().destroy();
        TextView position = view.findViewById(R.id.textPosition);
        // A marker text that any update would overwrite. It surviving three more seconds shows
        // that the updates stopped with the screen.
        position.setText("closed");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("the view stops updating with its screen", "closed", position.getText().toString());
    }

    @Test
    public void songLinkPlaysTheSong() throws Exception {
        Track track = MusicServiceStandIn.CATALOGUE.get(2);
        PlayerState song = TestSupport.song(standIn, track);

        // The ACTION_VIEW data is the song encoded by RequestCodec.
        Robolectric.buildActivity(ConnectedListener.class, new Intent(Intent.ACTION_VIEW, RequestCodec.toUri(song))).setup();
        TestSupport.idleUntil(() -> player.isPlaying());
        assertEquals(song.key, player.getCurrentItem().key);
        assertEquals(track.title, player.getCurrentItem().fileName);
        // Track durations are in seconds, while the service reports milliseconds.
        assertEquals(track.duration * 1000, player.getDuration());
    }

    private static void tap(android.view.View button) {
        // Sends a down and an up event at the same instant and point straight into onTouchEvent,
        // so the button's touch handling sees a full press.
        long now = SystemClock.uptimeMillis();
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
