/*
 * Holds ten int constants for integer resources; each is a literal-initialised final and so is
 * inlined into callers at compile time.
 */
package cn.lorvezo.mydoctor.photos;

public final class R$integer {
    public static final int abc_config_activityDefaultDur = 2131296257;
    public static final int abc_config_activityShortDur = 2131296258;
    /**
     * Listed third by name, yet 2131296256 is the lowest value here; the ten values run without
     * gaps up to 2131296265.
     */
    public static final int abc_max_action_buttons = 2131296256;
    public static final int cancel_button_image_alpha = 2131296259;
    public static final int default_circle_indicator_orientation = 2131296260;
    public static final int default_title_indicator_footer_indicator_style = 2131296261;
    public static final int default_title_indicator_line_position = 2131296262;
    public static final int default_underline_indicator_fade_delay = 2131296263;
    public static final int default_underline_indicator_fade_length = 2131296264;
    public static final int status_bar_notification_info_maxnum = 2131296265;
}
