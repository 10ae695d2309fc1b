/*
 * Groups fixed int constants for layouts, views and dimensions. They are compile-time constants,
 * so any class that refers to them copies the value in at compile time. Changing a value here
 * therefore has no effect on such a class until it is recompiled.
 */
package app.download;

public final class ResourceIds {

    /**
     * The 30 values are distinct and not sorted; setup_button_bar comes first although its value
     * is larger than any below it except support_simple_spinner_dropdown_item.
     */
    public static final class LayoutIds {

        public static final int setup_button_bar = 2130903085;
        /**
         * The entries from here through abc_simple_decor run contiguously from 2130903040 to
         * 2130903063, 24 values in all.
         */
        public static final int abc_action_bar_decor = 2130903040;
        public static final int abc_action_bar_decor_include = 2130903041;
        public static final int abc_action_bar_decor_overlay = 2130903042;
        public static final int abc_action_bar_home = 2130903043;
        public static final int abc_action_bar_tab = 2130903044;
        public static final int abc_action_bar_tabbar = 2130903045;
        public static final int abc_action_bar_title_item = 2130903046;
        public static final int abc_action_bar_view_list_nav_layout = 2130903047;
        public static final int abc_action_menu_item_layout = 2130903048;
        public static final int abc_action_menu_layout = 2130903049;
        public static final int abc_action_mode_bar = 2130903050;
        public static final int abc_action_mode_close_item = 2130903051;
        public static final int abc_activity_chooser_view = 2130903052;
        public static final int abc_activity_chooser_view_include = 2130903053;
        public static final int abc_activity_chooser_view_list_item = 2130903054;
        public static final int abc_expanded_menu_layout = 2130903055;
        public static final int abc_list_menu_item_checkbox = 2130903056;
        public static final int abc_list_menu_item_icon = 2130903057;
        public static final int abc_list_menu_item_layout = 2130903058;
        public static final int abc_list_menu_item_radio = 2130903059;
        public static final int abc_popup_menu_item_layout = 2130903060;
        public static final int abc_search_dropdown_item_icons_2line = 2130903061;
        public static final int abc_search_view = 2130903062;
        public static final int abc_simple_decor = 2130903063;
        /**
         * The remaining values skip numbers, so a new constant placed in a gap must not repeat an
         * existing one.
         */
        public static final int card_frame = 2130903066;
        public static final int grid_content = 2130903072;
        public static final int list_content = 2130903081;
        public static final int preference_list_fragment = 2130903082;
        public static final int support_simple_spinner_dropdown_item = 2130903090;

    }

    /**
     * The 69 values are distinct and listed by name rather than by value.
     */
    public static final class ViewIds {

