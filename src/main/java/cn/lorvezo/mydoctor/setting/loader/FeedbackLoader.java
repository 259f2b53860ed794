/*
 * Loader that submits user feedback. It keeps the request passed to its constructor, and
 * createCall turns it into a submitFeedback call on a SettingNetApi proxy built from whatever
 * Retrofit instance it is given.
 */
package cn.lorvezo.mydoctor.setting.loader;

import android.content.Context;

import cn.lorvezo.mydoctor.base.task.RetrofitModelLoader;
import cn.lorvezo.mydoctor.setting.SettingNetApi;
import cn.lorvezo.mydoctor.setting.request.FeedbackRequest;
import cn.lorvezo.mydoctor.setting.response.FeedbackResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

public class FeedbackLoader extends RetrofitModelLoader<FeedbackResponse> {

    /**
     * Only the reference is stored, so edits to the request object before the call is built are
     * still sent.
     */
    private FeedbackRequest request;

    public FeedbackLoader(Context context, Retrofit retrofit, FeedbackRequest feedbackRequest) {
        super(context, retrofit);
        this.request = feedbackRequest;
    }


    @Override
    public Call<FeedbackResponse> createCall(Retrofit retrofit) {
        // A fresh service proxy is created from the supplied Retrofit on every createCall.
        return retrofit.create(SettingNetApi.class).submitFeedback(request);
    }
}
