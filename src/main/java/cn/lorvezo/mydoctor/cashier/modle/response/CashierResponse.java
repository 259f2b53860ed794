/*
 * Describes the order view reply as Gson parses it. The base response wraps a Cashier payload, and
 * each payload field is bound to a JSON key by @SerializedName, so renaming a Java field does not
 * change the expected key.
 */
package cn.lorvezo.mydoctor.cashier.modle.response;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Typed BaseResponse whose payload is CashierResponse.Cashier.
 */
@NotProguard
public class CashierResponse extends BaseResponse<CashierResponse.Cashier> {

    public static class Cashier {
        /**
         * When a key is missing from the JSON, Gson leaves the int fields at 0 and the String
         * fields null.
         */
        @SerializedName(value = "subject")
        private String subject;
        @SerializedName(value = "displayPrice")
        private int displayPrice;
        @SerializedName(value = "amount")
        private int amount;
        @SerializedName(value = "validMonth")
        private int validMonth;
        @SerializedName(value = "time")
        private int time;
        @SerializedName(value = "amountAndServiceCount")
        private String amountAndServiceCount;
        /**
         * Stays null if the reply has no channels key, so callers of getChannels must check for
         * null before iterating.
         */
        @SerializedName(value = "channels")
        private ArrayList<String> channels;

        public String getSubject() {
            return this.subject;
        }

        public int getDisplayPrice() {
            return this.displayPrice;
        }

        public int getAmount() {
            return this.amount;
        }

        public int getValidMonth() {
            return this.validMonth;
        }

        public int getTime() {
            return this.time;
        }

        public String getAmountAndServiceCount() {
            return this.amountAndServiceCount;
        }

        /**
         * Returns the live list, not a copy, so edits made through it change this payload.
         */
        public ArrayList<String> getChannels() {
            return this.channels;
        }
    }
}
