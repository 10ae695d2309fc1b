package app.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A fragment showing a grid of items, the way ListFragment shows a list: a progress view with a
 * text while loading, then the grid, or its empty view when there are no items.
 */
public class BaseGridFragment extends FragmentHost {
    GridView gridView;
    ListAdapter adapter;
    private View progressContainer;
    private View listContainer;
    private TextView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The layout must hold android.R.id.list as a GridView, plus the progress, list, loading
        // and empty ids that ensureGrid looks up.
        return inflater.inflate(ResourceIds.LayoutIds.grid_content, container, false);
    }

    @Override
    public void onDestroyView() {
        gridView = null;
        progressContainer = listContainer = loadingView = null;
        super.onDestroyView();
    }

    /** Finds the grid and its companion views in the fragment's view, once per view. */
    void ensureGrid() {
        // gridView marks the lookup as done; onDestroyView clears it, so a new view is looked up
        // again.
        if (gridView != null) {
            return;
        }
        // getView is null before onCreateView and after onDestroyView, and the lookups below then
        // throw.
        View root = getView();
        gridView = (GridView) root.findViewById(android.R.id.list);
        progressContainer = root.findViewById(ResourceIds.ViewIds.progressContainer);
        listContainer = root.findViewById(ResourceIds.ViewIds.listContainer);
        loadingView = (TextView) root.findViewById(ResourceIds.ViewIds.internalLoading);
        gridView.setEmptyView(root.findViewById(ResourceIds.ViewIds.internalEmpty));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
        // An adapter set before the view existed is attached here.
        if (adapter != null) {
            gridView.setAdapter(adapter);
        }
    }

    boolean isViewReady() {
        return getView() != null;
    }

    public void setLoadingText(CharSequence text) {
        ensureGrid();
        if (loadingView != null) {
            loadingView.setText(text);
        }
    }

    public void setListAdapter(ListAdapter listAdapter) {
        adapter = listAdapter;
        if (gridView != null) {
            gridView.setAdapter(listAdapter);
        }
    }

    /** Shows the grid, or the progress view in its place; does nothing without them. */
    public void setListShown(boolean shown, boolean animate) {
        ensureGrid();
        if (progressContainer == null || listContainer == null) {
            return;
        }
        View in = shown ? listContainer : progressContainer;
        View out = shown ? progressContainer : listContainer;
        if (animate) {
            out.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            in.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        }
        // Visibility is set even when animating, so the fades run on views already in their final
        // state.
        out.setVisibility(View.GONE);
        in.setVisibility(View.VISIBLE);
    }

    /** Shows these songs in place of the list's earlier ones. */
    public void setItems(PlayerItem items) {
        // Requires a PlayerItemAdapter; with no adapter set this throws.
        PlayerItemAdapter songs = (PlayerItemAdapter) adapter;
        songs.items.clear();
        songs.items.addAll(items);
        songs.notifyDataSetChanged();
    }

    /** Called when an item of the grid is tapped. */
    public void onListItemClick(int position) {
    }
}
