/*
 * Builds the request that fetches one inquiry's evaluation detail. createCall turns the inquiry id
 * kept from the constructor into the inquiryId query parameter of a GET made through an EvalApi
 * proxy from the given Retrofit.
 */
package cn.lorvezo.mydoctor.eval.modle.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.eval.modle.EvalApi;
import cn.lorvezo.mydoctor.eval.modle.response.EvalResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 获取医生评价详情的 Loader
 */
public class EvalLoader extends RetrofitModelLoader<EvalResponse> {

    /**
     * Sent as given, so the caller converts its numeric id to text first.
     */
    private String inquiryId;

    public EvalLoader(Context context, Retrofit retrofit, String inquiryId) {
        super(context, retrofit);
        this.inquiryId = inquiryId;
    }

    @Override
    public Call<EvalResponse> createCall(Retrofit retrofit) {
        return retrofit.create(EvalApi.class).getEvaluationDetail(inquiryId);
    }
}
