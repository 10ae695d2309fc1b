/*
 * Lazily installs an action-bar window layout and builds the options panel (feature 0) from its
 * own MenuBuilder rather than the platform's. The first content or action-bar request runs
 * ensureSubDecor once, which installs the layout, moves the android.R.id.content id onto the
 * layout's inner frame and posts a menu invalidation. invalidatePanelMenu saves action view states
 * and clears the menu. preparePanelMenu then runs the activity's super create and prepare
 * callbacks with item-change dispatch paused. createFeatureView shows the prepared menu as a list
 * through a ListMenuPresenter, and the isMenuPrepared and isMenuInvalidated flags decide how much
 * of that sequence runs again.
 */
package app.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Window delegate that installs the action bar decor and hosts the options panel menu.
 */
class ActionBarWindowDelegate extends WindowDelegate implements MenuPresenter.ActionBarCallback, MenuBuilder.MenuCallback {

    /**
     * Title received before the action bar view exists; ensureSubDecor applies it and clears it,
     * but only when an action bar view was found.
     */
    private CharSequence pendingTitle;
    /**
     * Set at the very end of ensureSubDecor so the layout is installed once;
     * updateActionBarEmbedTabs also does nothing until it is true.
     */
    private boolean isDecorInstalled;
    private ActionBarView actionBarView;
    private boolean isLogoEnabled;
    private boolean isIconEnabled;
    /**
     * Action view states captured by invalidatePanelMenu, kept only when non-empty, and restored
     * once and then cleared by preparePanelMenu.
     */
    private Bundle frozenMenuState;
    /**
     * Lets preparePanelMenu return at once; only invalidatePanelMenu resets it, and only when an
     * action bar view exists.
     */
    private boolean isMenuPrepared;
    /**
     * Forces preparePanelMenu to rerun the activity's create callback; cleared only after that
     * callback succeeds.
     */
    private boolean isMenuInvalidated;
    /**
     * Guards onMenuClosed so that a nested call arriving while the close sequence is running does
     * not start it again.
     */
    private boolean isDismissingPanel;
    /**
     * Created on the first createFeatureView call that has a menu, and registered with the menu
     * exactly once.
     */
    private ListMenuPresenter listMenuPresenter;
    private MenuBuilder menuBuilder;
    private ActionMode actionMode;
    private static final int[] homeAsUpAttrs = {AppStyles.attr.homeAsUpIndicator};

    ActionBarWindowDelegate(ConfigHost listener)
    {
        super(listener);
    }

    /**
     * Installs the layout first so the action bar view exists before the WindowActionBar is built
     * around the activity.
     */
    @Override public BaseActionBar createSupportActionBar()
    {
        this.ensureSubDecor();
        return new WindowActionBar(this.activity, this.activity);
    }

    /**
     * Reads the embed-tabs flag through a themed context of the action bar's context; does nothing
     * without an action bar or before the layout is installed.
     */
    @Override public final void updateActionBarEmbedTabs()
    {
        if(this.hasActionBar && this.isDecorInstalled)
        {
            WindowActionBar actionBar = (WindowActionBar)this.getSupportActionBar();
            boolean embedTabs = (new ThemeContext(actionBar.context)).context.getResources().getBoolean(AppStyles.bool.abc_action_bar_embed_tabs_pre_jb);
            actionBar.setEmbedTabs(embedTabs);
        }

    }

