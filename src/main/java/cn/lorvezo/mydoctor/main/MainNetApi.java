/*
 * Retrofit interface whose GET endpoints each return an RxJava Observable of a BaseResponse
 * wrapping the parsed payload. getHome and getFirstPage use the same "home" path, but getFirstPage
 * adds a cityCode query and parses into FirstPageResponse.
 */
package cn.lorvezo.mydoctor.main;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.main.response.FirstPageResponse;
import cn.lorvezo.mydoctor.main.response.HealthNewsResponse;
import cn.lorvezo.mydoctor.main.response.HomeResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface MainNetApi {
    @GET("home")
    Observable<BaseResponse<HomeResponse>> getHome();


    /**
     * 获取健康资讯列表
     */
    @GET("home/newslist")
    Observable<BaseResponse<HealthNewsResponse>> getHealthNews(@Query("size") int pagesize, @Query("curr") int page);


    @GET("home")
    Observable<BaseResponse<FirstPageResponse>> getFirstPage(@Query("cityCode") String city);
}
