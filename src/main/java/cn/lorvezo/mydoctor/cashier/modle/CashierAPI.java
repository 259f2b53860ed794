/*
 * Retrofit interface for the order endpoints the loaders call: a paid-status check and an order
 * view, both keyed by orderId as a query parameter, and a POST that sends a charge request as its
 * body.
 */
package cn.lorvezo.mydoctor.cashier.modle;

import cn.lorvezo.mydoctor.cashier.modle.request.GenerateOrderChargeRequest;
import cn.lorvezo.mydoctor.cashier.modle.response.CashierResponse;
import cn.lorvezo.mydoctor.cashier.modle.response.CashierResultResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CashierAPI {

    @GET("order/view/paid-status")
    Call<CashierResultResponse> getPaidStatus(@Query("orderId") int orderId);

    @GET("order/view")
    Call<CashierResponse> getOrder(@Query("orderId") int orderId);

    /**
     * The reply comes back as a raw ResponseBody with no typed payload.
     */
    @POST("order/paid-charges")
    Call<ResponseBody> createPaidCharges(@Body GenerateOrderChargeRequest request);

}
