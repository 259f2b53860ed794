/*
 * Maps each color name to a fixed int identifier, held as public static final fields of one final
 * class with no other members. Every value shares the upper half 0x7f0a and differs only in its
 * low 16 bits, which run from 0x0000 to 0x012a without a gap across 299 fields. Each field is a
 * compile-time constant, so Java copies the number into any class that reads it, and a changed
 * value only reaches those callers after they are recompiled too. No state is shared and no call
 * order applies, since every use is a plain constant read.
 */
package cn.lorvezo.mydoctor;

/**
 * Only static constants live here, so reading one needs no instance: R$color.white yields
 * 0x7f0a0118 directly. Every value is below 0x80000000, so each is a positive int, and comparing
 * or sorting them raises no sign issues.
 */
public final class R$color {
    /**
     * This name opens a later run of fourteen fields, valued 0x011d to 0x012a, that are scattered
     * through the list, while the main run of 285 names counts up from 0x0000 in declaration order
     * and ends with white_font at 0x011c. So although it is declared first, this field holds a
     * higher value than every main-run field.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0a011d;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f0a011e;
    public static final int abc_color_highlight_material = 0x7f0a011f;
    /**
     * Holds the lowest value, 0x7f0a0000, although it is only the fourth declaration; the main run
     * starts here, and abc_search_url_text_normal gets the next number, 0x0001, because the five
     * later-run fields between them are skipped.
     */
    public static final int abc_input_method_navigation_guard = 0x7f0a0000;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f0a0120;
    public static final int abc_primary_text_disable_only_material_light = 0x7f0a0121;
    public static final int abc_primary_text_material_dark = 0x7f0a0122;
    public static final int abc_primary_text_material_light = 0x7f0a0123;
    /**
     * abc_search_url_text belongs to the later run at 0x0124, while its _normal, _pressed and
     * _selected siblings just below take 0x0001 to 0x0003 from the main run, so related names need
     * not hold nearby numbers and no value can be derived from another by an offset.
     */
    public static final int abc_search_url_text = 0x7f0a0124;
    public static final int abc_search_url_text_normal = 0x7f0a0001;
    public static final int abc_search_url_text_pressed = 0x7f0a0002;
    public static final int abc_search_url_text_selected = 0x7f0a0003;
    public static final int abc_secondary_text_material_dark = 0x7f0a0125;
    public static final int abc_secondary_text_material_light = 0x7f0a0126;
    /**
     * The main run resumes here at 0x0004, after the later-run pair at 0x0125 and 0x0126 above,
     * and each following main-run field is one more than the one before: black, 38 declarations
     * further down, is 0x0004 + 38 = 0x002a.
     */
    public static final int accent_material_dark = 0x7f0a0004;
    public static final int accent_material_light = 0x7f0a0005;
    public static final int activity_bg_color = 0x7f0a0006;
    public static final int app_bg = 0x7f0a0007;
    public static final int background_floating_material_dark = 0x7f0a0008;
    public static final int background_floating_material_light = 0x7f0a0009;
    public static final int background_material_dark = 0x7f0a000a;
    public static final int background_material_light = 0x7f0a000b;
    /**
     * Because these are constant expressions, they can serve as case labels in a switch, for
     * example to tell base_green (0x000c), base_red (0x000d) and base_yellow (0x000e) apart;
     * duplicate case values would fail to compile, and the values here are all distinct.
     */
    public static final int base_green = 0x7f0a000c;
    public static final int base_red = 0x7f0a000d;
    public static final int base_yellow = 0x7f0a000e;
    public static final int basebg_blue = 0x7f0a000f;
    public static final int basebg_grey = 0x7f0a0010;
    /**
     * basebg_grey1 to basebg_grey6 are six separate fields, not an array, and their values 0x0011
     * to 0x0016 are consecutive only because the names sit next to each other in name order;
     * adding 1 to basebg_grey1 gives basebg_grey2 here, but code that relies on that depends on no
     * other field being listed between them.
     */
    public static final int basebg_grey1 = 0x7f0a0011;
    public static final int basebg_grey2 = 0x7f0a0012;
    public static final int basebg_grey3 = 0x7f0a0013;
    public static final int basebg_grey4 = 0x7f0a0014;
    public static final int basebg_grey5 = 0x7f0a0015;
    public static final int basebg_grey6 = 0x7f0a0016;
    public static final int basebg_lightblue = 0x7f0a0017;
    public static final int basebg_lightblue1 = 0x7f0a0018;
    public static final int basebg_red = 0x7f0a0019;
    public static final int basebg_red1 = 0x7f0a001a;
    public static final int basebg_red2 = 0x7f0a001b;
    public static final int basecolor_lightblue = 0x7f0a001c;
    public static final int basecolor_lightblue1 = 0x7f0a001d;
    public static final int basecolor_lightblue2 = 0x7f0a001e;
    public static final int basetext_black = 0x7f0a001f;
    public static final int basetext_black1 = 0x7f0a0020;
    public static final int basetext_grey = 0x7f0a0021;
    public static final int basetext_grey1 = 0x7f0a0022;
    /**
     * Ordering compares character codes, so basetext_grey1 (0x0022) comes before basetext_grey_50
     * (0x0023): the digit 1 (0x31) is below the underscore (0x5f).
     */
    public static final int basetext_grey_50 = 0x7f0a0023;
    public static final int basetext_white = 0x7f0a0024;
    public static final int basetext_yellow = 0x7f0a0025;
    public static final int basetext_yellow1 = 0x7f0a0026;
    public static final int basetext_yellow2 = 0x7f0a0027;
    public static final int basetext_yellow3 = 0x7f0a0028;
    public static final int basetext_yellow4 = 0x7f0a0029;
    public static final int black = 0x7f0a002a;
    /**
     * Case matters in the ordering: blackStatusBg (0x002b) falls between black (0x002a) and
     * black_overlay (0x002c) because the capital S (0x53) sorts below the underscore (0x5f).
     */
    public static final int blackStatusBg = 0x7f0a002b;
    public static final int black_overlay = 0x7f0a002c;
    public static final int black_text_color = 0x7f0a002d;
    public static final int black_textview = 0x7f0a002e;
    public static final int black_transparent = 0x7f0a002f;
    public static final int bordercolor = 0x7f0a0030;
    public static final int bordercolor1 = 0x7f0a0031;
    public static final int bright_foreground_disabled_material_dark = 0x7f0a0032;
    public static final int bright_foreground_disabled_material_light = 0x7f0a0033;
    public static final int bright_foreground_inverse_material_dark = 0x7f0a0034;
    public static final int bright_foreground_inverse_material_light = 0x7f0a0035;
    public static final int bright_foreground_material_dark = 0x7f0a0036;
    public static final int bright_foreground_material_light = 0x7f0a0037;
    public static final int btn_blue_corner_normal = 0x7f0a0038;
    public static final int btn_blue_corner_pressed = 0x7f0a0039;
    public static final int btn_bulelight1_corner_color = 0x7f0a003a;
    public static final int btn_bulelight2_corner_color = 0x7f0a003b;
    public static final int btn_bulelight3_corner_color = 0x7f0a003c;
    public static final int btn_disabled_color = 0x7f0a003d;
    public static final int btn_graylight_pressed_color = 0x7f0a003e;
    public static final int btn_white_stroke_color = 0x7f0a003f;
    public static final int btn_yellow_corner_normal = 0x7f0a0040;
    public static final int btn_yellow_corner_pressed = 0x7f0a0041;
    public static final int button_material_dark = 0x7f0a0042;
    public static final int button_material_light = 0x7f0a0043;
    public static final int cardview_dark_background = 0x7f0a0044;
    public static final int cardview_light_background = 0x7f0a0045;
    public static final int cardview_shadow_end_color = 0x7f0a0046;
    public static final int cardview_shadow_start_color = 0x7f0a0047;
    public static final int cashier_bg_tips = 0x7f0a0048;
    public static final int cashier_blu_btn_pressed = 0x7f0a0049;
    public static final int cashier_blu_btn_unpressed = 0x7f0a004a;
    public static final int cashier_div_v = 0x7f0a004b;
    public static final int cashier_enable_time = 0x7f0a004c;
    public static final int cashier_enable_value = 0x7f0a004d;
    public static final int cashier_gra_btn_pressed = 0x7f0a004e;
    public static final int cashier_pay_type_list_div = 0x7f0a004f;
    public static final int cashier_title = 0x7f0a0050;
    public static final int cashier_title_tips = 0x7f0a0051;
    public static final int cashier_txv_tips = 0x7f0a0052;
    public static final int cashier_type_pressed = 0x7f0a0053;
    public static final int cashier_value = 0x7f0a0054;
    public static final int cashier_yew_btn_pressed = 0x7f0a0055;
    public static final int cashier_yew_btn_unpressed = 0x7f0a0056;
    public static final int check_bg = 0x7f0a0057;
    /**
     * colorAccent, colorPrimary and colorPrimaryDark take 0x0058 to 0x005a; colorPrimary precedes
     * colorPrimaryDark because a name that is a prefix of a longer one sorts first.
     */
    public static final int colorAccent = 0x7f0a0058;
    public static final int colorPrimary = 0x7f0a0059;
    public static final int colorPrimaryDark = 0x7f0a005a;
    public static final int common_basebg_lightblue = 0x7f0a005b;
    public static final int common_basebg_lightblue_pressed = 0x7f0a005c;
    public static final int common_bg_gray = 0x7f0a005d;
    public static final int common_black = 0x7f0a005e;
    public static final int common_black_text = 0x7f0a005f;
    public static final int common_blue_corner_normal = 0x7f0a0060;
    public static final int common_btn_bulelight_corner_color = 0x7f0a0061;
    public static final int common_btn_default_blue = 0x7f0a0062;
    public static final int common_btn_disabled_color = 0x7f0a0063;
    public static final int common_btn_press_blue = 0x7f0a0064;
    public static final int common_btn_pressed_gray = 0x7f0a0065;
    public static final int common_gray = 0x7f0a0066;
    public static final int common_line_color_d9 = 0x7f0a0067;
    public static final int common_line_color_e5 = 0x7f0a0068;
    public static final int common_line_color_f7 = 0x7f0a0069;
    public static final int common_transparent = 0x7f0a006a;
    public static final int common_txv_black = 0x7f0a006b;
    public static final int common_txv_black_6 = 0x7f0a006c;
    public static final int common_txv_black_9 = 0x7f0a006d;
    public static final int common_txv_gray_a = 0x7f0a006e;
    public static final int common_txv_white = 0x7f0a006f;
    public static final int common_white = 0x7f0a0070;
    public static final int custom_darkbluebg = 0x7f0a0071;
    public static final int default_circle_indicator_fill_color = 0x7f0a0072;
    public static final int default_circle_indicator_page_color = 0x7f0a0073;
    public static final int default_circle_indicator_stroke_color = 0x7f0a0074;
    public static final int default_line_indicator_selected_color = 0x7f0a0075;
    public static final int default_line_indicator_unselected_color = 0x7f0a0076;
    public static final int default_title_indicator_footer_color = 0x7f0a0077;
    public static final int default_title_indicator_selected_color = 0x7f0a0078;
    public static final int default_title_indicator_text_color = 0x7f0a0079;
    public static final int default_underline_indicator_selected_color = 0x7f0a007a;
    public static final int dialog_text = 0x7f0a007b;
    public static final int dim_foreground_disabled_material_dark = 0x7f0a007c;
    public static final int dim_foreground_disabled_material_light = 0x7f0a007d;
    public static final int dim_foreground_material_dark = 0x7f0a007e;
    public static final int dim_foreground_material_light = 0x7f0a007f;
    /**
     * The forty ding_ fields fill 0x0080 to 0x00a7 with no other names mixed in, so every value in
     * that span belongs to a ding_ name.
     */
    public static final int ding_bg = 0x7f0a0080;
    public static final int ding_bkg = 0x7f0a0081;
    public static final int ding_blueth_switch = 0x7f0a0082;
    public static final int ding_bluth_close = 0x7f0a0083;
    public static final int ding_box_pressed = 0x7f0a0084;
    public static final int ding_box_retry_disable = 0x7f0a0085;
    public static final int ding_box_retry_pressed = 0x7f0a0086;
    public static final int ding_box_status = 0x7f0a0087;
    public static final int ding_box_status_retry = 0x7f0a0088;
    public static final int ding_box_tips_color = 0x7f0a0089;
    public static final int ding_btn_pressed = 0x7f0a008a;
    public static final int ding_btn_unenable = 0x7f0a008b;
    public static final int ding_dialog_btn_pressed = 0x7f0a008c;
    public static final int ding_last_plan = 0x7f0a008d;
    public static final int ding_line = 0x7f0a008e;
    public static final int ding_med_content = 0x7f0a008f;
    public static final int ding_med_title = 0x7f0a0090;
    public static final int ding_med_title_color = 0x7f0a0091;
    public static final int ding_recording_default = 0x7f0a0092;
    public static final int ding_recording_pressed = 0x7f0a0093;
    public static final int ding_retry = 0x7f0a0094;
    public static final int ding_retry_boder = 0x7f0a0095;
    public static final int ding_retry_default = 0x7f0a0096;
    public static final int ding_retry_pressed = 0x7f0a0097;
    public static final int ding_ring = 0x7f0a0098;
    public static final int ding_test_content = 0x7f0a0099;
    public static final int ding_tips = 0x7f0a009a;
    public static final int ding_toast_bkg = 0x7f0a009b;
    public static final int ding_topbar_divider_blue_bg = 0x7f0a009c;
    public static final int ding_topbar_divider_white_bg = 0x7f0a009d;
    public static final int ding_transparent = 0x7f0a009e;
    public static final int ding_unbind_content = 0x7f0a009f;
    public static final int ding_view_plan_tips = 0x7f0a00a0;
    public static final int ding_voice_btn_def = 0x7f0a00a1;
    public static final int ding_voice_btn_pressed = 0x7f0a00a2;
    public static final int ding_voice_btn_stroke = 0x7f0a00a3;
    public static final int ding_wheelview_center_text = 0x7f0a00a4;
    public static final int ding_wheelview_divider = 0x7f0a00a5;
    public static final int ding_wheelview_outer_text = 0x7f0a00a6;
    public static final int ding_white = 0x7f0a00a7;
    public static final int drop_down_selected = 0x7f0a00a8;
    public static final int drop_down_unselected = 0x7f0a00a9;
    public static final int edit_color = 0x7f0a00aa;
    public static final int error_tips_color = 0x7f0a00ab;
    public static final int eval_edit_length = 0x7f0a00ac;
    public static final int eval_line = 0x7f0a00ad;
    public static final int eval_suggestion = 0x7f0a00ae;
    public static final int foreground_material_dark = 0x7f0a00af;
    public static final int foreground_material_light = 0x7f0a00b0;
    public static final int form_border_color = 0x7f0a00b1;
    public static final int form_normal_bg_color = 0x7f0a00b2;
    public static final int form_normal_font_color = 0x7f0a00b3;
    public static final int form_normal_font_gray_color = 0x7f0a00b4;
    public static final int form_title_bg_color = 0x7f0a00b5;
    public static final int form_title_font_color = 0x7f0a00b6;
    public static final int gray = 0x7f0a00b7;
    public static final int gray_color = 0x7f0a00b8;
    public static final int highlighted_text_material_dark = 0x7f0a00b9;
    public static final int highlighted_text_material_light = 0x7f0a00ba;
    public static final int hint_color = 0x7f0a00bb;
    public static final int hint_foreground_material_dark = 0x7f0a00bc;
    public static final int hint_foreground_material_light = 0x7f0a00bd;
    public static final int home_tips_bg = 0x7f0a00be;
    public static final int inputbox_stroke_color = 0x7f0a00bf;
    public static final int layout_bg_gray_color = 0x7f0a00c0;
    public static final int light_white = 0x7f0a00c1;
    public static final int list_item_bg_pressed = 0x7f0a00c2;
    public static final int list_item_divider = 0x7f0a00c3;
    public static final int list_item_press = 0x7f0a00c4;
    public static final int mask_color = 0x7f0a00c5;
    public static final int material_blue_grey_800 = 0x7f0a00c6;
    public static final int material_blue_grey_900 = 0x7f0a00c7;
    public static final int material_blue_grey_950 = 0x7f0a00c8;
    public static final int material_deep_teal_200 = 0x7f0a00c9;
    public static final int material_deep_teal_500 = 0x7f0a00ca;
    /**
     * Numbers inside names sort as text, not as numbers: material_grey_100 (0x00cb),
     * material_grey_300 (0x00cc), then material_grey_50 (0x00cd), because the character 5 comes
     * after 3, so the value order of these fields does not follow the number in the name.
     */
    public static final int material_grey_100 = 0x7f0a00cb;
    public static final int material_grey_300 = 0x7f0a00cc;
    public static final int material_grey_50 = 0x7f0a00cd;
    public static final int material_grey_600 = 0x7f0a00ce;
    public static final int material_grey_800 = 0x7f0a00cf;
    public static final int material_grey_850 = 0x7f0a00d0;
    public static final int material_grey_900 = 0x7f0a00d1;
    public static final int miss_call_num = 0x7f0a00d2;
    public static final int pay_type_list_div = 0x7f0a00d3;
    public static final int photo_black_overlay = 0x7f0a00d4;
    public static final int primary_dark_material_dark = 0x7f0a00d5;
    public static final int primary_dark_material_light = 0x7f0a00d6;
    public static final int primary_material_dark = 0x7f0a00d7;
    public static final int primary_material_light = 0x7f0a00d8;
    public static final int primary_text_default_material_dark = 0x7f0a00d9;
    public static final int primary_text_default_material_light = 0x7f0a00da;
    public static final int primary_text_disabled_material_dark = 0x7f0a00db;
    public static final int primary_text_disabled_material_light = 0x7f0a00dc;
    public static final int psts_background_tab_pressed = 0x7f0a00dd;
    public static final int record_detail_circle = 0x7f0a00de;
    public static final int record_detail_header_end = 0x7f0a00df;
    public static final int record_detail_header_start = 0x7f0a00e0;
    public static final int record_doctor_tips_icon = 0x7f0a00e1;
    public static final int record_eval = 0x7f0a00e2;
    public static final int record_list_eval_tips = 0x7f0a00e3;
    public static final int record_mask_color = 0x7f0a00e4;
    public static final int record_menu_content_list_div = 0x7f0a00e5;
    public static final int record_menu_list_item_back = 0x7f0a00e6;
    public static final int record_menu_tab_selected = 0x7f0a00e7;
    public static final int record_menu_tab_unselected = 0x7f0a00e8;
    public static final int record_patient_name = 0x7f0a00e9;
    public static final int record_pic_tips = 0x7f0a00ea;
    public static final int record_tab_indicator = 0x7f0a00eb;
    public static final int record_tab_indicator_default = 0x7f0a00ec;
    public static final int record_time = 0x7f0a00ed;
    public static final int record_title_line = 0x7f0a00ee;
    public static final int red_pint_bg = 0x7f0a00ef;
    public static final int ripple_material_dark = 0x7f0a00f0;
    public static final int ripple_material_light = 0x7f0a00f1;
    public static final int secondary_text_default_material_dark = 0x7f0a00f2;
    public static final int secondary_text_default_material_light = 0x7f0a00f3;
    public static final int secondary_text_disabled_material_dark = 0x7f0a00f4;
    public static final int secondary_text_disabled_material_light = 0x7f0a00f5;
    public static final int switch_thumb_disabled_material_dark = 0x7f0a00f6;
    public static final int switch_thumb_disabled_material_light = 0x7f0a00f7;
    /**
     * switch_thumb_material_dark and _light sit in the later run at 0x0127 and 0x0128, while their
     * neighbours switch_thumb_disabled_material_light above and switch_thumb_normal_material_dark
     * below hold the consecutive values 0x00f7 and 0x00f8.
     */
    public static final int switch_thumb_material_dark = 0x7f0a0127;
    public static final int switch_thumb_material_light = 0x7f0a0128;
    public static final int switch_thumb_normal_material_dark = 0x7f0a00f8;
    public static final int switch_thumb_normal_material_light = 0x7f0a00f9;
    public static final int tab_text_normal = 0x7f0a00fa;
    public static final int tab_text_pressed = 0x7f0a00fb;
    public static final int tb_munion_item_force = 0x7f0a00fc;
    public static final int text_blue = 0x7f0a00fd;
    public static final int text_normal_color = 0x7f0a00fe;
    public static final int text_size_current = 0x7f0a00ff;
    public static final int text_size_total = 0x7f0a0100;
    public static final int title_bg_color = 0x7f0a0101;
    public static final int un_press_color = 0x7f0a0102;
    public static final int user_center_item_pressed = 0x7f0a0103;
    public static final int user_center_pic_bg = 0x7f0a0104;
    public static final int user_et_hint_color = 0x7f0a0105;
    public static final int user_et_text_color = 0x7f0a0106;
    public static final int v_line_color = 0x7f0a0107;
    public static final int v_line_gray_color = 0x7f0a0108;
    /**
     * The voip_ fields are separate constants from the names they end with: voip_black is 0x010a
     * while black is 0x002a, and voip_custom_darkbluebg is 0x010c while custom_darkbluebg is
     * 0x0071, so comparing one against the other with == gives false.
     */
    public static final int voip_basebg_grey3 = 0x7f0a0109;
    public static final int voip_black = 0x7f0a010a;
    public static final int voip_black_transparent = 0x7f0a010b;
    public static final int voip_custom_darkbluebg = 0x7f0a010c;
    public static final int voip_gray_color = 0x7f0a010d;
    public static final int voip_white = 0x7f0a010e;
    public static final int voip_white1 = 0x7f0a010f;
    /**
     * The vpi__ names, with their double underscore, sort after the voip_ ones because p follows
     * o, and the holo fields take 0x0110 to 0x0117 in the main run.
     */
    public static final int vpi__background_holo_dark = 0x7f0a0110;
    public static final int vpi__background_holo_light = 0x7f0a0111;
    public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0a0112;
    public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0a0113;
    public static final int vpi__bright_foreground_holo_dark = 0x7f0a0114;
    public static final int vpi__bright_foreground_holo_light = 0x7f0a0115;
    public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0a0116;
    public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0a0117;
    /**
     * vpi__dark_theme and vpi__light_theme hold 0x0129 and 0x012a, the two highest values in the
     * class, and close the later run.
     */
    public static final int vpi__dark_theme = 0x7f0a0129;
    public static final int vpi__light_theme = 0x7f0a012a;
    /**
     * white to white_font close the main run at 0x0118 to 0x011c; white1 (0x0119) comes before
     * white_30 (0x011a) because the digit 1 sorts below the underscore, and white_50 (0x011b)
     * comes before white_font (0x011c) because a digit sorts below a lowercase letter.
     */
    public static final int white = 0x7f0a0118;
    public static final int white1 = 0x7f0a0119;
    public static final int white_30 = 0x7f0a011a;
    public static final int white_50 = 0x7f0a011b;
    public static final int white_font = 0x7f0a011c;
}
