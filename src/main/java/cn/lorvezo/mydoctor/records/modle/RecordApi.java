package cn.lorvezo.mydoctor.records.modle;

import cn.lorvezo.mydoctor.records.modle.response.RecordDetailResponse;
import cn.lorvezo.mydoctor.records.modle.response.RecordResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 问诊记录的网络请求接口
 */
public interface RecordApi {
    /**
     * 问诊记录列表
     *
     * @param type 记录种类, -1 为全部
     * @param page 页码, 从 1 开始
     */
    @GET("inquiry/case-history/list")
    Call<RecordResponse> getRecords(@Query("type") String type, @Query("page") String page);

    /**
     * 病历详情
     */
    @GET("inquiry/case-history/detail")
    Call<RecordDetailResponse> getRecordDetail(@Query("caseHistoryId") String caseHistoryId);
}
