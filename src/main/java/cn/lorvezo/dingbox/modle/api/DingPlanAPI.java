/*
 * Retrofit interface for medication plans and intake records: adding and listing records, stopping
 * a box's plan, marking plan items done, adding and listing plan items, and updating or getting
 * recommended plan times. Reads use GET with query strings, writes use POST with a serialized
 * body, and each returns an RxJava Observable that sends its request on subscription.
 */
package cn.lorvezo.dingbox.modle.api;

import cn.lorvezo.dingbox.modle.bean.Hwid;
import cn.lorvezo.dingbox.modle.request.MedRequest;
import cn.lorvezo.dingbox.modle.request.PlanRequest;
import cn.lorvezo.dingbox.modle.request.PresRequest;
import cn.lorvezo.dingbox.modle.request.PresTimeRequest;
import cn.lorvezo.dingbox.modle.request.RecRequest;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.modle.response.MedResponse;
import cn.lorvezo.dingbox.modle.response.PresListResponse;
import cn.lorvezo.dingbox.modle.response.PresResponse;
import cn.lorvezo.dingbox.modle.response.RecResponse;
import cn.lorvezo.dingbox.modle.response.TrimResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * listMedRecords sends all three query values as strings, and its third parameter maps to the hwid
 * query key even though it is named mbox.
 */
public interface DingPlanAPI {

    /**
     * 发送药盒服药信息
     */
    @POST("mrecord/add")
    Observable<MedResponse> addMedRecord(@Body MedRequest request);

    /**
     * 获取服药记录
     */
    @GET("mrecord/list")
    Observable<MedResponse> listMedRecords(@Query("days") String days, @Query("endDate") String endDate, @Query("hwid") String mbox);

    /**
     * 停止服药计划
     */
    @POST("mplan/stop")
    Observable<BaseResponse> stopPlan(@Body Hwid hwid);

    /**
     * 服药计划完成通知
     */
    @POST("mplan-item/success/update")
    Observable<BaseResponse> updatePlanItemSuccess(@Body PlanRequest request);

    /**
     * 添加服药计划
     */
    @POST("mplan-item/add")
    Observable<PresResponse> addPlanItem(@Body PresRequest request);

    /**
     * 查询服药计划列表
     */
    @GET("mplan-item/list")
    Observable<PresListResponse> listPlanItems(@Query("hwid") String hwid);

    /**
     * 更新服药计划时间
     */
    @POST("mplan-item/plan-times/update")
    Observable<TrimResponse> updatePlanTimes(@Body PresTimeRequest request);

    /**
     * Asks the server for recommended plan times, built from a RecRequest body, and returns them
     * as a RecResponse.
     */
    @POST("mplan-item/plan-times/recommend")
    Observable<RecResponse> recommendPlanTimes(@Body RecRequest request);
}
