/*
 * Loads one order's details for the cashier. The RetrofitModelLoader base receives the Retrofit
 * instance, and createCall builds a getOrder call for the orderId fixed at construction.
 */
package cn.lorvezo.mydoctor.cashier.modle.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.cashier.modle.CashierAPI;
import cn.lorvezo.mydoctor.cashier.modle.response.CashierResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CashierLoader extends RetrofitModelLoader<CashierResponse> {

    private int orderId;

    public CashierLoader(Context context, Retrofit retrofit, int orderId) {
        super(context, retrofit);
        this.orderId = orderId;
    }

    @Override
    public Call<CashierResponse> createCall(Retrofit retrofit) {
        return retrofit.create(CashierAPI.class).getOrder(orderId);
    }

}
