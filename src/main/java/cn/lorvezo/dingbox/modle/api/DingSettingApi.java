/*
 * Retrofit interface for box settings: downloading a file by name, checking for a firmware update
 * given the hardware id and the current firmware version, and updating settings.
 */
package cn.lorvezo.dingbox.modle.api;

import cn.lorvezo.dingbox.modle.request.Setting;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.modle.response.VersionResponse;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * downloadFile puts fileName into the path relative to the base URL and returns the raw
 * ResponseBody, which the subscriber has to read and close.
 */
public interface DingSettingApi {

    /**
     * 下载文件
     */
    @GET("{fileName}")
    Observable<ResponseBody> downloadFile(@Path("fileName") String fileName);

    /**
     * 检查更新
     */
    @GET("sdk/version-check")
    Observable<VersionResponse> checkVersion(@Query("hwid") String hwId, @Query("firmwareVersion") String firmwareVersion);

    /**
     * 更新药盒设置
     */
    @POST("mbox-setting/update-setting")
    Observable<BaseResponse> updateSetting(@Body Setting setting);
}
