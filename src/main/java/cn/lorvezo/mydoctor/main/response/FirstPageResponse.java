package cn.lorvezo.mydoctor.main.response;

import cn.lorvezo.mydoctor.doctorservice.response.DoctorResponse;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Home page payload. Gson fills the public fields by their serialized names; any field absent from
 * the JSON stays null.
 */
public class FirstPageResponse {
    @SerializedName("homeTips")
    public FirstPageResponse$HomeTipsEntity homeTips;
    @SerializedName("homeBanners")
    public List<FirstPageResponse$Banner> homeBanners;
    @SerializedName("homeLinks")
    public FirstPageResponse$HomeLinks homeLinks;
    @SerializedName("homeDoctors")
    public List<DoctorResponse> homeDoctors;
    @SerializedName("homeArticles")
    public List<FirstPageResponse$Article> homeArticles;

    @Override
    public String toString() {
        return "FirstPageResponse(homeTips=" + this.getHomeTips() + ", homeBanners=" + this.getHomeBanners() + ", homeLinks=" + this.getHomeLinks() + ", homeDoctors=" + this.getHomeDoctors() + ", homeArticles=" + this.getHomeArticles() + ")";
    }

    public FirstPageResponse$HomeTipsEntity getHomeTips() {
        return this.homeTips;
    }

    public List<FirstPageResponse$Banner> getHomeBanners() {
        return this.homeBanners;
    }

    public FirstPageResponse$HomeLinks getHomeLinks() {
        return this.homeLinks;
    }

    public List<DoctorResponse> getHomeDoctors() {
        return this.homeDoctors;
    }

    public List<FirstPageResponse$Article> getHomeArticles() {
        return this.homeArticles;
    }

    /**
     * 通过比较两者的 JSON 序列化结果判断是否相等
     */
    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their Gson JSON strings match. That covers every serialized
        // field, with lists compared in order.
        boolean equals;
        if (o != null && o instanceof FirstPageResponse) {
            // A new Gson is built on every call.
            Gson gson = new Gson();
            equals = gson.toJson(this).equals(gson.toJson(o));
        } else {
            // For null or another type this falls back to Object.equals, which is false because o
            // is not this.
            equals = super.equals(o);
        }
        return equals;
    }
}
