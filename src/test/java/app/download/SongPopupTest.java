/*
 * Exercises the long-press popup on search results. It covers downloading in-app, through an
 * external player or through the system DownloadManager, playing from a row onwards, favourites,
 * lyrics, ringtone, file details, delete and share. setUp registers tracks with a
 * MusicServiceStandIn server, points AppConfig.basePath at a temporary root and starts the player
 * and download services. It then builds the main activity and searches harbour, leaving the result
 * grid in results. The helpers build on each other: choose opens the popup, requires the item to
 * be visible and runs it, while downloadInApp picks the download item and the dialog's positive
 * button, then waits for the file.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupMenu;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.MusicServiceStandIn;

@RunWith(AppTestRunner.class)
public class SongPopupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MusicServiceStandIn standIn;
    private ServiceController<PlayerService> playerService;
    private ServiceController<AppDownloadService> downloadService;
    private ConnectedListener activity;
    private GridView results;

    @Before
    public void setUp() throws Exception {
        standIn = TestSupport.startStandIn();
        TestSupport.registerTracks(standIn);
        // The base path is set before the activity is built, so the rows' local paths fall under
        // the temporary root.
        AppConfig.basePath = folder.getRoot().getPath();
        // Registers file-system stats for the temporary root, so that space queries made on it get
        // numbers back.
        ShadowStatFs.registerStats(folder.getRoot(), 100000, 100000, 100000);
        playerService = TestSupport.playerService();
        downloadService = Robolectric.buildService(AppDownloadService.class).create();
        activity = Robolectric.buildActivity(ConnectedListener.class).setup().get();
        // Every test starts from the harbour results and uses their first two rows.
        TestSupport.searchFromActionBar(activity, "harbour");
        results = activity.getFragmentManager().findFragmentByTag("search").getView().findViewById(android.R.id.list);
    }

    @After
    public void tearDown() {
        standIn.close();
        playerService.destroy();
        downloadService.destroy();
    }

    private PlayerState row(int position) {
        return (PlayerState) results.getAdapter().getItem(position);
    }

    /** Long-presses the row and returns the popup it opens. */
    private PopupMenu popup(int position) {
        // Calls the long-click listener directly, so no touch events are needed, then takes the
        // popup the shadow last recorded.
        results.getOnItemLongClickListener().onItemLongClick(results, results.getChildAt(position), position, position);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void choose(int position, int item) {
        PopupMenu popup = popup(position);
        // Checking visibility first makes a test fail if it chooses an item the popup hides for
        // this row.
        assertTrue(popup.getMenu().findItem(item).isVisible());
        popup.getMenu().performIdentifierAction(item, 0);
        TestSupport.idle();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Downloads the row with the in-app service, as the choice dialog's first button does. */
    private File downloadInApp(int position) throws Exception {
        choose(position, R.id.itemDownload);
        // The positive button chooses the in-app download.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File file = new File(row(position).getLocalPath());
        // Each poll calls TestSupport.deliver with the activity and the download service, then
        // checks for the file, and the wait ends once the file is on disk.
        TestSupport.idleUntil(() -> {
            TestSupport.deliver(activity, downloadService.get());
            return file.exists();
        });
        return file;
    }

    @Test
    public void downloadGoesWhereTheChoiceSays() throws Exception {
        File file = downloadInApp(0);
        assertArrayEquals(MusicServiceStandIn.audio(MusicServiceStandIn.find("harbour").get(0)), Files.readAllBytes(file.toPath()));
        TestSupport.idleUntil(() -> activity.getString(R.string.download_background).equals(ShadowToast.getTextOfLatestToast()));
        // Once its file exists, the download item is hidden for that row.
        assertFalse("a downloaded song offers no download", popup(0).getMenu().findItem(R.id.itemDownload).isVisible());

        String stream = standIn.audioUrl(MusicServiceStandIn.find("harbour").get(1));
        choose(1, R.id.itemDownload);
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(stream), view.getData());
        assertEquals("audio/*", view.getType());

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        choose(1, R.id.itemDownload);
        AlertDialog choice = latestDialog();
        ((CheckBox) choice.findViewById(R.id.checkRemember)).setChecked(true);
        choice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestSupport.idleUntil(() -> downloads.getRequestCount() == 1);

        choose(1, R.id.itemDownload);
        // No new dialog opens, so the latest is still the first one, and a second request is
        // queued directly.
        assertTrue("the remembered choice skips the dialog", latestDialog() == choice);
        TestSupport.idleUntil(() -> downloads.getRequestCount() == 2);
        int checked = 0;
        // Request ids 0 to 2 are probed and missing ones skipped, so the check holds whichever id
        // the first request got, and exactly two requests must be found.
        for (long id = 0; id <= 2; id++) {
            if (downloads.getRequest(id) == null) {
                continue;
            }
            checked++;
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            assertEquals(Uri.parse(stream), request.getUri());
            // Each request targets the row's local path and carries as many headers as the row
            // holds.
            assertEquals(Uri.fromFile(new File(row(1).getLocalPath())), request.getDestination());
            assertEquals(row(1).getHeaders().size(), request.getRequestHeaders().size());
        }
        assertEquals(2, checked);
    }

    @Test
    public void playFromHereGoesOnToTheNextRow() throws Exception {
        IPlayerService player = MusicServiceConnector.service;
        // Play from here loads the result list into the player, so the next button moves on to row
        // 1.
        choose(0, R.id.itemPlayFrom);
        TestSupport.idleUntil(() -> player.isPlaying());
        assertEquals(row(0).key, player.getCurrentItem().key);
        assertTrue("a list is loaded", player.hasList());

        activity.findViewById(R.id.nextButton).performClick();
        TestSupport.idleUntil(() -> player.isPlaying() && row(1).key.equals(player.getCurrentItem().key));
    }

    @Test
    public void favouriteAndLyrics() throws Exception {
        // Unfavourite is hidden before the song is favourited and favourite is hidden after, so
        // the menu offers only the action that applies.
        assertFalse(popup(0).getMenu().findItem(R.id.itemUnfavorite).isVisible());
        choose(0, R.id.itemFavorite);
        assertTrue(ItemStore.exists(activity, row(0)));
        assertFalse(popup(0).getMenu().findItem(R.id.itemFavorite).isVisible());
        choose(0, R.id.itemUnfavorite);
        assertFalse(ItemStore.exists(activity, row(0)));

        choose(0, R.id.itemLyrics);
        String lyrics = MusicServiceStandIn.lyrics(MusicServiceStandIn.find("harbour").get(0));
        TestSupport.idleUntil(() -> TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(lyrics));
    }

    @Test
    public void downloadedSongRingtoneDetailsAndDelete() throws Exception {
        File file = downloadInApp(0);
        PopupMenu popup = popup(0);
        // Ringtone and delete appear once the song is on disk.
        assertTrue(popup.getMenu().findItem(R.id.itemRingtone).isVisible());
        assertTrue(popup.getMenu().findItem(R.id.itemDelete).isVisible());

        android.content.ContentValues other = new android.content.ContentValues();
        other.put(android.provider.MediaStore.Audio.Media.DATA, "/sdcard/Music/other.mp3");
        // An unrelated media row that setting the ringtone must leave in place, which the query
        // below checks.
        activity.getContentResolver().insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, other);
        choose(0, R.id.itemRingtone);
        assertEquals(activity.getString(R.string.set_ringtone_msg), ShadowToast.getTextOfLatestToast());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        android.database.Cursor kept = activity.getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, android.provider.MediaStore.Audio.Media.DATA + " = ?", new String[] {"/sdcard/Music/other.mp3"}, null);
        assertEquals("other songs keep their rows", 1, kept.getCount());
        kept.close();

        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Harbour Lights");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Nina Brass");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Piers");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_GENRE, "Jazz");
        // The duration is in milliseconds: 214000 is 214 seconds, shown as 3:34.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "214000");
        // A bitrate is supplied, though the check below covers only the title, artist, album,
        // genre and duration.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "64000");
        choose(0, R.id.itemMetadata);
        TestSupport.idleUntil(() -> TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(java.util.Arrays.asList("Harbour Lights", "Nina Brass", "Piers", "Jazz", "3:34")));

        choose(0, R.id.itemDelete);
        // Delete asks first, and it is the positive button that removes the file.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(file.exists());
        assertEquals(activity.getString(R.string.song_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedLinkPlaysTheSong() throws Exception {
        choose(0, R.id.itemShare);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link is the last space-separated word of the shared text.
        Uri link = Uri.parse(text.substring(text.lastIndexOf(' ') + 1));

        // Opening the link in a new main activity plays the shared song on the same player
        // service.
        Robolectric.buildActivity(ConnectedListener.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        IPlayerService player = MusicServiceConnector.service;
        TestSupport.idleUntil(() -> player.isPlaying());
        assertEquals(row(0).key, player.getCurrentItem().key);
    }
}