    /**
     * Marks the bar hidden and stops running animations on the top bar and, when one exists, the
     * split bar.
     */
    @Override public final void cancelActionBarAnimations()
    {
        WindowActionBar actionBar = (WindowActionBar)this.getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.isShowing = false;
            actionBar.topBar.clearAnimation();
            if(actionBar.splitBar != null)
            {
                actionBar.splitBar.clearAnimation();
            }
        }

    }

    /**
     * Restores the showing flag that cancelActionBarAnimations cleared.
     */
    @Override public final void onPostResume()
    {
        WindowActionBar actionBar = (WindowActionBar)this.getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.isShowing = true;
        }

    }

    /**
     * Because ensureSubDecor moved the content id, this lookup finds the layout's inner frame, and
     * any earlier children are removed before the new view is added.
     */
    @Override public final void setContentView(View view)
    {
        this.ensureSubDecor();
        ViewGroup content = (ViewGroup)this.activity.findViewById(android.R.id.content);
        content.removeAllViews();
        content.addView(view);
    }

    @Override public final void setContentView(int layoutId)
    {
        this.ensureSubDecor();
        ViewGroup content = (ViewGroup)this.activity.findViewById(android.R.id.content);
        content.removeAllViews();
        this.activity.getLayoutInflater().inflate(layoutId, content);
    }

    @Override public final void setContentView(View view, ViewGroup.LayoutParams params)
    {
        this.ensureSubDecor();
        ViewGroup content = (ViewGroup)this.activity.findViewById(android.R.id.content);
        content.removeAllViews();
        content.addView(view, params);
    }

    /**
     * Unlike the setContentView variants, this appends and keeps existing children.
     */
    @Override public final void addContentView(View view, ViewGroup.LayoutParams params)
    {
        this.ensureSubDecor();
        ((ViewGroup)this.activity.findViewById(android.R.id.content)).addView(view, params);
    }

    final void ensureSubDecor()
    {
        if(!this.isDecorInstalled)
        {
            if(this.hasActionBar)
            {
                if(this.overlayActionBar)
                {
                    this.activity.superSetContentView(AppStyles.layout.abc_action_bar_decor_overlay);
                }
                else
                {
                    this.activity.superSetContentView(AppStyles.layout.abc_action_bar_decor);
                }

                this.actionBarView = (ActionBarView)this.activity.findViewById(AppStyles.id.action_bar);
                this.actionBarView.setWindowCallback(this.activity);
                if(this.isIconEnabled)
                {
                    this.actionBarView.initIcon();
                }

                if(this.isLogoEnabled)
                {
                    this.actionBarView.initLogo();
                }

                boolean splitActionBar;
                boolean splitWhenNarrow;
                // With the "splitActionBarWhenNarrow" ui option, splitting follows a resource
                // boolean that can differ by configuration; otherwise the attribute at index 2 of
                // the ActionBarWindow style decides, defaulting to false.
                if(splitWhenNarrow = "splitActionBarWhenNarrow".equals(this.getUiOptions()))
                {
                    splitActionBar = this.activity.getResources().getBoolean(AppStyles.bool.abc_split_action_bar_is_narrow);
                }
                else
                {
                    TypedArray attrs = this.activity.obtainStyledAttributes(AppStyles.styleable.ActionBarWindow);
                    splitActionBar = attrs.getBoolean(2, false);
                    attrs.recycle();
                }

                // Only some layouts contain a split container; when one does, the context bar gets
                // the same split settings as the action bar.
                ActionBarContainer splitView = (ActionBarContainer)this.activity.findViewById(AppStyles.id.split_action_bar);
                if(splitView != null)
                {
                    this.actionBarView.setSplitView(splitView);
                    this.actionBarView.setSplitActionBar(splitActionBar);
                    this.actionBarView.setSplitWhenNarrow(splitWhenNarrow);
                    ActionBarContextView contextView = (ActionBarContextView)this.activity.findViewById(AppStyles.id.action_context_bar);
                    contextView.setSplitView(splitView);
                    contextView.setSplitActionBar(splitActionBar);
                    contextView.setSplitWhenNarrow(splitWhenNarrow);
                }
            }
            else
            {
                this.activity.superSetContentView(AppStyles.layout.abc_simple_decor);
            }

            // The old content frame loses its id (-1 is View.NO_ID) before the layout's frame
            // takes android.R.id.content, so exactly one view carries that id and later content
            // goes inside the layout.
            this.activity.findViewById(android.R.id.content).setId(-1);
            this.activity.findViewById(AppStyles.id.action_bar_activity_content).setId(android.R.id.content);
            // With the simple layout there is no action bar view, so a pending title stays stored.
            if(this.pendingTitle != null && this.actionBarView != null)
            {
                this.actionBarView.setWindowTitle(this.pendingTitle);
                this.pendingTitle = null;
            }

            this.applyWindowSizeAttributes();
            this.isDecorInstalled = true;
            // Posting defers the first menu build to a later pass of the UI thread's message loop
            // instead of running it inside the content-setting call.
            this.activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public final void run()
                {
                    ActionBarWindowDelegate.this.invalidatePanelMenu();
                }
            });
        }

    }

    /**
     * Sizes the window from optional width and height attributes, choosing the portrait or the
     * landscape pair from the current display shape.
     */
    private void applyWindowSizeAttributes()
    {
        TypedArray attrs = this.activity.obtainStyledAttributes(AppStyles.styleable.ActionBarWindow);
        TypedValue landscapeHeight = null;
        TypedValue portraitHeight = null;
        TypedValue portraitWidth = null;
        TypedValue landscapeWidth = null;
        if(attrs.hasValue(3))
        {
            landscapeWidth = new TypedValue();
            attrs.getValue(3, landscapeWidth);
        }

        if(attrs.hasValue(5))
        {
            portraitWidth = new TypedValue();
            attrs.getValue(5, portraitWidth);
        }

        if(attrs.hasValue(6))
        {
            portraitHeight = new TypedValue();
            attrs.getValue(6, portraitHeight);
        }

        if(attrs.hasValue(4))
        {
            landscapeHeight = new TypedValue();
            attrs.getValue(4, landscapeHeight);
        }

        DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        // A square display counts as landscape.
        boolean isPortrait = metrics.widthPixels < metrics.heightPixels;
        TypedValue widthValue;
        if(isPortrait)
        {
            widthValue = portraitWidth;
        }
        else
        {
            widthValue = landscapeWidth;
        }

        int width = -1;
        // TypedValue type 5 is TYPE_DIMENSION and type 6 is TYPE_FRACTION; any other type leaves
        // the size at -1.
        if(widthValue != null && widthValue.type != 0)
        {
            if(widthValue.type == 5)
            {
                width = (int)widthValue.getDimension(metrics);
            }
            else if(widthValue.type == 6)
            {
                // The fraction is taken of the display width; for example 80% on a 1080 px wide
                // display gives (int)864.0 = 864.
                width = (int)widthValue.getFraction((float)metrics.widthPixels, (float)metrics.widthPixels);
            }
        }

        TypedValue heightValue;
        if(isPortrait)
        {
            heightValue = portraitHeight;
        }
        else
        {
            heightValue = landscapeHeight;
        }

        int height = -1;
        if(heightValue != null && heightValue.type != 0)
        {
            if(heightValue.type == 5)
            {
                height = (int)heightValue.getDimension(metrics);
            }
            else if(heightValue.type == 6)
            {
                // Same as the width case but against display height, e.g. 50% of 1920 px gives
                // 960.
                height = (int)heightValue.getFraction((float)metrics.heightPixels, (float)metrics.heightPixels);
            }
        }

        // setLayout is skipped when neither size is set; if only one is set, the other stays -1,
        // which is MATCH_PARENT.
        if(width != -1 || height != -1)
        {
            this.activity.getWindow().setLayout(width, height);
        }

        attrs.recycle();
    }

    /**
     * Goes straight to the action bar once it exists; otherwise it is kept for ensureSubDecor.
     */
    @Override public final void onTitleChanged(CharSequence title)
    {
        if(this.actionBarView != null)
        {
            this.actionBarView.setWindowTitle(title);
            return;
        }
        // Applied once the decor is installed
        this.pendingTitle = title;
    }

    /**
     * Feature 0 is Window.FEATURE_OPTIONS_PANEL; returns null for other features, when preparation
     * fails, when there is no menu, or when the adapter has no items.
     */
    @Override public final View createFeatureView(int featureId)
    {
        View view = null;
        if(featureId == 0 && this.preparePanelMenu())
        {
            Context context = this.activity;
            ExpandedMenuView menuView;
            if(this.menuBuilder != null)
            {
                if(this.listMenuPresenter == null)
                {
                    TypedArray attrs = context.obtainStyledAttributes(AppStyles.styleable.Theme);
                    // Theme attribute at index 4, falling back to the compact menu theme, picks
                    // the list presenter's styling.
                    int themeId = attrs.getResourceId(4, AppStyles.style.Theme_AppCompat_CompactMenu);
                    attrs.recycle();
                    this.listMenuPresenter = new ListMenuPresenter(AppStyles.layout.abc_list_menu_item_layout, themeId);
                    this.listMenuPresenter.callback = this;
                    this.menuBuilder.addMenuPresenter(this.listMenuPresenter);
                }
                else
                {
                    // An already registered presenter only needs its view refreshed.
                    this.listMenuPresenter.updateMenuView(false);
                }

                ListMenuPresenter presenter = this.listMenuPresenter;
                // The FrameLayout only supplies layout params for inflation; it is never attached,
                // because inflate is called with attachToRoot false.
                FrameLayout parent = new FrameLayout(context);
                if(presenter.adapter == null)
                {
                    presenter.adapter = presenter.new MenuAdapter();
                }

                if(!presenter.adapter.isEmpty())
                {
                    // The menu view is inflated once and reused on later calls.
                    if(presenter.menuView == null)
                    {
                        presenter.menuView = (ExpandedMenuView)presenter.inflater.inflate(AppStyles.layout.abc_expanded_menu_layout, parent, false);
                        presenter.menuView.setAdapter(presenter.adapter);
                        presenter.menuView.setOnItemClickListener(presenter);
                    }

                    menuView = presenter.menuView;
                }
                else
                {
                    menuView = null;
                }
            }
            else
            {
                menuView = null;
            }

            view = (View)menuView;
        }

        return view;
    }

    /**
     * For panel 0 the default creation reports false, because this delegate builds that menu
     * itself in preparePanelMenu through superOnCreatePanelMenu; other panels go to the activity
     * unchanged.
     */
    @Override public final boolean onCreatePanelMenu(int featureId, Menu menu)
    {
        boolean created;
        switch(featureId)
        {
            case 0:
                created = false;
                break;
            default:
                created = this.activity.superOnCreatePanelMenu(featureId, menu);
                break;
        }

        return created;
    }

    /**
     * Same split as onPreparePanel: panel 0 is prepared only through preparePanelMenu.
     */
    @Override public final boolean onPreparePanel(int featureId, View view, Menu menu)
    {
        boolean prepared;
        switch(featureId)
        {
            case 0:
                prepared = false;
                break;
            default:
                prepared = this.activity.superOnPreparePanel(featureId, view, menu);
                break;
        }

        return prepared;
    }

    /**
     * Panel 0 items are wrapped by MenuItemHelper before reaching the activity; other panels pass
     * their items through as given.
     */
    @Override public final boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        MenuItem selected;
        if(featureId == 0)
        {
            selected = MenuItemHelper.wrapItem(item);
        }
        else
        {
            selected = item;
        }

        return this.activity.superOnMenuItemSelected(featureId, selected);
    }

    /**
     * Selections reported by the MenuBuilder callback are forwarded as panel 0 selections.
     */
    @Override public final boolean onMenuItemSelected(MenuItem item)
    {
        return this.activity.onMenuItemSelected(0, item);
    }

    /**
     * When the action bar reserves an overflow, this toggles it: hides a showing overflow, or
     * shows a hidden one only if the bar is VISIBLE (0). Otherwise the menu itself is closed.
     */
    @Override public final void onCloseMenu(MenuBuilder menu)
    {
        if(this.actionBarView != null && this.actionBarView.isOverflowReserved())
        {
            if(!this.actionBarView.isOverflowMenuShowing())
            {
                if(this.actionBarView.getVisibility() == 0)
                {
                    this.actionBarView.showOverflowMenu();
                }
            }
            else
            {
                this.actionBarView.hideOverflowMenu();
            }
        }
        else
        {
            menu.close();
        }
    }

    @Override public final void onMenuClosed(MenuBuilder menu, boolean allMenusClosing)
    {
        if(!this.isDismissingPanel)
        {
            // The flag is set before closeOptionsMenu and cleared after the popups are dismissed,
            // so the whole sequence runs at most once at a time.
            this.isDismissingPanel = true;
            this.activity.closeOptionsMenu();
            if(this.actionBarView != null)
            {
                this.actionBarView.dismissPopupMenus();
            }
            this.isDismissingPanel = false;
        }
    }

    @Override public final boolean onSubMenuSelected(MenuBuilder subMenuBuilder)
    {
        return false;
    }

    /**
     * Rebuilds the panel menu. States are frozen only when non-empty so an empty bundle does not
     * replace earlier saved states. Dispatch is paused before clear so change notifications are
     * held in changedWhilePaused until preparePanelMenu resumes them and fires onItemsChanged
     * once. The immediate re-prepare happens only with an action bar view; otherwise the next
     * createFeatureView prepares the menu.
     */
    @Override public final void invalidatePanelMenu()
    {
        if(this.menuBuilder != null)
        {
            Bundle state = new Bundle();
            this.menuBuilder.saveActionViewStates(state);
            if(state.size() > 0)
            {
                this.frozenMenuState = state;
            }

            MenuBuilder menu = this.menuBuilder;
            if(!menu.dispatchingPaused)
            {
                menu.dispatchingPaused = true;
                menu.changedWhilePaused = false;
            }

            this.menuBuilder.clear();
        }

        this.isMenuInvalidated = true;
        if(this.actionBarView != null)
        {
            this.isMenuPrepared = false;
            this.preparePanelMenu();
        }
    }

    /**
     * Returns true if it finished an action mode or collapsed an expanded action view, and false
     * if there was nothing to collapse.
     */
    @Override public final boolean collapseActionMenu()
    {
        boolean collapsed;
        if(this.actionMode != null)
        {
            this.actionMode.finish();
            collapsed = true;
        }
        else
        {
            if(this.actionBarView != null)
            {
                ActionBarView barView = this.actionBarView;
                boolean hasExpandedItem;
                if(barView.expandedMenuPresenter != null && barView.expandedMenuPresenter.expandedItem != null)
                {
                    hasExpandedItem = true;
                }
                else
                {
                    hasExpandedItem = false;
                }

                if(hasExpandedItem)
                {
                    ActionView expandedItem = null;
                    ActionBarView expandedBarView = this.actionBarView;
                    if(expandedBarView.expandedMenuPresenter == null)
                    {
                        expandedItem = null;
                    }
                    else
                    {
                        expandedItem = expandedBarView.expandedMenuPresenter.expandedItem;
                    }

                    if(expandedItem != null)
                    {
                        expandedItem.collapseActionView();
                    }

                    return true;
                }
            }

            collapsed = false;
        }

        return collapsed;
    }

    /**
     * Building the menu on the action bar's themed context, when a bar exists, styles its items
     * like the bar; returns true after creating the menu.
     */
    private boolean initializeMenu()
    {
        Context context = this.activity;
        BaseActionBar actionBar = this.getSupportActionBar();
        Context themedContext;
        if(actionBar != null)
        {
            themedContext = actionBar.getThemedContext();
        }
        else
        {
            themedContext = context;
        }

        this.menuBuilder = new MenuBuilder(themedContext);
        this.menuBuilder.setCallback(this);
        return true;
    }

    /**
     * Returns true only once both the activity's create (when needed) and prepare callbacks
     * succeed, and caches that in isMenuPrepared.
     */
    private boolean preparePanelMenu()
    {
        if(this.isMenuPrepared)
        {
            return true;
        }
        else
        {
            // The create phase runs only for a missing or invalidated menu; a menu that only needs
            // preparing skips to the prepare step.
            if(this.menuBuilder == null || this.isMenuInvalidated)
            {
                if(this.menuBuilder == null)
                {
                    this.initializeMenu();
                    if(this.menuBuilder == null)
                    {
                        return false;
                    }
                }

                // The menu is attached to the action bar before the create callback fills it.
                if(this.actionBarView != null)
                {
                    this.actionBarView.setMenu(this.menuBuilder, this);
                }

                MenuBuilder menu = this.menuBuilder;
                if(!menu.dispatchingPaused)
                {
                    menu.dispatchingPaused = true;
                    menu.changedWhilePaused = false;
                }

                // A false create result discards the menu and detaches it, so the next call builds
                // a fresh MenuBuilder.
                if(!this.activity.superOnCreatePanelMenu(0, this.menuBuilder))
                {
                    this.menuBuilder = null;
                    if(this.actionBarView != null)
                    {
                        this.actionBarView.setMenu(null, this);
                    }

                    return false;
                }

                this.isMenuInvalidated = false;
            }

            // Paused again here because the create phase may have been skipped, and the prepare
            // callback can change items too.
            MenuBuilder pausedMenu = this.menuBuilder;
            if(!pausedMenu.dispatchingPaused)
            {
                pausedMenu.dispatchingPaused = true;
                pausedMenu.changedWhilePaused = false;
            }

            // Frozen states are restored before the prepare callback so it sees the restored
            // action views.
            if(this.frozenMenuState != null)
            {
                this.menuBuilder.restoreActionViewStates(this.frozenMenuState);
                this.frozenMenuState = null;
            }

            // On a failed prepare the menu is detached but kept, dispatch resumes and any held
            // change is delivered; isMenuPrepared stays false so the next call prepares again.
            if(!this.activity.superOnPreparePanel(0, null, this.menuBuilder))
            {
                if(this.actionBarView != null)
                {
                    this.actionBarView.setMenu(null, this);
                }

                MenuBuilder failedMenu = this.menuBuilder;
                failedMenu.dispatchingPaused = false;
                if(failedMenu.changedWhilePaused)
                {
                    failedMenu.changedWhilePaused = false;
                    failedMenu.onItemsChanged(true);
                }

                return false;
            }
            else
            {
                MenuBuilder preparedMenu = this.menuBuilder;
                // Resuming dispatch delivers at most one held change notification for everything
                // done during create and prepare.
                preparedMenu.dispatchingPaused = false;
                if(preparedMenu.changedWhilePaused)
                {
                    preparedMenu.changedWhilePaused = false;
                    preparedMenu.onItemsChanged(true);
                }

                this.isMenuPrepared = true;
                return true;
            }
        }
    }
}
