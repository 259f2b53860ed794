package cn.lorvezo.mydoctor.main.response;

import com.google.gson.annotations.SerializedName;

/**
 * Home page tip block: a patient flag and an optional package tip.
 */
public class FirstPageResponse$HomeTipsEntity {
    @SerializedName("hasPatient")
    private int hasPatient;
    @SerializedName("tipUserGpkg")
    private FirstPageResponse$TipUserGpkg tipUserGpkg;

    protected boolean canEqual(final Object other) {
        return other instanceof FirstPageResponse$HomeTipsEntity;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof FirstPageResponse$HomeTipsEntity)) return false;
        final FirstPageResponse$HomeTipsEntity other = (FirstPageResponse$HomeTipsEntity) o;
        if (!other.canEqual(this)) return false;
        // The int flag compares directly. The nested tip uses TipUserGpkg.equals.
        if (this.getHasPatient() != other.getHasPatient()) return false;
        final Object this$tipUserGpkg = this.getTipUserGpkg();
        final Object other$tipUserGpkg = other.getTipUserGpkg();
        if (this$tipUserGpkg == null ? other$tipUserGpkg != null : !this$tipUserGpkg
                .equals(other$tipUserGpkg))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The int is added as is. With hasPatient 1 and no tip: (1*59+1)*59 = 3,540.
        result = result * PRIME + this.getHasPatient();
        final Object $tipUserGpkg = this.getTipUserGpkg();
        result = result * PRIME + ($tipUserGpkg == null ? 0 : $tipUserGpkg.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FirstPageResponse.HomeTipsEntity(hasPatient=" + this.getHasPatient() + ", tipUserGpkg=" + this.getTipUserGpkg() + ")";
    }

    public int getHasPatient() {
        return this.hasPatient;
    }

    public FirstPageResponse$TipUserGpkg getTipUserGpkg() {
        return this.tipUserGpkg;
    }

    /**
     * True only for 0, which is also the value left when the JSON omits hasPatient. Any other
     * number, negatives included, counts as having a patient.
     */
    public boolean isNoPatient() {
        return hasPatient == 0;
    }
}
