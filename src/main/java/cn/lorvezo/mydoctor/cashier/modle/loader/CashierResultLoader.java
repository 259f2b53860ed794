/*
 * Asks the server whether an order has been paid. createCall builds a getPaidStatus call for the
 * orderId given at construction, and the loader yields a CashierResultResponse.
 */
package cn.lorvezo.mydoctor.cashier.modle.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.cashier.modle.CashierAPI;
import cn.lorvezo.mydoctor.cashier.modle.response.CashierResultResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CashierResultLoader extends RetrofitModelLoader<CashierResultResponse> {

    private int orderId;

    public CashierResultLoader(Context context, Retrofit retrofit, int orderId) {
        super(context, retrofit);
        this.orderId = orderId;
    }

    @Override
    public Call<CashierResultResponse> createCall(Retrofit retrofit) {
        return retrofit.create(CashierAPI.class).getPaidStatus(orderId);
    }

}
