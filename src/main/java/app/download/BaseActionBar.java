/*
 * Declares the abstract action bar contract that concrete bars implement: tabs made by newTab and
 * added with addTab, a TabCallback with select, unselect and reselect events that a tab takes
 * through setTabListener, navigation mode and display accessors, and layout params carrying a
 * gravity.
 */
package app.download;

import android.app.FragmentManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class of the action bar, with tab navigation.
 */
public abstract class BaseActionBar {

	interface Host {
		FragmentManager getCompatFragmentManager();
	}

	public static final class LayoutParams extends ViewGroup.MarginLayoutParams {
		/**
		 * -1 stands for no gravity given; the XML constructor falls back to it when the attribute
		 * is absent.
		 */
		public int gravity = -1;

		public LayoutParams(Context source, AttributeSet attrs) {
			super(source, attrs);

			// Reads index 0 of the ActionBarLayout styleable as gravity; after recycle the
			// TypedArray must not be used again.
			TypedArray a = source.obtainStyledAttributes(attrs, AppStyles.styleable.ActionBarLayout);
			gravity = a.getInt(0, -1);
			a.recycle();
		}

		/**
		 * The byte parameter only tells this constructor apart from the others; it sets
		 * match_parent height and wrap_content width (the platform's -1 and -2) and gravity 19,
		 * the default the public no-argument constructor uses.
		 */
		private LayoutParams(byte dummy) {
			super(-2, -1);
			gravity = 19;
		}

		public LayoutParams() {
			this((byte) 0);
		}
	}

	public static abstract class TabItem
	{
		public abstract int     getPosition();
		public abstract Drawable getIcon();
		public abstract CharSequence getText();
		public abstract void    select();
		public abstract TabItem setText(CharSequence text);
		public abstract View    getCustomView();
		public abstract CharSequence getContentDescription();
		public abstract TabItem setTabListener(TabCallback listener);
		public abstract CharSequence getTag();
	}

	public interface ActionBarMarker {}
	public interface TabCallback {
		void onTabSelected(TabItem tab);
		void onTabUnselected(TabItem tab);
		void onTabReselected(TabItem tab);
	}

	abstract public TabItem getSelectedTab          ();
	abstract public void    setSelectedNavigationItem(int position);
	abstract public int     getNavigationMode       ();
	abstract public void 	setNavigationMode       (int mode);
	abstract public void 	setTitle                (CharSequence title);
	abstract public void    addTab                  (TabItem tab);
	abstract public void	setOverlayMode          (boolean overlay);
	abstract public TabItem newTab                  ();
	abstract public int     getDisplayOptions       ();
	abstract public void    setDisplayHomeAsUp      (boolean displayUp);
	
	/**
	 * Defaults for subclasses: a null themed context and a home button setting that is ignored.
	 */
	public Context  getThemedContext        () {return null;}
	public void     setHomeButtonEnabled    (boolean enabled) { }
}
