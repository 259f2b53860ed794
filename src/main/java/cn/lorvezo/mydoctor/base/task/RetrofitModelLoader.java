/*
 * Loader whose background request is a synchronous Retrofit call that the subclass builds in
 * createCall. Because the superclass is raw, the result is an Object holding Response<TEntity>.
 * HTTP error statuses come back as responses, while an IOException reaches the base loader's
 * exception handling.
 */
package cn.lorvezo.mydoctor.base.task;

import android.content.Context;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class RetrofitModelLoader<TEntity> extends AbstractModelLoader {
    private Call<TEntity> call;
    private Retrofit retrofit;

    public RetrofitModelLoader(Context context, Retrofit retrofit) {
        super(context);
        this.retrofit = retrofit;
    }

    public abstract Call<TEntity> createCall(Retrofit retrofit);

    @Override
    public Object requestData() throws IOException {

      return execute();
    }

    public Response<TEntity> execute() throws IOException {
        call = createCall(retrofit);
        return call.execute();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }
}
