/*
 * Retrofit interface with one call, a GET that returns the box list as an Observable.
 */
package cn.lorvezo.dingbox.modle.api;

import cn.lorvezo.dingbox.modle.response.BoxResponse;

import retrofit2.http.GET;

import rx.Observable;

public interface DingBoxApi {

    /**
     * 查询药盒列表
     */
    @GET("mbox/list")
    Observable<BoxResponse> listBoxes();
}
