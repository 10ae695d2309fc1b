/*
 * Fetches a lyrics page when the dialog is created and shows its text once both the page and the
 * dialog's views exist. The request is queued in onCreate, and onResponse and onErrorResponse post
 * their work to the main thread. showLyrics runs from onCreateDialog and again after the response,
 * so whichever comes second fills the view.
 */
package app.download;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.frodoboys.chumpmanagement.fanick.R;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The lyrics dialog: loads the lyrics service's page for the song and shows its text.
 */
public final class LyricsDialog extends BaseDialogFragment
        implements NetworkResponse.ResponseListener<Document>, NetworkResponse.ErrorListener {
    /**
     * Callbacks post here so view updates run on the main thread, whatever thread delivers the
     * response.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private TextView lyricsView;
    /**
     * The text is kept on the instance, so lyrics already loaded are shown again when the dialog
     * is rebuilt.
     */
    private CharSequence lyrics;

    public static LyricsDialog newInstance(PlayerState state) {
        LyricsDialog dialog = new LyricsDialog();
        Bundle args = new Bundle();
        args.putParcelable("song", state);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerState song = getArguments().getParcelable("song");
        // String.valueOf turns a missing artist or title into the text "null" rather than
        // throwing.
        String page = AppConfig.lyricsUrl + "&artist=" + Uri.encode(String.valueOf(song.directory))
                + "&song=" + Uri.encode(String.valueOf(song.fileName));
        RequestQueues.instance.add(new DocumentRequest(page, this, this));
        // Retaining the fragment keeps this instance, the queued request's listener, and the
        // loaded text across a configuration change.
        setRetainInstance(true);
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.lyrics);
        showLyrics();
        return dialog;
    }

    @Override
    protected View createContentView() {
        ScrollView scroll = new ScrollView(activity);
        lyricsView = new TextView(activity);
        // Converts 16 dp to pixels; at a density of 2.0 the padding is 32 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        lyricsView.setPadding(padding, padding, padding, padding);
        scroll.addView(lyricsView);
        return scroll;
    }

    /** The page's lyrics block, or its whole text. */
    @Override
    public void onResponse(Document page) {
        // Takes the first element in document order that is a pre or has the lyrics class.
        // wholeText keeps its line breaks.
        Element block = page.select("pre, .lyrics").first();
        final String text = (block != null ? block : page.body()).wholeText().trim();
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                lyrics = text;
                showLyrics();
            }
        });
    }

    @Override
    public void onErrorResponse(Exception error) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                setLoadFailed(true);
                // The dialog may have been detached by the time the error arrives, which leaves
                // activity null.
                if (activity != null) {
                    Toast.makeText(activity, R.string.no_lyrics, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showLyrics() {
        // infoLayout is null until the dialog's views are created, and lyrics is null until the
        // response arrives.
        if (lyrics != null && infoLayout != null) {
            lyricsView.setText(lyrics);
            infoLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }
}
