/*
 * Uploads a list of local files for one inquiry and shows progress until every file is accounted
 * for. onCreate binds the views and then calls readIntent, whose extras feed startUpload.
 * UploadTask reports through the UploadListener methods: they count successes, post runnables to
 * the UI thread for progress and errors, and reveal the done state at the end. Back during an
 * upload asks whether to continue or quit. Otherwise back, like returnToPatientUpload, goes to
 * PatientUploadActivity for the same inquiry.
 */
package cn.lorvezo.mydoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.lorvezo.mydoctor.BaseActivity2;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.dialog.AlertDialogBuilder;
import cn.lorvezo.mydoctor.model.FileRecord;
import cn.lorvezo.mydoctor.util.Constants;
import cn.lorvezo.mydoctor.view.DoctorTextView;
import cn.lorvezo.mydoctor.voip.UploadListener;
import cn.lorvezo.mydoctor.voip.UploadTask;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * PackageName：cn.lorvezo.mydoctor.activity
 */

public class UploadPicTaskActivity extends BaseActivity2 implements UploadListener {
    /**
     * Incremented once per onUploadSuccess and compared with totalCount to decide when the batch
     * is finished.
     */
    int uploadedCount = 0;
    int totalCount = 0;
    UploadTask uploader;
    /**
     * Its size is added to uploadedCount, so failed files also count toward completion.
     */
    List<FileRecord> failedList = new ArrayList<FileRecord>();
    long startTime = 0;

    DoctorTextView doneButton;
    ProgressBar progressBar;

    ImageView statusIcon;
    DoctorTextView titleView;

    private int uploadId;
    private void startUpload(int uploadId, List<String> files) {
        // totalCount must be set before start, because the completion check compares against it.
        totalCount = files.size();
        uploader = new UploadTask(this, 2, uploadId, files, this);
        uploader.start();
    }

    private void readIntent() {
        Intent intent = getIntent();

        ArrayList<String> filepathList = intent.getStringArrayListExtra("uploadpic_pics_key");
        // 0 when the extra is absent.
        uploadId = intent.getIntExtra("uploadpic_uploadid_key", 0);

        startUpload(uploadId, filepathList);
    }

    @Override
    public void onUploadStatus(int progress, int total, String fileName) {
        //更新进度
        runOnUiThread(new UploadProgressRunnable(this));
    }

    @Override
    public void onUploadSuccess(String fileName) {
        ++uploadedCount;

        // Example: with 3 files, 2 successes plus 1 entry in failedList give 2+1==3 and end the
        // batch. With no failures, the first test alone is met on the third success.
        if (uploadedCount == totalCount || uploadedCount+failedList.size()==totalCount) {
            titleView.setText("上传成功");
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUploadError(String url, String msg) {
        runOnUiThread(new UploadFailedRunnable(this, msg));
    }


    public void returnToPatientUpload() {
        android.content.Intent intent = new android.content.Intent(this, PatientUploadActivity.class);
        // CLEAR_TOP finishes the activities above an existing PatientUploadActivity in the task.
        // The inquiry id is put in the extras in either case.
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(Constants.INQUIRY_ID_KEY, uploadId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the task reports isUploading, back only shows the dialog. Its listeners decide
        // whether to keep going or to cancel.
        if(uploader != null && uploader.isUploading()) {
        	new AlertDialogBuilder()
                    .setPositiveButton(getString(R.string.alert_cancel_upload), new ContinueUploadListener(this))
                    .setNegativeButton(getString(R.string.alert_quit_upload), new CancelUploadListener(this))
                    .setTitle("正在上传")
                    .setMessage("你的问诊图片正在上传中，退出将会取消剩余图片的上传。")
        			.build()
        			.show(fragmentManager);
        } else {
            returnToPatientUpload();
        }
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records analytics event u10002 on each creation.
        MobclickAgent.onEvent(this, "u10002");
        setContentView(R.layout.activity_upload_pic);
        ((DoctorTextView) findViewById(R.id.tv_title)).setText("上传");
        findViewById(R.id.ibtn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.ibtn_back).setOnClickListener(new UploadBackListener(UploadPicTaskActivity.this));
        doneButton = (DoctorTextView) findViewById(R.id.tv_subtitle);
        doneButton.setText("完成");
        doneButton.setOnClickListener(new UploadDoneListener(this));

        progressBar = (ProgressBar) findViewById(R.id.pb_circle);
        statusIcon = (ImageView) findViewById(R.id.iv_upload_ok);

        titleView = (DoctorTextView) findViewById(R.id.tv_message);
        titleView.setText("努力读取中...");
        // readIntent starts the upload, so the views the listener callbacks touch are looked up
        // first.
        readIntent();
    }

    @Override
    protected void onDestroy() {
        // Cancels any running task before the views are hidden, and nulls the reference so no
        // later check sees a task.
        if (uploader != null) {
            uploader.cancel();
            uploader = null;
        }

        progressBar.setVisibility(View.GONE);
        statusIcon.setVisibility(View.GONE);

        super.onDestroy();
    }
}
