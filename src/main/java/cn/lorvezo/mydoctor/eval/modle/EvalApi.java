package cn.lorvezo.mydoctor.eval.modle;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.eval.modle.request.EvaluationsRequest;
import cn.lorvezo.mydoctor.eval.modle.response.EvalResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 对医生评价的网络请求接口
 */
public interface EvalApi {
    /**
     * 医生评价
     */
    @POST("inquiry/evaluation")
    Call<BaseResponse> submitEvaluation(@Body EvaluationsRequest request);

    /**
     * 获取患者对医生评价记录详情
     *
     * @param inquiryId 问诊id
     */
    @GET("inquiry/evaluation/detail")
    Call<EvalResponse> getEvaluationDetail(@Query("inquiryId") String inquiryId);
}
