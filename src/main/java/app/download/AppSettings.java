package app.download;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

/**
 * The user's settings the app reads outside the settings screen: the download folder, where
 * downloads go and the downloaded-files list looks.
 */
public final class AppSettings {
    static final String FOLDER_KEY = "download_folder";
    public static String downloadFolder;

    /** Reads the stored settings; called when the app starts. */
    public static void load(Context context) {
        // getExternalFilesDir gives null when shared storage is unavailable.
        StorageDirs.externalDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // Without a stored choice, the public Music folder is used.
        setDownloadFolder(PreferenceManager.getDefaultSharedPreferences(context).getString(FOLDER_KEY,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath()));
    }

    /** Stores the download folder and sends later downloads there. */
    static void pickDownloadFolder(Context context, String folder) {
        // apply writes in the background, but the folder takes effect in memory at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(FOLDER_KEY, folder).apply();
        setDownloadFolder(folder);
    }

    private static void setDownloadFolder(String folder) {
        // Keeps both fields equal, so code reading either sees the same folder.
        downloadFolder = AppConfig.basePath = folder;
    }
}
