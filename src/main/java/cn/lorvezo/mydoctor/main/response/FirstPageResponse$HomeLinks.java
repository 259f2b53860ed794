package cn.lorvezo.mydoctor.main.response;

import com.google.gson.annotations.SerializedName;

/**
 * The two links returned with the home page. Either may be null when absent from the JSON.
 */
public class FirstPageResponse$HomeLinks {
    @SerializedName("expertsLink")
    private String expertsLink;
    @SerializedName("serviceLink")
    private String serviceLink;

    /**
     * equals asks the other object whether it accepts this one, so a subclass overriding this
     * keeps equality symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof FirstPageResponse$HomeLinks;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof FirstPageResponse$HomeLinks)) return false;
        final FirstPageResponse$HomeLinks other = (FirstPageResponse$HomeLinks) o;
        if (!other.canEqual(this)) return false;
        final Object this$expertsLink = this.getExpertsLink();
        final Object other$expertsLink = other.getExpertsLink();
        // Links compare by value; null equals only null.
        if (this$expertsLink == null ? other$expertsLink != null : !this$expertsLink
                .equals(other$expertsLink))
            return false;
        final Object this$serviceLink = this.getServiceLink();
        final Object other$serviceLink = other.getServiceLink();
        if (this$serviceLink == null ? other$serviceLink != null : !this$serviceLink
                .equals(other$serviceLink))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses both links in equals order. With both null the result is 59^2 = 3,481.
        final int PRIME = 59;
        int result = 1;
        final Object $expertsLink = this.getExpertsLink();
        result = result * PRIME + ($expertsLink == null ? 0 : $expertsLink.hashCode());
        final Object $serviceLink = this.getServiceLink();
        result = result * PRIME + ($serviceLink == null ? 0 : $serviceLink.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FirstPageResponse.HomeLinks(expertsLink=" + this.getExpertsLink() + ", serviceLink=" + this.getServiceLink() + ")";
    }

    public String getExpertsLink() {
        return this.expertsLink;
    }

    public String getServiceLink() {
        return this.serviceLink;
    }
}
