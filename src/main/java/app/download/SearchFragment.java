/*
 * Runs music searches on a background MusicSearchTask and fills a list adapter with the results,
 * showing a loading text while the search runs. The search bar's engine callback checks the query,
 * records it as recent, cancels any running task, keeps the screen on and starts a new task with
 * this fragment as its listener. The task then reports progress, results and completion through
 * onProgress, onResult and onSearchFinished. The view setup also shows or hides a promo layout and
 * a disclaimer depending on DeviceCheck.
 */
package app.download;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frodoboys.chumpmanagement.fanick.R;

/**
 * Runs searches through MusicSearchTask and shows the results in a list. The instance is retained, so a
 * running task and its results survive configuration changes.
 */
public class SearchFragment extends ItemListFragment
							implements MusicSearchTask.SearchListener, SearchBar.SearchEngineListener {

	private SearchBar searchView;
	/**
	 * Stays -1 until onProgress runs; it is replayed on a new view only when above zero.
	 */
	private int engineIndex = -1;

	private PlayerItemAdapter resultsAdapter;
	private MusicSearchTask searchTask;



	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultsAdapter = new PlayerItemAdapter(this);
		enableOptionsMenu();
		// keep this fragment instance across configuration changes
		if (parentFragment != null) {
			throw new IllegalStateException("Can't retain fragements that are nested in other fragments");
		}
		retainInstance = true;
	}


	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.k9gwkxrqmfnogyu7xeic, menu);

		MenuItem item = menu.findItem(R.id.itemSearch);
		// The action view must be a SearchBar. Registering this fragment as its listener routes
		// submitted queries into onEngineSearch.
		searchView = (SearchBar)MenuHelper.getActionView(item);
		searchView.setMenuItem(menu, item);
		searchView.setOnSearchListener(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.qywcql2ukixuifsxsl1v, null);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Button searchButton = (Button)view.findViewById(R.id.buttonSearch);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if(searchView != null) {
					// toggle the search action view
					if(MenuHelper.isActionViewExpanded(searchView.searchMenuItem)) {
						if(searchView.searchMenuItem != null) {
							MenuHelper.collapseActionView(searchView.searchMenuItem);
						}
						return;
					}
					if(searchView.searchMenuItem != null) {
						MenuHelper.expandActionView(searchView.searchMenuItem);
					}
				}
			}
		});

		// Restores the engine progress text after the view is recreated. An index of 0 is not
		// replayed, because only values above zero pass.
		if(engineIndex > 0) {
			onProgress(engineIndex);
		}

		// With no search running, the retained adapter is attached and the list is shown. During a
		// search the list stays hidden until onSearchFinished.
		if(searchTask == null) {
			setListAdapter(resultsAdapter);
			super.setListShown(true, false);
		}
		
		try {
			LinearLayout promoLayout = (LinearLayout) view.findViewById(R.id.crosspromo_layout);
			if (promoLayout != null) {
				// The promo is hidden on restricted or limited devices and shown otherwise. Any
				// exception is ignored so view setup continues.
				if (DeviceCheck.isRestricted(hostActivity) || DeviceCheck.isLimited(hostActivity)) {
					CrossPromo.hide(promoLayout);
				} else {
					CrossPromo.show(hostActivity, promoLayout);
				}
			}
		} catch (Exception e) {

		}
		
		try {
			// The disclaimer is looked up in the activity, not in this fragment's view. It ends up
			// visible only on restricted or limited devices.
			TextView disclaimer = (TextView) hostActivity.findViewById(R.id.editTextDisclaimer);
			if (disclaimer != null) {
				disclaimer.setVisibility(View.VISIBLE);
				if (DeviceCheck.isRestricted(hostActivity) || DeviceCheck.isLimited(hostActivity)) {
					disclaimer.setVisibility(View.VISIBLE);
				} else {
					disclaimer.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {

		}
		
	}

	@Override
	public final void onHidden() {
		// Skips work when the fragment is detached, because ensureGrid needs a view hierarchy.
		if(hostActivity != null && isAdded()) {
			super.ensureGrid();
			gridView.invalidateViews();
		}
	}

	@Override
	public final void onProgress(int index) {
		// Stored even without an activity, so onViewCreated can replay it later.
		engineIndex = index;
		if(hostActivity != null) {
			setLoadingText(getResources().getString(R.string.using_engine, index));
		}
	}

	@Override
	public final void onEngineSearch(String engineName, String query) {
		HostActivity activity = hostActivity;

		// Queries shorter than three characters get a toast and nothing else runs. For example,
		// "ab" stops here and "abc" goes on.
		if(query.length() < 3) {
			Toast.makeText(activity,
					getResources().getQuantityString(R.plurals.min_chars,
							3, 3),
					Toast.LENGTH_LONG).show();
			return;
		}
		RecentStore.addIfAbsent(activity, query);

		// Any earlier task is cancelled before searchTask is replaced.
		if(searchTask != null) {
			searchTask.cancel(true);
		}
		if(searchView.searchMenuItem != null) {
			MenuHelper.collapseActionView(searchView.searchMenuItem);
		}
		// The screen stays on until onSearchFinished clears the flag.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		searchTask = new MusicSearchTask(hostActivity);
		searchTask.listener = this;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			searchTask.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR, new String[] {engineName, query});
		} else {
			searchTask.execute(new String[] {engineName, query});
		}

		setLoadingText(getResources().getString(R.string.loading));
		// The list is hidden only while resumed; otherwise it is left as it is.
		if(isResumed()) {
			super.setListShown(false, false);
		}
	}

	@Override
	public final void onSearchFinished() {
		Activity activity = hostActivity;
		// searchTask is cleared even with no activity, so a later onViewCreated attaches the
		// adapter and shows the list again.
		searchTask = null;
		if(activity == null) {
			return;
		}
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(isResumed()) {
			super.setListShown(true, true);
		}
	}

	@Override
	public final void onResult(PlayerItem results) {
		HostActivity activity = hostActivity;
		if(activity != null) {
			// Null results mean the search failed, and an empty list means no matches. Both keep
			// the old results on screen. With no activity attached, no toast is shown; a failure
			// still keeps the old results and an empty list still reaches the adapter.
			if(results == null) {
				Toast.makeText(activity, R.string.search_error, Toast.LENGTH_LONG).show();
				return;
			}
			if(results.isEmpty()) {
				Toast.makeText(activity, R.string.no_results, Toast.LENGTH_LONG).show();
				return;
			}
		}
		if(results == null) {
			return;
		}
		// The old items are replaced, not merged. Each change is followed by
		// notifyDataSetInvalidated.
		resultsAdapter.items.clear();
		resultsAdapter.notifyDataSetInvalidated();
		resultsAdapter.items.addAll(results);
		resultsAdapter.notifyDataSetInvalidated();
	}

}
