/*
 * Sends a song's name and in-app link through the system share chooser; when RequestCodec gives no
 * link for the state, nothing is shared.
 */
package app.download;

import android.content.Intent;
import android.net.Uri;

import com.frodoboys.chumpmanagement.fanick.R;

/**
 * Shares a song as a link that opens it in the app.
 */
public final class ShareHelper {

    public static void share(FragmentHost owner, PlayerState state) {
        Uri link = RequestCodec.toUri(state);
        if (link == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, state.getFullName());
        // The text carries the name followed by the link, for apps that ignore the subject.
        send.putExtra(Intent.EXTRA_TEXT, state.getFullName() + " " + link);
        owner.hostActivity.startActivity(Intent.createChooser(send, owner.getString(R.string.share)));
    }
}
