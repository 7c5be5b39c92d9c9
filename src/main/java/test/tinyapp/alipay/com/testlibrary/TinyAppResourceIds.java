/*
 * Holds integer IDs for styles, strings, raw files, layouts, views, drawables, dimensions, colors
 * and animations, each group in its own nested class named after the kind, in the shape of an
 * Android R class. Callers read a value by qualifying the field with its group, such as string.ok
 * or id.title_bar. Every field is public, static and not final, so its value is read at run time
 * rather than inlined, and any code may reassign it for all readers.
 */
package test.tinyapp.alipay.com.testlibrary;

/**
 * No constructor is declared, so the default public one exists, but an instance holds no state;
 * all values live in the static nested classes.
 */
public final class TinyAppResourceIds {
    /**
     * Because these fields are not final they are not constant expressions, so none of them can
     * serve as a case label in a switch.
     */
    public static final class style {
        public static int AppThemeNew = 2131886110;
        public static int h5noTitleTransBgDialogStyle = 2131887069;
        /**
         * Names in this class mix camel case and underscores (TinyPopMenuAnim,
         * Tiny_Pop_Menu_Style), so references must match each spelling exactly.
         */
        public static int TinyPopMenuAnim = 2131886766;
        public static int Tiny_Pop_Menu_Style = 2131886767;
        public static int TransparentNoAnimationTheme = 2131886777;
    }

    /**
     * The largest group; names here may repeat names in other nested classes without clashing,
     * since each nested class is its own scope.
     */
    public static final class string {
        /**
         * cancel and ok are separate from h5_default_cancel and h5_default_confirm below; each is
         * its own field with its own value, so changing one pair leaves the other as it is.
         */
        public static int cancel = 2131821520;
        public static int ok = 2131825429;
        public static int allow_use_my_info = 2131821113;
        public static int loading_text = 2131824857;
        public static int cannot_use_any_your_info = 2131821526;
        public static int no_use_any_your_info = 2131825400;
        public static int rpc_exception = 2131826418;
        public static int unknown_app_name = 2131827328;
        public static int menu_item_default = 2131824994;
        public static int menu_item_debug = 2131824993;
        public static int menu_item_share = 2131825000;
        public static int menu_item_about = 2131824988;
        public static int menu_item_add_to_desktop = 2131824989;
        public static int menu_item_official_feedback = 2131824998;
        public static int menu_item_complaint = 2131824992;
        public static int menu_item_back_to_home = 2131824991;
        public static int menu_item_performance = 2131824999;
        /**
         * The menu_tiny_use_* fields and the menu_mini_* fields further down have related names
         * but are distinct fields holding different values.
         */
        public static int menu_tiny_use_location = 2131825023;
        public static int menu_tiny_use_bluetooth = 2131825022;
        public static int menu_my_favorite_tiny_app = 2131825007;
        public static int menu_item_message = 2131824997;
        public static int menu_item_feedback = 2131824996;
        public static int open_setting_tip = 2131825440;
        public static int recent_use_tiny_app = 2131826324;
        public static int more_recent_app_back_to_tiny_home = 2131825089;
        public static int download_uccore_cancel_tip = 2131821840;
        public static int download_uccore_tip = 2131821841;
        public static int h5_app_update_data = 2131822599;
        public static int h5_update_loading = 2131822741;
        public static int h5_update_again = 2131822739;
        public static int h5_update_fail = 2131822740;
        public static int h5_default_confirm = 2131822622;
        public static int h5_default_cancel = 2131822621;
        public static int h5_choose_album = 2131822613;
        public static int h5_photo = 2131822697;
        public static int h5_video = 2131822744;
        /**
         * Eight of these setting_* names, all but setting_title and setting_user_info, also appear
         * in the id class with different values, so code must qualify them as string or id to get
         * the intended one.
         */
        public static int setting_title = 2131826698;
        public static int setting_user_info = 2131826699;
        public static int setting_address = 2131826687;
        public static int setting_ali_run = 2131826689;
        public static int setting_camera = 2131826691;
        public static int setting_user_location = 2131826700;
        public static int setting_record = 2131826695;
        public static int setting_write_photos_album = 2131826702;
        public static int setting_invoicetitle = 2131826693;
        public static int setting_taobao_auth = 2131826697;
        public static int menu_mini_about_icon = 2131825003;
        public static int menu_mini_record = 2131825006;
        public static int menu_mini_location = 2131825005;
        public static int menu_mini_bluetooth = 2131825004;
        public static int menu_tiny_recording = 2131825021;
        public static int h5_no_right_invoke = 2131822693;
        public static int bar_back_to_home = 2131821328;
        public static int tiny_favorite = 2131827144;
        public static int tiny_unfavorite = 2131827176;
        public static int tiny_more = 2131827146;
        public static int tiny_remote_debug_connected = 2131827149;
        public static int tiny_remote_debug_disconnected = 2131827151;
        public static int tiny_close = 2131827143;
        public static int tiny_back_to_home = 2131827141;
        /**
         * The six fields ending in _icon_font_unicode are plain int IDs like their neighbours; the
         * title_bar_* set has one each for favorite, unfavorite, more and close.
         */
        public static int menu_item_favorite_icon_font_unicode = 2131824995;
        public static int menu_item_unfavorite_icon_font_unicode = 2131825001;
        public static int title_bar_favorite_icon_font_unicode = 2131827204;
        public static int title_bar_unfavorite_icon_font_unicode = 2131827206;
        public static int title_bar_more_icon_font_unicode = 2131827205;
        public static int title_bar_close_icon_font_unicode = 2131827203;
        public static int tiny_menu_arrow_icon_font = 2131827145;
        public static int h5_error_message = 2131822636;
        public static int h5_error_app_msg = 2131822634;
    }

