/*
 * Gson maps each JSON key named in @SerializedName onto its field, and Lombok's @Data adds the
 * getters, setters, equals and hashCode. Because the class is Serializable, a whole package can
 * travel as an Intent or Bundle extra.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * A service package the user holds (my services, a package's detail, the home page's package).
 */
@NotProguard
@Data
public class ServiceResponse implements Serializable {
    /**
     * userGpkgId and gpkgId are separate JSON keys; both are plain ints, so Gson leaves 0 when a
     * key is absent.
     */
    @SerializedName("userGpkgId")
    private int userGpkgId;
    @SerializedName("gpkgId")
    private int gpkgId;
    @SerializedName("abstractName")
    private String abstractName;
    @SerializedName("abstractIntro")
    private String abstractIntro;
    /**
     * 1 有效; 3 and 4 are two kinds of ended packages.
     */
    @SerializedName("serviceStatus")
    private int serviceStatus;
    /**
     * Kept as the text the server sends; nothing here parses it as a date.
     */
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("remainCountStr")
    private String remainCountStr;
    @SerializedName("serviceContent")
    private String serviceContent;
    @SerializedName("serviceCountStr")
    private String serviceCountStr;
    @SerializedName("docDepart")
    private String docDepart;
    @SerializedName("attendTime")
    private String attendTime;
    @SerializedName("attendTimeDesc")
    private String attendTimeDesc;
    @SerializedName("useDesc")
    private String useDesc;
}
