/*
 * Downloads a firmware file through a Retrofit service, writes it to a firmware folder on external
 * storage and hands back the saved path. downloadFile builds the call from createRetrofit, whose
 * base URL and OkHttp client come from getBaseUrl and createClient. It then flatMaps the response
 * body into an Observable that runs saveFile. The request and the write run on the io scheduler,
 * and the subscriber receives the result on the main thread. saveFile reports through a
 * DownLoadHandle, which becomes either one onNext followed by onCompleted, or an onError.
 */
package cn.lorvezo.dingbox.update;

import android.content.Context;
import android.os.Environment;

import cn.lorvezo.dingbox.common.net.retrofit.AbstractRetrofitFactory;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.delete.DownloadClient;
import cn.lorvezo.dingbox.modle.api.DingSettingApi;
import cn.lorvezo.mydoctor.base.config.BaseConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 访问固件服务器
 *
 */
public class DownloadRetrofit extends AbstractRetrofitFactory {

    /**
     * Passed to DownloadClient.getClient when the OkHttp client is built.
     */
    private Context context;

    /**
     * Told where the saved file is, or that saving failed.
     */
    interface DownLoadHandle {
        void onFailure();

        void onSuccess(String path);
    }

    /**
     * 下载文件
     */
    public Subscription downloadFile(final String fileName, BaseSubscriber<String> subscriber) {
        // fileName is used as a path relative to the base URL. UpdatePresenter strips the host
        // prefix before calling this.
        return createRetrofit()
                .create(DingSettingApi.class)
                .downloadFile(fileName)
                .flatMap(new Func1<ResponseBody, Observable<String>>() {
                    @Override
                    public Observable<String> call(ResponseBody body) {
                        // Writing the body to disk inside the flatMap keeps the disk work off the
                        // main thread, since observeOn only moves the final path.
                        return createDownloadObservable(fileName, body);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private Observable<String> createDownloadObservable(final String fileName, final ResponseBody responseBody) {
        // Every subscription runs saveFile again on the same body.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                saveFile(fileName, responseBody, new DownLoadHandle() {
                    @Override
                    public void onFailure() {
                        // The subscriber gets only this fixed message; the underlying IOException
                        // is not passed on.
                        subscriber.onError(new Throwable("下载失败"));
                    }

                    @Override
                    public void onSuccess(String path) {
                        subscriber.onNext(path);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    @Override
    public String getBaseUrl() {
        // Returns whatever BaseConfig.serverUrl gives for this default host.
        return BaseConfig.serverUrl("http://dl.firmware.example/");
    }

    @Override
    public okhttp3.OkHttpClient createClient() {
        return DownloadClient.getClient(context);
    }

    /**
     * Streams the body to <external storage>/firmware/<fileName> and reports through handler. For
     * fileName "a.zip" the reported path is ".../firmware/a.zip". A null body returns at once
     * without calling either handler method.
     */
    final void saveFile(String fileName, ResponseBody body, DownLoadHandle handler) {
        if (body == null) {
            return;
        }

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "firmware";
        byte[] fileReader = new byte[2048];
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = body.byteStream();
            File file = new File(path);
            if (!file.exists()) {
                // The result of mkdirs is not checked. If the folder is missing, opening the
                // output stream throws and the failure branch runs.
                file.mkdirs();
            }
            final File downloadFile = new File(file, fileName);
            outputStream = new FileOutputStream(downloadFile);

            // 循环读取
            while (true) {
                // read fills up to 2048 bytes per pass and returns -1 at end of stream. Only
                // readBytes bytes are written, so a short final chunk is copied exactly.
                int readBytes = inputStream.read(fileReader);
                if (readBytes == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, readBytes);
            }
            outputStream.flush();

            if (handler != null) {
                // The reported path is rebuilt from the folder and the name in the same way the
                // file was created.
                handler.onSuccess(path + File.separator + fileName);
            }
        } catch (IOException e) {
            if (handler != null) {
                handler.onFailure();
            }
        } finally {
            // Both streams are closed and close errors are ignored. This happens after the handler
            // has already been told of success or failure.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Constructor
     */
    public DownloadRetrofit(Context context) {
        this.context = context;
    }

}
