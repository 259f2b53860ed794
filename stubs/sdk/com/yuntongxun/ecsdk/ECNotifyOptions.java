package com.yuntongxun.ecsdk;

import java.util.Calendar;

/**
 * Stand-in for the VoIP SDK's notification settings: how the SDK's status-bar notice of an
 * arriving call looks and sounds (icon, sound, vibration, quiet hours).
 */
public class ECNotifyOptions {

    boolean newMsgNotify;
    int icon;
    boolean silenceEnable;
    int silenceStartHour, silenceStartMinute, silenceEndHour, silenceEndMinute;
    boolean shake;
    boolean sound;

    public void setNewMsgNotify(boolean newMsgNotify) {
        this.newMsgNotify = newMsgNotify;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setSilenceEnable(boolean silenceEnable) {
        this.silenceEnable = silenceEnable;
    }

    /** Quiet hours, from start to end (they may run past midnight). */
    public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        silenceStartHour = startHour;
        silenceStartMinute = startMinute;
        silenceEndHour = endHour;
        silenceEndMinute = endMinute;
    }

    public void enableShake(boolean shake) {
        this.shake = shake;
    }

    public void enableSound(boolean sound) {
        this.sound = sound;
    }

    /** Whether the time falls in the quiet hours (when they are enabled). */
    boolean isSilent(Calendar now) {
        if (!silenceEnable) {
            return false;
        }
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = silenceStartHour * 60 + silenceStartMinute;
        int end = silenceEndHour * 60 + silenceEndMinute;
        return start <= end ? minute >= start && minute < end : minute >= start || minute < end;
    }
}
