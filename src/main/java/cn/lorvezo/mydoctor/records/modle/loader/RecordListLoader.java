/*
 * Loads one page of records of one kind. The type and page are kept as text and passed unchanged
 * into the list request's query when the base loader asks for its call.
 */
package cn.lorvezo.mydoctor.records.modle.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.records.modle.RecordApi;
import cn.lorvezo.mydoctor.records.modle.response.RecordResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 获取一页问诊记录的 Loader
 */
public class RecordListLoader extends RetrofitModelLoader<RecordResponse> {

    private String type;
    private String page;

    public RecordListLoader(Context context, Retrofit retrofit, String type, String page) {
        super(context, retrofit);
        this.type = type;
        this.page = page;
    }

    @Override
    public Call<RecordResponse> createCall(Retrofit retrofit) {
        return retrofit.create(RecordApi.class).getRecords(type, page);
    }
}
