/*
 * Holds int constants that name the app's layout resources. Each value is a packed Android
 * resource ID of the form 0xPPTTEEEE: a package byte, a type byte, then a 16-bit entry index.
 * Every field here has package 0x7f and type 0x03, so fields differ only in the entry index.
 */
package cn.lorvezo.mydoctor.common;

/**
 * The class is final and has only static final fields, so callers use the constants through the
 * class name. Each field is a compile-time constant, so Java copies its value into any class that
 * refers to it, and those classes keep the old value until they are recompiled.
 */
public final class R$layout {
    /**
     * Entry index 0x0000 is the lowest ID in the class, and the next fields step up by one to
     * abc_select_dialog_material at 0x7f030018.
     */
    public static final int abc_action_bar_title_item=0x7f030000;
    public static final int abc_action_bar_up_container=0x7f030001;
    public static final int abc_action_bar_view_list_nav_layout=0x7f030002;
    public static final int abc_action_menu_item_layout=0x7f030003;
    public static final int abc_action_menu_layout=0x7f030004;
    public static final int abc_action_mode_bar=0x7f030005;
    public static final int abc_action_mode_close_item_material=0x7f030006;
    public static final int abc_activity_chooser_view=0x7f030007;
    public static final int abc_activity_chooser_view_list_item=0x7f030008;
    public static final int abc_alert_dialog_button_bar_material=0x7f030009;
    public static final int abc_alert_dialog_material=0x7f03000a;
    public static final int abc_dialog_title_material=0x7f03000b;
    public static final int abc_expanded_menu_layout=0x7f03000c;
    public static final int abc_list_menu_item_checkbox=0x7f03000d;
    public static final int abc_list_menu_item_icon=0x7f03000e;
    public static final int abc_list_menu_item_layout=0x7f03000f;
    public static final int abc_list_menu_item_radio=0x7f030010;
    public static final int abc_popup_menu_item_layout=0x7f030011;
    public static final int abc_screen_content_include=0x7f030012;
    public static final int abc_screen_simple=0x7f030013;
    public static final int abc_screen_simple_overlay_action_mode=0x7f030014;
    public static final int abc_screen_toolbar=0x7f030015;
    public static final int abc_search_dropdown_item_icons_2line=0x7f030016;
    public static final int abc_search_view=0x7f030017;
    public static final int abc_select_dialog_material=0x7f030018;
    /**
     * Entry indices are not consecutive between groups: this one jumps from 0x18 to 0x4b, that is
     * from 24 to 75.
     */
    public static final int common_alertdialog_layout=0x7f03004b;
    public static final int common_default_empty_layout=0x7f03004c;
    public static final int common_default_net_error_layout=0x7f03004d;
    public static final int common_default_progress_layout=0x7f03004e;
    public static final int common_dialog_choose=0x7f03004f;
    public static final int common_layout_line=0x7f030050;
    public static final int common_net_unavailable=0x7f030051;
    public static final int common_progress_loading=0x7f030052;
    public static final int common_progressdialog_layout=0x7f030053;
    public static final int common_title=0x7f030054;
    public static final int common_toast_default=0x7f030055;
    /**
     * Here the order of the fields also matches ascending ID order; this entry is 0xc4, which is
     * 196.
     */
    public static final int notification_media_action=0x7f0300c4;
    public static final int notification_media_cancel_action=0x7f0300c5;
    public static final int notification_template_big_media=0x7f0300c6;
    public static final int notification_template_big_media_narrow=0x7f0300c7;
    public static final int notification_template_lines=0x7f0300c8;
    public static final int notification_template_media=0x7f0300c9;
    public static final int notification_template_part_chronometer=0x7f0300ca;
    public static final int notification_template_part_time=0x7f0300cb;
    /**
     * The last four fields hold entries 0xf0 to 0xf3, that is 240 to 243.
     */
    public static final int select_dialog_item_material=0x7f0300f0;
    public static final int select_dialog_multichoice_material=0x7f0300f1;
    public static final int select_dialog_singlechoice_material=0x7f0300f2;
    public static final int support_simple_spinner_dropdown_item=0x7f0300f3;
}
