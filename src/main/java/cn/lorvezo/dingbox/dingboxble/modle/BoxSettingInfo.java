/*
 * Immutable holder for the settings read from a bind reply; every field is set only by the
 * constructor.
 */
package cn.lorvezo.dingbox.dingboxble.modle;

/**
 * 绑定应答中药盒回报的设置:满电标志、药盒编号、提前提醒时间、延时提醒时间、固件版本(十倍值),
 * 以及药盒此时持有的 token
 */
public class BoxSettingInfo {
    private boolean fullPower;
    private int id;
    private int advancedTime;
    private int delayTime;
    private int version;
    private String boxToken;

    public BoxSettingInfo(boolean fullPower, int id, int advancedTime, int delayTime, int version, String boxToken) {
        this.fullPower = fullPower;
        this.id = id;
        this.advancedTime = advancedTime;
        this.delayTime = delayTime;
        this.version = version;
        this.boxToken = boxToken;
    }

    public int getId() {
        return id;
    }

    public int getAdvancedTime() {
        return advancedTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    /** 如 12 为 "1.2" */
    public String getBoxVersion() {
        // Float division followed by string concatenation, so 10 gives "1.0" and 7 gives "0.7".
        return version / 10f + "";
    }

    public String getBoxToken() {
        return boxToken;
    }
}
