/*
 * Lists supported audio files in the download folder and the external files folder as PlayerState
 * items, caching the result through CachedLoader. While loading is started, a FileObserver on the
 * download folder reports file creation and deletion. It signals a content change on the main
 * thread so the list is reloaded. Names of the form "directory - name (key)" are split into those
 * fields; other names get an MD5 of the name as key.
 */
package app.download;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalFilesLoader extends CachedLoader {
    private FolderObserver observer = new FolderObserver();

    public LocalFilesLoader(HostActivity host) {
        super(host);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        observer.startWatching();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();

        observer.stopWatching();
    }

    final class FolderObserver extends FileObserver {
        public FolderObserver() {
            super(AppSettings.downloadFolder,
                FileObserver.CREATE
              | FileObserver.DELETE);
        }

        @Override
        public void onEvent(int event, String path) {
            // Any create or delete event marks the content changed, whatever the file. Events
            // come on the observer's thread, and the loader is told on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LocalFilesLoader.this.onContentChanged();
                }
            });
        }
    }

    @Override
    public Object loadInBackground() {
        PlayerItem items = new PlayerItem();

        // Load local files
        File saveDir = StorageDirs.getSaveDir(AppSettings.downloadFolder);
        File externalFilesDir = StorageDirs.getExternalDir();
        items.addAll(scanFolder(saveDir));

        if (saveDir != externalFilesDir) {
            items.addAll(scanFolder(externalFilesDir));
        }

        return items;
    }

    /**
     * Lazy groups: for "Band - Song (abc)", group 1 is "Band", group 2 "Song" and group 3 "abc".
     * matches() needs the whole name to fit, so a name lacking " - " or a trailing parenthesis
     * goes to the MD5 branch.
     */
    private static final Pattern filenamePattern = Pattern.compile("(.*?)\\s-\\s(.*?)\\s\\((.+)\\)");

    private PlayerItem scanFolder(File folder) {
        PlayerItem items = new PlayerItem();
        // listFiles gives null when the folder is missing or unreadable; an empty list is returned
        // in that case.
        File[] files = folder.listFiles();
        if (files == null)
            return items;

        for (File file : files) {
            // Check if the file extension is valid
            String filename = file.getName();
            String[] filenameParts = new String[2];
            // Splits at the last dot, so "a.b.mp3" has base "a.b" and extension "mp3"; a name with
            // no dot gets an empty extension.
            int i = filename.lastIndexOf('.');
            filenameParts[0] = i >= 0 ? filename.substring(0, i) : filename;
            filenameParts[1] = i >= 0 ? filename.substring(i + 1) : "";
            if (!AudioExtensions.isSupported(filenameParts[1])) {
                continue;
            }

            // Add the local file to the list
            filename = filenameParts[0];
            PlayerState item = new DurationInfo(context, file);

            // Check the file's name pattern
            Matcher m = filenamePattern.matcher(filename);
            if (m.matches()) {
                item.directory = m.group(1);
                item.fileName = m.group(2);
                item.key = m.group(3);
            } else {
                item.key = Md5Util.md5(filename);
                item.fileName = filename;
            }

            // Add to the list of local files
            items.add(item);
        }

        return items;
    }
}
