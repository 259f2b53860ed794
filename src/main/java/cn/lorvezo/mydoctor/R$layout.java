/*
 * Maps each layout resource name to the fixed int id that Android resource calls such as
 * setContentView or LayoutInflater.inflate take in order to find that layout. Nothing here runs:
 * the class is only a table of constants that screens, fragments, list adapters and dialogs read
 * by name. The values climb by exactly one from 0x7f030000 on the first entry to 0x7f0300fb on the
 * last, in the same order as the names, which are sorted alphabetically. Each value has to agree
 * with the resource table the app is packaged with, because the platform resolves the layout by
 * number and never by field name.
 */
package cn.lorvezo.mydoctor;

/**
 * Holds nothing but public static final int fields, so callers never build an instance and write
 * R$layout.activity_main and the like. Each field is a Java constant variable, so the compiler
 * copies its value into every class that reads it. If a value here changes, any class that was
 * compiled earlier keeps the old number until it is recompiled, and it can then inflate the wrong
 * layout or fail the lookup.
 */
public final class R$layout {
    /**
     * The entries prefixed abc_ come first because they sort first. They hold the action bar,
     * action mode, menu, dialog and search view layouts. Their ids start the run at 0x7f030000,
     * and every later line adds one.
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
     * The activity_ entries name the full-screen layouts. Worked number: activity_add_file sits 25
     * places after the first entry, and 0x7f030000 + 25 gives 0x7f030019, because 0x19 is 25.
     */
    public static final int activity_add_file=0x7f030019;
    public static final int activity_buyservice_layout=0x7f03001a;
    public static final int activity_buyservicedetail_layout=0x7f03001b;
    public static final int activity_call_queue_doctor_service_layout=0x7f03001c;
    public static final int activity_dingbox_manager=0x7f03001d;
    public static final int activity_doctordetail_layout=0x7f03001e;
    public static final int activity_doctorevallist_layout=0x7f03001f;
    public static final int activity_dutydoctors_layout=0x7f030020;
    public static final int activity_family_details_layout=0x7f030021;
    public static final int activity_family_file=0x7f030022;
    public static final int activity_feedback=0x7f030023;
    public static final int activity_forgot_pass_auth_code=0x7f030024;
    public static final int activity_forgot_password=0x7f030025;
    /**
     * The two fragment host layouts sit side by side here only because their names sort together.
     * Which activity loads which of them is decided where the id is passed, not in this table.
     */
    public static final int activity_fragment_base=0x7f030026;
    public static final int activity_fragment_container=0x7f030027;
    public static final int activity_lorvezo_news_list=0x7f030028;
    public static final int activity_login=0x7f030029;
    public static final int activity_login_regist=0x7f03002a;
    public static final int activity_main=0x7f03002b;
    public static final int activity_missed_call=0x7f03002c;
    public static final int activity_modify_family_file_layout=0x7f03002d;
    public static final int activity_myservice_layout=0x7f03002e;
    public static final int activity_myservicedetail_layout=0x7f03002f;
    public static final int activity_pickservice_layout=0x7f030030;
    public static final int activity_preinquiry_info_layout=0x7f030031;
    public static final int activity_redeem_code=0x7f030032;
    public static final int activity_register_done=0x7f030033;
    public static final int activity_servicepkgdoctorlist_layout=0x7f030034;
    public static final int activity_splash=0x7f030035;
    public static final int activity_test=0x7f030036;
    public static final int activity_trasition=0x7f030037;
    public static final int activity_voipanswer_layout=0x7f030038;
    public static final int activity_voipwaitingdoc_layout=0x7f030039;
    public static final int activity_webview=0x7f03003a;
    /**
     * Field names must equal the resource names exactly. Renaming a field without renaming its
     * resource, or the other way round, breaks every reference that uses the name.
     */
    public static final int authcode_view_layout=0x7f03003b;
    /**
     * The base_ entries cover shared toolbars, pull-to-refresh and loader lists, and status
     * containers. The activity and fragment variants of base_status_layout are separate ids, so
     * each caller picks one explicitly.
     */
    public static final int base_button_toolbar=0x7f03003c;
    public static final int base_loader_list_fragment=0x7f03003d;
    public static final int base_pull_to_refresh_fragment=0x7f03003e;
    public static final int base_pull_to_refresh_list_fragment=0x7f03003f;
    public static final int base_status_layout=0x7f030040;
    public static final int base_status_layout_activity=0x7f030041;
    public static final int base_status_layout_fragment=0x7f030042;
    public static final int base_toolbar=0x7f030043;
    public static final int call_or_queue_btn=0x7f030044;
    /**
     * The cashier_ entries group the layouts for payment selection, results, loading and a
     * no-network state. The common_ entries that follow supply the app-wide dialog, toast, empty,
     * error and progress views.
     */
    public static final int cashier_activity_index_layout=0x7f030045;
    public static final int cashier_activity_pay_result=0x7f030046;
    public static final int cashier_bottom=0x7f030047;
    public static final int cashier_item_pay_type=0x7f030048;
    public static final int cashier_net_unavailable=0x7f030049;
    public static final int cashier_progress_loading=0x7f03004a;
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
     * The two refresh header layouts have their own ids, so a pull-to-refresh view can be handed
     * either header without one depending on the other.
     */
    public static final int cptr_health_header=0x7f030056;
    public static final int cube_ptr_classic_default_header=0x7f030057;
    /**
     * The ding_ entries form the largest prefix group: fragments, dialogs, list items, pickers and
     * title bars. The group runs from 0x7f030058 to 0x7f030086, which is 47 consecutive ids.
     */
    public static final int ding_add_med=0x7f030058;
    public static final int ding_adjust_dialog=0x7f030059;
    public static final int ding_adjust_time_item=0x7f03005a;
    public static final int ding_audio_record_dialog=0x7f03005b;
    public static final int ding_audio_record_layout=0x7f03005c;
    public static final int ding_bind_failed=0x7f03005d;
    public static final int ding_bind_fragment=0x7f03005e;
    public static final int ding_ble_activity=0x7f03005f;
    public static final int ding_bluetooth_failed=0x7f030060;
    public static final int ding_box_fragment=0x7f030061;
    public static final int ding_box_item=0x7f030062;
    public static final int ding_box_list_fragment=0x7f030063;
    /**
     * R$menu also has a field named ding_box_menu, but with the value 0x7f0c0000. The class you
     * name decides which resource is meant, so passing this layout id where a menu id is expected
     * points at the wrong resource.
     */
    public static final int ding_box_menu=0x7f030064;
    public static final int ding_box_name_fragment=0x7f030065;
    public static final int ding_detail_menu_layout=0x7f030066;
    public static final int ding_double_dailog=0x7f030067;
    public static final int ding_index_actionbar=0x7f030068;
    public static final int ding_index_fragment=0x7f030069;
    public static final int ding_med_add_fragment=0x7f03006a;
    public static final int ding_med_put_fragment=0x7f03006b;
    public static final int ding_med_unit_dialog=0x7f03006c;
    public static final int ding_picker_base=0x7f03006d;
    public static final int ding_picker_topbar=0x7f03006e;
    public static final int ding_plan_activity=0x7f03006f;
    public static final int ding_plan_create_fragment=0x7f030070;
    public static final int ding_plan_detail_fragment=0x7f030071;
    public static final int ding_plan_item=0x7f030072;
    public static final int ding_plan_loading=0x7f030073;
    public static final int ding_plan_med_item=0x7f030074;
    public static final int ding_pres_fragment=0x7f030075;
    public static final int ding_pres_item=0x7f030076;
    public static final int ding_progress_dailog=0x7f030077;
    public static final int ding_record_item=0x7f030078;
    public static final int ding_search_failed=0x7f030079;
    public static final int ding_search_fragment=0x7f03007a;
    public static final int ding_setting_activity=0x7f03007b;
    public static final int ding_setting_fragment=0x7f03007c;
    public static final int ding_simple_progress_dailog=0x7f03007d;
    public static final int ding_time=0x7f03007e;
    public static final int ding_time_click_fragment=0x7f03007f;
    public static final int ding_time_plan_item=0x7f030080;
    public static final int ding_title_layout=0x7f030081;
    public static final int ding_toast_default=0x7f030082;
    public static final int ding_unit_dialog=0x7f030083;
    public static final int ding_update_fragment=0x7f030084;
    public static final int ding_voice_item=0x7f030085;
    public static final int ding_voice_setting_fragment=0x7f030086;
    /**
     * The next few entries stand alone, with no shared prefix. Only their sorted position fixes
     * their ids, from 0x7f030087 onward.
     */
    public static final int divider=0x7f030087;
    public static final int download_dialog_choose=0x7f030088;
    public static final int dutydoctor_item_layout=0x7f030089;
    public static final int eval_activity=0x7f03008a;
    public static final int eval_rating=0x7f03008b;
    public static final int eval_suggestion_layout=0x7f03008c;
    /**
     * The fragment_ entries hold fragment views, including dialog fragments and the voip
     * connecting and error screens. The ids run on from the entries above without a gap.
     */
    public static final int fragment_about=0x7f03008d;
    public static final int fragment_alertdialog_style1_layout=0x7f03008e;
    public static final int fragment_dialog_recviceservice_layout=0x7f03008f;
    public static final int fragment_ding_box_add_bind=0x7f030090;
    public static final int fragment_first_page=0x7f030091;
    public static final int fragment_first_page_header=0x7f030092;
    public static final int fragment_forgot_pass_done=0x7f030093;
    public static final int fragment_home_mydoctor_defaultimage_layout=0x7f030094;
    public static final int fragment_home_mydoctor_headview_layout=0x7f030095;
    public static final int fragment_home_mydoctor_layout=0x7f030096;
    public static final int fragment_inquiry=0x7f030097;
    public static final int fragment_missed_call=0x7f030098;
    public static final int fragment_mydoctor=0x7f030099;
    public static final int fragment_mydoctor_empty_layout=0x7f03009a;
    public static final int fragment_mydoctor_layout=0x7f03009b;
    public static final int fragment_myservice_empty_layout=0x7f03009c;
    public static final int fragment_myservice_layout=0x7f03009d;
    public static final int fragment_progressdialog_layout=0x7f03009e;
    public static final int fragment_register=0x7f03009f;
    public static final int fragment_register_invite_code=0x7f0300a0;
    public static final int fragment_reset_pwd=0x7f0300a1;
    public static final int fragment_setting=0x7f0300a2;
    public static final int fragment_user_center=0x7f0300a3;
    public static final int fragment_voip_callnetwarning_layout=0x7f0300a4;
    public static final int fragment_voip_errormsg_layout=0x7f0300a5;
    public static final int fragment_voip_in_connecting_layout=0x7f0300a6;
    public static final int fragment_voip_out_connecting_layout=0x7f0300a7;
    /**
     * The item_ entries are row and cell layouts that list or grid adapters inflate once per
     * visible position. Each is a separate id from the screen that holds the list.
     */
    public static final int grid_item=0x7f0300a8;
    public static final int item_banner=0x7f0300a9;
    public static final int item_buyservice_layout=0x7f0300aa;
    public static final int item_ding_box_patient=0x7f0300ab;
    public static final int item_dingbox_layout=0x7f0300ac;
    public static final int item_doctordetail_eval_layout=0x7f0300ad;
    public static final int item_dutydoctorlist_layout=0x7f0300ae;
    public static final int item_family_add=0x7f0300af;
    public static final int item_family_file=0x7f0300b0;
    public static final int item_first_page_doctor_list=0x7f0300b1;
    public static final int item_grid_img=0x7f0300b2;
    public static final int item_health_news=0x7f0300b3;
    public static final int item_health_news_list=0x7f0300b4;
    public static final int item_list_dir=0x7f0300b5;
    public static final int item_missed_call=0x7f0300b6;
    public static final int item_mydoctorlist_layout=0x7f0300b7;
    public static final int item_myservice_layout=0x7f0300b8;
    public static final int item_pickservice_layout=0x7f0300b9;
    /**
     * The layout_ entries come in enabled and disabled pairs, ipcall with ipcall_disable and
     * voipcall with voipcall_disable. They are distinct ids, so code swaps the whole layout rather
     * than toggling one view.
     */
    public static final int layout_ipcall=0x7f0300ba;
    public static final int layout_ipcall_disable=0x7f0300bb;
    public static final int layout_select_gender=0x7f0300bc;
    public static final int layout_select_relation=0x7f0300bd;
    public static final int layout_servicebutton=0x7f0300be;
    public static final int layout_voipcall=0x7f0300bf;
    public static final int layout_voipcall_disable=0x7f0300c0;
    public static final int loadmore_default_footer=0x7f0300c1;
    public static final int menu_content=0x7f0300c2;
    public static final int misscall_empty_layout=0x7f0300c3;
    /**
     * The notification_ entries are layouts for notification content. They are referenced by id
     * like any other layout.
     */
    public static final int notification_media_action=0x7f0300c4;
    public static final int notification_media_cancel_action=0x7f0300c5;
    public static final int notification_template_big_media=0x7f0300c6;
    public static final int notification_template_big_media_narrow=0x7f0300c7;
    public static final int notification_template_lines=0x7f0300c8;
    public static final int notification_template_media=0x7f0300c9;
    public static final int notification_template_part_chronometer=0x7f0300ca;
    public static final int notification_template_part_time=0x7f0300cb;
    public static final int origin_layout=0x7f0300cc;
    /**
     * The photos_ entries cover folder lists, grids, crop, detail, single-choice and upload
     * screens. They share one prefix but remain independent ids.
     */
    public static final int photos_activity_img_folder_list=0x7f0300cd;
    public static final int photos_activity_scan_layout=0x7f0300ce;
    public static final int photos_base_activity=0x7f0300cf;
    public static final int photos_crop_img=0x7f0300d0;
    public static final int photos_detail_activity=0x7f0300d1;
    public static final int photos_grid_img_single=0x7f0300d2;
    public static final int photos_grid_item=0x7f0300d3;
    public static final int photos_img_detail=0x7f0300d4;
    public static final int photos_item_grid_img=0x7f0300d5;
    public static final int photos_item_list_dir=0x7f0300d6;
    public static final int photos_item_scan_photo_view=0x7f0300d7;
    public static final int photos_progress_dialog=0x7f0300d8;
    public static final int photos_select_photo=0x7f0300d9;
    public static final int photos_single_img_choose_activity=0x7f0300da;
    public static final int photos_thumbnail_activity=0x7f0300db;
    public static final int photos_upload_photos=0x7f0300dc;
    public static final int photos_uploadpic_activity=0x7f0300dd;
    public static final int pic_item=0x7f0300de;
    public static final int preference_checkbox=0x7f0300df;
    public static final int psts_tab=0x7f0300e0;
    /**
     * The record_ entries pair each screen with its own empty, menu, list-item and not-logged-in
     * layouts. A caller can then switch between states by picking a different id.
     */
    public static final int record_detail_activity=0x7f0300e1;
    public static final int record_detail_fragment=0x7f0300e2;
    public static final int record_detail_preference=0x7f0300e3;
    public static final int record_drop_down_menu=0x7f0300e4;
    public static final int record_list_empty=0x7f0300e5;
    public static final int record_list_fragment=0x7f0300e6;
    public static final int record_list_item=0x7f0300e7;
    public static final int record_list_menu_fragment=0x7f0300e8;
    public static final int record_menu_empty=0x7f0300e9;
    public static final int record_menu_list_item=0x7f0300ea;
    public static final int record_not_login=0x7f0300eb;
    public static final int record_pic_add_item=0x7f0300ec;
    public static final int record_pic_fragment=0x7f0300ed;
    public static final int record_pic_item=0x7f0300ee;
    public static final int refresh_layout=0x7f0300ef;
    /**
     * These three select_dialog ids, together with the spinner dropdown item below them, are plain
     * row layouts for choice lists.
     */
    public static final int select_dialog_item_material=0x7f0300f0;
    public static final int select_dialog_multichoice_material=0x7f0300f1;
    public static final int select_dialog_singlechoice_material=0x7f0300f2;
    public static final int support_simple_spinner_dropdown_item=0x7f0300f3;
    public static final int target_layout=0x7f0300f4;
    public static final int tb_munion_aditem=0x7f0300f5;
    public static final int toast_default_layout=0x7f0300f6;
    public static final int toobar_button=0x7f0300f7;
    public static final int top_title_layout=0x7f0300f8;
    /**
     * The entries prefixed umeng_ are looked up like any other layout id. Their values follow the
     * same one-step run.
     */
    public static final int umeng_common_download_notification=0x7f0300f9;
    public static final int umeng_update_dialog=0x7f0300fa;
    /**
     * This is the last entry and closes the run at 0x7f0300fb, since 0xfb is 251 and it sits 251
     * places after the first entry. Any range check over these ids therefore spans 0x7f030000 to
     * 0x7f0300fb.
     */
    public static final int view_password=0x7f0300fb;
}
