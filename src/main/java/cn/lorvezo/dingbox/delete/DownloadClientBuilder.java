/*
 * Supplies the download client's hooks to AbstractOkhttpClientBuilder: a network interceptor that
 * swaps every response body for a progress-reporting FileResponseBody, and a disk cache under the
 * app's external cache directory.
 */
package cn.lorvezo.dingbox.delete;

import android.content.Context;

import cn.lorvezo.dingbox.common.net.client.AbstractOkhttpClientBuilder;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class DownloadClientBuilder extends AbstractOkhttpClientBuilder {

    private Context context;

    public DownloadClientBuilder(Context context) {
        this.context = context;
    }


    @Override
    public void configureInterceptors(OkHttpClient.Builder builder) {
        // As a network interceptor it sees the raw network response, so progress events are posted
        // only for bodies fetched from the network, not for cache hits.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new FileResponseBody(originalResponse))
                        .build();
            }
        });
    }

    @Override
    public void configureCache(OkHttpClient.Builder builder) {
        File cacheFile = new File(context.getExternalCacheDir(), "OKHttpCache");
        // 1024 * 1024 * 10 = 10,485,760 bytes of cache capacity.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 10); //10Mb
        builder.cache(cache);
    }
}
