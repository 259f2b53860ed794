/*
 * Declares one final class of int constants naming string resources, each a literal that callers
 * read by name with no methods or state involved. As compile-time constants, the values are copied
 * into every class that uses them, so a caller picks up an edited number only after it is
 * recompiled as well. The listing is alphabetical, which does not match numeric order. Some
 * numerically adjacent entries therefore appear far apart.
 */
package cn.lorvezo.mydoctor.photos;

public final class R$string {
    /**
     * The abc_ entries here and below take the consecutive values 2131034112 through 2131034130 in
     * listing order.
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
    public static final int api_invalid_error_tips = 2131034168;
    public static final int app_name = 2131034169;
    public static final int cancel = 2131034188;
    /**
     * The nine common_ entries run from 2131034231 to 2131034239 in listing order, directly after
     * app_name-area values and before confirm at 2131034242.
     */
    public static final int common_call_service_number = 2131034231;
    public static final int common_cancle = 2131034232;
    public static final int common_check_net = 2131034233;
    public static final int common_click_retry = 2131034234;
    public static final int common_iknow = 2131034235;
    public static final int common_loading = 2131034236;
    public static final int common_net_unavailable = 2131034237;
    public static final int common_ok = 2131034238;
    public static final int common_token_unauthorized = 2131034239;
    public static final int confirm = 2131034242;
    public static final int default_progressbar = 2131034263;
    /**
     * The three max_pic_num_tips entries are consecutive: 2131034577, 2131034578 and 2131034579.
     */
    public static final int max_pic_num_tips = 2131034577;
    public static final int max_pic_num_tips_had = 2131034578;
    public static final int max_pic_num_tips_per = 2131034579;
    public static final int miss_upload_tips = 2131034584;
    public static final int no_content = 2131034602;
    public static final int no_network_tips = 2131034605;
    public static final int patient_update_success = 2131034626;
    /**
     * The five photos_ entries take 2131034632 to 2131034636, one apart, in the order listed.
     */
    public static final int photos_camera_choice = 2131034632;
    public static final int photos_gallery_choice = 2131034633;
    public static final int photos_no_sd = 2131034634;
    public static final int photos_none = 2131034635;
    public static final int photos_selected = 2131034636;
    public static final int pull_to_refresh_footer = 2131034639;
    public static final int server_error_tips = 2131034695;
    /**
     * Although listed near the end, 2131034131 follows directly on
     * abc_toolbar_collapse_description (2131034130), so numerically it closes the abc_ run at the
     * top of the class.
     */
    public static final int status_bar_notification_info_overflow = 2131034131;
    public static final int system_error_tips = 2131034787;
    public static final int toast_loading_pic = 2131034809;
    /**
     * These four toast_ entries are consecutive, 2131034832 to 2131034835, while toast_loading_pic
     * above them sits apart at 2131034809.
     */
    public static final int toast_update_patient_icon_failure = 2131034832;
    public static final int toast_update_uers_icon_success = 2131034833;
    public static final int toast_upload_patient_icon_failure = 2131034834;
    public static final int toast_uploading_patient_icon = 2131034835;
    public static final int upload = 2131034852;
    public static final int upload_size = 2131034861;
    /**
     * Listed last, and at 2131034953 also the highest value in the class.
     */
    public static final int zero = 2131034953;
}
