package cn.lorvezo.mydoctor.photos.modle.task;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.config.BaseConfig;
import cn.lorvezo.mydoctor.common.sharepref.SharedPref;
import cn.lorvezo.mydoctor.photos.common.PhotosConstants;
import cn.lorvezo.mydoctor.photos.modle.PhotosApi;
import cn.lorvezo.mydoctor.util.DateTimeUtil;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uploads the given files one after another on a single background thread. The start, per-file
 * success or failure and a final completion are reported on the main thread through uploadProxy.
 */
public class AliYunUtils {

    private static final String OSS_ENDPOINT = "http://oss-cn-hangzhou.aliyuncs.com";
    List<String> filePaths;
    public UploadProxy uploadProxy;
    volatile boolean cancelled;
    private volatile boolean uploading;
    private OSS ossClient;

    UploadAdapter listener;

    public AliYunUtils(@NonNull List<String> filePaths, UploadAdapter listener) {
        this.filePaths = filePaths;
        this.listener = listener;
        // cancelled is only checked before each file starts: a file already uploading runs to the
        // end, and onUploadFinished is still sent.
        this.cancelled = false;
        uploadProxy = new UploadProxy();
    }

    public void upload() {
        uploadFiles(filePaths);
    }

    public void uploadFiles(final List<String> files) {
        filePaths = files;
        uploading = true;
        uploadProxy.onUploadStart();
        // Every call starts a new thread, so calling this twice uploads the whole list twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String file : files) {
                    if (!cancelled) {
                        uploadFile(file);
                    }
                }

