/*
 * Request body for the exchange-code endpoint, holding one code that Gson writes as "code";
 * equality, hashing and toString depend on that code alone.
 */
package cn.lorvezo.mydoctor.usercenter.model.request;

import com.google.gson.annotations.SerializedName;

public class RedeemCode {
    @SerializedName("code")
    public String code;

    /**
     * Returns this so the body can be built in one expression, e.g. new
     * RedeemCode().setCode(text).
     */
    public RedeemCode setCode(String code) {
        this.code = code;
        return this;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RedeemCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RedeemCode)) {
            return false;
        }
        RedeemCode other = (RedeemCode) o;
        // Asking the other object's canEqual keeps equals symmetric if a subclass narrows it.
        if (!other.canEqual(this)) {
            return false;
        }
        String thisCode = getCode();
        String otherCode = other.getCode();
        return thisCode == null ? otherCode == null : thisCode.equals(otherCode);
    }

    @Override
    public int hashCode() {
        String thisCode = getCode();
        return (thisCode == null ? 0 : thisCode.hashCode()) + 59;
    }

    @Override
    public String toString() {
        return "RedeemCode(code=" + getCode() + ")";
    }

    public String getCode() {
        return code;
    }
}
