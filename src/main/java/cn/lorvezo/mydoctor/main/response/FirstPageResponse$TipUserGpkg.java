package cn.lorvezo.mydoctor.main.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FirstPageResponse$TipUserGpkg {
    /**
     * Gson builds this through the default constructor, so -1 remains when the JSON omits the
     * field.
     */
    @SerializedName("userGpkdId")
    private int userGpkdId = -1;
    @SerializedName("bpkgName")
    private String bpkgName;

    protected boolean canEqual(final Object other) {
        return other instanceof FirstPageResponse$TipUserGpkg;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof FirstPageResponse$TipUserGpkg)) return false;
        final FirstPageResponse$TipUserGpkg other = (FirstPageResponse$TipUserGpkg) o;
        if (!other.canEqual(this)) return false;
        if (this.getUserGpkdId() != other.getUserGpkdId()) return false;
        final Object this$bpkgName = this.getBpkgName();
        final Object other$bpkgName = other.getBpkgName();
        if (this$bpkgName == null ? other$bpkgName != null : !this$bpkgName.equals(other$bpkgName)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // With id -1 and a null name: (59-1)*59 = 3,422.
        result = result * PRIME + this.getUserGpkdId();
        final Object $bpkgName = this.getBpkgName();
        result = result * PRIME + ($bpkgName == null ? 0 : $bpkgName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FirstPageResponse.TipUserGpkg(userGpkdId=" + this.getUserGpkdId() + ", bpkgName=" + this.getBpkgName() + ")";
    }

    public int getUserGpkdId() {
        return this.userGpkdId;
    }

    public String getBpkgName() {
        return this.bpkgName;
    }

    /**
     * Treats 0, the -1 default, and a null or empty name as unusable.
     */
    public boolean isInvalid() {
        return userGpkdId == 0
                || userGpkdId == -1
                || TextUtils.isEmpty(bpkgName);
    }
}
