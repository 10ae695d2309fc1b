package app.download;

import java.io.File;

/**
 * A proxy file object that represents a file browser's parent path. This is implemented as a File
 * object so that it can be shown inline with other files in the browser's list.
 */
final class ParentDirectoryFile extends File {
    /**
     * A reference to the parent path's owning browser view.
     */
    final FileBrowserView browser;

    /**
     * Construct a parent path instance for a parent file. This class has package visibility so it
     * is not meant to be constructed outside of a file browser view.
     *
     * @param browser
     *     A reference to the browser that owns this instance.
     * @param path
     *     The parent path's location on disk.
     */
    ParentDirectoryFile(FileBrowserView browser, String path) {
        // The path is the parent's real location, so exists, canRead and listFiles in setPath act
        // on the parent directory.
        super(path);
        this.browser = browser;
    }

    /**
     * Obtain the file's name.
     *
     * @return The name to use for the file.
     */
    @Override
    public String getName() {
        // Only the displayed name changes; getPath and getParent still return the parent's real
        // location.
        return "..";
    }
}
