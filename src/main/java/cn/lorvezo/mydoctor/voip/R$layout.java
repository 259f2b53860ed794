/*
 * Maps layout names to int constants that other code reads by field name. As in the other constant
 * classes, each field is a static final int set from a literal, so its value is inlined into
 * readers at compile time and changes need a recompile of those readers. The values are not
 * contiguous, so code must not step through numbers in this range and expect each one to name a
 * layout.
 */
package cn.lorvezo.mydoctor.voip;

/**
 * Values range from 2130903040 to 2130903283 but cover only some numbers in between. The gaps
 * include 2130903065 to 2130903095 and 2130903126 to 2130903203.
 */
public final class R$layout {
    /**
     * The twenty-five abc_ fields take every value from 2130903040 to 2130903064, in the same
     * order as they are declared.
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
     * After the abc_ run the values jump to 2130903096. The two activity fields then sit at
     * 2130903096 and 2130903097, and base_button_toolbar starts again at 2130903100.
     */
    public static final int activity_voipanswer_layout = 2130903096;
    public static final int activity_voipwaitingdoc_layout = 2130903097;
    /**
     * The eight base_ fields fill 2130903100 to 2130903107 without a gap.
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
     * The eleven common_ fields fill 2130903115 to 2130903125 in declared order.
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
     * The four fragment_voip_ fields take 2130903204 to 2130903207, so none of the values between
     * 2130903126 and 2130903203 appears in this class.
     */
    public static final int fragment_voip_callnetwarning_layout = 2130903204;
    public static final int fragment_voip_errormsg_layout = 2130903205;
    public static final int fragment_voip_in_connecting_layout = 2130903206;
    public static final int fragment_voip_out_connecting_layout = 2130903207;
    /**
     * The eight notification_ fields fill 2130903236 to 2130903243. The select_dialog_ fields then
     * resume at 2130903280, and support_simple_spinner_dropdown_item holds the top value,
     * 2130903283.
     */
    public static final int notification_media_action = 2130903236;
    public static final int notification_media_cancel_action = 2130903237;
    public static final int notification_template_big_media = 2130903238;
    public static final int notification_template_big_media_narrow = 2130903239;
    public static final int notification_template_lines = 2130903240;
    public static final int notification_template_media = 2130903241;
    public static final int notification_template_part_chronometer = 2130903242;
    public static final int notification_template_part_time = 2130903243;
    public static final int select_dialog_item_material = 2130903280;
    public static final int select_dialog_multichoice_material = 2130903281;
    public static final int select_dialog_singlechoice_material = 2130903282;
    public static final int support_simple_spinner_dropdown_item = 2130903283;
}
