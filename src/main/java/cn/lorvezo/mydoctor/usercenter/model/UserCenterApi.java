/*
 * Declares the user-center HTTP endpoints as a Retrofit service interface: adding, reading and
 * updating patients, health-record list and detail, the signed-in user's own profile, missed calls
 * (list, update, clear), redeem codes, and DingBox patient ids. Paths are relative and resolve
 * against the Retrofit instance's base URL, @Body objects are serialized by its converter, and
 * @Query values go into the query string. Every reply is wrapped in BaseResponse, and all but one
 * method return an RxJava Observable.
 */
package cn.lorvezo.mydoctor.usercenter.model;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.dingbox.ui.request.DingBoxAddPatient;
import cn.lorvezo.mydoctor.dingbox.ui.response.DingBoxPatientIds;
import cn.lorvezo.mydoctor.usercenter.model.request.PatientInfo;
import cn.lorvezo.mydoctor.usercenter.model.request.RedeemCode;
import cn.lorvezo.mydoctor.usercenter.model.request.UserInfo;
import cn.lorvezo.mydoctor.usercenter.model.response.AddPatientResult;
import cn.lorvezo.mydoctor.usercenter.model.response.MissedCallId;
import cn.lorvezo.mydoctor.usercenter.model.response.MissedCallItem;
import cn.lorvezo.mydoctor.usercenter.model.response.PatientFileDetails;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 用户接口
 */
public interface UserCenterApi {
    /**
     * Same GET patient/healthrecord/list as getHealthRecordList, but returned as a Retrofit Call
     * for callers that execute or enqueue it themselves; GetPatientListLoader builds its request
     * from this method.
     */
    @GET("patient/healthrecord/list")
    Call<BaseResponse<List<PatientInfo>>> getHealthRecordCall();

    /**
     * 为我的盯盒添加患者
     */
    @POST("profile/my-dingbox/add-patient-id")
    Observable<BaseResponse<String>> bindDingBoxPatient(@Body DingBoxAddPatient dingBoxAddPatient);

    /**
     * 添加就诊人
     */
    @POST("patient/add")
    Observable<BaseResponse<AddPatientResult>> addPatient(@Body PatientInfo info);

    /**
     * 兑换码兑换
     */
    @POST("profile/exchange-code/index")
    Observable<BaseResponse<String>> exchangeCode(@Body RedeemCode code);

    /**
     * 更新未接来电信息
     */
    @POST("profile/missed-calls/update")
    Observable<BaseResponse<String>> updateMissedCalls(@Body MissedCallId calls);

    /**
     * 获取患者详情
     */
    @GET("patient/detail")
    Observable<BaseResponse<PatientInfo>> getPatientDetail(@Query("patientId") String patientId);

    /**
     * 获取病历详情
     */
    @GET("patient/healthrecord/detail")
    Observable<BaseResponse<PatientFileDetails>> getHealthRecordDetail(@Query("caseHistoryId") String caseHistoryId, @Query("patientId") String patientId);

    /**
     * 获取病历列表
     */
    @GET("patient/healthrecord/list")
    Observable<BaseResponse<List<PatientInfo>>> getHealthRecordList();

    /**
     * 编辑就诊人信息
     */
    @POST("patient/update")
    Observable<BaseResponse<String>> updatePatient(@Body PatientInfo info);

    /**
     * 获取盯盒患者ID列表
     */
    @GET("profile/my-dingbox/patient-ids")
    Observable<BaseResponse<DingBoxPatientIds>> getDingBoxPatientIds();

    /**
     * 获取本人信息
     */
    @GET("patient/self")
    Observable<BaseResponse<UserInfo>> getSelfUserInfo();

    /**
     * 未接来电
     */
    @GET("profile/missed-calls/list")
    Observable<BaseResponse<List<MissedCallItem>>> getMissedCalls();

    /**
     * 清空未接来电
     */
    @POST("profile/missed-calls/clear")
    Observable<BaseResponse<String>> clearMissedCalls();
}
