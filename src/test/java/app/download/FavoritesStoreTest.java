/*
 * Checks the storage beneath the favourites and search screens. ItemStore and RecentStore are
 * reached through the app's content provider, MetadataMigration keeps a duration per file path,
 * and AudioStore turns a media cursor into songs. Each test works on the stores directly with a
 * HostActivity or the application as context, so no screen or server is involved.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class FavoritesStoreTest {
    private static final Uri QUERIES = Uri.withAppendedPath(FavoritesProvider.contentUri, "queries");
    private HostActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Every field is set so the read-back can compare each one; songs built here differ only in
     * their key.
     */
    private static PlayerState song(String key) {
        PlayerState song = new PlayerState();
        song.key = key;
        song.directory = "Nina Brass";
        song.fileName = "Harbour Lights";
        song.duration = 214;
        song.mediaUrl = "sourcename";
        song.localPath = "http://127.0.0.1/track/" + key;
        return song;
    }

    @Test
    public void favouriteIsStoredReadBackAndDeleted() {
        PlayerState song = song("k1");
        // A song that differs only in its key must not match, so the lookup depends on the key.
        assertFalse(ItemStore.exists(activity, song));

        ItemStore.insert(activity, song);
        assertTrue(ItemStore.exists(activity, song));
        assertFalse(ItemStore.exists(activity, song("other")));

        Cursor cursor = activity.getContentResolver().query(ItemStore.CONTENT_URI, null, null, null, null);
        PlayerItem items = ItemStore.fromCursor(cursor);
        cursor.close();
        // indexOf is called with the original object, so a row read back has to compare equal to
        // it.
        PlayerState read = items.get(items.indexOf(song));
        assertEquals(song.key, read.key);
        assertEquals(song.directory, read.directory);
        assertEquals(song.fileName, read.fileName);
        assertEquals(song.duration, read.duration);
        assertEquals(song.mediaUrl, read.mediaUrl);
        assertEquals(song.localPath, read.localPath);

        ItemStore.delete(activity, song);
        assertFalse(ItemStore.exists(activity, song));
    }

    @Test
    public void recentQueryIsStoredOnceAndCleared() {
        // Starting from an empty table makes the count exact: three adds, one of them a repeat,
        // leave 2 rows.
        RecentStore.clear(activity);
        RecentStore.addIfAbsent(activity, "harbour");
        RecentStore.addIfAbsent(activity, "harbour");
        RecentStore.addIfAbsent(activity, "lights");
        assertEquals(2, count(QUERIES));

        RecentStore.clear(activity);
        assertEquals(0, count(QUERIES));
    }

    @Test
    public void metadataKeepsADurationPerPath() {
        MetadataMigration metadata = MetadataMigration.from(RuntimeEnvironment.getApplication());
        metadata.saveDuration("/music/a.mp3", 125);
        metadata.saveDuration("/music/b.mp3", 7);

        assertTrue(metadata.hasMetadata("/music/a.mp3"));
        assertEquals(125, metadata.getDuration("/music/a.mp3"));
        assertEquals(7, metadata.getDuration("/music/b.mp3"));
        // A path with no stored duration has no metadata, and getDuration falls back to 0.
        assertFalse(metadata.hasMetadata("/music/c.mp3"));
        assertEquals(0, metadata.getDuration("/music/c.mp3"));
    }

    @Test
    public void unknownTableIsRefused() {
        // The provider does not serve metadata over this URI, so both insert and query must return
        // null.
        Uri unknown = Uri.withAppendedPath(FavoritesProvider.contentUri, "metadata");
        ContentValues values = new ContentValues();
        values.put("path", "/x");
        assertNull(activity.getContentResolver().insert(unknown, values));
        assertNull(activity.getContentResolver().query(unknown, null, null, null, null));
    }

    @Test
    public void deviceRowsWithoutArtistAreSplitAtTheDash() {
        // Rows shaped like MediaStore audio rows. Row 1 has no artist, so its title is split at "
        // - "; row 3 has an empty title and row 4 has no path, and both are expected to be
        // dropped, which leaves 2 songs.
        MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION});
        rows.addRow(new Object[] {1L, "/music/one.mp3", null, "Nina Brass - Harbour Lights", 2999});
        rows.addRow(new Object[] {2L, "/music/two.mp3", "Kai", "Night", 61000});
        rows.addRow(new Object[] {3L, "/music/three.mp3", "Kai", "", 1000});
        rows.addRow(new Object[] {4L, null, "Kai", "Lost", 1000});

        PlayerItem items = AudioStore.fromCursor(rows);

        assertEquals(2, items.size());
        assertEquals("1", items.get(0).key);
        assertEquals("Nina Brass", items.get(0).directory);
        assertEquals("Harbour Lights", items.get(0).fileName);
        // DURATION is in milliseconds and is cut to whole seconds, so 2999 ms gives 2.
        assertEquals(2, items.get(0).duration);
        assertEquals("/music/one.mp3", items.get(0).localPath);
        assertEquals("Kai", items.get(1).directory);
        assertEquals("Night", items.get(1).fileName);
    }

    private int count(Uri uri) {
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
