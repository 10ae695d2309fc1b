package app.download;

import android.os.Environment;

/**
 * App-wide settings: the favourites provider's authority, the prefix of the app's own intent
 * actions, the folder downloads go to and the folder favourites backups are written to and
 * imported from.
 */
public final class AppConfig {
    /** Must equal the provider's android:authorities in the manifest. */
    public static final String authority = "com.frodoboys.chumpmanagement.fanick.favorites";
    public static final String ACTION_PREFIX = "com.frodoboys.chumpmanagement.fanick.";
    /** The download folder. */
    public static String basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath();
    /** Export writes here and import lists this folder, so both are one folder. */
    public static String exportDir = Environment.getExternalStorageDirectory().getPath() + "/MusicBackups";
    /**
     * Copied from exportDir once, when the class loads; a later change to exportDir does not reach
     * it.
     */
    public static String localPath = exportDir;

    static {
        // Runs when the class loads. The result is ignored, so a folder that cannot be made only
        // shows up when a write fails.
        new java.io.File(exportDir).mkdirs();
    }

    /* Addresses of the sources' services: settings, so that a run or a test can point them elsewhere. */
    public static String jamendoUrl = "https://api.jamendo.com";
    /**
     * Plain HTTP addresses, as given.
     */
    public static String kugouUrl = "http://mobilecdn.kugou.com";
    public static String kugouPlayUrl = "http://wwwapi.kugou.com";
    public static String mp3skullUrl = "http://mp3skull.com";
    public static String youtubeUrl = "http://www.youtube.com";
    /** The lyrics service: its page for a song is this address with the artist and the song's title. */
    public static String lyricsUrl = "http://lyrics.wikia.com/api.php?func=getSong&fmt=html";
}
