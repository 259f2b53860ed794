/*
 * Defines a flat table of named int constants and nothing else: there are no methods, no mutable
 * state and no logic that reads the values. Other code reads them as R$string.name. Because each
 * field is a static final int with a literal initializer, the Java compiler copies the number into
 * every class that reads it. The fields are listed in character order of their names, so the
 * values mostly climb down the list but break where a name sorts outside its numeric run. Every
 * value shown is distinct, so one int maps back to exactly one name.
 */
package cn.lorvezo.dingbox;

/**
 * The class is final and declares no constructor, so the compiler supplies a public no-argument
 * one. An instance would hold no fields of its own, and all access goes through the static
 * members. Since the fields are compile-time constants, editing a value here changes only the
 * classes recompiled afterwards. A class built earlier keeps the old number inlined and would then
 * disagree with this table, so callers must be rebuilt together with any change here.
 */
public final class R$string {
    /**
     * The abc_ run has 19 constants, from 2131034112 up to 2131034130, each exactly one greater
     * than the line before. That matches the 19 names in the run, so comparing the entry count
     * with the first and last values is a quick check that no entry was dropped, duplicated or
     * moved out of place.
     */
    public static final int abc_action_bar_home_description = 2131034112;
    public static final int abc_action_bar_home_description_format = 2131034113;
    public static final int abc_action_bar_home_subtitle_description_format = 2131034114;
    public static final int abc_action_bar_up_description = 2131034115;
    public static final int abc_action_menu_overflow_description = 2131034116;
    public static final int abc_action_mode_done = 2131034117;
    public static final int abc_activity_chooser_view_see_all = 2131034118;
    public static final int abc_activitychooserview_choose_application = 2131034119;
    public static final int abc_capital_off = 2131034120;
    public static final int abc_capital_on = 2131034121;
    public static final int abc_search_hint = 2131034122;
    public static final int abc_searchview_description_clear = 2131034123;
    public static final int abc_searchview_description_query = 2131034124;
    public static final int abc_searchview_description_search = 2131034125;
    public static final int abc_searchview_description_submit = 2131034126;
    public static final int abc_searchview_description_voice = 2131034127;
    public static final int abc_shareactionprovider_share_with = 2131034128;
    public static final int abc_shareactionprovider_share_with_application = 2131034129;
    public static final int abc_toolbar_collapse_description = 2131034130;
    /**
     * The dfu_ run starts at 2131034264, which is 134 above the abc_ run's last value of
     * 2131034130. No constant in this class uses the numbers in between except
     * status_bar_notification_info_overflow at 2131034131. The run holds 24 names and ends at
     * 2131034287, so its values are contiguous with no skipped number.
     */
    public static final int dfu_action_abort = 2131034264;
    public static final int dfu_status_aborted = 2131034265;
    public static final int dfu_status_aborted_msg = 2131034266;
    public static final int dfu_status_aborting = 2131034267;
    public static final int dfu_status_completed = 2131034268;
    public static final int dfu_status_completed_msg = 2131034269;
    public static final int dfu_status_connecting = 2131034270;
    public static final int dfu_status_connecting_msg = 2131034271;
    public static final int dfu_status_disconnecting = 2131034272;
    public static final int dfu_status_disconnecting_msg = 2131034273;
    public static final int dfu_status_error = 2131034274;
    public static final int dfu_status_error_msg = 2131034275;
    public static final int dfu_status_initializing = 2131034276;
    public static final int dfu_status_starting = 2131034277;
    public static final int dfu_status_starting_msg = 2131034278;
    public static final int dfu_status_switching_to_dfu = 2131034279;
    public static final int dfu_status_switching_to_dfu_msg = 2131034280;
    public static final int dfu_status_uploading = 2131034281;
    public static final int dfu_status_uploading_components_msg = 2131034282;
    public static final int dfu_status_uploading_msg = 2131034283;
    public static final int dfu_status_uploading_part = 2131034284;
    public static final int dfu_status_validating = 2131034285;
    public static final int dfu_status_validating_msg = 2131034286;
    public static final int dfu_unknown_name = 2131034287;
    /**
     * The ding_ run holds 174 names and runs without a break from 2131034289 to 2131034462:
     * 2131034462 minus 2131034289, plus one, is 174. The number 2131034288, between this run and
     * the dfu_ run, is used by no constant in this class. Inside the run, names are compared
     * character by character, so digits in a name sort as text rather than as numbers.
     */
    public static final int ding_10_time = 2131034289;
    public static final int ding_15_time = 2131034290;
    /**
     * ding_5_time comes after ding_15_time because the character '1' sorts before '5' at the same
     * position. As a result it gets 2131034291, two past ding_10_time's 2131034289, even though 5
     * is the smallest of the three numbers in those names.
     */
    public static final int ding_5_time = 2131034291;
    public static final int ding_add_med_tips = 2131034292;
    public static final int ding_add_meds = 2131034293;
    public static final int ding_add_meds_tips = 2131034294;
    public static final int ding_bedtime = 2131034295;
    public static final int ding_before_time = 2131034296;
    public static final int ding_bind_box = 2131034297;
    public static final int ding_bind_error = 2131034298;
    public static final int ding_bind_failed = 2131034299;
    public static final int ding_bind_failed_tips = 2131034300;
    public static final int ding_bind_status = 2131034301;
    public static final int ding_bind_success = 2131034302;
    public static final int ding_bind_tips_3 = 2131034303;
    public static final int ding_binding_name = 2131034304;
    public static final int ding_ble_finish = 2131034305;
    public static final int ding_blueth_tips = 2131034306;
    public static final int ding_blueth_title = 2131034307;
    public static final int ding_box_add_btn = 2131034308;
    public static final int ding_box_add_tips = 2131034309;
    public static final int ding_box_binded = 2131034310;
    public static final int ding_box_binding = 2131034311;
    public static final int ding_box_disconnect = 2131034312;
    public static final int ding_box_find = 2131034313;
    public static final int ding_box_finding = 2131034314;
    public static final int ding_box_setting = 2131034315;
    public static final int ding_box_unbind = 2131034316;
    public static final int ding_box_version = 2131034317;
    public static final int ding_cancel = 2131034318;
    public static final int ding_conn_tips = 2131034319;
    public static final int ding_connect_error_tips = 2131034320;
    public static final int ding_connectting = 2131034321;
    public static final int ding_dialog_change_plan = 2131034322;
    public static final int ding_dialog_ignore = 2131034323;
    public static final int ding_dialog_update = 2131034324;
    public static final int ding_dialog_update_title = 2131034325;
    public static final int ding_double = 2131034326;
    public static final int ding_double_tips = 2131034327;
    public static final int ding_electricity_prompt = 2131034328;
    public static final int ding_electricity_title = 2131034329;
    public static final int ding_empty_stomach = 2131034330;
    public static final int ding_enable_update = 2131034331;
    public static final int ding_end_time = 2131034332;
    public static final int ding_error_ble_closed = 2131034333;
    public static final int ding_error_disconnectted = 2131034334;
    public static final int ding_error_nonet = 2131034335;
    public static final int ding_error_record = 2131034336;
    public static final int ding_find_box = 2131034337;
    public static final int ding_finding_conn_tips = 2131034338;
    public static final int ding_finding_tips = 2131034339;
    public static final int ding_help = 2131034340;
    public static final int ding_help_tips = 2131034341;
    public static final int ding_index = 2131034342;
    /**
     * ding_index_name follows ding_index because a name that is a prefix of another sorts first.
     * The values keep that order, 2131034342 then 2131034343.
     */
    public static final int ding_index_name = 2131034343;
    public static final int ding_is_update = 2131034344;
    public static final int ding_last_plan_tips = 2131034345;
    public static final int ding_last_sync = 2131034346;
    public static final int ding_loading_tips = 2131034347;
    public static final int ding_mac = 2131034348;
    public static final int ding_med_add_tips = 2131034349;
    public static final int ding_med_amount = 2131034350;
    public static final int ding_med_amount_hint = 2131034351;
    public static final int ding_med_dates = 2131034352;
    public static final int ding_med_dates_hint = 2131034353;
    public static final int ding_med_dates_title = 2131034354;
    public static final int ding_med_name = 2131034355;
    public static final int ding_med_name_hint = 2131034356;
    public static final int ding_med_put_detail_title = 2131034357;
    public static final int ding_med_put_title = 2131034358;
    public static final int ding_med_rate = 2131034359;
    public static final int ding_med_rate_hint = 2131034360;
    public static final int ding_med_rate_title = 2131034361;
    public static final int ding_med_record = 2131034362;
    public static final int ding_med_repeat = 2131034363;
    public static final int ding_med_unit = 2131034364;
    public static final int ding_miss_record = 2131034365;
    public static final int ding_miss_voice = 2131034366;
    public static final int ding_miss_voice_tips = 2131034367;
    public static final int ding_mistake_voice = 2131034368;
    public static final int ding_mistake_voice_tips = 2131034369;
    public static final int ding_model_version = 2131034370;
    public static final int ding_name = 2131034371;
    public static final int ding_name_setting = 2131034372;
    public static final int ding_next = 2131034373;
    public static final int ding_no_box = 2131034374;
    public static final int ding_no_box_tips = 2131034375;
    public static final int ding_no_box_tips_end = 2131034376;
    public static final int ding_no_more_plan = 2131034377;
    public static final int ding_no_more_record = 2131034378;
    public static final int ding_no_plan = 2131034379;
    public static final int ding_no_plan_tips = 2131034380;
    public static final int ding_notice = 2131034381;
    public static final int ding_notice_time = 2131034382;
    public static final int ding_notice_voice = 2131034383;
    public static final int ding_ok = 2131034384;
    public static final int ding_on_time = 2131034385;
    public static final int ding_open_ble = 2131034386;
    public static final int ding_plan_add = 2131034387;
    public static final int ding_plan_add_tips = 2131034388;
    public static final int ding_plan_create_tips = 2131034389;
    public static final int ding_plan_create_title = 2131034390;
    public static final int ding_plan_datail_title = 2131034391;
    public static final int ding_plan_med = 2131034392;
    public static final int ding_plan_pre_title = 2131034393;
    public static final int ding_plan_stop = 2131034394;
    public static final int ding_plan_syncing_tips = 2131034395;
    public static final int ding_plan_voice = 2131034396;
    public static final int ding_plan_voice_tips = 2131034397;
    public static final int ding_pres_change = 2131034398;
    public static final int ding_pres_detail = 2131034399;
    public static final int ding_pres_unit = 2131034400;
    public static final int ding_product_model = 2131034401;
    public static final int ding_product_model_blue = 2131034402;
    public static final int ding_product_model_gprs = 2131034403;
    public static final int ding_product_type_blue = 2131034404;
    public static final int ding_product_type_gprs = 2131034405;
    public static final int ding_put_med_tips = 2131034406;
    public static final int ding_record_date = 2131034407;
    public static final int ding_record_time = 2131034408;
    public static final int ding_recording = 2131034409;
    public static final int ding_remove_drug_tips = 2131034410;
    public static final int ding_rename = 2131034411;
    public static final int ding_retry = 2131034412;
    public static final int ding_send_plan = 2131034413;
    public static final int ding_set_name = 2131034414;
    public static final int ding_set_name_type = 2131034415;
    public static final int ding_setting = 2131034416;
    public static final int ding_start_time = 2131034417;
    public static final int ding_stop_plan_tips = 2131034418;
    public static final int ding_switch_failed = 2131034419;
    public static final int ding_synced_failed_tips = 2131034420;
    public static final int ding_syncing = 2131034421;
    public static final int ding_syncing_tip = 2131034422;
    public static final int ding_ten_pres = 2131034423;
    public static final int ding_test_tips_1 = 2131034424;
    public static final int ding_test_tips_2 = 2131034425;
    public static final int ding_test_tips_3 = 2131034426;
    public static final int ding_test_tips_4 = 2131034427;
    public static final int ding_test_title = 2131034428;
    public static final int ding_text_no_medication = 2131034429;
    public static final int ding_time_click = 2131034430;
    public static final int ding_time_click_tips = 2131034431;
    public static final int ding_time_tips = 2131034432;
    public static final int ding_time_tips_eat_med = 2131034433;
    public static final int ding_time_tips_next = 2131034434;
    public static final int ding_time_tips_over_time = 2131034435;
    public static final int ding_time_tips_over_time1 = 2131034436;
    public static final int ding_trim_out_warning = 2131034437;
    public static final int ding_trim_warning = 2131034438;
    public static final int ding_unbind = 2131034439;
    public static final int ding_unbind_status = 2131034440;
    public static final int ding_unbind_tips = 2131034441;
    public static final int ding_unbind_tips_text = 2131034442;
    public static final int ding_unbind_tips_text1 = 2131034443;
    public static final int ding_update = 2131034444;
    public static final int ding_update_failed = 2131034445;
    public static final int ding_update_failed_tips = 2131034446;
    public static final int ding_update_firmware = 2131034447;
    public static final int ding_update_plan_time = 2131034448;
    public static final int ding_update_process_tips = 2131034449;
    public static final int ding_update_success = 2131034450;
    public static final int ding_update_tips = 2131034451;
    public static final int ding_update_version_title = 2131034452;
    public static final int ding_version = 2131034453;
    public static final int ding_view_plan_tips = 2131034454;
    public static final int ding_voice = 2131034455;
    public static final int ding_voice_button = 2131034456;
    public static final int ding_voice_def = 2131034457;
    public static final int ding_voice_record = 2131034458;
    public static final int ding_voice_retry = 2131034459;
    public static final int ding_voice_switch_tips_close = 2131034460;
    public static final int ding_voice_switch_tips_open = 2131034461;
    public static final int ding_voice_title = 2131034462;
    /**
     * The dingbox_ names follow ding_voice_title because '_' (code 95) sorts before 'b' (code 98),
     * so every ding_ name comes before every dingbox_ name. This first dingbox_ value, 2131034464,
     * skips 2131034463. The next line then jumps to 2131034468, leaving 2131034465 through
     * 2131034467 unused by any constant in this class.
     */
    public static final int dingbox_api_invalid_error_tips = 2131034464;
    public static final int dingbox_no_network_tips = 2131034468;
    /**
     * This value and the next step by one, 2131034469 then 2131034470, so the dingbox_ run has
     * four names but spans seven numbers from 2131034464 onward.
     */
    public static final int dingbox_server_error_tips = 2131034469;
    public static final int dingbox_system_error_tips = 2131034470;
    /**
     * recording_tips comes after the dingbox_ names because 'r' sorts after 'd'. Its value,
     * 2131034671, is 201 above dingbox_system_error_tips's 2131034470, the largest gap between
     * neighbouring lines in the class. It is also the largest value here.
     */
    public static final int recording_tips = 2131034671;
    /**
     * This name sorts last because 's' comes after 'r', but its value, 2131034131, sits one past
     * abc_toolbar_collapse_description's 2131034130. It is the only constant whose value is
     * smaller than that of the line before it. Any code that walks these fields expecting
     * ascending values, or that searches them by value, cannot rely on their order in this list.
     */
    public static final int status_bar_notification_info_overflow = 2131034131;
}
