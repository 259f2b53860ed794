/*
 * Declares one final class of int constants that name layout resources, each a fixed literal that
 * callers read by name and never change at run time. There are no methods or instance fields.
 * Since every field is a compile-time constant, its number is copied into each class that reads
 * it, so changing a value here affects a caller only after that caller is recompiled. Fields are
 * sorted by name, and the numbers they carry form several runs of consecutive values.
 */
package cn.lorvezo.mydoctor.photos;

/**
 * Every member is a static constant expression, so the values can be compared with == or used as
 * switch case labels without creating an instance.
 */
public final class R$layout {
    /**
     * The abc_ entries from here through abc_select_dialog_material are one consecutive run,
     * 2130903040 to 2130903064, which makes 25 values in the same order as the listing.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_button_bar_material = 2130903049;
    public static final int abc_alert_dialog_material = 2130903050;
    public static final int abc_dialog_title_material = 2130903051;
    public static final int abc_expanded_menu_layout = 2130903052;
    public static final int abc_list_menu_item_checkbox = 2130903053;
    public static final int abc_list_menu_item_icon = 2130903054;
    public static final int abc_list_menu_item_layout = 2130903055;
    public static final int abc_list_menu_item_radio = 2130903056;
    public static final int abc_popup_menu_item_layout = 2130903057;
    public static final int abc_screen_content_include = 2130903058;
    public static final int abc_screen_simple = 2130903059;
    public static final int abc_screen_simple_overlay_action_mode = 2130903060;
    public static final int abc_screen_toolbar = 2130903061;
    public static final int abc_search_dropdown_item_icons_2line = 2130903062;
    public static final int abc_search_view = 2130903063;
    public static final int abc_select_dialog_material = 2130903064;
    /**
     * The eight base_ entries take 2130903100 through 2130903107 in listing order, starting well
     * above the end of the previous run at 2130903064.
     */
    public static final int base_button_toolbar = 2130903100;
    public static final int base_loader_list_fragment = 2130903101;
    public static final int base_pull_to_refresh_fragment = 2130903102;
    public static final int base_pull_to_refresh_list_fragment = 2130903103;
    public static final int base_status_layout = 2130903104;
    public static final int base_status_layout_activity = 2130903105;
    public static final int base_status_layout_fragment = 2130903106;
    public static final int base_toolbar = 2130903107;
    /**
     * The eleven common_ entries run from 2130903115 to 2130903125 without gaps, with
     * common_toast_default holding the top value.
     */
    public static final int common_alertdialog_layout = 2130903115;
    public static final int common_default_empty_layout = 2130903116;
    public static final int common_default_net_error_layout = 2130903117;
    public static final int common_default_progress_layout = 2130903118;
    public static final int common_dialog_choose = 2130903119;
    public static final int common_layout_line = 2130903120;
    public static final int common_net_unavailable = 2130903121;
    public static final int common_progress_loading = 2130903122;
    public static final int common_progressdialog_layout = 2130903123;
    public static final int common_title = 2130903124;
    public static final int common_toast_default = 2130903125;
    /**
     * The notification_ entries form another consecutive run, 2130903236 to 2130903243, in listing
     * order.
     */
    public static final int notification_media_action = 2130903236;
    public static final int notification_media_cancel_action = 2130903237;
    public static final int notification_template_big_media = 2130903238;
    public static final int notification_template_big_media_narrow = 2130903239;
    public static final int notification_template_lines = 2130903240;
    public static final int notification_template_media = 2130903241;
    public static final int notification_template_part_chronometer = 2130903242;
    public static final int notification_template_part_time = 2130903243;
    /**
     * The seventeen photos_ entries take 2130903245 through 2130903261, one step apart in listing
     * order, ending with photos_uploadpic_activity.
     */
    public static final int photos_activity_img_folder_list = 2130903245;
    public static final int photos_activity_scan_layout = 2130903246;
    public static final int photos_base_activity = 2130903247;
    public static final int photos_crop_img = 2130903248;
    public static final int photos_detail_activity = 2130903249;
    public static final int photos_grid_img_single = 2130903250;
    public static final int photos_grid_item = 2130903251;
    public static final int photos_img_detail = 2130903252;
    public static final int photos_item_grid_img = 2130903253;
    public static final int photos_item_list_dir = 2130903254;
    public static final int photos_item_scan_photo_view = 2130903255;
    public static final int photos_progress_dialog = 2130903256;
    public static final int photos_select_photo = 2130903257;
    public static final int photos_single_img_choose_activity = 2130903258;
    public static final int photos_thumbnail_activity = 2130903259;
    public static final int photos_upload_photos = 2130903260;
    public static final int photos_uploadpic_activity = 2130903261;
    /**
     * The last four values, 2130903280 to 2130903283, are consecutive, and
     * support_simple_spinner_dropdown_item holds the highest value in the class.
     */
    public static final int select_dialog_item_material = 2130903280;
    public static final int select_dialog_multichoice_material = 2130903281;
    public static final int select_dialog_singlechoice_material = 2130903282;
    public static final int support_simple_spinner_dropdown_item = 2130903283;
}
