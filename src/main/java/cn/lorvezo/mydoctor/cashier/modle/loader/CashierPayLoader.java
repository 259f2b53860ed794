/*
 * Submits a charge request for an order and yields the raw response body. The request is kept by
 * reference from construction and sent as the POST body when createCall runs.
 */
package cn.lorvezo.mydoctor.cashier.modle.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.cashier.modle.CashierAPI;
import cn.lorvezo.mydoctor.cashier.modle.request.GenerateOrderChargeRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CashierPayLoader extends RetrofitModelLoader<ResponseBody> {

    private GenerateOrderChargeRequest request;

    public CashierPayLoader(Context context, Retrofit retrofit, GenerateOrderChargeRequest request) {
        super(context, retrofit);
        this.request = request;
    }

    @Override
    public Call<ResponseBody> createCall(Retrofit retrofit) {
        // Any changes made to the request object after construction, but before this runs, are
        // sent as well.
        return retrofit.create(CashierAPI.class).createPaidCharges(request);
    }

}
