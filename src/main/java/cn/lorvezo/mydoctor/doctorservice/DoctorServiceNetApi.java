/*
 * Retrofit service interface for the doctor-service screens, covering purchased packages, doctor
 * info and status, calls, queueing, orders, duty-room and package doctor lists, evaluations and
 * goods. Each method returns an RxJava 1 Observable, and Retrofit's Rx adapter sends the HTTP
 * request when that Observable is subscribed. Paths are relative, so they resolve against the base
 * URL of whichever Retrofit instance builds this interface. Most responses come wrapped in
 * BaseResponse. getPackageStatus, getQueuePackageStatus, requestQueue and getDoctorStatus instead
 * decode straight into their own response types, so callers must read status fields from those
 * types rather than from a wrapper.
 */
package cn.lorvezo.mydoctor.doctorservice;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.doctorservice.request.CancleQueueRequest;
import cn.lorvezo.mydoctor.doctorservice.request.CreateOrderRequest;
import cn.lorvezo.mydoctor.doctorservice.request.MakeCallRequest;
import cn.lorvezo.mydoctor.doctorservice.request.PackageStatusRequest;
import cn.lorvezo.mydoctor.doctorservice.request.PreinquiryInfoRequest;
import cn.lorvezo.mydoctor.doctorservice.request.QueuePackageStatusRequest;
import cn.lorvezo.mydoctor.doctorservice.request.ReqQueueRequest;
import cn.lorvezo.mydoctor.doctorservice.response.CreateOrderResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorDetailResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorEvalsResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorServiceResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorStatusResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DutyDoctorsResponse;
import cn.lorvezo.mydoctor.doctorservice.response.JavaDutyDoctorsResponse;
import cn.lorvezo.mydoctor.doctorservice.response.MakeCallResponse;
import cn.lorvezo.mydoctor.doctorservice.response.MyDoctorsResponse;
import cn.lorvezo.mydoctor.doctorservice.response.PackageStatusResponse;
import cn.lorvezo.mydoctor.doctorservice.response.PreinquiryInfoResponse;
import cn.lorvezo.mydoctor.doctorservice.response.ReqQueueResponse;
import cn.lorvezo.mydoctor.doctorservice.response.ServiceBuyResponse;
import cn.lorvezo.mydoctor.doctorservice.response.ServiceDetailResponse;
import cn.lorvezo.mydoctor.doctorservice.response.ServiceResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface DoctorServiceNetApi {
    /**
     * 用户订购的服务列表
     */
    @GET("profile/my-service/user-gpkg/list")
    Observable<BaseResponse<List<ServiceResponse>>> getUserServiceList();

    /**
     * 获取医生信息
     */
    @GET("doctor/user-info")
    Observable<BaseResponse<DoctorServiceResponse>> getDoctorInfo(@Query("doctorId") int doctorId);

    /**
     * 我的医生列表
     * @param size 数量
     * @param curr 页数
     */
    @GET("profile/my-service/my-doctor/list")
    Observable<BaseResponse<MyDoctorsResponse>> getMyDoctors(@Query("size") int size, @Query("curr") int curr);

    /**
     * 取消排队
     */
    @POST("call/queue/cancel")
    Observable<BaseResponse<ReqQueueResponse>> cancelQueue(@Body CancleQueueRequest req);

    /**
     *添加订单
     */
    @POST("order/add")
    Observable<BaseResponse<CreateOrderResponse>> createOrder(@Body CreateOrderRequest req);

    /**
     * 申请视频或呼叫
     */
    @POST("call")
    Observable<BaseResponse<MakeCallResponse>> makeCall(@Body MakeCallRequest request);

    /**
     * 获取套餐状态
     */
    @POST("doctor/call/user-gpkg")
    Observable<PackageStatusResponse> getPackageStatus(@Body PackageStatusRequest request);

    /**
     * Posts a preinquiry lookup and returns the result wrapped in BaseResponse like most calls
     * here.
     */
    @POST("preinquiry/info")
    Observable<BaseResponse<PreinquiryInfoResponse>> getPreinquiryInfo(@Body PreinquiryInfoRequest request);

    /**
     * 获取排队信息
     */
    @POST("doctor/queue/user-gpkg")
    Observable<PackageStatusResponse> getQueuePackageStatus(@Body QueuePackageStatusRequest request);

    /**
     * 申请排队
     */
    @POST("call/queue")
    Observable<ReqQueueResponse> requestQueue(@Body ReqQueueRequest request);

    /**
     * 获取医生电话、视频状态
     */
    @GET("doctor/status")
    Observable<DoctorStatusResponse> getDoctorStatus(@Query("doctorId") String doctorId);

    /**
     * 值班室医生列表
     */
    @GET("home/duty-room")
    Observable<BaseResponse<DutyDoctorsResponse>> getDutyRoomDoctors(@Query("cityCode") String cityCode, @Query("size") int size, @Query("curr") int curr);

    /**
     *获取医生信息详情
     */
    @GET("doctor/detail")
    Observable<BaseResponse<DoctorDetailResponse>> getDoctorDetail(@Query("token") String token, @Query("doctorId") String doctorId);

    /**
     *    获取套餐医生列表
     * @param gpkgId 套餐ID
     * @param size 分页，数量
     * @param curr 分页，页码
     */
    @GET("servicepackage/doctor/list")
    Observable<BaseResponse<JavaDutyDoctorsResponse>> getServicePackageDoctors(@Query("gpkgId") String gpkgId, @Query("size") String size, @Query("curr") String curr);

    /**
     *    获取医生评价列表
     * @param doctorId 医生ID
     * @param size 分页，数量
     * @param curr 分页，页码
     * @param timestamp 分页，时间戳
     */
    @GET("doctor/evaluation/list")
    Observable<BaseResponse<DoctorEvalsResponse>> getDoctorEvaluations(@Query("doctorId") String doctorId, @Query("size") String size, @Query("curr") String curr, @Query("timestamp") String timestamp);

    /**
     * 购买服务列表
     */
    @GET("goods/list")
    Observable<BaseResponse<List<ServiceBuyResponse>>> getGoodsList();

    /**
     * 我的服务详情
     * @param userGpkgId 用户套餐ID
     */
    @GET("profile/my-service/user-gpkg/view")
    Observable<BaseResponse<ServiceResponse>> getUserServiceDetail(@Query("userGpkgId") int userGpkgId);

    /**
     * 按照医生ID 获取可购买服务列表
     */
    @GET("goods/list-by-doctor")
    Observable<BaseResponse<List<ServiceBuyResponse>>> getGoodsByDoctor(@Query("doctorId") int doctorId);

    /**
     * 商品详情
     *
     * @param goodsId 产品ID
     */
    @GET("goods/view")
    Observable<BaseResponse<ServiceDetailResponse>> getGoodsDetail(@Query("goodsId") int goodsId);
}
