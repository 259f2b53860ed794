/*
 * Loads one case history. The Loader base class is given the Context and Retrofit, and when it
 * asks for its call, this class builds the detail request from the id given at construction.
 */
package cn.lorvezo.mydoctor.records.modle.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.records.modle.RecordApi;
import cn.lorvezo.mydoctor.records.modle.response.RecordDetailResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 获取病历详情的 Loader
 */
public class RecordDetailLoader extends RetrofitModelLoader<RecordDetailResponse> {

    private String caseHistoryId;

    public RecordDetailLoader(Context context, Retrofit retrofit, String caseHistoryId) {
        super(context, retrofit);
        this.caseHistoryId = caseHistoryId;
    }

    @Override
    public Call<RecordDetailResponse> createCall(Retrofit retrofit) {
        return retrofit.create(RecordApi.class).getRecordDetail(caseHistoryId);
    }
}
