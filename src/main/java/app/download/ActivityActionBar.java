/*
 * Adapts the platform ActionBar to the BaseActionBar interface. Most methods forward straight to
 * the wrapped bar. Tabs are wrapped in ActionBarTab objects, and each wrapper is stored as its
 * platform tab's tag so the bar can map a platform tab back to it. The platform's tab callbacks go
 * through ActionBarTab, which opens a transaction from the toolbar-tabs host's fragment manager
 * and lets the registered TabCallback add work to it. The transaction is committed only if it
 * holds operations. The pendingTransaction field is shared by all tabs of one bar, so a
 * transaction opened in onTabUnselected is reused and committed by a following onTabSelected.
 */
package app.download;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class ActivityActionBar extends BaseActionBar {

	/**
	 * actionBar must be assigned before getDisplayOptions runs, because that method reads it. The
	 * home button is enabled only when the default is requested and the bar already has
	 * DISPLAY_HOME_AS_UP set. For example, true with that bit set enables it; false leaves the
	 * home button as it was.
	 */
	ActivityActionBar(ConfigHost host, ConfigHost toolbarTabsHost, boolean defaultDisplayHomeAsUp) {
		activity = host;
		this.host = toolbarTabsHost;
		actionBar = host.getActionBar();
		if (defaultDisplayHomeAsUp && (getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
			setHomeButtonEnabled(true);
		}
	}
	public ActivityActionBar(ConfigHost host, ConfigHost toolbarTabsHost) {
		this(host, toolbarTabsHost, true);
	}

	private ArrayList<WeakReference<Object>> listeners = new ArrayList<WeakReference<Object>>();

	final Activity activity;
	final BaseActionBar.Host host;

	final ActionBar actionBar;
	/**
	 * Null between tab events. It is set when the platform passes a transaction and cleared again
	 * after a select or reselect.
	 */
	android.app.FragmentTransaction pendingTransaction;



	@Override
	public void setSelectedNavigationItem(int position) {
		actionBar.setSelectedNavigationItem(position);
	}


	@Override
	public BaseActionBar.TabItem getSelectedTab() {
		ActionBar.Tab tab = actionBar.getSelectedTab();
		// Returns the wrapper that newTab stored as the tag, or null when no tab is selected.
		return tab == null ? null : (BaseActionBar.TabItem) tab.getTag();
	}

	@Override
	public int getNavigationMode() {
		return actionBar.getNavigationMode();
	}

	@Override
	public void setOverlayMode(boolean overlay) {
		// The platform bar's overlay mode is a window feature, set before the content.
	}

	@Override
	public void setTitle(CharSequence title) {
		actionBar.setTitle(title);
	}

	@Override
	public void setDisplayHomeAsUp(boolean displayUp) {
		actionBar.setDisplayHomeAsUpEnabled(displayUp);
	}

	@Override
	public void setNavigationMode(int navigationMode) {
		actionBar.setNavigationMode(navigationMode);
	}

	@Override
	public int getDisplayOptions() {
		return actionBar.getDisplayOptions();
	}

	@Override
	public BaseActionBar.TabItem newTab() {
		ActionBar.Tab tab = actionBar.newTab();
		ActionBarTab result = new ActionBarTab(tab);
		// Storing the wrapper as the tag is what lets getSelectedTab return it from the platform
		// tab.
		tab.setTag(result);
		return result;
	}

	@Override
	public void addTab(BaseActionBar.TabItem aTab) {
		// The cast means only tabs created by newTab can be added.
		ActionBarTab t = (ActionBarTab)aTab;
		actionBar.addTab(t.tab);
	}

	@Override
	public Context getThemedContext() {
		return actionBar.getThemedContext();
	}

	@Override
	public void setHomeButtonEnabled(boolean enable) {
		actionBar.setHomeButtonEnabled(enable);
	}


	final class ActionBarTab extends BaseActionBar.TabItem implements ActionBar.TabListener {

		final ActionBar.Tab tab;
		private CharSequence tag;
		private BaseActionBar.TabCallback tabListener;

		public ActionBarTab(ActionBar.Tab _tab) {
			tab = _tab;
		}

		@Override
		public final int getPosition() {
			return tab.getPosition();
		}

		@Override
		public final Drawable getIcon() {
			return tab.getIcon();
		}

		@Override
		public final CharSequence getText() {
			return tab.getText();
		}

		@Override
		public final BaseActionBar.TabItem setText(CharSequence text) {
			tab.setText(text);
			return this;
		}

		@Override
		public final View getCustomView() {
			return tab.getCustomView();
		}

		@Override
		public final BaseActionBar.TabItem setTabListener(BaseActionBar.TabCallback listener) {
			tabListener = listener;
			// Passing null detaches this wrapper from the platform tab. The callbacks below call
			// tabListener without a null check, so they run only while a callback is set.
			tab.setTabListener((listener == null)? null: this);
			return this;
		}

		@Override
		public final CharSequence getContentDescription() {
			return tab.getContentDescription();
		}

		@Override
		public final void select() {
			tab.select();
		}

		@Override
		public final CharSequence getTag() {
			return tag;
		}

		@Override
		public final void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
			BaseActionBar.TabCallback l = tabListener;
			// The platform's ft is not used itself; a non-null ft only signals that a transaction
			// is wanted. A new one is opened unless onTabUnselected already opened one, and
			// disallowAddToBackStack keeps tab switches off the back stack.
			if(ft != null && pendingTransaction == null) {
				pendingTransaction = host.getCompatFragmentManager().beginTransaction().disallowAddToBackStack();
			}
			l.onTabSelected(this);
			// An empty transaction is dropped rather than committed. Resetting the field to null
			// makes the next tab event start fresh.
			if(pendingTransaction != null && !pendingTransaction.isEmpty()) {
				pendingTransaction.commit();
			}
			pendingTransaction = null;
		}

		@Override
		public final void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
			// This only opens the transaction. The onTabSelected of the newly selected tab commits
			// it, so an unselect on its own leaves it pending.
			if(ft != null && pendingTransaction == null) {
				pendingTransaction = host.getCompatFragmentManager().beginTransaction().disallowAddToBackStack();
			}
		}

		@Override
		public final void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
			// Works the same as onTabSelected but notifies onTabReselected.
			BaseActionBar.TabCallback l = tabListener;
			if(ft != null && pendingTransaction == null) {
				pendingTransaction = host.getCompatFragmentManager().beginTransaction().disallowAddToBackStack();
			}
			l.onTabReselected(this);
			if(pendingTransaction != null && !pendingTransaction.isEmpty()) {
				pendingTransaction.commit();
			}
			pendingTransaction = null;
		}

	}
}
