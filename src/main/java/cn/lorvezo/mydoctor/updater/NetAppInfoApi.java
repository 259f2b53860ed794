package cn.lorvezo.mydoctor.updater;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app server's update check, relative to the app API's base URL: the newest version of the
 * app, compared with the version code the app sends.
 */
public interface NetAppInfoApi {
    @GET("app/version")
    Call<UpdateResult> getAppInfo(@Query("versionCode") int versionCode);
}
