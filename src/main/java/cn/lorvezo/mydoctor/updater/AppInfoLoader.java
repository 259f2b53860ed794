/*
 * Supplies the base loader with a Retrofit call that requests an UpdateResult from
 * NetAppInfoApi.getAppInfo for the app id given at construction.
 */
package cn.lorvezo.mydoctor.updater;

import android.content.Context;

import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;

import retrofit2.Call;
import retrofit2.Retrofit;

public class AppInfoLoader extends RetrofitModelLoader<UpdateResult> {

  private int appId;

  public AppInfoLoader(Context context, Retrofit retrofit, int appId) {
    super(context, retrofit);
    this.appId = appId;
  }

  @Override public Call<UpdateResult> createCall(Retrofit retrofit) {
    return retrofit.create(NetAppInfoApi.class).getAppInfo(appId);
  }
}
