/*
 * Holds int constants that name string resources, packed like the layout IDs: package 0x7f, type
 * 0x05, then a 16-bit entry index, so a field's value on its own selects one string.
 */
package cn.lorvezo.mydoctor.common;

/**
 * As with the layout constants, these values are compile-time constants and are inlined into the
 * code that refers to them, so those classes keep the value they were compiled with.
 */
public final class R$string {
    /**
     * The entries from here run without gaps from 0x0000 to 0x0012, that is 0 to 18.
     */
    public static final int abc_action_bar_home_description=0x7f050000;
    public static final int abc_action_bar_home_description_format=0x7f050001;
    public static final int abc_action_bar_home_subtitle_description_format=0x7f050002;
    public static final int abc_action_bar_up_description=0x7f050003;
    public static final int abc_action_menu_overflow_description=0x7f050004;
    public static final int abc_action_mode_done=0x7f050005;
    public static final int abc_activity_chooser_view_see_all=0x7f050006;
    public static final int abc_activitychooserview_choose_application=0x7f050007;
    public static final int abc_capital_off=0x7f050008;
    public static final int abc_capital_on=0x7f050009;
    public static final int abc_search_hint=0x7f05000a;
    public static final int abc_searchview_description_clear=0x7f05000b;
    public static final int abc_searchview_description_query=0x7f05000c;
    public static final int abc_searchview_description_search=0x7f05000d;
    public static final int abc_searchview_description_submit=0x7f05000e;
    public static final int abc_searchview_description_voice=0x7f05000f;
    public static final int abc_shareactionprovider_share_with=0x7f050010;
    public static final int abc_shareactionprovider_share_with_application=0x7f050011;
    public static final int abc_toolbar_collapse_description=0x7f050012;
    /**
     * From here the IDs rise with gaps: 0x39 is 57, 0x4c is 76, and no_content reaches 0x1ea,
     * which is 490.
     */
    public static final int app_name=0x7f050039;
    public static final int cancel=0x7f05004c;
    public static final int common_call_service_number=0x7f050077;
    public static final int common_cancle=0x7f050078;
    public static final int common_check_net=0x7f050079;
    public static final int common_click_retry=0x7f05007a;
    public static final int common_iknow=0x7f05007b;
    public static final int common_loading=0x7f05007c;
    public static final int common_net_unavailable=0x7f05007d;
    public static final int common_ok=0x7f05007e;
    public static final int common_token_unauthorized=0x7f05007f;
    public static final int confirm=0x7f050082;
    public static final int default_progressbar=0x7f050097;
    public static final int no_content=0x7f0501ea;
    /**
     * This field comes last, yet its entry 0x13 = 19 follows abc_toolbar_collapse_description at
     * 0x12, so the order of the fields here does not match ID order and code must not assume the
     * values are sorted.
     */
    public static final int status_bar_notification_info_overflow=0x7f050013;
}