    /**
     * A group with a single entry, kept in its own nested class so callers write
     * raw.add_to_launcher_cb like any other group.
     */
    public static final class raw {
        public static int add_to_launcher_cb = 2131755008;
    }

    /**
     * Because every group stores plain int, the compiler cannot stop a layout ID being passed
     * where a view ID or string ID is expected; the nested class name is the only guard.
     */
    public static final class layout {
        public static int tiny_menu_layout_xml = 2131495067;
        public static int tiny_menu_actionsheet = 2131495065;
        public static int tiny_menu_item = 2131495066;
        public static int mp_nebula_appproxy_layout_mini_program_open_setting_activity = 2131494570;
        public static int tiny_app_activity_loading_view = 2131495064;
        public static int h5_auth_dialog = 2131493509;
    }

    /**
     * Several names here share prefixes such as h5_audialog_ or menu_item_, but each field is
     * independent and holds its own value.
     */
    public static final class id {
        public static int h5_ll_lv_nav_title = 2131298765;
        public static int menu_title = 2131301067;
        public static int title_bar = 2131303492;
        public static int menu_content = 2131301058;
        public static int close_menu = 2131297544;
        public static int h5_nav_loading_loading = 2131298791;
        public static int right_btn_container = 2131302253;
        public static int user_info_auth = 2131305471;
        public static int recent_app_area = 2131302076;
        public static int favorite_and_recent_tiny_app_list = 2131298261;
        public static int menu_action_text = 2131301054;
        public static int menu_item_badge = 2131301060;
        public static int menu_item_corner_marking = 2131301061;
        public static int menu_item_img_icon = 2131301063;
        public static int h5_ll_lv_title_loading = 2131298767;
        public static int text_allow_use_my = 2131303320;
        /**
         * These eight setting_* view IDs pair by name with string fields of the same names; they
         * are separate values, so string.setting_camera and id.setting_camera are not
         * interchangeable.
         */
        public static int setting_user_location = 2131302841;
        public static int setting_ali_run = 2131302836;
        public static int setting_invoicetitle = 2131302838;
        public static int setting_address = 2131302835;
        public static int setting_taobao_auth = 2131302840;
        public static int setting_camera = 2131302837;
        public static int setting_record = 2131302839;
        public static int setting_write_photos_album = 2131302842;
        public static int about_icon = 2131296330;
        public static int tiny_app_desc = 2131303401;
        public static int layout_main_view_panel = 2131300200;
        public static int h5_lv_nav_back_loading = 2131298775;
        public static int tiny_menu_arrow = 2131303420;
        public static int tiny_menu_title_area = 2131303431;
        public static int favorite_and_recent_tiny_app_title = 2131298262;
        public static int text_error = 2131303323;
        public static int layout_error_view_panel = 2131300187;
        public static int recent_use_tiny_app_title = 2131302079;
        public static int menu_action_content = 2131301053;
        public static int alayout_setting_top_panel = 2131296520;
        /**
         * Field order in this class carries no meaning; horizontal_divider2 is declared before
         * horizontal_divider1 and lookups go by name, not position.
         */
        public static int horizontal_divider2 = 2131299013;
        public static int h5_audialog_content_auth_isv_tip = 2131298704;
        public static int scrview_content_panel = 2131302728;
        public static int h5_audialog_container = 2131298702;
        public static int h5_audialog_content_auth_content = 2131298703;
        public static int h5_audialog_content_auth_realcontent = 2131298706;
        public static int h5_audialog_content_auth_title = 2131298707;
        public static int h5_audialog_content_container = 2131298708;
        public static int horizontal_divider1 = 2131299012;
        public static int menu_area = 2131301055;
        public static int menu_item_text = 2131301064;
        public static int menu_item_font_icon = 2131301062;
        public static int h5_audialog_banner_bg = 2131298697;
        public static int h5_audialog_banner_close = 2131298698;
        public static int h5_audialog_banner_container = 2131298699;
        public static int h5_audialog_banner_title = 2131298700;
        public static int h5_audialog_banner_title_container = 2131298701;
        public static int h5_audialog_content_auth_protocol = 2131298705;
        public static int h5_audialog_footer_confirm = 2131298709;
        public static int h5_audialog_footer_container = 2131298710;
        public static int h5_audialog_footer_reject = 2131298711;
    }

