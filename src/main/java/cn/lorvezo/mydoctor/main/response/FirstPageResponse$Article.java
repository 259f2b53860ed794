package cn.lorvezo.mydoctor.main.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Article item shared by the home page and the news list. Serializable, so it can be written with
 * Java serialization.
 */
public class FirstPageResponse$Article implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("thumbImg")
    private String thumbImg;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("linkUrl")
    private String linkUrl;
    @SerializedName("date")
    private String date;

    /**
     * equals asks the other object whether it accepts this one. A subclass that adds fields should
     * override this, so equality stays symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof FirstPageResponse$Article;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof FirstPageResponse$Article)) return false;
        final FirstPageResponse$Article other = (FirstPageResponse$Article) o;
        // Rejects a subclass instance whose canEqual refuses this class.
        if (!other.canEqual(this)) return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        // Each field compares by value; null equals only null.
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        final Object this$thumbImg = this.getThumbImg();
        final Object other$thumbImg = other.getThumbImg();
        if (this$thumbImg == null ? other$thumbImg != null : !this$thumbImg.equals(other$thumbImg)) return false;
        final Object this$introduction = this.getIntroduction();
        final Object other$introduction = other.getIntroduction();
        if (this$introduction == null ? other$introduction != null : !this$introduction
                .equals(other$introduction))
            return false;
        final Object this$linkUrl = this.getLinkUrl();
        final Object other$linkUrl = other.getLinkUrl();
        if (this$linkUrl == null ? other$linkUrl != null : !this$linkUrl.equals(other$linkUrl)) return false;
        final Object this$date = this.getDate();
        final Object other$date = other.getDate();
        if (this$date == null ? other$date != null : !this$date.equals(other$date)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields as equals in the same order, so equal articles hash alike.
        // Overflow wraps harmlessly. With all fields null the result is 59^5 = 714,924,299.
        final int PRIME = 59;
        int result = 1;
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 0 : $title.hashCode());
        final Object $thumbImg = this.getThumbImg();
        result = result * PRIME + ($thumbImg == null ? 0 : $thumbImg.hashCode());
        final Object $introduction = this.getIntroduction();
        result = result * PRIME + ($introduction == null ? 0 : $introduction.hashCode());
        final Object $linkUrl = this.getLinkUrl();
        result = result * PRIME + ($linkUrl == null ? 0 : $linkUrl.hashCode());
        final Object $date = this.getDate();
        result = result * PRIME + ($date == null ? 0 : $date.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FirstPageResponse.Article(title=" + this.getTitle() + ", thumbImg=" + this.getThumbImg() + ", introduction=" + this.getIntroduction() + ", linkUrl=" + this.getLinkUrl() + ", date=" + this.getDate() + ")";
    }

    public String getTitle() {
        return this.title;
    }

    public String getThumbImg() {
        return this.thumbImg;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public String getDate() {
        return this.date;
    }
}
