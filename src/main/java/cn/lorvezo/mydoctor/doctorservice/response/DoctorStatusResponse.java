/*
 * Wraps the doctor-status payload in BaseResponse, with DoctorStatus as its data type.
 * DoctorStatus keeps workStatus as a string. Every status check calls getWorkStatus(), which
 * converts the string to an int and compares it with a fixed code.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import android.text.TextUtils;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * callSuper = false makes equals and hashCode ignore whatever state is inherited from
 * BaseResponse.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DoctorStatusResponse extends BaseResponse<DoctorStatusResponse.DoctorStatus> implements Serializable {

    @EqualsAndHashCode
    @ToString
    public static class DoctorStatus {


        /**
         * 空闲
         */
        public boolean isIdle(){
            return getWorkStatus() == 0 ;
        }
        /**
         * 电话接听
         */
        public boolean isPhoneCall(){
            return getWorkStatus() == 1 ;
        }

        /**
         * 视频接听
         */
        public boolean isVideoCall(){
            return getWorkStatus() == 2 ;
        }

        /**
         * 取消排队
         */
        public boolean isCancelQueue(){
            return getWorkStatus() == 4 ;
        }

        public boolean isStatusNine(){
            return getWorkStatus() == 9 ;
        }

        /**
         * 医生状态
         */
        @SerializedName(value = "workStatus")
        private String workStatus;

        /**
         * 服务人数
         */

        @SerializedName(value = "queueCount")
        private String queueCount;

        public String getQueueCount() {
            return queueCount;
        }

        /**
         * 空闲或者排队中
         */
        public boolean isAvailable(){
            // True for codes 0 and 3. Code 3 has no check method of its own in this class.
            return getWorkStatus() == 0 || getWorkStatus() == 3;
        }

        public int getWorkStatus() {
            // A null or empty workStatus maps to -99, which matches none of the codes, so every
            // check returns false. "3" gives 3, and a non-numeric string makes Integer.valueOf
            // throw NumberFormatException.
            return TextUtils.isEmpty(workStatus)?-99:Integer.valueOf(workStatus);
        }


    }

}
