/*
 * Maps ten integer-setting names to int identifiers whose upper half is 0x7f09, one below the
 * 0x7f0a of R$color, so no value here equals any value there.
 */
package cn.lorvezo.mydoctor;

public final class R$integer {
    public static final int abc_config_activityDefaultDur = 0x7f090001;
    public static final int abc_config_activityShortDur = 0x7f090002;
    /**
     * Holds the lowest value, 0x7f090000, although it is declared third.
     */
    public static final int abc_max_action_buttons = 0x7f090000;
    public static final int cancel_button_image_alpha = 0x7f090003;
    public static final int default_circle_indicator_orientation = 0x7f090004;
    public static final int default_title_indicator_footer_indicator_style = 0x7f090005;
    public static final int default_title_indicator_line_position = 0x7f090006;
    public static final int default_underline_indicator_fade_delay = 0x7f090007;
    public static final int default_underline_indicator_fade_length = 0x7f090008;
    public static final int status_bar_notification_info_maxnum = 0x7f090009;
}
