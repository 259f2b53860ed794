package cn.lorvezo.mydoctor.main.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Home page banner: image, target link and title. Serializable, so it can be written with Java
 * serialization.
 */
public class FirstPageResponse$Banner implements Serializable {
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("title")
    private String title;

    /**
     * equals asks the other object whether it accepts this one, so a subclass overriding this
     * keeps equality symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof FirstPageResponse$Banner;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof FirstPageResponse$Banner)) return false;
        final FirstPageResponse$Banner other = (FirstPageResponse$Banner) o;
        if (!other.canEqual(this)) return false;
        final Object this$imgUrl = this.getImgUrl();
        final Object other$imgUrl = other.getImgUrl();
        // Fields compare by value; null equals only null.
        if (this$imgUrl == null ? other$imgUrl != null : !this$imgUrl.equals(other$imgUrl)) return false;
        final Object this$linkUrl = this.getLinkUrl();
        final Object other$linkUrl = other.getLinkUrl();
        if (this$linkUrl == null ? other$linkUrl != null : !this$linkUrl.equals(other$linkUrl)) return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, in the same order. With all null the result is
        // 59^3 = 205,379.
        final int PRIME = 59;
        int result = 1;
        final Object $imgUrl = this.getImgUrl();
        result = result * PRIME + ($imgUrl == null ? 0 : $imgUrl.hashCode());
        final Object $linkUrl = this.getLinkUrl();
        result = result * PRIME + ($linkUrl == null ? 0 : $linkUrl.hashCode());
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 0 : $title.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FirstPageResponse.Banner(imgUrl=" + this.getImgUrl() + ", linkUrl=" + this.getLinkUrl() + ", title=" + this.getTitle() + ")";
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public String getTitle() {
        return this.title;
    }
}
