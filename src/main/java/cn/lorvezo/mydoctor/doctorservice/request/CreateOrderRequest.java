/*
 * Request body for creating an order from a goods ID, with a chainable setter.
 */
package cn.lorvezo.mydoctor.doctorservice.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@NotProguard
public class CreateOrderRequest {
    @NotProguard
    private int goodsId;// 产品ID
}
