package cn.lorvezo.mydoctor.util;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.common.sharepref.SharedPref;
import cn.lorvezo.mydoctor.model.CommonNetApi;
import cn.lorvezo.mydoctor.model.response.AliTokenResponse;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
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
 * Uploads the given files one after another on a single background thread. Progress, per-file
 * success or failure and a final completion are reported on the main thread through uploadProxy.
 */
public class AliYunUtils {

    private static final String[] CALLBACK_URLS = {"https://callback-api.photo-upload.example/1/image-upload-callback", "https://callback-api.photo-upload.example/1/image-upload-callback", "https://callback-api.photo-upload.example/1/image-upload-callback"};
    private static final String[] BUCKET_NAMES = {"example-user-pic", "example-user-pic", "example-user-pic"};
    List<String> filePaths;
    public UploadProxy uploadProxy;
    boolean cancelled;
    private OSS ossClient;
    public Context context;

    UploadListener listener;

    public AliYunUtils(Context context, @NonNull List<String> filePaths, UploadListener listener) {
        this.context = context;
        this.filePaths = filePaths;
        this.listener = listener;
        // cancelled is only checked before each file starts: a file already uploading runs to the
        // end, and onComplete is still sent.
        this.cancelled = false;
        uploadProxy = new UploadProxy();
    }

    public void startUpload() {
        // Every call starts a new thread, so calling this twice uploads the whole list twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String file : filePaths) {
                    if (!cancelled) {
                        uploadFile(file);
                    }
                }

                // Sent exactly once after the loop, even when every file failed or was skipped.
                uploadProxy.onComplete();
            }
        }).start();
    }

    final void uploadFile(final String file) {
        // When no credentials can be fetched, the file is skipped with no failure callback for it.
        if (ensureClient()) {
            // Every object goes to the first bucket under a fresh random key, so the same file
            // uploaded twice is stored as two objects.
            PutObjectRequest request = new PutObjectRequest(BUCKET_NAMES[0], generateObjectKey(), file);
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.a("application/octet-stream");
            request.setMetadata(metadata);
            request.a(buildCallbackParams());
            request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    // The multiplication happens in long before the division, so 512 of 2048 bytes
                    // gives 25 without overflow; the result is truncated.
                    int progress = (int) (100 * currentSize / totalSize);
                    uploadProxy.onProgress(progress, file);
                }
            });
            try {

                PutObjectResult result = ossClient.putObject(request);
                if (result != null && result.b() != null) {
                    // Only a non-null result body that parses as JSON leads to onSuccess. When the
                    // result or its body is null, neither success nor failure is reported.
                    // optString gives a default rather than throwing when imgUrl is absent.
                    JSONObject json = new JSONObject(result.b());
                    String url = json.optString("imgUrl");
                    uploadProxy.onSuccess(url, request.c());
                }
            } catch (JSONException | ClientException e) {
                e.printStackTrace();
                uploadProxy.onFailure(e.getMessage(), file);

            } catch (ServiceException e) {
                e.printStackTrace();
                uploadProxy.onFailure(e.e(), file);
            }
        }
    }


    @NonNull
    private HashMap<String, String> buildCallbackParams() {
        HashMap<String, String> callbackParams = new HashMap<>();
        callbackParams.put("callbackUrl", CALLBACK_URLS[0]);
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
                String expiredTime = credentials.getExpiration();
                setExpiredTime(expiredTime);
                synchronized (this) {
                    ossClient = new OSSClient(LorvezoApplication.getInstance(), "oss-cn-hangzhou.aliyuncs.com", new OSSFederationCredentialProvider() {
                        @Override
                        public OSSFederationToken a() {
                            // Built from the captured credentials each time the token is
                            // requested; it never fetches new ones itself.
                            OSSFederationToken token = new OSSFederationToken(
                                    credentials.getAccessKeyId(),
                                    credentials.getAccessKeySecret(),
                                    credentials.getSecurityToken(),
                                    credentials.getExpiration()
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
        conf.c(15 * 1000);
        conf.b(15 * 1000);
        conf.a(5);
        conf.d(2);
        return conf;
    }

    private AliTokenResponse.Credentials fetchCredentials() {
        Call<AliTokenResponse> call = new AuthRetrofitFactory().build().create(CommonNetApi.class).getAliToken();
        Response<AliTokenResponse> response;

        try {
            // An IOException gives null, which ensureClient treats as no credentials.
            response = call.a();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        AliTokenResponse body = response.d();
        return body.getData().getToken().getCredentials();
    }

    public String generateObjectKey() {
        // A random UUID keeps keys unique, e.g. "tmp/a_" plus 36 characters plus ".png". The
        // extension is fixed whatever the file is, and the content type set above is generic
        // binary.
        return "tmp/a_" + UUID.randomUUID().toString() + ".png";
    }

    /**
     * Only onProgress has a default empty body; the other three callbacks must be implemented.
     */
    public static abstract class UploadListener {
        public void onProgress(int percentage, String imgUrl) {
        }

        abstract public void onComplete();

        abstract public void onFailure(String message, String localUrl);

        abstract public void onSuccess(String imgUrl, String localUrl);
    }

    // Forwards every callback to the listener on the main thread
    class UploadProxy extends UploadListener {

        @Override
        public void onProgress(final int percentage, final String imgUrl) {
            // With a null listener every callback is dropped.
            if (listener != null) {
                // A new main-looper Handler per call; posts come from one thread, so they run in
                // posting order and results arrive before onComplete.
                new Handler(context.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onProgress(percentage, imgUrl);
                    }
                });
            }
        }

        @Override
        public void onFailure(final String message, final String url) {
            if (listener != null) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(message, url);
                    }
                });
            }
        }

        @Override
        public void onSuccess(final String imgUrl, final String localUrl) {
            if (listener != null) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(imgUrl, localUrl);
                    }
                });
            }
        }


        @Override
        public void onComplete() {
            if (listener != null) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                });
            }
        }
    }
}
