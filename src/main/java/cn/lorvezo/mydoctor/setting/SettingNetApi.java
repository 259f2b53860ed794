/*
 * Retrofit service for the settings screens, with three POST endpoints: logout with no body,
 * feedback submission and password update. Feedback and password update send their request object
 * as the body. Each method only returns an unexecuted Call; the loaders in this package build
 * these calls and hand them to their shared base loader.
 */
package cn.lorvezo.mydoctor.setting;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.setting.request.FeedbackRequest;
import cn.lorvezo.mydoctor.setting.response.FeedbackResponse;
import cn.lorvezo.mydoctor.user.model.request.UpdatePasswordRequest;
import cn.lorvezo.mydoctor.user.model.response.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SettingNetApi {
    @POST("user/logout")
    Call<BaseResponse<String>> logout();

    @POST("profile/setting/feedbacks")
    Call<FeedbackResponse> submitFeedback(@Body FeedbackRequest request);

    /**
     * Password change is answered with the same response type that login uses.
     */
    @POST("user/update-password")
    Call<LoginResponse> updatePassword(@Body UpdatePasswordRequest request);
}
