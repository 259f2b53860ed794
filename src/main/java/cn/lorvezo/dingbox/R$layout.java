/*
 * Maps layout resource names to int IDs for use wherever Android expects a layout resource, such
 * as inflating screens, list rows, dialogs and notification templates. The class has no state and
 * no methods beyond an empty constructor, so call order never matters. Each field is a static
 * final int literal, which Java copies into every class that reads it at compile time. A changed
 * value therefore only reaches classes that are built again.
 */
package cn.lorvezo.dingbox;

/**
 * Final and made only of static constants, so nothing can subclass it and callers read the fields
 * through the class, never through an instance.
 */
public final class R$layout {
    /**
     * Every value in this class begins with the same leading digits 2130903 and differs only in
     * its trailing part. No two names may share a value, or a lookup by ID would load the wrong
     * layout.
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
     * Values are not contiguous: 2130903064 for abc_select_dialog_material jumps to 2130903094
     * here. Code must never derive one layout ID from another by adding an offset.
     */
    public static final int activity_test = 2130903094;
    /**
     * The ding_ entries run one apart from 2130903128 to 2130903174, which gives 47 consecutive
     * IDs for the 47 names through ding_voice_setting_fragment.
     */
    public static final int ding_add_med = 2130903128;
    public static final int ding_adjust_dialog = 2130903129;
    public static final int ding_adjust_time_item = 2130903130;
    public static final int ding_audio_record_dialog = 2130903131;
    public static final int ding_audio_record_layout = 2130903132;
    public static final int ding_bind_failed = 2130903133;
    public static final int ding_bind_fragment = 2130903134;
    public static final int ding_ble_activity = 2130903135;
    public static final int ding_bluetooth_failed = 2130903136;
    public static final int ding_box_fragment = 2130903137;
    public static final int ding_box_item = 2130903138;
    public static final int ding_box_list_fragment = 2130903139;
    public static final int ding_box_menu = 2130903140;
    public static final int ding_box_name_fragment = 2130903141;
    public static final int ding_detail_menu_layout = 2130903142;
    public static final int ding_double_dailog = 2130903143;
    public static final int ding_index_actionbar = 2130903144;
    public static final int ding_index_fragment = 2130903145;
    public static final int ding_med_add_fragment = 2130903146;
    public static final int ding_med_put_fragment = 2130903147;
    public static final int ding_med_unit_dialog = 2130903148;
    public static final int ding_picker_base = 2130903149;
    public static final int ding_picker_topbar = 2130903150;
    public static final int ding_plan_activity = 2130903151;
    public static final int ding_plan_create_fragment = 2130903152;
    public static final int ding_plan_detail_fragment = 2130903153;
    public static final int ding_plan_item = 2130903154;
    public static final int ding_plan_loading = 2130903155;
    public static final int ding_plan_med_item = 2130903156;
    public static final int ding_pres_fragment = 2130903157;
    public static final int ding_pres_item = 2130903158;
    public static final int ding_progress_dailog = 2130903159;
    public static final int ding_record_item = 2130903160;
    public static final int ding_search_failed = 2130903161;
    public static final int ding_search_fragment = 2130903162;
    public static final int ding_setting_activity = 2130903163;
    public static final int ding_setting_fragment = 2130903164;
    public static final int ding_simple_progress_dailog = 2130903165;
    public static final int ding_time = 2130903166;
    public static final int ding_time_click_fragment = 2130903167;
    public static final int ding_time_plan_item = 2130903168;
    public static final int ding_title_layout = 2130903169;
    public static final int ding_toast_default = 2130903170;
    public static final int ding_unit_dialog = 2130903171;
    public static final int ding_update_fragment = 2130903172;
    public static final int ding_voice_item = 2130903173;
    public static final int ding_voice_setting_fragment = 2130903174;
    /**
     * Another jump, from 2130903174 to 2130903236. IDs here stay ordered by name within each run
     * but carry no meaning beyond identity.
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
     * The sequence resumes at 2130903280 after notification_template_part_time at 2130903243,
     * which keeps the ascending order.
     */
    public static final int select_dialog_item_material = 2130903280;
    public static final int select_dialog_multichoice_material = 2130903281;
    public static final int select_dialog_singlechoice_material = 2130903282;
    /**
     * Highest layout ID in this class, at 2130903283.
     */
    public static final int support_simple_spinner_dropdown_item = 2130903283;

    /**
     * Empty public constructor: an instance carries nothing, since every field is static.
     */
    public R$layout() {
    }
}
