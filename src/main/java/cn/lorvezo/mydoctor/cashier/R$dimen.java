/*
 * Holds named int constants for dimensions, one public static final field per name and nothing
 * else. Names ending in a number, such as height_10 or margin_8, do not hold that number:
 * height_10 is 2131165454. Every value here lies between 2131165184 and 2131165594. That range is
 * entirely below the lowest colour constant in this package, 2131361792, so no value here equals
 * one there.
 */
package cn.lorvezo.mydoctor.cashier;

/**
 * The class is final with only static members. Every field is a compile-time constant that the
 * Java compiler copies into each class reading it, so a renumbered field here needs those readers
 * recompiled before they see the new value.
 */
public final class R$dimen {
    /**
     * The first name is not the first value: this field holds 2131165197.
     * abc_alert_dialog_button_bar_height further down holds 2131165184, the lowest in the class,
     * and the field right after this one holds 2131165185. Values must be read by name, never
     * inferred from position.
     */
    public static final int abc_action_bar_content_inset_material = 2131165197;
    public static final int abc_action_bar_default_height_material = 2131165185;
    public static final int abc_action_bar_default_padding_end_material = 2131165198;
    public static final int abc_action_bar_default_padding_start_material = 2131165199;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165202;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165203;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165204;
    public static final int abc_action_bar_progress_bar_size = 2131165186;
    public static final int abc_action_bar_stacked_max_height = 2131165205;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165206;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165207;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165208;
    public static final int abc_action_button_min_height_material = 2131165209;
    public static final int abc_action_button_min_width_material = 2131165210;
    public static final int abc_action_button_min_width_overflow_material = 2131165211;
    /**
     * This holds 2131165184, the smallest value here. Only twelve other abc_ names fall between it
     * and 2131165196, and they are spread through the list rather than grouped.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131165184;
    public static final int abc_button_inset_horizontal_material = 2131165212;
    public static final int abc_button_inset_vertical_material = 2131165213;
    public static final int abc_button_padding_horizontal_material = 2131165214;
    public static final int abc_button_padding_vertical_material = 2131165215;
    public static final int abc_config_prefDialogWidth = 2131165189;
    public static final int abc_control_corner_material = 2131165216;
    public static final int abc_control_inset_material = 2131165217;
    public static final int abc_control_padding_material = 2131165218;
    public static final int abc_dialog_fixed_height_major = 2131165190;
    public static final int abc_dialog_fixed_height_minor = 2131165191;
    public static final int abc_dialog_fixed_width_major = 2131165192;
    public static final int abc_dialog_fixed_width_minor = 2131165193;
    public static final int abc_dialog_list_padding_vertical_material = 2131165219;
    public static final int abc_dialog_min_width_major = 2131165194;
    public static final int abc_dialog_min_width_minor = 2131165195;
    public static final int abc_dialog_padding_material = 2131165220;
    public static final int abc_dialog_padding_top_material = 2131165221;
    /**
     * abc_disabled_alpha_material_dark (2131165222) and disabled_alpha_material_dark further down
     * (2131165435) are distinct fields with distinct values. Dropping the abc_ prefix picks a
     * different entry.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165222;
    public static final int abc_disabled_alpha_material_light = 2131165223;
    public static final int abc_dropdownitem_icon_width = 2131165224;
    public static final int abc_dropdownitem_text_padding_left = 2131165225;
    public static final int abc_dropdownitem_text_padding_right = 2131165226;
    public static final int abc_edit_text_inset_bottom_material = 2131165227;
    public static final int abc_edit_text_inset_horizontal_material = 2131165228;
    public static final int abc_edit_text_inset_top_material = 2131165229;
    public static final int abc_floating_window_z = 2131165230;
    public static final int abc_list_item_padding_horizontal_material = 2131165231;
    public static final int abc_panel_menu_list_width = 2131165232;
    public static final int abc_search_view_preferred_width = 2131165233;
    public static final int abc_search_view_text_min_width = 2131165196;
    public static final int abc_seekbar_track_background_height_material = 2131165234;
    public static final int abc_seekbar_track_progress_height_material = 2131165235;
    public static final int abc_select_dialog_padding_start_material = 2131165236;
    public static final int abc_switch_padding = 2131165200;
    public static final int abc_text_size_body_1_material = 2131165237;
    public static final int abc_text_size_body_2_material = 2131165238;
    public static final int abc_text_size_button_material = 2131165239;
    public static final int abc_text_size_caption_material = 2131165240;
    public static final int abc_text_size_display_1_material = 2131165241;
    public static final int abc_text_size_display_2_material = 2131165242;
    public static final int abc_text_size_display_3_material = 2131165243;
    public static final int abc_text_size_display_4_material = 2131165244;
    public static final int abc_text_size_headline_material = 2131165245;
    public static final int abc_text_size_large_material = 2131165246;
    public static final int abc_text_size_medium_material = 2131165247;
    public static final int abc_text_size_menu_material = 2131165248;
    public static final int abc_text_size_small_material = 2131165249;
    public static final int abc_text_size_subhead_material = 2131165250;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165187;
    public static final int abc_text_size_title_material = 2131165251;
    public static final int abc_text_size_title_material_toolbar = 2131165188;
    public static final int base_tool_bar_height = 2131165255;
    public static final int default_circle_indicator_radius = 2131165267;
    public static final int default_circle_indicator_stroke_width = 2131165268;
    public static final int default_line_indicator_gap_width = 2131165269;
    public static final int default_line_indicator_line_width = 2131165270;
    public static final int default_line_indicator_stroke_width = 2131165271;
    public static final int default_title_indicator_clip_padding = 2131165272;
    public static final int default_title_indicator_footer_indicator_height = 2131165273;
    public static final int default_title_indicator_footer_indicator_underline_padding = 2131165274;
    public static final int default_title_indicator_footer_line_height = 2131165275;
    public static final int default_title_indicator_footer_padding = 2131165276;
    public static final int default_title_indicator_text_size = 2131165277;
    public static final int default_title_indicator_title_padding = 2131165278;
    public static final int default_title_indicator_top_padding = 2131165279;
    public static final int disabled_alpha_material_dark = 2131165435;
    public static final int disabled_alpha_material_light = 2131165436;
    /**
     * height_ names sort as text, so height_125 falls between height_12 and height_13. Their
     * values follow that text order too, 2131165456, 2131165457 and 2131165458, not the numeric
     * order of 12, 13 and 125.
     */
    public static final int height_10 = 2131165454;
    public static final int height_12 = 2131165456;
    public static final int height_125 = 2131165457;
    public static final int height_13 = 2131165458;
    public static final int height_130 = 2131165459;
    public static final int height_14 = 2131165460;
    public static final int height_15 = 2131165461;
    public static final int height_16 = 2131165462;
    public static final int height_17 = 2131165463;
    /**
     * There is a gap before this field: height_17 holds 2131165463 and this holds 2131165465, with
     * 2131165464 not present. A height_ value therefore cannot be computed from its suffix or from
     * a neighbour.
     */
    public static final int height_176 = 2131165465;
    public static final int height_18 = 2131165466;
    public static final int height_19 = 2131165467;
    /**
     * height_2 comes after height_19 for the same text-order reason and holds 2131165468. Looking
     * for fields in numeric order of their suffix will not match the listing.
     */
    public static final int height_2 = 2131165468;
    public static final int height_20 = 2131165469;
    public static final int height_21 = 2131165470;
    public static final int height_22 = 2131165471;
    public static final int height_23 = 2131165472;
    public static final int height_26 = 2131165473;
    public static final int height_29 = 2131165475;
    public static final int height_30 = 2131165477;
    public static final int height_33 = 2131165478;
    public static final int height_35 = 2131165479;
    public static final int height_38 = 2131165480;
    public static final int height_4 = 2131165481;
    public static final int height_45 = 2131165482;
    public static final int height_47 = 2131165483;
    public static final int height_48 = 2131165484;
    public static final int height_5 = 2131165485;
    public static final int height_50 = 2131165486;
    public static final int height_55 = 2131165487;
    public static final int height_61 = 2131165488;
    public static final int height_7 = 2131165490;
    public static final int height_70 = 2131165491;
    public static final int height_91 = 2131165494;
    public static final int highlight_alpha_material_colored = 2131165499;
    public static final int highlight_alpha_material_dark = 2131165500;
    public static final int highlight_alpha_material_light = 2131165501;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165505;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165506;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165507;
    /**
     * margin_ follows the same text order: margin_10, margin_100 and margin_105 hold 2131165511,
     * 2131165512 and 2131165513, so margin_100 sits ahead of margin_11 (2131165514).
     */
    public static final int margin_10 = 2131165511;
    public static final int margin_100 = 2131165512;
    public static final int margin_105 = 2131165513;
    public static final int margin_11 = 2131165514;
    public static final int margin_12 = 2131165515;
    public static final int margin_120 = 2131165516;
    public static final int margin_130 = 2131165518;
    public static final int margin_14 = 2131165519;
    public static final int margin_15 = 2131165520;
    public static final int margin_17 = 2131165523;
    public static final int margin_18 = 2131165524;
    public static final int margin_20 = 2131165526;
    public static final int margin_22 = 2131165527;
    public static final int margin_25 = 2131165528;
    public static final int margin_28 = 2131165530;
    public static final int margin_3 = 2131165531;
    public static final int margin_30 = 2131165532;
    public static final int margin_33 = 2131165533;
    public static final int margin_35 = 2131165534;
    public static final int margin_37 = 2131165535;
    public static final int margin_4 = 2131165536;
    public static final int margin_40 = 2131165537;
    public static final int margin_42 = 2131165538;
    public static final int margin_46 = 2131165539;
    public static final int margin_48 = 2131165540;
    public static final int margin_5 = 2131165541;
    public static final int margin_50 = 2131165542;
    /**
     * The trailing underscore is part of this name. margin_50 and margin_50_ are separate fields
     * holding 2131165542 and 2131165543, and a caller naming one does not get the other.
     */
    public static final int margin_50_ = 2131165543;
    public static final int margin_6 = 2131165544;
    public static final int margin_67 = 2131165546;
    public static final int margin_7 = 2131165547;
    public static final int margin_75 = 2131165548;
    public static final int margin_8 = 2131165550;
    /**
     * The three notification_ fields take consecutive values, 2131165571 to 2131165573.
     */
    public static final int notification_large_icon_height = 2131165571;
    public static final int notification_large_icon_width = 2131165572;
    public static final int notification_subtext_size = 2131165573;
    /**
     * text_size_10 to text_size_19 hold ten consecutive values, 2131165585 to 2131165594, so here
     * each equals 2131165575 plus its suffix: text_size_14 is 2131165575 + 14 = 2131165589. No
     * text_size_ field goes past 19, and the height_ and margin_ groups break this pattern, so
     * look each one up by name.
     */
    public static final int text_size_10 = 2131165585;
    public static final int text_size_11 = 2131165586;
    public static final int text_size_12 = 2131165587;
    public static final int text_size_13 = 2131165588;
    public static final int text_size_14 = 2131165589;
    public static final int text_size_15 = 2131165590;
    public static final int text_size_16 = 2131165591;
    public static final int text_size_17 = 2131165592;
    public static final int text_size_18 = 2131165593;
    /**
     * This is the last field and also holds the largest value in the class, 2131165594.
     */
    public static final int text_size_19 = 2131165594;
}
