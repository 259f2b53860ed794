/*
 * Declares Retrofit endpoints that return RxJava Observables of BaseResponse. A POST creates a
 * call from a MakeCallRequst body, and a GET looks up a doctor's call account by the voipId query
 * parameter.
 */
package cn.lorvezo.mydoctor.voip;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.voip.request.MakeCallRequst;
import cn.lorvezo.mydoctor.voip.response.DoctorResponse;
import cn.lorvezo.mydoctor.voip.response.MakeCallResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface VoipNetApi {

  //创建VOIP通话
  @POST("call") Observable<BaseResponse<MakeCallResponse>> makeCall(@Body MakeCallRequst request);

  //查询医生VOIP账号
  @GET("doctor/callaccount")
  Observable<BaseResponse<DoctorResponse>> getDoctorAccount(@Query("voipId") String voipId);

}
