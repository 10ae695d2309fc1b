/*
 * Shows a track's metadata in a dialog. onCreate reads the PlayerState from the arguments. If its
 * file exists locally, onCreate goes straight to onResult; otherwise the handler found for
 * mediaUrl resolves a Uri and calls onResult itself. onResult starts a MetadataLoader on the path
 * or URL, and the loader's callback, onMetadataLoaded, fills the text views from the retriever.
 * The fragment is retained: onCreateDialog refills the views from a retriever already loaded,
 * onDismiss cancels a running load and onDestroy releases the retriever.
 */
package app.download;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.frodoboys.chumpmanagement.fanick.R;

import java.io.File;

public final class MetadataDialogFragment extends BaseDialogFragment
	implements MetadataLoader.OnMetadataListener, ResultListener {
	
	private static final byte[] ENCODED = {4, 87, 120, -88, -17, -14, -20, 62, -22, 1, -10, -10, -10, -20, 44, -20, -16, -10, -12, -5, -22, -61};
	
	
	/**
	 * A missing or empty album tag is replaced by a fixed decoded text. getGenre makes the
	 * identical decodeString call, so both fields show the same fallback.
	 */
	private static String getAlbum(MediaMetadataRetriever metadata) {
		String album = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		if (TextUtils.isEmpty(album)) return decodeString(seed & 0xE, ENCODED[9] - 1, ENCODED[9] - 1 | 0x46);
		return album;
	}
	
	/**
	 * Integer division turns bits per second into kilobits, for example 128500 into 128, and a
	 * decoded suffix is appended. A missing tag (parseInt of null) or a non-numeric tag shows -1
	 * in place of the number.
	 */
	private static String getBitrate(MediaMetadataRetriever metadata) {
		String value = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
		int bitrate;
		try {
			bitrate = Integer.parseInt(value) / 1000;
		} catch (Exception e) {
			bitrate = -1;
		}
		return String.valueOf(bitrate) + decodeString(ENCODED[0], (ENCODED[0] | 0xB), 83);
	}
	private static int seed = 249;
	
	/**
	 * A missing or unparsable duration is passed to TimeFormatter as -1.
	 */
	private static String getDuration(MediaMetadataRetriever metadata) {
		String value = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		int duration;
		try {
			duration = Integer.parseInt(value);
		} catch (Exception e) {
			duration = -1;
		}
		return TimeFormatter.format(duration);
	}
	
	private static String getGenre(MediaMetadataRetriever metadata) {
		String genre = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
		if (TextUtils.isEmpty(genre)) return decodeString(seed & 0xE, ENCODED[9] - 1, ENCODED[9] - 1 | 0x46);
		return genre;
	}
	
	/**
	 * Stores the track under a decoded argument key. onCreate reads it back with the same
	 * decodeString call, so the two calls must stay in step.
	 */
	public static MetadataDialogFragment newInstance(PlayerState state) {
		MetadataDialogFragment dialog = new MetadataDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable(decodeString(-ENCODED[19], 18, ENCODED[9] - 1), state);
		dialog.setArguments(args);
		return dialog;
	}
	
	/**
	 * Kept so that onDismiss can cancel a load that is still running.
	 */
	private MetadataLoader loadTask;
	
	/**
	 * Set only by a successful load. It is reused when the dialog is recreated and released in
	 * onDestroy.
	 */
	private MediaMetadataRetriever retriever;
	
	private PlayerState track;
	
	@Override
	public final void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		track = getArguments().getParcelable(decodeString(-ENCODED[19], 18, ENCODED[9] - 1));
		// A local copy that exists is read directly, with no URL resolution.
		File file = new File(track.getLocalPath());
		if (file.exists()) {
			onResult(track, track.getLocalUri());
		} else {
			BaseSearchSource handler;
			try {
				// A null mediaUrl is thrown into the catch, so it takes the same fallback as a
				// failed handler lookup or resolve. resolveUrl receives this fragment as its
				// ResultListener, so its answer arrives in onResult.
				if (track.mediaUrl == null)
					throw new Exception();
				handler = HandlerRegistry.find(track.mediaUrl);
				handler.resolveUrl(track, this);
			} catch (Exception e) {
				// The fallback uses the stored local path as a Uri even though no file exists
				// there. A null path gives a null Uri, which onResult reports as a failure.
				onResult(track, track.localPath == null ? null : Uri.parse(track.localPath));
			}
		}
		// Retaining keeps loadTask and retriever alive when the activity is recreated. This check
		// has to pass before retention is turned on.
		if (parentFragment != null)
			throw new IllegalStateException("Can't retain fragements that are nested in other fragments");
		retainInstance = true;
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedState) {
		Dialog dialog = super.onCreateDialog(savedState);
		dialog.setTitle(R.string.metadata);
		// After recreation, a retriever that was already loaded is shown at once instead of being
		// loaded again.
		if (retriever != null) onMetadataLoaded(retriever);
		return dialog;
	}
	
	@Override
	protected final View createContentView() {
		return LayoutInflater.from(activity).inflate(R.layout.lgtz2k9ggv9, null);
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		// cancel(true) also interrupts the loader's worker thread if that thread has started.
		if (loadTask != null) loadTask.cancel(true);
		super.onDismiss(dialog);
	}
	
	@Override
	public final void onDestroy() {
		// The retained retriever is kept across recreation and released when the fragment goes.
		if (retriever != null) {
			try {
				// Errors from release are ignored so that the fragment's own destruction always
				// goes on.
				retriever.release();
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
	
	@Override
	public final void onMetadataLoaded(MediaMetadataRetriever metadata) {
		if (metadata == null) {
			setLoadFailed(true);
			Toast.makeText(activity, R.string.error_getting_metadata, Toast.LENGTH_LONG).show();
			return;
		}
		retriever = metadata;
		// The retriever is stored before this check. If no content view exists yet, onCreateDialog
		// fills the views from it later.
		if (contentView == null) return;
		TextView albumView = (TextView) rootView.findViewById(R.id.textAlbum);
		TextView artistView = (TextView) rootView.findViewById(R.id.textArtist);
		TextView bitrateView = (TextView) rootView.findViewById(R.id.textBitrate);
		TextView durationView = (TextView) rootView.findViewById(R.id.textDuration);
		TextView genreView = (TextView) rootView.findViewById(R.id.textGenre);
		TextView titleView = (TextView) rootView.findViewById(R.id.textTitle);
		albumView.setText(getAlbum(metadata));
		artistView.setText(getArtist(metadata));
		bitrateView.setText(getBitrate(metadata));
		durationView.setText(getDuration(metadata));
		genreView.setText(getGenre(metadata));
		titleView.setText(getTitle(metadata));
		// The details appear and the progress view goes away only after every field has been set.
		infoLayout.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
	}
	
	@Override
	public final void onResult(PlayerState track, Uri uri) {
		if (uri == null) {
			setLoadFailed(true);
			Toast.makeText(activity, R.string.error_getting_metadata, Toast.LENGTH_LONG).show();
			return;
		}
		String urlString, scheme = uri.getScheme();
		// A Uri with no scheme, or with a scheme equal to the decoded name, is passed as a bare
		// path. Any other Uri is passed as its full string.
		if (scheme == null || scheme.equals(decodeString(-ENCODED[19], 11, 13))) {
			urlString = uri.getPath();
		} else {
			urlString = uri.toString();
		}
		loadTask = new MetadataLoader();
		loadTask.callback = this;
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time. Choosing the thread pool
		// lets this load run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			loadTask.executeOnExecutor(MetadataLoader.THREAD_POOL_EXECUTOR, urlString);
			return;
		}
		loadTask.execute(urlString);
	}
	
	private String getArtist(MediaMetadataRetriever metadata) {
		String artist = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		// A missing artist, or one equal to a decoded placeholder text, is replaced by the track's
		// directory. getTitle does the same with the file name.
		if (artist == null || artist.equals(decodeString(ENCODED[9] - 1, ENCODED[9] + 7, 55))) artist = track.directory;
		return artist;
	}
	
	private String getTitle(MediaMetadataRetriever metadata) {
		String title = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		if (title == null || title.equals(decodeString(ENCODED[9] - 1, ENCODED[9] + 7, 55))) title = track.fileName;
		return title;
	}
	
	// Rebuilds a string from running offsets into ENCODED.
	private static String decodeString(int lengthOffset, int indexOffset, int valueOffset) {
		byte[] table = ENCODED;
		// The output length is 9 minus lengthOffset. The loop reads one table entry less than
		// that, starting at index 22 minus indexOffset.
		byte[] out = new byte[9 - lengthOffset];
		int j = 0;
		int k = 22 - indexOffset;
		int value = 115 - valueOffset;
		if (table == null) {
			value += k++ + 13;
		}
		while (true) {
			out[j] = (byte) value;
			if (j == out.length - 1) break;
			++j;
			value += table[k] + 13;
			++k;
		}
		return new String(out, 0).intern();
	}
	
	
}
