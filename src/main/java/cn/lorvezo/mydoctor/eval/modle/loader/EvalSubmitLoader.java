/*
 * Builds the request that posts a doctor evaluation. createCall sends the EvaluationsRequest kept
 * from the constructor as the JSON-less @Body of EvalApi.submitEvaluation, using a proxy created
 * from whichever Retrofit the base loader supplies.
 */
package cn.lorvezo.mydoctor.eval.modle.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.eval.modle.EvalApi;
import cn.lorvezo.mydoctor.eval.modle.request.EvaluationsRequest;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 提交医生评价的loader
 */
public class EvalSubmitLoader extends RetrofitModelLoader<BaseResponse> {


    /**
     * Read only when createCall runs, so changes made to this object before then are included.
     */
    private EvaluationsRequest request;

    public EvalSubmitLoader(Context context, Retrofit retrofit, EvaluationsRequest request) {
        super(context, retrofit);
        this.request = request;
    }

    @Override
    public Call<BaseResponse> createCall(Retrofit retrofit) {
        return retrofit.create(EvalApi.class).submitEvaluation(request);
    }
}
