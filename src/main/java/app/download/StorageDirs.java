package app.download;

import java.io.File;

/**
 * The folders local music is read from: the chosen download folder and the app's own music
 * folder on external storage.
 */
public final class StorageDirs {
    /** The app's music folder on external storage, found when the app starts. */
    static File externalDir;

    /** The folder, made when missing; the app's own music folder when it cannot be made. */
    public static File getSaveDir(String folder) {
        // A null folder goes straight to the app's own music folder without touching the file
        // system.
        File dir = folder == null ? null : new File(folder);
        // mkdirs is tried only when the path is not already a directory; a plain file at that path
        // fails both and falls through.
        if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
            return dir;
        }
        // Null until externalDir has been set.
        return getExternalDir();
    }

    public static File getExternalDir() {
        return externalDir;
    }
}
