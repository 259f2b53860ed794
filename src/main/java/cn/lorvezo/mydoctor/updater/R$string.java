/*
 * Maps string names to fixed integer identifiers, so code can ask for text, for example through
 * getString, by a named constant. The class has only public static final int fields, with no
 * methods and no state, so there is no setup or call order. The constants are inlined into their
 * callers at compile time.
 */
package cn.lorvezo.mydoctor.updater;

/**
 * Final and constant-only; its values all start with 0x7f05, unlike the layout table's 0x7f03, so
 * a string constant here never equals a layout constant there.
 */
public final class R$string {
    /**
     * The first group runs from 0x7f050000 to 0x7f050013 without gaps, in alphabetical order of
     * name.
     */
    public static final int abc_action_bar_home_description = 0x7f050000;
    public static final int abc_action_bar_home_description_format = 0x7f050001;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f050002;
    public static final int abc_action_bar_up_description = 0x7f050003;
    public static final int abc_action_menu_overflow_description = 0x7f050004;
    public static final int abc_action_mode_done = 0x7f050005;
    public static final int abc_activity_chooser_view_see_all = 0x7f050006;
    public static final int abc_activitychooserview_choose_application = 0x7f050007;
    public static final int abc_capital_off = 0x7f050008;
    public static final int abc_capital_on = 0x7f050009;
    public static final int abc_search_hint = 0x7f05000a;
    public static final int abc_searchview_description_clear = 0x7f05000b;
    public static final int abc_searchview_description_query = 0x7f05000c;
    public static final int abc_searchview_description_search = 0x7f05000d;
    public static final int abc_searchview_description_submit = 0x7f05000e;
    public static final int abc_searchview_description_voice = 0x7f05000f;
    public static final int abc_shareactionprovider_share_with = 0x7f050010;
    public static final int abc_shareactionprovider_share_with_application = 0x7f050011;
    public static final int abc_toolbar_collapse_description = 0x7f050012;
    public static final int status_bar_notification_info_overflow = 0x7f050013;
    /**
     * From here the numbering skips, for example from 0x7f050013 to 0x7f050038, so only some of
     * the numbered strings are listed.
     */
    public static final int api_invalid_error_tips = 0x7f050038;
    public static final int app_name = 0x7f050039;
    public static final int cancel = 0x7f05004c;
    public static final int common_call_service_number = 0x7f050077;
    public static final int common_cancle = 0x7f050078;
    public static final int common_check_net = 0x7f050079;
    public static final int common_click_retry = 0x7f05007a;
    public static final int common_iknow = 0x7f05007b;
    public static final int common_loading = 0x7f05007c;
    public static final int common_net_unavailable = 0x7f05007d;
    public static final int common_ok = 0x7f05007e;
    public static final int common_token_unauthorized = 0x7f05007f;
    public static final int confirm = 0x7f050082;

    /**
     * These entries continue in ascending order, ending at 0x7f0502a3.
     */
    public static final int default_progressbar = 0x7f050097;
    public static final int no_content = 0x7f0501ea;
    public static final int no_network_tips = 0x7f0501ed;
    public static final int pull_to_refresh_footer = 0x7f05020f;
    public static final int server_error_tips = 0x7f050247;
    public static final int system_error_tips = 0x7f0502a3;

    /**
     * This last block uses camelCase names and is not in numeric order (0x7f05019f, 0x7f0501f4,
     * 0x7f0502e2, 0x7f050217, 0x7f05018d), so a value cannot be inferred from where it sits in the
     * list.
     */
    public static final int findNewVersion=0x7f05019f;
    public static final int notNow=0x7f0501f4;
    public static final int updateImmediately=0x7f0502e2;
    public static final int quit=0x7f050217;
    public static final int downloadFailed=0x7f05018d;
}
