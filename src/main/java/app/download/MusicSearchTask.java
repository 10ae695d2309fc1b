package app.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/** 
 * Perform search in an async thread.  
 */
public final class MusicSearchTask extends BaseAsyncTask implements DialogInterface.OnCancelListener {
	private Context context;
	private SharedPreferences prefs;
	public SearchListener listener;
	private static List<BaseSearchSource> sources;

	public interface SearchListener {
		void onResult(PlayerItem list);
		void onProgress(int idx);
		void onSearchFinished();
	}

	@Override
	protected final Object doInBackground(Object[] args) {

		// args[0] is the source name and args[1] is the search text.
		String[] stringArray = (String[]) args;
		String sourceName = stringArray[0];
		String query = stringArray[1];
		SharedPreferences.Editor editor = this.prefs.edit();
		// commit() writes synchronously, which is allowed here because this runs on the background
		// thread.
		editor.putString("lastQuery", query);
		editor.commit();
		// The count is stored as a string; a non-numeric value makes parseInt throw.
		int limit = Integer.parseInt(this.prefs.getString("results_count_pref", "100"));
		// Zero means try every source in turn; any other value is a 1-based position in the source
		// list.
		int idx = SearchEngineAdapter.parseIndex(sourceName);
		if (idx != 0) 
			return searchWith(getSources(context).get(idx - 1), query, limit);
		
		// The first source that returns a non-empty list wins; a cancel stops the loop between
		// sources.
		for (BaseSearchSource nextSource : getSources(context)) {
			if (isCancelled())
				break;
			PlayerItem list = this.searchWith(nextSource, query, limit);
			if (list == null || list.isEmpty())
				continue;
			return list;
		}
		// Null means the task was cancelled, or every source failed or found nothing.
		return null;
	}

	@Override
	protected final void onPostExecute(Object object) {

		PlayerItem list = (PlayerItem) object;
		if (listener != null) {
			listener.onResult(list);
			// onSearchFinished follows every result, and it also fires on cancel.
			listener.onSearchFinished();
		}
	}

	@Override
	protected final void onProgressUpdate(Object[] args) {

		Integer[] progress = (Integer[]) args;
		if (listener != null)
			listener.onProgress(progress[0]);
	}

	/**
	 * Retrieves the source list for search and caches the results. 
	 */
	private static List<BaseSearchSource> getSources(Context context) {
        // The list is built once per process and kept in a static field, so later preference
        // changes are not picked up.
        if (sources == null) {
            // Either remote switch limits the search to a single Jamendo source.
            if (RemoteConfig.isAltFeatureOn(context) || RemoteConfig.isNetworkAllowed(context)) {
                sources = Arrays.asList((BaseSearchSource)new JamendoSource());
            } else if (hasSavedSources(context)) {
                sources = buildSources(context);
            } else {
            	sources = Arrays.asList(new BaseSearchSource[] { new PleerSource(), new GoearSource(), new SoundcloudSource(), new YoutubeSource(), new KugouSource(), new PleerSource() });
            }
        } 
        return sources;
	}

	private static ArrayList buildSources(Context context) {
		ArrayList<BaseSearchSource> list = new ArrayList<BaseSearchSource>();
		try {
			List<String> sourceList = readSourceNames(context, RemoteConfig.lastFetchKey);
			Iterator i = sourceList.iterator();
			while (i.hasNext()) {
				try {
					String nextName = (String) i.next();
					// Names are matched exactly and keep their stored order; an unknown name
					// becomes a PleerSource.
					BaseSearchSource src = 
						nextName.equals("mp3skull") ? new Mp3SkullSource()
							: nextName.equals("pleer") ? new PleerSource()
							: nextName.equals("soundcloud") ? new SoundcloudSource()
								: nextName.equals("jamendo") ? new JamendoSource()
								: nextName.equals("goear") ? new GoearSource()
									: nextName.equals("youtube") ? new YoutubeSource()
										: nextName.equals("kugou") ? new KugouSource()
											: nextName.equals("qq") ? new QqSource()
												: nextName.equals("vk") ? new VkSource()
													: nextName.equals("nothing") ? new NoneSource()
														: nextName.equals("youtube") ? new YoutubeSource()
															: new PleerSource();
					list.add(src);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		// Empty when the stored list is empty, and that empty list is then cached.
		return list;
	}

	/**
	 * @return true if a readable source list is stored in the default preferences.
	 */
	private static boolean hasSavedSources(Context context) {
		try {
			SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
			String lastJson = sPref.getString(RemoteConfig.lastFetchKey, null);
			// A missing list or one that is not a JSON array throws here and counts as none
			// stored, so the default sources are used.
			new JSONArray(lastJson);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static ArrayList<String> readSourceNames(Context context, String sourceListKey) {
		ArrayList<String> sources = new ArrayList<String>();
		try {
			SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
			String lastJson = sPref.getString(sourceListKey, null);
			// A null or malformed string throws and leaves the list empty; an entry that fails to
			// read is skipped on its own.
			JSONArray array = new JSONArray(lastJson);
			for (int i = 0; i < array.length(); i++) {
				try {
					sources.add(array.getString(i));
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return sources;
	}

	public MusicSearchTask(HostActivity activity) {
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		context = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {

		// Cancelling calls onCancelled instead of onPostExecute.
		cancel(true);
	}

	@Override
	protected final void onCancelled() {
		if (listener != null)
			listener.onSearchFinished();
	}

	/**
	 * Search for a keyword with a specific source, and returns the result 
	 * list.
	 * 
	 * @param src BaseSearchSource engine to search on.
	 * @param keyword the keyword to be searched.
	 * @return result list from search or null
	 */
	private PlayerItem searchWith(BaseSearchSource src, String keyword, int limit) {
		// Reports the 1-based position of the source being searched.
		int sourceIdx = (getSources(context).indexOf(src)) + 1;
		this.publishProgress(new Integer[] { sourceIdx });
		try {
			// An exception thrown by a source becomes null, so the caller moves on to the next
			// source.
			return src.search(keyword, limit);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the number of search sources.
	 */
	public static int countSources(Context context) {
		// Calling this also builds and caches the source list if it does not exist yet.
		return getSources(context).size();
	}
}
