/*
 * Retrofit interface for the binding calls: binding a box, checking bind status, creating or
 * fetching a box token by hardware id, fetching a user token, and unbinding on the phone or in the
 * cloud. Each method returns an RxJava Observable, so the request is made when a caller
 * subscribes. Paths are relative and resolve against the base URL of the Retrofit instance that
 * builds the interface.
 */
package cn.lorvezo.dingbox.modle.api;

import cn.lorvezo.dingbox.modle.bean.BoxStatusBody;
import cn.lorvezo.dingbox.modle.bean.Hwid;
import cn.lorvezo.dingbox.modle.request.Binding;
import cn.lorvezo.dingbox.modle.request.UnbindToken;
import cn.lorvezo.dingbox.modle.request.UnbindUser;
import cn.lorvezo.dingbox.modle.request.User;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.modle.response.BoxTokenResponse;
import cn.lorvezo.dingbox.modle.response.StatusResponse;
import cn.lorvezo.dingbox.modle.response.TokenResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Body arguments go through that instance's converter, so a Hwid body sends its colon-stripped
 * address under the key hwid, while achieveBoxToken passes hwid as a raw query string exactly as
 * given.
 */
public interface DingBindApi {

    /**
     * 绑定设备
     */
    @POST("bind-mbox/bind")
    Observable<BaseResponse> bindBox(@Body Binding binding);

    /**
     * 查询药盒是否已绑定
     */
    @POST("sdk/achieve-mbox-bind-status")
    Observable<StatusResponse> achieveBoxBindStatus(@Body BoxStatusBody body);

    /**
     * 根据硬件地址生成 token
     */
    @POST("sdk/generate-mbox-token")
    Observable<BoxTokenResponse> generateBoxToken(@Body Hwid hwid);

    /**
     * 获取设备的token
     */
    @GET("sdk/achieve-mbox-token")
    Observable<BoxTokenResponse> achieveBoxToken(@Query("hwid") String hwid);

    /**
     * 获取用户token
     */
    @POST("sdk/achieve-user-token")
    Observable<TokenResponse> achieveUserToken(@Body User user);

    /**
     * 手机解绑药盒
     */
    @POST("sdk/unbind-user")
    Observable<BaseResponse> unbindUser(@Body UnbindUser unbindUser);

    /**
     * 云端解绑
     */
    @POST("sdk/unbind-mbox")
    Observable<BaseResponse> unbindBox(@Body UnbindToken unbindUser);
}
