/*
 * Gson model of medication records, one MedRemote per record.
 */
package cn.lorvezo.dingbox.modle.response;

import cn.lorvezo.dingbox.common.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 服药记录
 */
@NotProguard
public class MedResponse extends BaseResponse<ArrayList<MedResponse.MedRemote>> {

    @NotProguard
    public static class MedRemote {
        /**
         * SerializedName maps each field to a different JSON key, so the key decides what the
         * field holds: unitName, for example, carries planTime.
         */
        @SerializedName("mplanItemId")
        private int presId;
        @SerializedName("medicationStatus")
        private int doseMode;
        @SerializedName("planTime")
        private String unitName;

        public int getPresId() {
            return presId;
        }

        public int getDoseMode() {
            return doseMode;
        }

        public String getUnitName() {
            return unitName;
        }
    }
}
