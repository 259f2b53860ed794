/*
 * Declares the Retrofit endpoints for the account flows: registration, initial password, login,
 * password reset, push device registration and invite codes. Each method returns an unexecuted
 * Call, and the loaders in this package get one by passing this interface to Retrofit.create.
 * Several steps share one path and differ only in the request body type and in how the reply is
 * parsed.
 */
package cn.lorvezo.mydoctor.user.model;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.user.model.request.InitPasswordRequest;
import cn.lorvezo.mydoctor.user.model.request.LoginForRequest;
import cn.lorvezo.mydoctor.user.model.request.RegisterConfirmRequest;
import cn.lorvezo.mydoctor.user.model.request.RegisterForRequest;
import cn.lorvezo.mydoctor.user.model.request.ResetPwdNewPwdRequest;
import cn.lorvezo.mydoctor.user.model.request.ResetPwdRequestCodeRequest;
import cn.lorvezo.mydoctor.user.model.request.ResetPwdSubmitCodeRequest;
import cn.lorvezo.mydoctor.user.model.request.UpdatePushRegIDRequest;
import cn.lorvezo.mydoctor.user.model.request.UpdateUserRequest;
import cn.lorvezo.mydoctor.user.model.response.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserNetApi {
    /**
     * First registration step. It shares "user/register" with confirmRegister, and the reply is
     * parsed as a plain string response.
     */
    @POST("user/register")
    Call<BaseResponse<String>> register(@Body RegisterForRequest request);

    /**
     * Same path as register, but it sends a RegisterConfirmRequest and parses the reply as
     * LoginResponse.
     */
    @POST("user/register")
    Call<LoginResponse> confirmRegister(@Body RegisterConfirmRequest request);

    @POST("user/register/init-password")
    Call<BaseResponse<String>> initPassword(@Body InitPasswordRequest request);

    @POST("user/login")
    Call<LoginResponse> login(@Body LoginForRequest request);

    /**
     * Requesting a code, submitting it and setting the new password all post to
     * "user/lost-password", with a different body type for each step.
     */
    @POST("user/lost-password")
    Call<BaseResponse<String>> requestResetCode(@Body ResetPwdRequestCodeRequest request);

    @POST("user/lost-password")
    Call<BaseResponse<String>> submitResetCode(@Body ResetPwdSubmitCodeRequest request);

    /**
     * Only this last reset step parses its reply as LoginResponse.
     */
    @POST("user/lost-password")
    Call<LoginResponse> resetPassword(@Body ResetPwdNewPwdRequest request);

    //更新极光推送
    @POST("user/device")
    Call<BaseResponse<String>> updatePushRegId(@Body UpdatePushRegIDRequest request);

    /**
     * 添加邀请码
     */
    @POST("front/register/add-invite-code")
    Call<BaseResponse<String>> addInviteCode(@Body UpdateUserRequest request);
}
