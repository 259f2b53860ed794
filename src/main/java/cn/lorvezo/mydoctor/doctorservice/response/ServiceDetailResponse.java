package cn.lorvezo.mydoctor.doctorservice.response;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * A service package (goods) on sale, as the buy screen shows it.
 */
@NotProguard
@Data
public class ServiceDetailResponse implements Serializable {
    @SerializedName("goodsId")
    private int goodsId;
    @SerializedName("abstractName")
    private String abstractName;
    @SerializedName("abstractIntro")
    private String abstractIntro;
    @SerializedName("sellPriceAndServiceCount")
    private String sellPriceAndServiceCount;
    @SerializedName("displayPriceAndServiceCount")
    private String displayPriceAndServiceCount;
    @SerializedName("validMonth")
    private String validMonth;
    @SerializedName("serviceContent")
    private String serviceContent;
    @SerializedName("docDepart")
    private String docDepart;
    @SerializedName("serviceCountStr")
    private String serviceCountStr;
    @SerializedName("attendTime")
    private String attendTime;
    @SerializedName("attendTimeDesc")
    private String attendTimeDesc;
    @SerializedName("useDesc")
    private String useDesc;
    @SerializedName("tip")
    private String tip;
    /** Set when the package can't be bought now; the buy button then only tells why. */
    @SerializedName("buyDisabled")
    private boolean buyDisabled;
}
