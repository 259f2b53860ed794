/*
 * Loads the patient health-record list for the RetrofitModelLoader base by supplying it a Call
 * from UserCenterApi.getHealthRecordCall.
 */
package cn.lorvezo.mydoctor.usercenter.model.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.usercenter.model.UserCenterApi;
import cn.lorvezo.mydoctor.usercenter.model.request.PatientInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;

public class GetPatientListLoader extends RetrofitModelLoader<BaseResponse<List<PatientInfo>>> {
    public GetPatientListLoader(Context context, Retrofit retrofit) {
        super(context, retrofit);
    }

    @Override
    public Call<BaseResponse<List<PatientInfo>>> createCall(Retrofit retrofit) {
        // Builds a new service proxy and a new Call on every invocation, so each load gets its own
        // request object.
        return retrofit.create(UserCenterApi.class).getHealthRecordCall();
    }
}
