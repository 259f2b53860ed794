/*
 * Uploads local picture paths passed in by intent, then registers the resulting keys against a
 * case history id on the server. start packs the id and paths into an intent. onCreate binds the
 * views and calls startUpload, whose uploader callbacks collect each key and call submitImages
 * only when every picture produced one. submitImages posts the keys with Retrofit and RxJava and
 * switches the screen to a success or failure state. onDestroy cancels both the uploader and the
 * pending request.
 */
package cn.lorvezo.mydoctor.photos.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseActivity;
import cn.lorvezo.mydoctor.base.task.NetErrorSubscriber;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;
import cn.lorvezo.mydoctor.common.widgets.dialog.LorveZoAlertDialog.Builder;
import cn.lorvezo.mydoctor.common.widgets.dialog.LorveZoAlertDialog.DialogButtonClickListener;
import cn.lorvezo.mydoctor.photos.R;
import cn.lorvezo.mydoctor.photos.modle.PhotosApi;
import cn.lorvezo.mydoctor.photos.modle.request.AddImgUrlsRequest;
import cn.lorvezo.mydoctor.photos.modle.task.AliYunUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadPicTaskActivity extends BaseActivity {

    /**
     * Keys reported by the uploader, in callback order; counted against the input paths and sent
     * as the request's images.
     */
    ArrayList<String> uploadedUrls;

    DoctorTextView menuText;
    ProgressBar progressBar;
    ImageView statusImage;
    DoctorTextView progressText;

    Subscription subscription;

    private AliYunUtils uploader;
    /**
     * Case history id from the intent; 0 when the extra is absent.
     */
    private int uploadId;

    /**
     * The two extra keys must match the ones startUpload reads back.
     */
    public static void start(Context context, int id, ArrayList<String> uploadPics) {
        Intent intent = new Intent(context, UploadPicTaskActivity.class);
        intent.putExtra("uploadpic_uploadid_key", id);
        intent.putExtra("uploadpic_pics_key", uploadPics);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_uploadpic_activity);

        ((DoctorTextView) findViewById(R.id.title_tv)).setText("上传");
        // Views are looked up before startUpload because it and the upload callbacks write to
        // them.
        menuText = (DoctorTextView) findViewById(R.id.menu_tv);
        progressBar = (ProgressBar) findViewById(R.id.uploading_pb);
        statusImage = (ImageView) findViewById(R.id.upload_photo_finish_iv);
        progressText = (DoctorTextView) findViewById(R.id.activity_uploadpic_layout_progressText);
        findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
        startUpload();
        bindListeners();
    }

    @SuppressWarnings("ConstantConditions")
    private void startUpload() {
        menuText.setText("完成");
        progressText.setText("努力读取中...");

        final ArrayList<String> pics = getIntent().getStringArrayListExtra("uploadpic_pics_key");
        uploadId =
                getIntent().getIntExtra("uploadpic_uploadid_key", 0);
        uploadedUrls = new ArrayList<>();
        // Built before the network check, so onDestroy has an uploader to cancel even when no
        // upload starts.
        uploader = new AliYunUtils(pics, new AliYunUtils.UploadAdapter() {

            @Override
            public void onUploadStart() {
                super.onUploadStart();
                // Cleared on start so the list holds only keys from the current run.
                uploadedUrls.clear();
                progressBar.setVisibility(View.VISIBLE);
                progressText.setText("图片正在上传中...");
            }

            @Override
            public void onPicUploaded(String key, String picName) {
                super.onPicUploaded(key, picName);
                uploadedUrls.add(key);
            }

            @Override
            public void onUploadError() {
                super.onUploadError();
                showUploadFailed();
            }

            @Override
            public void onUploadComplete() {
                super.onUploadComplete();
                // Every picture must yield a key. With 3 paths and 2 keys, the toast and failure
                // state show and nothing is submitted. An empty path list gives 0 == 0 and submits
                // with no images.
                if (pics.size() == uploadedUrls.size()) {
                    submitImages();
                } else {
                    Toast.makeText(UploadPicTaskActivity.this, R.string
                            .miss_upload_tips, Toast.LENGTH_LONG).show();
                    showUploadFailed();
                }
            }
        });
        // With no network the uploader never starts and the failure state shows at once.
        if (!NetUtil.isNetworkAvailable(this)) {
            LorvezoToast.getInstance(getApplicationContext()).showMessage(R.string
                    .common_net_unavailable);
            showUploadFailed();
        } else {
            uploader.upload();
        }
    }

    /**
     * Done closes the screen directly, while the back button goes through onBackPressed so the
     * uploading prompt still applies.
     */
    private void bindListeners() {
        menuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void submitImages() {
        AddImgUrlsRequest request = new AddImgUrlsRequest();
        // The id is sent as a string; setImages is called only when at least one key was
        // collected.
        request.setCaseHistoryId(String.valueOf(uploadId));
        if (uploadedUrls != null && !uploadedUrls.isEmpty()) {
            request.setImages(uploadedUrls);
        }
        AuthJavaRetrofitFactory rf = new AuthJavaRetrofitFactory();
        // The request runs on the io scheduler and delivers on the main thread, which the view
        // updates in onNext and onError need.
        subscription = rf.createRetrofit().create(PhotosApi.class)
                .addImgUrls(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetErrorSubscriber<BaseResponse>() {
                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The base subscriber's handling runs first, then the failure state.
                        showUploadFailed();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // A response that arrives but reports no success is treated like a network
                        // error.
                        if (response.isSuccess()) {
                            progressText.setText("上传成功");
                            progressBar.setVisibility(View.GONE);
                            statusImage.setVisibility(View.VISIBLE);
                            menuText.setVisibility(View.VISIBLE);
                        } else {
                            showUploadFailed();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Leaving through the dialog's confirm button also ends here, since finish leads to
        // onDestroy.
        uploader.cancel();
        progressBar.setVisibility(View.GONE);
        statusImage.setVisibility(View.GONE);
        super.onDestroy();
        // Unsubscribing drops the pending submit so its callbacks do not reach a destroyed screen.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onBackPressed() {
        // While an upload is running, back opens a confirmation dialog instead of leaving. The
        // first button only removes the dialog; the second removes it and finishes.
        if (uploader != null && uploader.isUploading()) {
            new Builder()
                    .setButton1(getString(R.string.common_cancle), new DialogButtonClickListener
                            () {
                        @Override
                        public void onClick(DialogFragment dialog, View view) {
                            getSupportFragmentManager().beginTransaction()
                                    .remove(dialog)
                                    .commit();
                        }
                    })
                    .setButton2(getString(R.string.common_iknow), new
                            DialogButtonClickListener() {
                        @Override
                        public void onClick(DialogFragment dialog, View view) {
                            getSupportFragmentManager().beginTransaction()
                                    .remove(dialog)
                                    .commit();
                            finish();
                        }
                    })
                    .setTitle("正在上传")
                    .setMessage("你的问诊图片正在上传中，退出将会取消图片上传。")
                    .build()
                    .show(getSupportFragmentManager());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 上传失败
     */
    final void showUploadFailed() {
        // Shared failure state, used by the network check, uploader errors, incomplete uploads and
        // failed submits. It hides the progress bar, shows Done and swaps in the error image.
        progressBar.setVisibility(View.GONE);
        menuText.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.VISIBLE);
        statusImage.setImageResource(R.drawable.img_upload_error_bg);
        progressText.setText("上传失败");
    }
}
