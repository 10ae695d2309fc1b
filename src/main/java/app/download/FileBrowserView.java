package app.download;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A UI view that shows a hierarchical list of directories from Android's file system.
 * Implemented as list with an item click listener.
 */
public final class FileBrowserView extends ListView implements AdapterView.OnItemClickListener {
    /**
     * A very simple comparator that sorts files by their names.
     */
    private static final Comparator<File> fileNameComparator = new Comparator<File>() {
        @Override
        public int compare(File lhs, File rhs) {
            // String.compareTo is case-sensitive, so upper-case names sort before lower-case ones
            // ("Zed" before "apple").
            return lhs.getName().compareTo(rhs.getName());
        }
    };
    /**
     * A filter that keeps only directories and drops all hidden files.
     */
    private static final FileFilter directoryFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Only directories are listed, so the browser picks folders and never files.
            return !file.isHidden() && file.isDirectory();
        }
    };
    /**
     * A list adapter responsible for creating the UI for files in the view.
     */
    private PathAdapter adapter = new PathAdapter();
    /**
     * A listener to notify when the browser's path changes.
     */
    private PathChangeListener pathChangeListener;
    /**
     * The browser's current path, which defaults to the external storage directory.
     */
    public File currentDirectory = Environment.getExternalStorageDirectory();

    /**
     * Constructor so that the view can be created from code or from a layout.
     *
     * @param context
     *     This view's activity context reference.
     */
    public FileBrowserView(Context context) {
        this(context, null);
    }

    /**
     * Constructor so that the view can be created from code or from a layout.
     *
     * @param context
     *     This view's activity context reference.
     * @param attrs
     *     An optional collection of layout attributes.
     */
    public FileBrowserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor so that the view can be created from code or from a layout.
     *
     * @param context
     *     This view's activity context reference.
     * @param attrs
     *     An optional collection of layout attributes.
     * @param style
     *     An optional base style resource identifier.
     */
    public FileBrowserView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        setAdapter(adapter);
        setOnItemClickListener(this);
        // Fills the list at construction, so the default directory shows without a call to
        // setPath.
        refreshEntries();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ".." entry is a File for the parent path, so clicking it moves up a level through
        // the same setPath.
        setPath(adapter.items.get(position));
    }

    /**
     * Set the view to a new path.
     *
     * @param path
     *     The new path's location on disk.
     */
    public void setPath(File path) {
        // Ensure the new path exists and we can read it
        if (!path.exists() || !path.canRead())
            return;

        // Set the new current path
        currentDirectory = path;
        // The list is refreshed before the listener runs, so the listener sees the new entries.
        refreshEntries();

        // Notify the change listener if available
        if (pathChangeListener != null)
            pathChangeListener.onPathChanged(path);
    }

    /**
     * Set the view to a new path, in parsed String form.
     *
     * @param path
     *     The new path to use, parsed into a file object.
     */
    public void setPath(String path) {
        // Follows the same rules as the File overload.
        setPath(new File(path));
    }

    /**
     * Update the displayed list of files in the browser. This function should be called every time
     * the current path changes.
     */
    private void refreshEntries() {
        // Create a list of files in the current directory
        List<File> files = new ArrayList<>();
        // listFiles returns null when the directory cannot be listed. In that case only the ".."
        // entry, if any, is shown.
        File[] fileList = currentDirectory.listFiles(directoryFilter);

        // If the current directory has a parent, insert a '..' to move up a level
        if (currentDirectory.getParentFile() != null)
            files.add(new ParentDirectoryFile(this, currentDirectory.getParent()));

        // Then add all the directories in the current directory
        if (fileList != null) {
            Arrays.sort(fileList, fileNameComparator);
            for (File file : fileList)
                files.add(file);
        }

        // Add all the files to the adapter so they can be visually shown by the list
        adapter.items.clear();
        adapter.items.addAll(files);
        // The whole item list was replaced, so the old data is declared invalid.
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Set the listener to invoke whenever the browser's path changes.
     *
     * @param listener
     *     The new path change listener.
     */
    public void setOnPathChangeListener(PathChangeListener listener) {
        pathChangeListener = listener;
    }

    /**
     * A listener for classes that wish to listen in on the file browser's current directory setting.
     */
    public interface PathChangeListener {
        /**
         * This function is invoked immediately after the browser's directory has changed to the
         * specified new path.
         *
         * @param newPath
         *     The browser's new current directory.
         */
        void onPathChanged(File newPath);
    }

    /**
     * An adapter that presents files in the browser's current directory in a list view.
     */
    final class PathAdapter extends BaseAdapter {
        /**
         * The list of items currently being represented by the adapter.
         */
        List<File> items = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the file associated with this list item
            File file = items.get(position);

            // Attempt to inflate the view if it hasn't been done before
            View view = convertView;
            // Recycled rows are reused; only their text is updated.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // With a null parent, the layout_ attributes on the row layout's root are not
                // applied.
                view = inflater.inflate(R.layout.hafdlf7iewjsgydn1a, null);
            }

            // Update the name of the file
            TextView name = (TextView) view.findViewById(R.id.textName);
            name.setText(file.getName());
            return view;
        }
    }
}
