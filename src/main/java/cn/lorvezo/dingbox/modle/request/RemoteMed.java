/*
 * One medication record sent inside MedRequest. It holds the plan item id, the planned and actual
 * medication times and a status code.
 */
package cn.lorvezo.dingbox.modle.request;

import com.google.gson.annotations.SerializedName;

public class RemoteMed {

    /**
     * The SerializedName values match the field names, so the JSON keys stay fixed if the fields
     * are renamed. All four fields are write-only through the setters below.
     */
    @SerializedName("mplanItemId")
    private int mplanItemId;

    @SerializedName("planTime")
    private String planTime;

    @SerializedName("medicationTime")
    private String medicationTime;

    @SerializedName("medicationStatus")
    private int medicationStatus;

    public void setMplanItemId(int mplanItemId) {
        this.mplanItemId = mplanItemId;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public void setMedicationTime(String medicationTime) {
        this.medicationTime = medicationTime;
    }

    public void setMedicationStatus(int medicationStatus) {
        this.medicationStatus = medicationStatus;
    }
}
