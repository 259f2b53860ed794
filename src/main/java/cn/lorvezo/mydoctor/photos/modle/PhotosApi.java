/*
 * Declares Retrofit endpoints for the photos feature: posting image URLs for an inquiry, returned
 * as an Rx Observable, and fetching an Aliyun STS token as a plain Call that the caller must
 * execute or enqueue.
 */
package cn.lorvezo.mydoctor.photos.modle;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.photos.modle.request.AddImgUrlsRequest;
import cn.lorvezo.mydoctor.photos.modle.task.AliTokenResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface PhotosApi {

    @POST("inquiry/docs/image")
    Observable<BaseResponse> addImgUrls(@Body AddImgUrlsRequest request);

    /**
     * The response type here is the AliTokenResponse from the photos task package, not the one
     * under model.response.
     */
    @GET(value = "app/permissions/aliyun-sts-token")
    Call<AliTokenResponse> getAliyunStsToken();

}
