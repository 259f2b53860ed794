/*
 * Holds named int constants for colours, one public static final field per name and nothing else.
 * There are no methods and no state that changes, so reading a field is the whole of its use. Each
 * field is a compile-time constant, so the Java compiler copies its value into every class that
 * reads it. A changed number here only takes effect in those classes once they are recompiled as
 * well.
 */
package cn.lorvezo.mydoctor.cashier;

/**
 * The class is final and declares no constructor, so the language supplies a default public one;
 * an instance would carry nothing, since every member is static.
 */
public final class R$color {
    /**
     * In each dark and light pair listed here, the light value is one above the dark one, for
     * instance 2131362077 and 2131362078. That is only how the numbers fall, so read the light
     * field by its own name rather than adding 1 to the dark one.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131362077;
    public static final int abc_background_cache_hint_selector_material_light = 2131362078;
    public static final int abc_color_highlight_material = 2131362079;
    /**
     * Fields are listed in name order, not value order. This one holds 2131361792, the lowest
     * value in the class, while the fields just above and below it hold 2131362079 and 2131362080,
     * so code should not assume values rise down the list.
     */
    public static final int abc_input_method_navigation_guard = 2131361792;
    public static final int abc_primary_text_disable_only_material_dark = 2131362080;
    public static final int abc_primary_text_disable_only_material_light = 2131362081;
    public static final int abc_primary_text_material_dark = 2131362082;
    public static final int abc_primary_text_material_light = 2131362083;
    public static final int abc_search_url_text = 2131362084;
    /**
     * A shared name prefix says nothing about closeness of values: abc_search_url_text above is
     * 2131362084 and this field is 2131361793, which are 291 apart.
     */
    public static final int abc_search_url_text_normal = 2131361793;
    public static final int abc_search_url_text_pressed = 2131361794;
    public static final int abc_search_url_text_selected = 2131361795;
    public static final int abc_secondary_text_material_dark = 2131362085;
    public static final int abc_secondary_text_material_light = 2131362086;
    public static final int accent_material_dark = 2131361796;
    public static final int accent_material_light = 2131361797;
    /**
     * Values are not contiguous: accent_material_light above is 2131361797 and app_bg is
     * 2131361799, and no field here holds 2131361798. Stepping through a range of numbers will
     * therefore meet values that have no name in this class.
     */
    public static final int app_bg = 2131361799;
    public static final int background_floating_material_dark = 2131361800;
    public static final int background_floating_material_light = 2131361801;
    public static final int background_material_dark = 2131361802;
    public static final int background_material_light = 2131361803;
    /**
     * basebg_blue, basebg_grey3 and basetext_grey hold 2131361807, 2131361811 and 2131361825, so
     * even names that sit next to each other can leave wide gaps between their values.
     */
    public static final int basebg_blue = 2131361807;
    public static final int basebg_grey3 = 2131361811;
    public static final int basetext_grey = 2131361825;
    public static final int bright_foreground_disabled_material_dark = 2131361842;
    public static final int bright_foreground_disabled_material_light = 2131361843;
    public static final int bright_foreground_inverse_material_dark = 2131361844;
    public static final int bright_foreground_inverse_material_light = 2131361845;
    public static final int bright_foreground_material_dark = 2131361846;
    public static final int bright_foreground_material_light = 2131361847;
    public static final int button_material_dark = 2131361858;
    public static final int button_material_light = 2131361859;
    /**
     * The fifteen cashier_ fields take the fifteen values from 2131361864 to 2131361878 with no
     * gap, in name order. Adding or renaming one here does not renumber the others, because each
     * value is written out on its own line.
     */
    public static final int cashier_bg_tips = 2131361864;
    public static final int cashier_blu_btn_pressed = 2131361865;
    public static final int cashier_blu_btn_unpressed = 2131361866;
    public static final int cashier_div_v = 2131361867;
    public static final int cashier_enable_time = 2131361868;
    public static final int cashier_enable_value = 2131361869;
    public static final int cashier_gra_btn_pressed = 2131361870;
    /**
     * This field and pay_type_list_div further down are separate entries with different values,
     * 2131361871 and 2131362003. Swapping one name for the other changes which entry a caller
     * reads.
     */
    public static final int cashier_pay_type_list_div = 2131361871;
    public static final int cashier_title = 2131361872;
    public static final int cashier_title_tips = 2131361873;
    public static final int cashier_txv_tips = 2131361874;
    public static final int cashier_type_pressed = 2131361875;
    public static final int cashier_value = 2131361876;
    public static final int cashier_yew_btn_pressed = 2131361877;
    public static final int cashier_yew_btn_unpressed = 2131361878;
    public static final int colorPrimaryDark = 2131361882;
    /**
     * The common_ fields run without a gap from 2131361883 for this one to 2131361904 for
     * common_white, twenty-two values for twenty-two names.
     */
    public static final int common_basebg_lightblue = 2131361883;
    public static final int common_basebg_lightblue_pressed = 2131361884;
    public static final int common_bg_gray = 2131361885;
    public static final int common_black = 2131361886;
    public static final int common_black_text = 2131361887;
    public static final int common_blue_corner_normal = 2131361888;
    public static final int common_btn_bulelight_corner_color = 2131361889;
    public static final int common_btn_default_blue = 2131361890;
    public static final int common_btn_disabled_color = 2131361891;
    public static final int common_btn_press_blue = 2131361892;
    public static final int common_btn_pressed_gray = 2131361893;
    public static final int common_gray = 2131361894;
    public static final int common_line_color_d9 = 2131361895;
    public static final int common_line_color_e5 = 2131361896;
    public static final int common_line_color_f7 = 2131361897;
    public static final int common_transparent = 2131361898;
    public static final int common_txv_black = 2131361899;
    public static final int common_txv_black_6 = 2131361900;
    public static final int common_txv_black_9 = 2131361901;
    public static final int common_txv_gray_a = 2131361902;
    public static final int common_txv_white = 2131361903;
    public static final int common_white = 2131361904;
    public static final int default_circle_indicator_fill_color = 2131361906;
    public static final int default_circle_indicator_page_color = 2131361907;
    public static final int default_circle_indicator_stroke_color = 2131361908;
    public static final int default_line_indicator_selected_color = 2131361909;
    public static final int default_line_indicator_unselected_color = 2131361910;
    public static final int default_title_indicator_footer_color = 2131361911;
    public static final int default_title_indicator_selected_color = 2131361912;
    public static final int default_title_indicator_text_color = 2131361913;
    public static final int default_underline_indicator_selected_color = 2131361914;
    public static final int dialog_text = 2131361915;
    public static final int dim_foreground_disabled_material_dark = 2131361916;
    public static final int dim_foreground_disabled_material_light = 2131361917;
    public static final int dim_foreground_material_dark = 2131361918;
    public static final int dim_foreground_material_light = 2131361919;
    public static final int foreground_material_dark = 2131361967;
    public static final int foreground_material_light = 2131361968;
    public static final int highlighted_text_material_dark = 2131361977;
    public static final int highlighted_text_material_light = 2131361978;
    public static final int hint_foreground_material_dark = 2131361980;
    public static final int hint_foreground_material_light = 2131361981;
    public static final int layout_bg_gray_color = 2131361984;
    public static final int list_item_bg_pressed = 2131361986;
    public static final int material_blue_grey_800 = 2131361990;
    public static final int material_blue_grey_900 = 2131361991;
    public static final int material_blue_grey_950 = 2131361992;
    public static final int material_deep_teal_200 = 2131361993;
    public static final int material_deep_teal_500 = 2131361994;
    public static final int material_grey_100 = 2131361995;
    public static final int material_grey_300 = 2131361996;
    public static final int material_grey_50 = 2131361997;
    public static final int material_grey_600 = 2131361998;
    public static final int material_grey_800 = 2131361999;
    public static final int material_grey_850 = 2131362000;
    public static final int material_grey_900 = 2131362001;
    public static final int pay_type_list_div = 2131362003;
    public static final int primary_dark_material_dark = 2131362005;
    public static final int primary_dark_material_light = 2131362006;
    public static final int primary_material_dark = 2131362007;
    public static final int primary_material_light = 2131362008;
    public static final int primary_text_default_material_dark = 2131362009;
    public static final int primary_text_default_material_light = 2131362010;
    public static final int primary_text_disabled_material_dark = 2131362011;
    public static final int primary_text_disabled_material_light = 2131362012;
    public static final int ripple_material_dark = 2131362032;
    public static final int ripple_material_light = 2131362033;
    public static final int secondary_text_default_material_dark = 2131362034;
    public static final int secondary_text_default_material_light = 2131362035;
    public static final int secondary_text_disabled_material_dark = 2131362036;
    public static final int secondary_text_disabled_material_light = 2131362037;
    public static final int switch_thumb_disabled_material_dark = 2131362038;
    public static final int switch_thumb_disabled_material_light = 2131362039;
    /**
     * This field sits by name between switch_thumb_disabled_material_light (2131362039) and
     * switch_thumb_normal_material_dark (2131362040), yet holds 2131362087, far above both.
     */
    public static final int switch_thumb_material_dark = 2131362087;
    public static final int switch_thumb_material_light = 2131362088;
    public static final int switch_thumb_normal_material_dark = 2131362040;
    public static final int switch_thumb_normal_material_light = 2131362041;
    public static final int vpi__background_holo_dark = 2131362064;
    public static final int vpi__background_holo_light = 2131362065;
    public static final int vpi__bright_foreground_disabled_holo_dark = 2131362066;
    public static final int vpi__bright_foreground_disabled_holo_light = 2131362067;
    public static final int vpi__bright_foreground_holo_dark = 2131362068;
    public static final int vpi__bright_foreground_holo_light = 2131362069;
    public static final int vpi__bright_foreground_inverse_holo_dark = 2131362070;
    public static final int vpi__bright_foreground_inverse_holo_light = 2131362071;
    /**
     * vpi__dark_theme and vpi__light_theme hold 2131362089 and 2131362090, the two highest values
     * in the class, while white, last by name, holds only 2131362072.
     */
    public static final int vpi__dark_theme = 2131362089;
    public static final int vpi__light_theme = 2131362090;
    public static final int white = 2131362072;
}
