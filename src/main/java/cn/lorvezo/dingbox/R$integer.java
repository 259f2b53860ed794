/*
 * Holds integer resource IDs as compile-time constants that code passes to Android resource
 * lookups; each value is copied into every class that reads it.
 */
package cn.lorvezo.dingbox;

public final class R$integer {
    public static final int abc_config_activityDefaultDur = 2131296257;
    public static final int abc_config_activityShortDur = 2131296258;
    public static final int abc_max_action_buttons = 2131296256;
    public static final int cancel_button_image_alpha = 2131296259;
    public static final int status_bar_notification_info_maxnum = 2131296265;

    public R$integer() {
    }
}
