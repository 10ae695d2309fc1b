/*
 * Groups fixed integer identifiers into three nested holders, Id, Layout and Anim, which other
 * code reads by name, as in AppResources.Id.home. No method computes or checks them. Each field is
 * a static final int set from a literal, so it is a compile-time constant that Java copies into
 * every class that reads it. A changed value therefore takes effect in those callers only once
 * they are recompiled as well.
 */
package app.download;

/**
 * Final and holding only nested classes, so nothing here carries state; the fields are reached
 * statically and no instance is needed.
 */
public final class AppResources {

    /**
     * Id values are written in decimal, unlike Layout and Anim below, which use hex; no two
     * entries in this class share a value, so a value read back maps to exactly one name here.
     */
    public static final class Id {
        /**
         * Source order does not follow value order: always is listed first, yet never and ifRoom
         * hold smaller values, so nothing may assume the fields ascend as written.
         */
        public static final int always = 2131296271;
        public static final int withText = 2131296272;
        public static final int never = 2131296269;
        public static final int ifRoom = 2131296270;
        public static final int none = 2131296265;
        public static final int beginning = 2131296266;
        public static final int middle = 2131296267;
        public static final int end = 2131296268;
        /**
         * These three hold the lowest values of the class, 2131296256 to 2131296258.
         */
        public static final int normal = 2131296256;
        public static final int listMode = 2131296257;
        public static final int tabMode = 2131296258;
        /**
         * dropdown is one above dialog, the reverse of their order in the source.
         */
        public static final int dropdown = 2131296275;
        public static final int dialog = 2131296274;
        public static final int useLogo = 2131296259;
        public static final int showHome = 2131296260;
        public static final int homeAsUp = 2131296261;
        public static final int showTitle = 2131296262;
        public static final int showCustom = 2131296263;
        public static final int disableHome = 2131296264;
        public static final int home = 2131296279;
        public static final int action_bar_root = 2131296282;
        public static final int action_bar_container = 2131296283;
        public static final int action_bar = 2131296284;
        public static final int action_bar_overlay_layout = 2131296287;
        public static final int action_context_bar = 2131296285;
        public static final int split_action_bar = 2131296286;
        public static final int action_bar_activity_content = 2131296276;
        public static final int action_menu_presenter = 2131296278;
        public static final int action_menu_divider = 2131296277;
        public static final int progress_horizontal = 2131296281;
        public static final int progress_circular = 2131296280;
        public static final int action_bar_title = 2131296290;
        public static final int action_bar_subtitle = 2131296291;
        public static final int up = 2131296289;
        public static final int top_action_bar = 2131296288;
        /**
         * Every value from 2131296292 to 2131296304 is used exactly once by the thirteen entries
         * from here to edit_query, though icon, radio and shortcut sit out of ascending order.
         */
        public static final int action_mode_close_button = 2131296292;
        public static final int activity_chooser_view_content = 2131296293;
        public static final int expand_activities_button = 2131296294;
        public static final int image = 2131296295;
        public static final int icon = 2131296298;
        public static final int default_activity_button = 2131296296;
        public static final int list_item = 2131296297;
        public static final int title = 2131296299;
        public static final int expanded_menu = 2131296300;
        public static final int checkbox = 2131296301;
        public static final int radio = 2131296303;
        public static final int shortcut = 2131296302;
        public static final int edit_query = 2131296304;
        /**
         * The button_bar group sits apart at 2131296359 to 2131296362, above every other Id value;
         * back_button is one below skip_button although it is listed after it.
         */
        public static final int button_bar = 2131296359;
        public static final int skip_button = 2131296361;
        public static final int back_button = 2131296360;
        public static final int next_button = 2131296362;
        /**
         * From search_bar to search_voice_btn the values rise by one per line, 2131296305 through
         * 2131296315, so this block is consecutive in both order and value.
         */
        public static final int search_bar = 2131296305;
        public static final int search_badge = 2131296306;
        public static final int search_button = 2131296307;
        public static final int search_edit_frame = 2131296308;
        public static final int search_mag_icon = 2131296309;
        public static final int search_plate = 2131296310;
        public static final int search_src_text = 2131296311;
        public static final int search_close_btn = 2131296312;
        public static final int submit_area = 2131296313;
        public static final int search_go_btn = 2131296314;
        public static final int search_voice_btn = 2131296315;
        /**
         * collapseActionView is listed last, but its value, 2131296273, falls among the first
         * entries, one above withText.
         */
        public static final int collapseActionView = 2131296273;

        /**
         * This second block fills 2131296326 to 2131296329, a range no entry above uses;
         * progressContainer, listed last, holds the lowest of the four.
         */
        public static final int internalEmpty = 2131296329;
        public static final int internalLoading  = 2131296327;
        public static final int listContainer  = 2131296328;
        public static final int progressContainer  = 2131296326;

    }

    /**
     * Layout values are hex literals sharing the upper digits 0x7f03; the low part runs 0x0000 to
     * 0x0017 without gaps, in the order written, through abc_simple_decor.
     */
    public static final class Layout {
        public static final int abc_action_bar_decor = 0x7f030000;
        public static final int abc_action_bar_decor_include = 0x7f030001;
        public static final int abc_action_bar_decor_overlay = 0x7f030002;
        public static final int abc_action_bar_home = 0x7f030003;
        public static final int abc_action_bar_tab = 0x7f030004;
        public static final int abc_action_bar_tabbar = 0x7f030005;
        public static final int abc_action_bar_title_item = 0x7f030006;
        public static final int abc_action_bar_view_list_nav_layout = 0x7f030007;
        public static final int abc_action_menu_item_layout = 0x7f030008;
        public static final int abc_action_menu_layout = 0x7f030009;
        public static final int abc_action_mode_bar = 0x7f03000a;
        public static final int abc_action_mode_close_item = 0x7f03000b;
        public static final int abc_activity_chooser_view = 0x7f03000c;
        public static final int abc_activity_chooser_view_include = 0x7f03000d;
        public static final int abc_activity_chooser_view_list_item = 0x7f03000e;
        public static final int abc_expanded_menu_layout = 0x7f03000f;
        public static final int abc_list_menu_item_checkbox = 0x7f030010;
        public static final int abc_list_menu_item_icon = 0x7f030011;
        public static final int abc_list_menu_item_layout = 0x7f030012;
        public static final int abc_list_menu_item_radio = 0x7f030013;
        public static final int abc_popup_menu_item_layout = 0x7f030014;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f030015;
        public static final int abc_search_view = 0x7f030016;
        public static final int abc_simple_decor = 0x7f030017;
        /**
         * The entries from here on leave that run: their low parts 0x32, 0x1a, 0x2a and 0x2d are
         * neither consecutive nor ascending, and the values between them are not declared in this
         * class.
         */
        public static final int support_simple_spinner_dropdown_item = 0x7f030032;
        public static final int appLayoutPrimary = 0x7f03001a;
        public static final int appLayoutSecondary = 0x7f03002a;
        public static final int appLayoutTertiary = 0x7f03002d;
    }
    
    /**
     * Anim values share the upper digits 0x7f04 and run consecutively from 0x0000 to 0x0005 in the
     * order written.
     */
    public static final class Anim {
    	public static final int abc_fade_in = 0x7f040000;
    	public static final int abc_fade_out = 0x7f040001;
    	public static final int abc_slide_in_bottom = 0x7f040002;
    	public static final int abc_slide_in_top = 0x7f040003;
    	public static final int abc_slide_out_bottom = 0x7f040004;
    	public static final int abc_slide_out_top = 0x7f040005;
    }    
}
