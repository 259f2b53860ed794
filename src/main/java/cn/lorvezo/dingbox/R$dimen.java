/*
 * Holds one public int constant per dimension resource name. Calling code passes each constant to
 * Android's resource lookups, such as Resources.getDimension or getDimensionPixelSize, to fetch
 * the measured value for the current device configuration. The class has no state and no methods
 * apart from the implicit default constructor. The fields are listed alphabetically by name, which
 * is not the order of their numeric values.
 */
package cn.lorvezo.dingbox;

/**
 * The dollar sign is part of the declared name, so source code refers to these constants as
 * R$dimen.name. Marking the class final stops subclassing, and since no field belongs to an
 * instance, creating an object gives nothing that a static reference does not.
 */
public final class R$dimen
{
    /**
     * Each initializer is a constant expression on a static final int, so the Java compiler
     * inlines it: a caller that reads R$dimen.abc_action_bar_content_inset_material gets
     * 2131165197 written into its own class file. Editing a number here therefore reaches only
     * callers that are recompiled. A caller built earlier keeps the old identifier and looks up a
     * different or absent resource.
     */
    public static final int abc_action_bar_content_inset_material = 2131165197;
    public static final int abc_action_bar_default_height_material = 2131165185;
    public static final int abc_action_bar_default_padding_end_material = 2131165198;
    public static final int abc_action_bar_default_padding_start_material = 2131165199;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165202;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165203;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165204;
    public static final int abc_action_bar_progress_bar_size = 2131165186;
    public static final int abc_action_bar_stacked_max_height = 2131165205;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165206;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165207;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165208;
    public static final int abc_action_button_min_height_material = 2131165209;
    public static final int abc_action_button_min_width_material = 2131165210;
    public static final int abc_action_button_min_width_overflow_material = 2131165211;
    /**
     * The numbering of the abc_ entries does not follow their names. This entry holds the smallest
     * value in the class, 2131165184, while the alphabetically first entry holds 2131165197. Code
     * must never derive one identifier from another by position or offset.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131165184;
    public static final int abc_button_inset_horizontal_material = 2131165212;
    public static final int abc_button_inset_vertical_material = 2131165213;
    public static final int abc_button_padding_horizontal_material = 2131165214;
    public static final int abc_button_padding_vertical_material = 2131165215;
    /**
     * The identifier only selects the resource. Any variant for a particular screen or orientation
     * is resolved by the lookup each time it is called, not by anything in this class.
     */
    public static final int abc_config_prefDialogWidth = 2131165189;
    public static final int abc_control_corner_material = 2131165216;
    public static final int abc_control_inset_material = 2131165217;
    public static final int abc_control_padding_material = 2131165218;
    public static final int abc_dialog_fixed_height_major = 2131165190;
    public static final int abc_dialog_fixed_height_minor = 2131165191;
    public static final int abc_dialog_fixed_width_major = 2131165192;
    public static final int abc_dialog_fixed_width_minor = 2131165193;
    public static final int abc_dialog_list_padding_vertical_material = 2131165219;
    public static final int abc_dialog_min_width_major = 2131165194;
    public static final int abc_dialog_min_width_minor = 2131165195;
    public static final int abc_dialog_padding_material = 2131165220;
    public static final int abc_dialog_padding_top_material = 2131165221;
    /**
     * Despite the word alpha in its name, this entry sits among the dimension constants and is
     * read with the dimension lookups like every other field here. The plain int type gives no
     * compile-time check that an identifier reaches the matching kind of lookup, so a mismatch
     * only shows up at run time.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165222;
    public static final int abc_disabled_alpha_material_light = 2131165223;
    public static final int abc_dropdownitem_icon_width = 2131165224;
    public static final int abc_dropdownitem_text_padding_left = 2131165225;
    public static final int abc_dropdownitem_text_padding_right = 2131165226;
    public static final int abc_edit_text_inset_bottom_material = 2131165227;
    public static final int abc_edit_text_inset_horizontal_material = 2131165228;
    public static final int abc_edit_text_inset_top_material = 2131165229;
    public static final int abc_floating_window_z = 2131165230;
    public static final int abc_list_item_padding_horizontal_material = 2131165231;
    public static final int abc_panel_menu_list_width = 2131165232;
    public static final int abc_search_view_preferred_width = 2131165233;
    public static final int abc_search_view_text_min_width = 2131165196;
    public static final int abc_seekbar_track_background_height_material = 2131165234;
    public static final int abc_seekbar_track_progress_height_material = 2131165235;
    public static final int abc_select_dialog_padding_start_material = 2131165236;
    public static final int abc_switch_padding = 2131165200;
    public static final int abc_text_size_body_1_material = 2131165237;
    public static final int abc_text_size_body_2_material = 2131165238;
    public static final int abc_text_size_button_material = 2131165239;
    public static final int abc_text_size_caption_material = 2131165240;
    public static final int abc_text_size_display_1_material = 2131165241;
    public static final int abc_text_size_display_2_material = 2131165242;
    public static final int abc_text_size_display_3_material = 2131165243;
    public static final int abc_text_size_display_4_material = 2131165244;
    public static final int abc_text_size_headline_material = 2131165245;
    public static final int abc_text_size_large_material = 2131165246;
    public static final int abc_text_size_medium_material = 2131165247;
    public static final int abc_text_size_menu_material = 2131165248;
    public static final int abc_text_size_small_material = 2131165249;
    public static final int abc_text_size_subhead_material = 2131165250;
    /**
     * The two toolbar text-size entries are out of numeric step with their neighbours. They hold
     * 2131165187 and 2131165188, while abc_text_size_title_material two lines down holds
     * 2131165251. This is another case where name order says nothing about value order.
     */
    public static final int abc_text_size_subtitle_material_toolbar = 2131165187;
    public static final int abc_text_size_title_material = 2131165251;
    public static final int abc_text_size_title_material_toolbar = 2131165188;
    /**
     * This is the only entry between the abc_ block and the ding_ block, with the value
     * 2131165253.
     */
    public static final int audio_seconds_icons_mt = 2131165253;
    /**
     * From here to ding_voice_retry_ml, each ding_ entry is exactly one more than the line before,
     * running from 2131165283 to 2131165434: 152 names across 151 steps. Within this block,
     * alphabetical order and numeric order therefore agree, unlike the abc_ entries above. For
     * example, ding_double_dialog is 47 lines down and holds 2131165283 + 47 = 2131165330.
     */
    public static final int ding_add_med_b = 2131165283;
    public static final int ding_add_med_tips_b = 2131165284;
    public static final int ding_add_pres_mt = 2131165285;
    public static final int ding_adjust_content_h = 2131165286;
    public static final int ding_adjust_handle_b = 2131165287;
    public static final int ding_adjust_handle_l = 2131165288;
    public static final int ding_adjust_handle_t = 2131165289;
    public static final int ding_adjust_handle_txt = 2131165290;
    public static final int ding_adjust_time_pl = 2131165291;
    public static final int ding_adjust_time_pt = 2131165292;
    public static final int ding_bedtime_left = 2131165293;
    public static final int ding_blueth_swi_pr = 2131165294;
    public static final int ding_blueth_swi_pt = 2131165295;
    public static final int ding_blueth_switch_p = 2131165296;
    public static final int ding_blueth_switch_pl = 2131165297;
    public static final int ding_blueth_switch_pt = 2131165298;
    public static final int ding_box_add_h = 2131165299;
    public static final int ding_box_add_w = 2131165300;
    public static final int ding_box_icon_top = 2131165301;
    public static final int ding_box_info_mb = 2131165302;
    public static final int ding_box_info_mt = 2131165303;
    public static final int ding_box_info_pl = 2131165304;
    public static final int ding_box_info_pt = 2131165305;
    public static final int ding_box_item_mb = 2131165306;
    public static final int ding_box_item_ml = 2131165307;
    public static final int ding_box_mac_mt = 2131165308;
    public static final int ding_box_name_r = 2131165309;
    public static final int ding_box_name_t = 2131165310;
    public static final int ding_box_tips = 2131165311;
    public static final int ding_box_tips_txt = 2131165312;
    public static final int ding_box_version_mt = 2131165313;
    public static final int ding_coordinate_date_w = 2131165314;
    public static final int ding_coordinate_icon = 2131165315;
    public static final int ding_coordinate_line_above = 2131165316;
    public static final int ding_coordinate_line_x = 2131165317;
    public static final int ding_coordinate_time = 2131165318;
    public static final int ding_coordinate_tips_y = 2131165319;
    public static final int ding_coordinate_x = 2131165320;
    public static final int ding_coordinate_y = 2131165321;
    public static final int ding_create_btn_b = 2131165322;
    public static final int ding_create_btn_tips_b = 2131165323;
    public static final int ding_date = 2131165324;
    public static final int ding_date_line_x = 2131165325;
    public static final int ding_date_top = 2131165326;
    public static final int ding_dialog_btn_width = 2131165327;
    public static final int ding_dialog_ml = 2131165328;
    public static final int ding_dialog_mt = 2131165329;
    public static final int ding_double_dialog = 2131165330;
    public static final int ding_double_dialog_bg_lr = 2131165331;
    public static final int ding_double_dialog_pb = 2131165332;
    public static final int ding_double_dialog_pl = 2131165333;
    public static final int ding_draw_padding_left = 2131165334;
    public static final int ding_drug_icon_top = 2131165335;
    public static final int ding_end_tips_pb = 2131165336;
    public static final int ding_find_btn_pl = 2131165337;
    public static final int ding_find_btn_pt = 2131165338;
    public static final int ding_finding_conn_tips = 2131165339;
    public static final int ding_finding_conn_tips_top = 2131165340;
    public static final int ding_finding_tips = 2131165341;
    public static final int ding_finding_tips_top = 2131165342;
    public static final int ding_help_mt = 2131165343;
    public static final int ding_icon_pt = 2131165344;
    public static final int ding_inner_top = 2131165345;
    public static final int ding_last_plan_btn_top = 2131165346;
    public static final int ding_last_plan_tips = 2131165347;
    public static final int ding_line = 2131165348;
    public static final int ding_med_add_bottom = 2131165349;
    public static final int ding_med_add_left = 2131165350;
    public static final int ding_med_add_right = 2131165351;
    public static final int ding_med_add_top = 2131165352;
    public static final int ding_med_add_voice_pb = 2131165353;
    public static final int ding_med_content = 2131165354;
    public static final int ding_med_time_padding = 2131165355;
    public static final int ding_med_tips_top = 2131165356;
    public static final int ding_med_title = 2131165357;
    public static final int ding_med_unit = 2131165358;
    public static final int ding_mid_top = 2131165359;
    public static final int ding_name_info_change_mt = 2131165360;
    public static final int ding_name_info_change_pb = 2131165361;
    public static final int ding_name_info_change_pl = 2131165362;
    public static final int ding_name_info_change_pt = 2131165363;
    public static final int ding_no_box_mt = 2131165364;
    public static final int ding_no_plan_icon = 2131165365;
    public static final int ding_no_plan_tips = 2131165366;
    public static final int ding_no_plan_tips_top = 2131165367;
    public static final int ding_out_top = 2131165368;
    public static final int ding_plan_date = 2131165369;
    public static final int ding_plan_date_h = 2131165370;
    public static final int ding_plan_last_margin = 2131165371;
    public static final int ding_plan_med_unit = 2131165372;
    public static final int ding_plan_med_unit_pb = 2131165373;
    public static final int ding_plan_med_unit_pr = 2131165374;
    public static final int ding_plan_med_unit_pt = 2131165375;
    public static final int ding_plan_time_padding = 2131165376;
    public static final int ding_plan_time_pt = 2131165377;
    public static final int ding_pres_change = 2131165378;
    public static final int ding_pres_left_padding = 2131165379;
    public static final int ding_pres_right_padding = 2131165380;
    public static final int ding_pres_top_padding = 2131165381;
    public static final int ding_record_content_bottom = 2131165382;
    public static final int ding_record_content_w = 2131165383;
    public static final int ding_recording = 2131165384;
    public static final int ding_recording_b = 2131165385;
    public static final int ding_recording_l = 2131165386;
    public static final int ding_recording_tips_top = 2131165387;
    public static final int ding_retry_btm = 2131165388;
    public static final int ding_retry_btn_h = 2131165389;
    public static final int ding_retry_btn_w = 2131165390;
    public static final int ding_retry_connect = 2131165391;
    public static final int ding_retry_layout_h = 2131165392;
    public static final int ding_retry_mt = 2131165393;
    public static final int ding_retry_txt = 2131165394;
    public static final int ding_retrying = 2131165395;
    public static final int ding_ring_inner = 2131165396;
    public static final int ding_ring_mid = 2131165397;
    public static final int ding_ring_out = 2131165398;
    public static final int ding_ring_time = 2131165399;
    public static final int ding_setting_item_pt = 2131165400;
    public static final int ding_step_bottom = 2131165401;
    public static final int ding_step_top = 2131165402;
    public static final int ding_test_content_txt = 2131165403;
    public static final int ding_test_left = 2131165404;
    public static final int ding_test_right = 2131165405;
    public static final int ding_test_tips_top = 2131165406;
    public static final int ding_test_top = 2131165407;
    public static final int ding_time = 2131165408;
    public static final int ding_time_line_h = 2131165409;
    public static final int ding_time_mt = 2131165410;
    public static final int ding_time_pb = 2131165411;
    public static final int ding_time_plan_pb = 2131165412;
    public static final int ding_time_tips_t = 2131165413;
    public static final int ding_time_top = 2131165414;
    public static final int ding_time_w = 2131165415;
    public static final int ding_title = 2131165416;
    public static final int ding_toast_left = 2131165417;
    public static final int ding_toast_margin = 2131165418;
    public static final int ding_toast_top = 2131165419;
    public static final int ding_toast_txt = 2131165420;
    public static final int ding_unbind_icon_top = 2131165421;
    public static final int ding_unbind_left = 2131165422;
    public static final int ding_unbind_mb = 2131165423;
    public static final int ding_unbind_ml = 2131165424;
    public static final int ding_unbind_tips = 2131165425;
    public static final int ding_update_mt = 2131165426;
    public static final int ding_view_plan_t = 2131165427;
    public static final int ding_view_plan_tips_b = 2131165428;
    public static final int ding_view_plan_tips_txt = 2131165429;
    public static final int ding_voice_button_w = 2131165430;
    public static final int ding_voice_list_tips_pb = 2131165431;
    public static final int ding_voice_list_tips_pt = 2131165432;
    public static final int ding_voice_pr = 2131165433;
    public static final int ding_voice_retry_ml = 2131165434;
    /**
     * These two entries without the abc_ prefix have their own identifiers, 2131165435 and
     * 2131165436. They are distinct from abc_disabled_alpha_material_dark and
     * abc_disabled_alpha_material_light at 2131165222 and 2131165223. Adding or dropping the
     * prefix in a caller reads a different resource, even though the names differ by only four
     * characters.
     */
    public static final int disabled_alpha_material_dark = 2131165435;
    public static final int disabled_alpha_material_light = 2131165436;
    /**
     * The highlight, item_touch_helper, med_date_plan, notification and titlebar entries take
     * higher values than the ding_ block. Like the rest, they are plain ints with no range marker,
     * so a caller cannot tell from the number alone which group an identifier belongs to.
     */
    public static final int highlight_alpha_material_colored = 2131165499;
    public static final int highlight_alpha_material_dark = 2131165500;
    public static final int highlight_alpha_material_light = 2131165501;
    /**
     * The three item_touch_helper entries hold 2131165505 through 2131165507 in name order.
     * Whatever their names mention, each is fetched through a dimension lookup like every other
     * field in this class.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165505;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165506;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165507;
    /**
     * med_date_plan and med_date_plan_pr are consecutive, 2131165566 and 2131165567. They share no
     * identifier with the similarly named ding_plan_date at 2131165369, so they are not
     * interchangeable in a caller.
     */
    public static final int med_date_plan = 2131165566;
    public static final int med_date_plan_pr = 2131165567;
    /**
     * The notification entries run 2131165571 to 2131165573 in name order. The width and height
     * icon entries are separate identifiers, so a caller sizing both sides must read each one
     * rather than reuse one value.
     */
    public static final int notification_large_icon_height = 2131165571;
    public static final int notification_large_icon_width = 2131165572;
    public static final int notification_subtext_size = 2131165573;
    /**
     * This entry has the largest value in the class, 2131165608. A caller such as
     * getDimensionPixelSize(R$dimen.titlebar_height) has that literal inlined, and the lookup
     * throws Resources.NotFoundException if the running package holds no dimension resource under
     * that identifier.
     */
    public static final int titlebar_height = 2131165608;
}
