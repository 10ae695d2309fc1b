/*
 * Popup menu for one song, holding the song list and position so that each action applies to that
 * song. The constructor inflates the menu and shows items by the song's state: whether it has a
 * media URL, whether its local file exists, and whether ItemStore or AudioStore hold it. Clicks
 * start a download, play the list from the position, change favorites, share, or set a ringtone.
 * The lyrics, delete and metadata items open dialogs, each added in its own fragment transaction.
 */
package app.download;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;

public final class SongPopupMenu extends AnchoredPopupMenu implements AnchoredPopupMenu.OnItemClickListener {
    private FragmentHost owner;
    private int position;
    private PlayerItem songs;

    public SongPopupMenu(FragmentHost fragment, PlayerItem songs, int position, View anchorView) {
        super(anchorView.getContext(), anchorView);
        owner = fragment;
        this.position = position;
        this.songs = songs;
        Menu menu = this.menu;
        // The song is read here only for visibility; onMenuItemClick reads it again at click time
        // from the same list and position.
        PlayerState state = songs.get(position);
        new MenuInflater(context).inflate(R.menu.song_popup_menu, menu);

        MenuItem itemDownload = menu.findItem(R.id.itemDownload);
        MenuItem itemDelete = menu.findItem(R.id.itemDelete);
        MenuItem itemFavorite = menu.findItem(R.id.itemFavorite);
        MenuItem itemUnfavorite = menu.findItem(R.id.itemUnfavorite);
        MenuItem itemMetadata = menu.findItem(R.id.itemMetadata);
        MenuItem itemShare = menu.findItem(R.id.itemShare);
        MenuItem itemRingtone = menu.findItem(R.id.itemRingtone);

        boolean hasUrl = state.mediaUrl != null;
        boolean isDownloaded = new File(state.getLocalPath()).exists();
        boolean isStored = ItemStore.exists(owner.hostActivity, state);
        boolean isSaved = AudioStore.exists(owner.hostActivity, state);

        // Download needs a URL and no local file. Delete needs a local file or an AudioStore
        // entry, and ringtone needs a local file. Favorite and unfavorite are exclusive on
        // ItemStore, and share needs a URL. Lyrics and play-from keep whatever the menu resource
        // sets.
        itemDownload.setVisible(!isDownloaded && hasUrl);
        itemDelete.setVisible(isDownloaded || isSaved);
        itemRingtone.setVisible(isDownloaded);
        itemFavorite.setVisible(!isStored);
        itemUnfavorite.setVisible(isStored);
        itemShare.setVisible(hasUrl);

        // The metadata item is hidden below Gingerbread, API level 9.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            itemMetadata.setVisible(false);

        // Registers this object so that onMenuItemClick receives the selections.
        clickListener = this;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        FragmentManager fragments = owner.fragmentManager;
        PlayerState state = songs.get(position);
        switch (item.getItemId()) {
            case R.id.itemDownload:
                DownloadActions.dispatchByPreference(owner, state);
                break;

            case R.id.itemLyrics: {
                // Mark the dialog as shown and add it in its own transaction
                BaseDialogFragment dialog = LyricsDialog.newInstance(state);
                // Setting these flags and then adding the fragment without a container matches
                // what DialogFragment.show does, so a later dismissal behaves as for a shown
                // dialog.
                dialog.dismissed = false;
                dialog.shownByMe = true;
                FragmentTransaction transaction = fragments.beginTransaction();
                transaction.add(dialog, null);
                transaction.commit();
                break;
            }

            case R.id.itemPlayFrom: {
                // If service is null, the call below throws, and the catch absorbs that along with
                // any playback error.
                IPlayerService controller = MusicServiceConnector.service;
                try {
                    controller.playList(songs, position, false);
                } catch (Exception e) {
                    // Playback errors are ignored
                }
                break;
            }

            case R.id.itemFavorite:
                ItemStore.insert(owner.hostActivity, state);
                break;

            case R.id.itemUnfavorite:
                ItemStore.delete(owner.hostActivity, state);
                break;

            case R.id.itemDelete: {
                BaseDialogFragment dialog = DeleteConfirmDialog.newInstance(state);
                dialog.dismissed = false;
                dialog.shownByMe = true;
                FragmentTransaction transaction = fragments.beginTransaction();
                transaction.add(dialog, null);
                transaction.commit();
                break;
            }

            case R.id.itemRingtone:
                HostActivity activity = owner.hostActivity;
                // The file is checked again at click time, since it can disappear after the menu
                // was built; the toast reports whether RingtoneHelper succeeded.
                if (new File(state.getLocalPath()).exists()) {
                    Toast.makeText(activity,
                            RingtoneHelper.setAsRingtone(activity, state) ?
                            R.string.set_ringtone_msg :
                            R.string.error_set_ringtone,
                            Toast.LENGTH_LONG)
                        .show();
                }
                break;

            case R.id.itemMetadata: {
                BaseDialogFragment dialog = MetadataDialogFragment.newInstance(state);
                dialog.dismissed = false;
                dialog.shownByMe = true;
                FragmentTransaction transaction = fragments.beginTransaction();
                transaction.add(dialog, null);
                transaction.commit();
                break;
            }

            case R.id.itemShare:
                ShareHelper.share(owner, state);
                break;

            default:
                break;
        }
        // Every item, including unknown ids, reports the click as handled.
        return true;
    }
}