        /**
         * The first 60 values, across the whole list, fill 2131296256 through 2131296315 with no
         * gaps.
         */
        public static final int action_bar = 2131296284;
        public static final int action_bar_activity_content = 2131296276;
        public static final int action_bar_container = 2131296283;
        public static final int action_bar_overlay_layout = 2131296287;
        public static final int action_bar_root = 2131296282;
        public static final int action_bar_subtitle = 2131296291;
        public static final int action_bar_title = 2131296290;
        public static final int action_context_bar = 2131296285;
        public static final int action_menu_divider = 2131296277;
        public static final int action_menu_presenter = 2131296278;
        public static final int action_mode_close_button = 2131296292;
        public static final int activity_chooser_view_content = 2131296293;
        public static final int always = 2131296271;
        public static final int back_button = 2131296360;
        public static final int beginning = 2131296266;
        public static final int button_bar = 2131296359;
        public static final int checkbox = 2131296301;
        public static final int collapseActionView = 2131296273;
        public static final int default_activity_button = 2131296296;
        public static final int dialog = 2131296274;
        public static final int disableHome = 2131296264;
        public static final int dropdown = 2131296275;
        public static final int edit_query = 2131296304;
        public static final int end = 2131296268;
        public static final int expand_activities_button = 2131296294;
        public static final int expanded_menu = 2131296300;
        public static final int frameCard = 2131296358;
        public static final int home = 2131296279;
        public static final int homeAsUp = 2131296261;
        public static final int icon = 2131296298;
        public static final int ifRoom = 2131296270;
        public static final int image = 2131296295;
        /**
         * internalEmpty, internalLoading, listContainer and progressContainer take 2131296326
         * through 2131296329, separate from the main run.
         */
        public static final int internalEmpty = 2131296329;
        public static final int internalLoading = 2131296327;
        public static final int listContainer = 2131296328;
        public static final int listMode = 2131296257;
        public static final int list_item = 2131296297;
        public static final int middle = 2131296267;
        public static final int never = 2131296269;
        /**
         * next_button shares the highest range, 2131296358 through 2131296362, with frameCard,
         * button_bar, back_button and skip_button.
         */
        public static final int next_button = 2131296362;
        public static final int none = 2131296265;
        public static final int normal = 2131296256;
        public static final int progressContainer = 2131296326;
        public static final int progress_circular = 2131296280;
        public static final int progress_horizontal = 2131296281;
        public static final int radio = 2131296303;
        public static final int search_badge = 2131296306;
        public static final int search_bar = 2131296305;
        public static final int search_button = 2131296307;
        public static final int search_close_btn = 2131296312;
        public static final int search_edit_frame = 2131296308;
        public static final int search_go_btn = 2131296314;
        public static final int search_mag_icon = 2131296309;
        public static final int search_plate = 2131296310;
        public static final int search_src_text = 2131296311;
        public static final int search_voice_btn = 2131296315;
        public static final int shortcut = 2131296302;
        public static final int showCustom = 2131296263;
        public static final int showHome = 2131296260;
        public static final int showTitle = 2131296262;
        public static final int skip_button = 2131296361;
        public static final int split_action_bar = 2131296286;
        public static final int submit_area = 2131296313;
        public static final int tabMode = 2131296258;
        public static final int title = 2131296299;
        public static final int top_action_bar = 2131296288;
        public static final int up = 2131296289;
        public static final int useLogo = 2131296259;
        public static final int withText = 2131296272;


    }

    /**
     * The 26 values are distinct and ascend in order of appearance.
     */
    public static final class DimenIds {

        /**
         * The entries from here through abc_search_view_text_min_width run contiguously from
         * 2131361792 to 2131361808.
         */
        public static final int abc_action_bar_default_height = 2131361792;
        public static final int abc_action_bar_icon_vertical_padding = 2131361793;
        public static final int abc_action_bar_progress_bar_size = 2131361794;
        public static final int abc_action_bar_stacked_max_height = 2131361795;
        public static final int abc_action_bar_stacked_tab_max_width = 2131361796;
        public static final int abc_action_bar_subtitle_bottom_margin = 2131361797;
        public static final int abc_action_bar_subtitle_text_size = 2131361798;
        public static final int abc_action_bar_subtitle_top_margin = 2131361799;
        public static final int abc_action_bar_title_text_size = 2131361800;
        public static final int abc_action_button_min_width = 2131361801;
        public static final int abc_config_prefDialogWidth = 2131361802;
        public static final int abc_dropdownitem_icon_width = 2131361803;
        public static final int abc_dropdownitem_text_padding_left = 2131361804;
        public static final int abc_dropdownitem_text_padding_right = 2131361805;
        public static final int abc_panel_menu_list_width = 2131361806;
        public static final int abc_search_view_preferred_width = 2131361807;
        public static final int abc_search_view_text_min_width = 2131361808;
        /**
         * The values jump from 2131361808 to 2131361811 here, leaving 2131361809 and 2131361810
         * unused; the rest continue up to 2131361819.
         */
        public static final int dialog_fixed_height_major = 2131361811;
        public static final int dialog_fixed_height_minor = 2131361812;
        public static final int dialog_fixed_width_major = 2131361813;
        public static final int dialog_fixed_width_minor = 2131361814;
        public static final int grid_view_margin = 2131361815;
        public static final int list_view_margin = 2131361816;
        public static final int preference_fragment_padding_bottom = 2131361817;
        public static final int preference_fragment_padding_side = 2131361818;
        public static final int preference_item_padding_side = 2131361819;

    }
}
