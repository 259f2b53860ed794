/*
 * Gson-mapped model of the home page payload: tips, a banner list, a pair of links, a doctor list
 * and an article list, each bound to its JSON key by @SerializedName. The nested types get value
 * equality field by field, guarded by a canEqual check, and a hash built by repeated
 * multiply-by-59. The outer class instead compares and hashes its own Gson JSON text. Two helpers
 * turn raw values into flags: HomeTipsEntity.isNoPatient and TipUserGpkg.isInvalid.
 */
package cn.lorvezo.mydoctor.main.response;

import android.text.TextUtils;

import cn.lorvezo.mydoctor.doctorservice.response.DoctorResponse;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Fields are public and also have getters; toString, equals and hashCode read them through the
 * getters or through Gson.
 */
public class FirstPageResponse {
    @SerializedName("homeTips")
    public HomeTipsEntity homeTips;
    @SerializedName("homeBanners")
    public List<Banner> homeBanners;
    @SerializedName("homeLinks")
    public HomeLinks homeLinks;
    @SerializedName("homeDoctors")
    public List<DoctorResponse> homeDoctors;
    @SerializedName("homeArticles")
    public List<Article> homeArticles;

    @Override
    public String toString() {
        // Nested values print through their own toString, and lists through List.toString.
        return "FirstPageResponse(homeTips=" + this.getHomeTips() + ", homeBanners=" + this.getHomeBanners() + ", homeLinks=" + this.getHomeLinks() + ", homeDoctors=" + this.getHomeDoctors() + ", homeArticles=" + this.getHomeArticles() + ")";
    }

    public HomeTipsEntity getHomeTips() {
        return this.homeTips;
    }

    public List<Banner> getHomeBanners() {
        return this.homeBanners;
    }

    public HomeLinks getHomeLinks() {
        return this.homeLinks;
    }

    public List<DoctorResponse> getHomeDoctors() {
        return this.homeDoctors;
    }

    public List<Article> getHomeArticles() {
        return this.homeArticles;
    }

    /**
     * 通过比较两者的 JSON 序列化结果判断是否相等
     */
    @Override
    public boolean equals(Object o) {
        boolean equals;
        if (o != null && o instanceof FirstPageResponse) {
            // Serializes both objects on every call. Gson leaves null fields out by default, so a
            // null list and an absent key compare alike, while an empty list writes [] and differs
            // from null.
            Gson gson = new Gson();
            equals = gson.toJson(this).equals(gson.toJson(o));
        } else {
            // Reached for null or for any other type. Object.equals returns false for null and
            // otherwise compares identity, which can only fail here.
            equals = super.equals(o);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Hashes the same JSON string that equals compares, so equal instances hash alike.
        return new Gson().toJson(this).hashCode();
    }

    /**
     * Pairs an int patient flag with an optional package tip; a missing hasPatient key leaves the
     * int at 0.
     */
    public static class HomeTipsEntity {
        @SerializedName("hasPatient")
        private int hasPatient;
        @SerializedName("tipUserGpkg")
        private TipUserGpkg tipUserGpkg;

        /**
         * equals calls other.canEqual(this), so a subclass that overrides canEqual can refuse
         * equality with a base instance, and equality stays symmetric. Each nested class here
         * repeats this pattern.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof HomeTipsEntity;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof HomeTipsEntity)) return false;
            final HomeTipsEntity other = (HomeTipsEntity) o;
            if (!other.canEqual(this)) return false;
            if (this.getHasPatient() != other.getHasPatient()) return false;
            final Object this$tipUserGpkg = this.getTipUserGpkg();
            final Object other$tipUserGpkg = other.getTipUserGpkg();
            // Two null tips count as equal. A non-null tip defers to TipUserGpkg.equals.
            if (this$tipUserGpkg == null ? other$tipUserGpkg != null : !this$tipUserGpkg
                    .equals(other$tipUserGpkg))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Starts at 1, then for each field multiplies by 59 and adds its hash, with 0 for
            // null. For example hasPatient 1 with a null tip gives (1*59+1)*59+0 = 3540. Fields
            // that equals compares alike therefore hash alike.
            final int PRIME = 59;
            int result = 1;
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

        public TipUserGpkg getTipUserGpkg() {
            return this.tipUserGpkg;
        }

        /**
         * Only 0 means no patient. Any other value, including a negative one, counts as having
         * one.
         */
        public boolean isNoPatient() {
            return hasPatient == 0;
        }
    }

    /**
     * Serializable, so a banner can go through Java object serialization; all three fields are
     * Strings.
     */
    public static class Banner implements Serializable {
        @SerializedName("imgUrl")
        private String imgUrl;
        @SerializedName("linkUrl")
        private String linkUrl;
        @SerializedName("title")
        private String title;

        protected boolean canEqual(final Object other) {
            return other instanceof Banner;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof Banner)) return false;
            final Banner other = (Banner) o;
            if (!other.canEqual(this)) return false;
            final Object this$imgUrl = this.getImgUrl();
            final Object other$imgUrl = other.getImgUrl();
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
            // Same 59-based scheme over imgUrl, linkUrl and title in that order. All three null
            // gives 1*59^3 = 205379.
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

    /**
     * Holds two link strings; compared and hashed field by field like the other nested types.
     */
    public static class HomeLinks {
        @SerializedName("expertsLink")
        private String expertsLink;
        @SerializedName("serviceLink")
        private String serviceLink;

        protected boolean canEqual(final Object other) {
            return other instanceof HomeLinks;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof HomeLinks)) return false;
            final HomeLinks other = (HomeLinks) o;
            if (!other.canEqual(this)) return false;
            final Object this$expertsLink = this.getExpertsLink();
            final Object other$expertsLink = other.getExpertsLink();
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

    /**
     * Serializable article summary with five String fields; date is kept as the raw string, not
     * parsed. HealthNewsResponse reuses this type for its article list.
     */
    public static class Article implements Serializable {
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

        protected boolean canEqual(final Object other) {
            return other instanceof Article;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof Article)) return false;
            final Article other = (Article) o;
            if (!other.canEqual(this)) return false;
            final Object this$title = this.getTitle();
            final Object other$title = other.getTitle();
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

    public static class TipUserGpkg {
        @SerializedName("userGpkdId")
        private int userGpkdId = -1;
        @SerializedName("bpkgName")
        private String bpkgName;

        protected boolean canEqual(final Object other) {
            return other instanceof TipUserGpkg;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof TipUserGpkg)) return false;
            final TipUserGpkg other = (TipUserGpkg) o;
            if (!other.canEqual(this)) return false;
            if (this.getUserGpkdId() != other.getUserGpkdId()) return false;
            final Object this$bpkgName = this.getBpkgName();
            final Object other$bpkgName = other.getBpkgName();
            if (this$bpkgName == null ? other$bpkgName != null : !this$bpkgName.equals(other$bpkgName)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // The id is added as is. Id -1 with a null name gives (59-1)*59+0 = 3422.
            final int PRIME = 59;
            int result = 1;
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
         * True for an id of 0 or -1, or a null or empty name. For example id 5 with name "" is
         * invalid, and only a different id plus a non-empty name passes.
         */
        public boolean isInvalid() {
            return userGpkdId == 0
                    || userGpkdId == -1
                    || TextUtils.isEmpty(bpkgName);
        }
    }
}
