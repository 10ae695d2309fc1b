/*
 * Supplies a media file's duration in seconds. prepare reads it from the metadata cache when it is
 * there; otherwise it starts one background metadata load, whose callback parses the value, caches
 * it and announces it through onLoaded.
 */
package app.download;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.io.File;

public final class DurationInfo extends PlayerState implements MetadataLoader.OnMetadataListener {
	private MetadataMigration cache;
	private boolean started = false;
	private MetadataLoader loader;
	/** Run once the duration has been read, so that whatever shows it can refresh. */
	Runnable onLoaded;

	private DurationInfo(Context context, String localPath) {
		cache = MetadataMigration.from(context);
		this.localPath = localPath;
	}

	public DurationInfo(Context context, File file) {
		this(context, file.getPath());
	}

	@Override
	public final void prepare() {
		// Below API 10, which MediaMetadataRetriever needs, prepare does nothing and duration
		// stays -1.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			return;
		}

		if (started) {
			return;
		}

		started = true;

		if (cache.hasMetadata(localPath)) {
			duration = cache.getDuration(localPath);
		} else {
			loader = new MetadataLoader();
			loader.callback = this;
			Object[] data = new Object[] { localPath };

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				loader.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR, data);
			} else {
				loader.execute(data);
			}
		}
	}

	@Override
	public final void onMetadataLoaded(MediaMetadataRetriever metadata) {
		// A null result leaves duration unchanged and skips both caching and onLoaded.
		if (metadata == null) {
			return;
		}

		String durationString = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		duration = parseSeconds(durationString);
		cache.saveDuration(localPath, duration);
		if (onLoaded != null) {
			onLoaded.run();
		}
	}

	private static int parseSeconds(String durationString) {
		try {
			int duration = Integer.parseInt(durationString);
			// Converts milliseconds text to whole seconds, truncating: "125999" gives 125. Null or
			// non-numeric text gives -1, which is then cached as it is.
			return duration / 1000;
		} catch (Exception ignored) {
			return -1;
		}
	}
}
