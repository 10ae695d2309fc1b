/*
 * Shows the settings as a preference fragment placed over the activity's content. Tapping the
 * folder preference opens a folder picker with the fragment as its listener; a picked folder is
 * handed to AppSettings and shown as the preference's summary.
 */
package app.download;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;

/**
 * The settings screen: how many results a search asks each source for, and the download folder.
 */
public class SettingsActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment
            implements Preference.OnPreferenceClickListener, FolderPickerDialog.FolderPickListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            Preference folder = findPreference(AppSettings.FOLDER_KEY);
            // The summary starts from the folder AppSettings currently holds.
            folder.setSummary(AppSettings.downloadFolder);
            folder.setOnPreferenceClickListener(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A layout of the app's own replaces the fragment's default list view.
            return inflater.inflate(ResourceIds.LayoutIds.preference_list_fragment, container, false);
        }

        /** The download folder is picked by browsing to it. */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            FolderPickerDialog picker = FolderPickerDialog.newInstance(AppSettings.downloadFolder);
            picker.listener = this;
            picker.show((HostActivity) getActivity());
            // Returning true marks the click as handled.
            return true;
        }

        @Override
        public void onFolderPicked(File folder) {
            AppSettings.pickDownloadFolder(getActivity(), folder.getPath());
            // The summary is refreshed here because onCreate set it only once.
            findPreference(AppSettings.FOLDER_KEY).setSummary(folder.getPath());
        }
    }
}
