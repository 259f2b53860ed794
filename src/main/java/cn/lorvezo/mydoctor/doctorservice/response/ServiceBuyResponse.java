/*
 * Holds one purchasable service item, with Gson filling each field from the JSON key of the same
 * name.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@NotProguard
@Data
public class ServiceBuyResponse implements Serializable {
    @SerializedName("goodsId")
    private int goodsId;
    /**
     * Held as a string, not a number, so computing with it needs parsing first.
     */
    @SerializedName("validMonth")
    private String validMonth;
    /**
     * Price and service count come combined in one string, and there is no numeric price field.
     */
    @SerializedName("displayPriceAndServiceCount")
    private String displayPriceAndServiceCount;
    @SerializedName("sellPriceAndServiceCount")
    private String sellPriceAndServiceCount;
    @SerializedName("attendTime")
    private String attendTime;
    @SerializedName("abstractName")
    private String abstractName;
    @SerializedName("serviceContent")
    private String serviceContent;
}
