/*
 * Describes the consult buttons offered for a doctor service. Gson fills a service count and a
 * list of ButtonEntity items. Callers test each button with isAble() and compare its codes against
 * the constants declared here. No setters are declared, so values arrive through Gson's reflective
 * deserialization.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * @Description: 咨询按钮信息Response
 */
@NotProguard
public class DoctorServiceResponse implements Serializable {


    /**
     * These are the two raw values of ButtonEntity.isAble, and isAble() treats only the value 1 as
     * usable.
     */
    public static final int DOCTOR_SERVICE_BTN_ABLE = 1;
    public static final int DOCTOR_SERVICE_BTN_DISABLE = 0;

    /**
     * 购买
     */
    public static final int DOCTOR_SERVICE_BTN_STATUS_BUY = 0;

    /**
     * 排队/调用 电话接听
     */
    public static final int DOCTOR_SERVICE_BTN_STATUS_PHONE_CALL = 1;

    /**
     * 排队/调用   视频接听
     */
    public static final int DOCTOR_SERVICE_BTN_STATUS_VIDEO_CALL = 2;

    /**
     * 排队服务
     */
    public static final int DOCTOR_SERVICE_BTN_STATUS_QUEUE = 3;

    /**
     * 取消排队
     */
    public static final int DOCTOR_SERVICE_BTN_STATUS_CANCLE_QUEUE = 4;

    /**
     * 忙碌
     */
    public static final int DOCTOR_SERVICE_BTN_STATUS_BUSY = 5;

    /**
     *
     * 服务次数
     */
    @SerializedName(value = "serviceCount")
    private int serviceCount;

    /**
     * Returns 0 when the JSON has no serviceCount key, because the int field keeps its default.
     */
    public int getServiceCount() {
        return serviceCount;
    }

    /**
     * 按钮相关信息
     */
    @SerializedName(value = "buttons")
    private List<ButtonEntity> buttons;

    /**
     * Returns the list as parsed: null when the buttons key is absent, and an empty list for an
     * empty JSON array.
     */
    public List<ButtonEntity> getButtons() {
        return buttons;
    }

    /**
     * Being static lets Gson build each button without an enclosing DoctorServiceResponse
     * instance.
     */
    @Getter
    @EqualsAndHashCode
    @ToString
    public static class ButtonEntity implements Serializable {
        /**
         * 按钮id
         */
        @SerializedName(value = "id")
        private int id;

        /**
         * 是否可用(0：不可用，1:可用)
         */
        @SerializedName(value = "isAble")
        private int isAble;

        /**
         * 按钮下面提示语
         */
        @SerializedName(value = "tips")
        private String tips;

        public boolean isAble() {
            return isAble == DOCTOR_SERVICE_BTN_ABLE;
        }
    }

}
