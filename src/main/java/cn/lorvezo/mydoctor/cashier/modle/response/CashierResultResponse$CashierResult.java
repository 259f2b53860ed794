package cn.lorvezo.mydoctor.cashier.modle.response;

import com.google.gson.annotations.SerializedName;

public class CashierResultResponse$CashierResult {
    /**
     * When the key is missing, this looks the same as an explicit false.
     */
    @SerializedName(value = "paidStatus")
    private boolean paidStatus;

    public boolean getPaidStatus() {
        return this.paidStatus;
    }
}
