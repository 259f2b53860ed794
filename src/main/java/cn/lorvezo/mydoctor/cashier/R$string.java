/*
 * Defines one public static final int per named string entry and nothing else, so other code reads
 * each value by field name; as compile-time constants these values are copied into any class that
 * uses them, which must be recompiled if a value here changes.
 */
package cn.lorvezo.mydoctor.cashier;

/**
 * The class is final and has no methods or instance fields, so there is no state to set up and no
 * order of calls; callers simply write R$string.app_name and the like.
 */
public final class R$string {

	/**
	 * Fields are listed by name, not by value. The abc_ entries run one apart, from 2131034112
	 * here to 2131034130 at abc_toolbar_collapse_description.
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
	 * Values jump from 2131034130 to 2131034168 at this entry, so the numbering has gaps; nothing
	 * in this class depends on the values being contiguous.
	 */
	public static final int api_invalid_error_tips = 2131034168;
	public static final int app_name = 2131034169;
	public static final int cancel = 2131034188;
	/**
	 * The cashier_ entries again run one apart, from 2131034193 here to 2131034219 at
	 * cashier_wx_pay_low_version and cashier_wx_pay_un_able, so no two of them share a value.
	 */
	public static final int cashier_enable_time = 2131034193;
	public static final int cashier_index_title = 2131034194;
	public static final int cashier_money = 2131034195;
	public static final int cashier_order_money_tips = 2131034196;
	public static final int cashier_pay_fail = 2131034197;
	public static final int cashier_pay_makesure_cancel = 2131034198;
	public static final int cashier_pay_money_tips = 2131034199;
	public static final int cashier_pay_result_no_order_tips = 2131034200;
	public static final int cashier_pay_result_order_count = 2131034201;
	public static final int cashier_pay_result_order_enable_time = 2131034202;
	public static final int cashier_pay_result_refresh = 2131034203;
	public static final int cashier_pay_success_menu = 2131034204;
	public static final int cashier_pay_success_tips = 2131034205;
	public static final int cashier_pay_success_title = 2131034206;
	public static final int cashier_pay_text = 2131034207;
	public static final int cashier_pay_type_title = 2131034208;
	public static final int cashier_pay_unknow = 2131034209;
	public static final int cashier_pay_unknow_tips = 2131034210;
	public static final int cashier_paying = 2131034211;
	public static final int cashier_result_index_txt = 2131034212;
	public static final int cashier_result_service_txt = 2131034213;
	public static final int cashier_timeout = 2131034214;
	public static final int cashier_tips = 2131034215;
	public static final int cashier_title = 2131034216;
	public static final int cashier_title_tips = 2131034217;
	public static final int cashier_wx_pay_low_version = 2131034218;
	public static final int cashier_wx_pay_un_able = 2131034219;
	/**
	 * The common_ entries take consecutive values from 2131034231 to 2131034239, followed by
	 * confirm at 2131034242.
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
	public static final int no_content = 2131034602;
	public static final int no_network_tips = 2131034605;
	public static final int pull_to_refresh_footer = 2131034639;
	public static final int server_error_tips = 2131034695;
	/**
	 * This value, 2131034131, comes right after abc_toolbar_collapse_description's 2131034130,
	 * even though this entry sorts near the end by name. Any code that depends on these values
	 * should use each field by name rather than assume value order follows name order.
	 */
	public static final int status_bar_notification_info_overflow = 2131034131;
	public static final int system_error_tips = 2131034787;
}
