/*
 * Gson model of a box's medication plan items as the server lists them. Fields are filled by name,
 * so renaming a field stops it from being read.
 */
package cn.lorvezo.dingbox.modle.response;

import cn.lorvezo.dingbox.common.NotProguard;

import java.util.ArrayList;

/**
 * 药盒的服药计划条目列表
 */
@NotProguard
public class PresListResponse extends BaseResponse<ArrayList<PresListResponse.PresItem>> {

    /**
     * One plan item: medicine, dose, schedule and period, kept as the server's raw numbers and
     * text.
     */
    @NotProguard
    public static class PresItem {
        private int mplanItemId;
        private int status;
        private String medicineName;
        private String dosePerTime;
        private String doseUnit;
        private int firstDouble;
        private int loopTime;
        private int frequency;
        private int usageType;
        private int mdctDays;
        /**
         * Times arrive as text; a reply without them leaves the array null.
         */
        private String[] planTimes;
        /**
         * Start and end stay strings in the server's format; nothing here parses them.
         */
        private String mdctStartTime;
        private String mdctEndTime;

        public int getMplanItemId() {
            return mplanItemId;
        }

        public int getStatus() {
            return status;
        }

        public String getMedicineName() {
            return medicineName;
        }

        public String getDosePerTime() {
            return dosePerTime;
        }

        public String getDoseUnit() {
            return doseUnit;
        }

        public int getFirstDouble() {
            return firstDouble;
        }

        public int getLoopTime() {
            return loopTime;
        }

        public int getFrequency() {
            return frequency;
        }

        public int getUsageType() {
            return usageType;
        }

        public int getMdctDays() {
            return mdctDays;
        }

        public String[] getPlanTimes() {
            return planTimes;
        }

        public String getMdctStartTime() {
            return mdctStartTime;
        }

        public String getMdctEndTime() {
            return mdctEndTime;
        }
    }
}
