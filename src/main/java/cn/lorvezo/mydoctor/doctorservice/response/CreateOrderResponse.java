/*
 * Maps the order-creation reply; Gson fills orderId from the "orderId" key and leaves 0 if the key
 * is absent.
 */
package cn.lorvezo.mydoctor.doctorservice.response;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * 创建订单返回实体类
 */
@Getter
@EqualsAndHashCode
@ToString
public class CreateOrderResponse {

    @SerializedName(value = "orderId")
    private int orderId; //订单ID
}
