/*
 * Maps the names of string resources, most of them named for VoIP calls, to fixed int identifiers,
 * with one public static final int for each string. No method runs here. A caller reads a field
 * and passes its number to Android's resource lookup, such as Context.getString or
 * Resources.getString, to get the text. Each field is a compile-time constant, so Java inlines its
 * number into the code that reads it, and a changed value only reaches callers rebuilt along with
 * this class. There is no other state and no required order of use.
 */
package cn.lorvezo.mydoctor.voip;

/**
 * Declared final and holds only static fields, so nothing needs an instance. Every number below is
 * distinct, so each name selects its own resource, and no two fields can resolve to the same text.
 */
public final class R$string {
    /**
     * The abc_ fields take consecutive numbers from 2131034112 through 2131034130, each one more
     * than the last, in the same order as their names.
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
     * Numbers are not contiguous across the class. After abc_toolbar_collapse_description at
     * 2131034130, this field jumps to 2131034168, and later ones skip again (169, 177, 188). No
     * identifier may be computed by adding an offset to another.
     */
    public static final int api_invalid_error_tips = 2131034168;
    public static final int app_name = 2131034169;
    public static final int back_main = 2131034177;
    public static final int cancel = 2131034188;
    /**
     * The common_ fields form one run from 2131034231 to 2131034239, nine values in name order.
     * confirm then skips to 2131034242.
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
     * Out of step with its neighbours. 2131034131 follows directly on the abc_ run, so
     * abc_toolbar_collapse_description + 1 gives this field, not api_invalid_error_tips. Fields
     * are listed by name, not by value, so reading them top to bottom does not give ascending
     * numbers.
     */
    public static final int status_bar_notification_info_overflow = 2131034131;
    public static final int system_error_tips = 2131034787;
    /**
     * The toast_ names are split in two: this one sits at 2131034811, and the remaining seven run
     * without gaps from 2131034840 to 2131034846.
     */
    public static final int toast_login_voip_failed = 2131034811;
    public static final int toast_voip_accountempty_error = 2131034840;
    public static final int toast_voip_call_failed = 2131034841;
    public static final int toast_voip_call_failed_offline = 2131034842;
    public static final int toast_voip_camera_error = 2131034843;
    public static final int toast_voip_camera_error_title = 2131034844;
    public static final int toast_voip_createcall_fail = 2131034845;
    public static final int toast_voip_mutilogin = 2131034846;
    /**
     * From here to the end, each field is exactly one more than the field above it. The run goes
     * from 2131034874 to 2131034950, 77 values in name order, with no gaps and no repeats.
     */
    public static final int voip_accept = 2131034874;
    public static final int voip_back = 2131034875;
    public static final int voip_call_busy = 2131034876;
    public static final int voip_call_calling = 2131034877;
    public static final int voip_call_calling_answer = 2131034878;
    public static final int voip_call_is_calling = 2131034879;
    public static final int voip_call_offline = 2131034880;
    public static final int voip_call_over = 2131034881;
    public static final int voip_call_over_null = 2131034882;
    public static final int voip_call_phone_busy = 2131034883;
    public static final int voip_call_timeout = 2131034884;
    public static final int voip_call_voip_type_error = 2131034885;
    public static final int voip_call_wait = 2131034886;
    public static final int voip_call_without_no_other_camera = 2131034887;
    public static final int voip_callagain = 2131034888;
    public static final int voip_callend_msg = 2131034889;
    public static final int voip_callend_title = 2131034890;
    public static final int voip_callphone = 2131034891;
    /**
     * The voip_callstatus_ fields cover 2131034892 through 2131034901. Their names are used as
     * they stand, and the int carries nothing about the text beyond selecting it.
     */
    public static final int voip_callstatus_answering = 2131034892;
    public static final int voip_callstatus_callconnected = 2131034893;
    public static final int voip_callstatus_callend = 2131034894;
    public static final int voip_callstatus_docreject = 2131034895;
    public static final int voip_callstatus_docrev = 2131034896;
    public static final int voip_callstatus_doctimeout = 2131034897;
    public static final int voip_callstatus_doctorlock = 2131034898;
    public static final int voip_callstatus_synccallstatus = 2131034899;
    public static final int voip_callstatus_systemerror = 2131034900;
    public static final int voip_callstatus_userreject = 2131034901;
    /**
     * voip_callwarring_warningtext1 and voip_callwarring_warningtext2 are separate identifiers
     * (2131034902 and 2131034903). Each must be looked up on its own; neither number holds the
     * other's text.
     */
    public static final int voip_callwarring_warningtext1 = 2131034902;
    public static final int voip_callwarring_warningtext2 = 2131034903;
    public static final int voip_camera_switch_back = 2131034904;
    public static final int voip_camera_switch_front = 2131034905;
    public static final int voip_cancel = 2131034906;
    public static final int voip_cancel_msg = 2131034907;
    public static final int voip_cancel_title = 2131034908;
    public static final int voip_canclecall = 2131034909;
    public static final int voip_change2ipcall = 2131034910;
    public static final int voip_close_camera = 2131034911;
    public static final int voip_close_mic = 2131034912;
    public static final int voip_createcall_fail_content = 2131034913;
    public static final int voip_custom_disconnect_msg = 2131034914;
    public static final int voip_custom_disconnect_title = 2131034915;
    public static final int voip_disconnect_msg = 2131034916;
    public static final int voip_disconnect_title = 2131034917;
    public static final int voip_doctor = 2131034918;
    public static final int voip_doctorbusy_msg = 2131034919;
    public static final int voip_doctorbusy_title = 2131034920;
    public static final int voip_doctorstatuserror_msg = 2131034921;
    public static final int voip_goon = 2131034922;
    public static final int voip_hangup = 2131034923;
    public static final int voip_in_connecting_layout_warningtext = 2131034924;
    public static final int voip_incall_text = 2131034925;
    public static final int voip_ipcalldes = 2131034926;
    public static final int voip_login_alert = 2131034927;
    public static final int voip_login_error_forbid = 2131034928;
    public static final int voip_loginfail_msg = 2131034929;
    public static final int voip_loginsuccess_msg = 2131034930;
    public static final int voip_net_unavailable_check_net = 2131034931;
    public static final int voip_netdisable = 2131034932;
    public static final int voip_netdisable_alert = 2131034933;
    public static final int voip_nocare_goon = 2131034934;
    public static final int voip_ok = 2131034935;
    public static final int voip_open_camera = 2131034936;
    public static final int voip_open_mic = 2131034937;
    public static final int voip_outcall_connectings = 2131034938;
    public static final int voip_recall = 2131034939;
    public static final int voip_refuse = 2131034940;
    public static final int voip_reject_msg = 2131034941;
    public static final int voip_reject_title = 2131034942;
    public static final int voip_startdoctorcall_msg = 2131034943;
    public static final int voip_startipcall = 2131034944;
    public static final int voip_unknowerror_msg = 2131034945;
    public static final int voip_video_calling = 2131034946;
    public static final int voip_video_calling1 = 2131034947;
    /**
     * Although the name ends in _format, the int carries no placeholder information. Any arguments
     * given to a formatting lookup such as getString(id, args) must match whatever text this
     * number resolves to.
     */
    public static final int voip_waitingdoc_format = 2131034948;
    public static final int voip_waitingdoccall_text = 2131034949;
    /**
     * The last field and the highest value in the class, 2131034950. Adding a field means giving
     * it an unused number, so that no two fields share one.
     */
    public static final int voip_waitingdoccall_title = 2131034950;
}