                uploading = false;
                // Sent exactly once after the loop, even when every file failed or was skipped.
                uploadProxy.onUploadFinished();
            }
        }).start();
    }

    /**
     * Files not started yet are skipped; the one uploading runs to its end.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * Cancels and drops the listener, so no callback reaches the caller any more.
     */
    public void release() {
        cancel();
        listener = null;
    }

    final void uploadFile(final String file) {
        // When no credentials can be fetched, the file fails without being sent.
        if (ensureClient()) {
            // Every object goes to the first bucket under a fresh random key, so the same file
            // uploaded twice is stored as two objects.
            PutObjectRequest request = new PutObjectRequest(PhotosConstants.getBucketName(), generateObjectKey(), file);
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("application/octet-stream");
            request.setMetadata(metadata);
            request.setCallbackParam(buildCallbackParams());
            try {

                PutObjectResult result = ossClient.putObject(request);
                if (result != null && result.getServerCallbackReturnBody() != null) {
                    // Only a non-null result body that parses as JSON leads to onUploadSuccess.
                    // When the result or its body is null, neither success nor failure is
                    // reported. optString gives a default rather than throwing when imgUrl is
                    // absent.
                    JSONObject json = new JSONObject(result.getServerCallbackReturnBody());
                    String url = json.optString("imgUrl");
                    uploadProxy.onUploadSuccess(url, request.getObjectKey());
                }
            } catch (JSONException | ClientException e) {
                e.printStackTrace();
                uploadProxy.onUploadFailed(e.getMessage(), file);

            } catch (ServiceException e) {
                e.printStackTrace();
                uploadProxy.onUploadFailed(e.getErrorCode(), file);
            }
        } else {
            uploadProxy.onUploadFailed("获取上传凭证失败", file);
        }
    }


    @NonNull
    private HashMap<String, String> buildCallbackParams() {
        HashMap<String, String> callbackParams = new HashMap<>();
        callbackParams.put("callbackUrl", PhotosConstants.getCallbackUrl());
        // The ${...} placeholders are filled in by the storage service when it calls the callback
        // URL, so they must stay literal here.
        callbackParams.put("callbackBody", "bucket=${bucket}&object=${object}&etag=${etag}&size=${size}&mimeType=${mimeType}&imageInfo.height=${imageInfo.height}&imageInfo.width=${imageInfo.width}&imageInfo.format=${imageInfo.format}");
        return callbackParams;
    }

    public long getExpiredTime() {
        // Returns 0 when nothing is stored, which counts as expired and forces a token fetch.
        return SharedPref.getLong("expired_time", 0l);
    }

    public void setExpiredTime(String expiredTime) {
        // Stored in milliseconds so it compares directly with System.currentTimeMillis() in
        // ensureClient.
        SharedPref.putLong("expired_time", DateTimeUtil.toMillis(expiredTime));
    }


    // Creates a new client when none exists yet or the stored token has expired
    @CheckResult
    private boolean ensureClient() {

        // The expiry lives in shared preferences and outlives this object, but ossClient does not,
        // so a fresh instance always builds a client.
        if (getExpiredTime() <= System.currentTimeMillis() || ossClient == null) {
            // Runs a blocking network call on the calling thread, which in uploadFile is the
            // upload thread.
            AliTokenResponse.Credentials credentials = fetchCredentials();

            if (credentials != null) {
                String expiredTime = credentials.expiration;
                setExpiredTime(expiredTime);
                synchronized (this) {
                    ossClient = new OSSClient(LorvezoApplication.getInstance(), OSS_ENDPOINT, new OSSFederationCredentialProvider() {
                        @Override
                        public OSSFederationToken getFederationToken() {
                            // Built from the captured credentials each time the token is
                            // requested; it never fetches new ones itself.
                            OSSFederationToken token = new OSSFederationToken(
                                    credentials.accessKeyId,
                                    credentials.accessKeySecret,
                                    credentials.securityToken,
                                    credentials.expiration
                            );
                            return token;
                        }
                    }, buildClientConfig());
                }
                return true;
            }

            return false;
        } else {
            return true;
        }
    }

    @NonNull
    private ClientConfiguration buildClientConfig() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // The SDK keeps only an endpoint's host (the bucket goes in front of it) and cannot take the
        // mapped form "server/host", so a server named by the lorvezo.server setting is used as the
        // HTTP proxy: the requests stay the real ones, http://bucket.endpoint/key.
        Uri server = Uri.parse(BaseConfig.serverUrl(OSS_ENDPOINT));
        if (!OSS_ENDPOINT.equals(server.toString())) {
            conf.setProxyHost(server.getHost());
            conf.setProxyPort(server.getPort() == -1 ? 80 : server.getPort());
        }
        return conf;
    }

    private AliTokenResponse.Credentials fetchCredentials() {
        Call<AliTokenResponse> call = new AuthRetrofitFactory().createRetrofit().create(PhotosApi.class).getAliyunStsToken();
        Response<AliTokenResponse> response;

        try {
            // An IOException gives null, which ensureClient treats as no credentials.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        AliTokenResponse body = response.body();
        // A refused request (no body, or a code other than success) gives no credentials either.
        if (body == null || !body.isSuccess() || body.getData() == null || body.getData().getTokenInfo() == null) {
            return null;
        }
        return body.getData().getTokenInfo().credentials;
    }

    public String generateObjectKey() {
        // A random UUID keeps keys unique, e.g. "tmp/a_" plus 36 characters plus ".png". The
        // extension is fixed whatever the file is, and the content type set above is generic
        // binary.
        return "tmp/a_" + UUID.randomUUID().toString() + ".png";
    }

    /**
     * The upload's callbacks, all on the main thread and empty by default. Callers name the same
     * event differently, so each synonym forwards to the next by default and every caller hears
     * each event once under the name it overrides: onUploadSuccess to onPicUploaded (one file
     * stored: its image URL and object key), onUploadFailed to onUploadError (one file failed),
     * onUploadFinished to onUploadFinish to onUploadComplete (all done, after every file's result).
     */
    public static class UploadAdapter {
        public void onUploadStart() {
        }

        public void onUploadSuccess(String key, String objectKey) {
            onPicUploaded(key, objectKey);
        }

        public void onPicUploaded(String key, String picName) {
        }

        public void onUploadFailed(String msg, String objectName) {
            onUploadError();
        }

        public void onUploadError() {
        }

        public void onUploadFinished() {
            onUploadFinish();
        }

        public void onUploadFinish() {
            onUploadComplete();
        }

        public void onUploadComplete() {
        }
    }

    // Forwards every callback to the listener on the main thread; after release() they are dropped
    class UploadProxy extends UploadAdapter {

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void onUploadStart() {
            // Posts come from one thread at a time, so they run in posting order and the results
            // arrive between onUploadStart and onUploadFinished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUploadStart();
                    }
                }
            });
        }

        @Override
        public void onUploadFailed(final String message, final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUploadFailed(message, url);
                    }
                }
            });
        }

        @Override
        public void onUploadSuccess(final String imgUrl, final String objectKey) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUploadSuccess(imgUrl, objectKey);
                    }
                }
            });
        }

        @Override
        public void onUploadFinished() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUploadFinished();
                    }
                }
            });
        }
    }
}
