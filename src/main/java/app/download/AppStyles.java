/*
 * Maps the names the action bar code reads to resource ids, grouped in nested classes named like
 * R's own groups. Attributes and the compact menu style come from the platform, the bools and some
 * attributes from the app's R, and layouts and ids from AppResources. The styleable arrays are
 * ordered attribute sets: a caller reads each value by its position in the array, as their
 * comments list.
 */
package app.download;

import com.frodoboys.chumpmanagement.fanick.R;

/**
 * The resources and attribute sets the action bar below SDK 14 reads.
 */
final class AppStyles {

    static final class attr {
        static final int homeAsUpIndicator = android.R.attr.homeAsUpIndicator;
    }

    static final class bool {
        static final int abc_action_bar_embed_tabs_pre_jb = R.bool.abc_action_bar_embed_tabs_pre_jb;
        static final int abc_split_action_bar_is_narrow = R.bool.abc_split_action_bar_is_narrow;
    }

    /**
     * These values are taken from AppResources, so each one changes along with that class.
     */
    static final class layout {
        static final int abc_action_bar_decor = AppResources.Layout.abc_action_bar_decor;
        static final int abc_action_bar_decor_overlay = AppResources.Layout.abc_action_bar_decor_overlay;
        static final int abc_simple_decor = AppResources.Layout.abc_simple_decor;
        static final int abc_list_menu_item_layout = AppResources.Layout.abc_list_menu_item_layout;
        static final int abc_expanded_menu_layout = AppResources.Layout.abc_expanded_menu_layout;
    }

    static final class id {
        static final int action_bar = AppResources.Id.action_bar;
        static final int split_action_bar = AppResources.Id.split_action_bar;
        static final int action_context_bar = AppResources.Id.action_context_bar;
        static final int action_bar_activity_content = AppResources.Id.action_bar_activity_content;
        static final int title = AppResources.Id.title;
    }

    static final class style {
        /**
         * The compact menu theme is the platform's Holo Light theme.
         */
        static final int Theme_AppCompat_CompactMenu = android.R.style.Theme_Holo_Light;
    }

    /**
     * Order inside each array is part of its contract: inserting or moving an attribute shifts
     * every index the comments below give.
     */
    static final class styleable {
        /** Index 0: the gravity of a view in the action bar. */
        static final int[] ActionBarLayout = {android.R.attr.layout_gravity};
        /**
         * 0 windowActionBar, 1 windowActionBarOverlay, 2 windowSplitActionBar, 3 windowFixedWidthMajor,
         * 4 windowFixedHeightMinor, 5 windowFixedWidthMinor, 6 windowFixedHeightMajor.
         */
        static final int[] ActionBarWindow = {android.R.attr.windowActionBar, android.R.attr.windowActionBarOverlay,
                R.attr.windowSplitActionBar, R.attr.windowFixedWidthMajor, R.attr.windowFixedHeightMinor,
                R.attr.windowFixedWidthMinor, R.attr.windowFixedHeightMajor};
        /** Index 4: the theme of the options panel's list. */
        static final int[] Theme = {android.R.attr.panelBackground, android.R.attr.panelFullBackground,
                android.R.attr.panelColorForeground, android.R.attr.panelColorBackground, R.attr.panelMenuListTheme};
    }
}
