/*
 * Request body for creating a charge, carrying an order id and a payment channel name; it declares
 * setters only and no getters.
 */
package cn.lorvezo.mydoctor.cashier.modle.request;

import cn.lorvezo.mydoctor.common.constants.NotProguard;

@NotProguard
public class GenerateOrderChargeRequest {

    private int orderId;

    @SuppressWarnings("unused")
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    private String paymentChannel;

    @SuppressWarnings("unused")
    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }
}
