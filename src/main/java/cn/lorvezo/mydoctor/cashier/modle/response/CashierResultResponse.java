/*
 * Paid-status reply as Gson parses it: a base response wrapping a CashierResult whose one flag
 * maps the paidStatus key.
 */
package cn.lorvezo.mydoctor.cashier.modle.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

/**
 * Typed BaseResponse carrying a CashierResultResponse.CashierResult payload.
 */
@NotProguard
public class CashierResultResponse extends BaseResponse<CashierResultResponse.CashierResult> {

    public static class CashierResult {
        /**
         * A missing key leaves this false, so getPaidStatus cannot tell an absent value from
         * unpaid.
         */
        @SerializedName(value = "paidStatus")
        private boolean paidStatus;

        public boolean getPaidStatus() {
            return this.paidStatus;
        }
    }
}