    /**
     * Each field must be read through its own name, since the declaration order here does not
     * follow the numeric order of the values.
     */
    public static final class drawable {
        public static int mp_nebula_appproxy_h5_title_bar_progress = 2131234552;
        public static int h5_au_dialog_bg_blue = 2131231923;
        public static int h5_au_dialog_close = 2131231925;
        public static int h5_au_dialog_bg_white = 2131231924;
        public static int h5_title_bar_progress_bg = 2131231997;
        public static int h5_auth_logo = 2131231926;
        public static int failed = 2131231905;
        public static int recent_use_tiny_app_icon_bg = 2131235338;
        public static int tiny_close_btn_bg = 2131235809;
        public static int tiny_recent_app_more_bg = 2131235814;
        /**
         * Shares its name with color.tiny_menu_item_bg but holds a different value; the enclosing
         * class decides which one a caller gets.
         */
        public static int tiny_menu_item_bg = 2131235811;
        public static int tiny_close_btn_bg_white = 2131235810;
        public static int tiny_title_btn_bg = 2131235815;
        public static int tiny_title_btn_bg_r_right = 2131235817;
        public static int tiny_title_btn_bg_r_left = 2131235816;
    }

    public static final class dimen {
        public static int h5_audialog_content_auth_content_maxheight = 2131165919;
        public static int bottom_tip_offset = 2131165510;
        public static int h5_auth_scrollview_content_height = 2131165920;
    }

    public static final class color {
        public static int default_menu_bg = 2131100220;
        public static int tiny_menu_action_background_color = 2131102025;
        public static int tiny_menu_action_text_color = 2131102026;
        public static int tiny_menu_item_text_color = 2131102036;
        public static int transparent = 2131102054;
        public static int tiny_menu_item_bg = 2131102029;
        public static int recent_use_app_area_bg = 2131101880;
    }

    /**
     * tiny_menu_in and tiny_menu_out are separate fields, and nothing here links them to the
     * tiny_menu_* layouts or styles beyond the shared name.
     */
    public static final class anim {
        public static int tiny_menu_in = 2130772184;
        public static int tiny_menu_out = 2130772185;
    }
}
