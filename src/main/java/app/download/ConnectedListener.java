/*
 * The main screen keeps five tab fragments in one container, found by tag so that fragments
 * restored after a restart are reused rather than added again. One fragment shows at a time,
 * following the bar's selected tab, whose position is saved under "tab" and restored. onNewIntent
 * handles two actions: the downloads action selects the last tab, and a VIEW link waits in
 * pendingLink until the player service is connected. onConnected then gives the service to the
 * player view and resolves the link. The binding is made in onCreate and released in onDestroy.
 */
package app.download;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.frodoboys.chumpmanagement.fanick.R;

/**
 * The main screen: one action bar tab per list, and the player, bound to the player service. A
 * song link it is opened with plays once the service is connected.
 */
public class ConnectedListener extends ConfigHost implements BaseActionBar.TabCallback, MusicServiceConnector.ConnectedCallback {
    /**
     * TAGS and TITLES are parallel arrays, and newTabFragment's cases follow the same order; index
     * 4, the last, is the downloads tab onNewIntent selects.
     */
    private static final String[] TAGS = {"search", "favorites", "files", "device", "downloads"};
    private static final int[] TITLES = {R.string.tab_search, R.string.tab_favorites, R.string.tab_files,
            R.string.tab_device, R.string.tab_downloads};
    private final Fragment[] fragments = new Fragment[TAGS.length];
    private PlayerView playerView;
    private Uri pendingLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain playerView and fragmentContainer, both looked up or used just
        // below.
        setContentView(R.layout.main);
        playerView = (PlayerView) findViewById(R.id.playerView);

        // Fragments kept across a restart are found by their tags; every one starts hidden.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = manager.findFragmentByTag(TAGS[i]);
            if (fragments[i] == null) {
                fragments[i] = newTabFragment(i);
                transaction.add(R.id.fragmentContainer, fragments[i], TAGS[i]);
            }
            // Every fragment starts hidden, the reused ones included; onTabSelected shows the
            // chosen one.
            transaction.hide(fragments[i]);
        }
        transaction.commit();

        BaseActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (int title : TITLES) {
            bar.addTab(bar.newTab().setText(getString(title)).setTabListener(this));
        }
        if (savedInstanceState != null) {
            // Reselects the tab saved by onSaveInstanceState under the same "tab" key.
            bar.setSelectedNavigationItem(savedInstanceState.getInt("tab"));
        }

        // The starting intent takes the same path as later ones, so the downloads action or a link
        // also works on first launch; a link then usually waits, since the service is not yet
        // bound.
        onNewIntent(getIntent());
        // Kept statically so onDestroy unbinds the very object bound here.
        MusicServiceConnector.connection = new MusicServiceConnector.BoundConnection(this);
        bindService(new Intent(this, PlayerService.class), MusicServiceConnector.connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The downloads notification opens the downloads tab.
        if (AppDownloadService.DOWNLOAD_ACTION.equals(intent.getAction())) {
            // TAGS.length - 1 is 4, the downloads tab.
            getSupportActionBar().setSelectedNavigationItem(TAGS.length - 1);
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            pendingLink = intent.getData();
            // A link that arrives while the service is already bound plays at once; otherwise
            // onConnected plays it when the connection reports in.
            if (MusicServiceConnector.service != null) {
                onConnected();
            }
        }
    }

    @Override
    protected void onDestroy() {
        unbindService(MusicServiceConnector.connection);
        // The service field is static, so clearing it makes a later instance wait for its own
        // connection instead of using this unbound one.
        MusicServiceConnector.service = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.itemPlayer:
                playerView.toggleVisibility();
                return true;
            case R.id.itemSettings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.itemClearRecent:
                RecentStore.clear(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Positions 2 and 3 are the same fragment class, told apart only by the flag given to
     * newInstance.
     */
    private static Fragment newTabFragment(int position) {
        switch (position) {
            case 0:
                return new SearchFragment();
            case 1:
                return new BackupFragment();
            case 2:
                return MusicListFragment.newInstance(true);
            case 3:
                return MusicListFragment.newInstance(false);
            default:
                return new DownloadListFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selected tab's position is saved, to be restored in onCreate.
        outState.putInt("tab", getSupportActionBar().getSelectedTab().getPosition());
    }

    /** Shows the tab's fragment and hides the others, in the bar's transaction when it has one. */
    @Override
    public void onTabSelected(BaseActionBar.TabItem tab) {
        BaseActionBar bar = getSupportActionBar();
        // With an ActivityActionBar holding a pending transaction, these changes join that
        // transaction; otherwise a new one is begun. Only a transaction begun here is committed
        // here.
        FragmentTransaction shared = bar instanceof ActivityActionBar ? ((ActivityActionBar) bar).pendingTransaction : null;
        FragmentTransaction transaction = shared != null ? shared : getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == tab.getPosition()) {
                transaction.show(fragments[i]);
            } else {
                // onHidden is called only for a fragment that was showing and is now hidden, so a
                // fragment already hidden is not told again.
                if (!fragments[i].isHidden() && fragments[i] instanceof VisibilityListener) {
                    ((VisibilityListener) fragments[i]).onHidden();
                }
                transaction.hide(fragments[i]);
            }
        }
        if (shared == null) {
            transaction.commit();
        }
    }

    /**
     * Nothing to do: onTabSelected already hides every tab but the selected one.
     */
    @Override
    public void onTabUnselected(BaseActionBar.TabItem tab) {
    }

    @Override
    public void onTabReselected(BaseActionBar.TabItem tab) {
    }

    /** Hands the service to the player, and plays the song of a link the screen was opened with. */
    @Override
    public void onConnected() {
        // Reached from the service connection once it is bound, and from onNewIntent when a link
        // arrives with the service already bound.
        playerView.setPlayer(MusicServiceConnector.service);
        if (pendingLink != null) {
            ShortLinkResolver.resolve(this, pendingLink);
            // Cleared after resolving, so a later connection does not play the same link again.
            pendingLink = null;
        }
    }
}
