/*
 * Lists the images attached to one inquiry and starts the upload of a newly picked photo. onCreate
 * reads the inquiry id, and every onStart calls loadImages, which requests the inquiry's images
 * from ApiClient and shows a loading dialog while UploadImagesCallback waits for the response.
 * When a picker returns under request code 1, the adapter's selected path is paired with a random
 * server file name and sent to UploadPicTaskActivity with the same inquiry id.
 */
package cn.lorvezo.mydoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.BaseActivity;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.adapter.PhotoPickAdapter;
import cn.lorvezo.mydoctor.dialog.DialogFactory;
import cn.lorvezo.mydoctor.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.okhttp.ApiClient;
import cn.lorvezo.mydoctor.okhttp.response.TheInquiryImageResponse;
import cn.lorvezo.mydoctor.util.Constants;
import cn.lorvezo.mydoctor.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PatientUploadActivity extends BaseActivity {
    static final String TAG = PatientUploadActivity.class.getSimpleName();
    private View rootView;
    /**
     * Created once in createView and shown again by every loadImages call.
     */
    LoadingDialog loadingDialog;
    /**
     * 问诊Id
     */
    private int uploadId;
    private LinearLayout emptyLayout;
    private GridView gridView;
    private PhotoPickAdapter adapter;

    /**
     * 刷新图片界面
     *
     * @param data     图片数据
     * @param doWhat   0 更新为病人照片 1 更新为上传照片
     */
    private void updateList(List<TheInquiryImageResponse> data, int doWhat) {
        // Mode 0: a null list changes nothing, an empty list shows emptyLayout, and a non-empty
        // list gets a new UploadImageAdapter plus a click listener built over the same data.
        if (doWhat == 0) {
            if (null == data) {
            } else if (0 == data.size()) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                UploadImageAdapter uploadImageAdapter = new UploadImageAdapter(this, this, data, R.layout.item_grid_imgs);
                gridView.setAdapter(uploadImageAdapter);
                gridView.setOnItemClickListener(new UploadItemClickListener(this, data));
            }
        }else if(doWhat == 1) {
        	// Mode 1 creates PhotoPickAdapter only once. Later calls just notify it, so the
        	// adapter keeps the list it was first given, not the data passed in those calls.
        	if(null == adapter) {
        		adapter = new PhotoPickAdapter(this, data, uploadId);
        		gridView.setAdapter(adapter);
        	}else {
				adapter.notifyDataSetChanged();
    		}
        } 
    }

    @Override
    public View createView() {
        setupTitleBar();
        loadingDialog = DialogFactory.createLoadingDialog("正在加载中...");
        rootView = View.inflate(getApplicationContext(), R.layout.activity_patientupload, null);
        // findViews reads from rootView, so it must run after the inflate.
        findViews();

        return rootView;
    }

    /**
     * 初始化titleBar
     */
    @Override
    protected void setupTitleBar() {
        showTitleBar(true);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        rightView.setVisibility(View.INVISIBLE);
        titleView.setText(R.string.label_upload);
    }

    @Override
    protected void findViews() {
        gridView = (GridView) rootView.findViewById(R.id.gv_upload);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_empty);
    }

    public void loadImages() {
        ApiClient apiClient = ApiClient.getInstance();
        UploadImagesCallback callback = new UploadImagesCallback(PatientUploadActivity.this, loadingDialog);

        // The request is sent before the dialog is shown. The callback receives both this activity
        // and the dialog.
        apiClient.getInquiryImages(uploadId, callback);
        loadingDialog.show(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
		case 1:
			if(resultCode==RESULT_OK) {
				Logger.d(TAG,"收到照片");
				// Without an adapter there is no selected path, so the result is dropped.
				if(adapter !=null) {
					String selectPhotoUrl = adapter.getSelectedPhotoPath();
					Logger.d(TAG,"selectPhotoUrl:" + selectPhotoUrl);
					List<String> photoUrls = new ArrayList<String>();
					// Each pick makes a single entry of the form "localPath;tmp/a_<uuid>.png", for
					// example "/sdcard/x.jpg;tmp/a_<uuid>.png". A fresh UUID per pick keeps server
					// names apart.
					String fileName ="tmp/a_"+UUID.randomUUID().toString()+".png";
					String item = selectPhotoUrl +";"+ fileName;
					Logger.d(TAG,"path:" + item);
					
					photoUrls.add(item);
					Intent intent = new Intent();
		            intent.setClass(PatientUploadActivity.this, UploadPicTaskActivity.class);
		            // The cast holds because photoUrls was created as an ArrayList.
		            intent.putStringArrayListExtra("uploadpic_pics_key", (ArrayList<String>) photoUrls);
		            intent.putExtra("uploadpic_uploadid_key", uploadId);
		            startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when the intent lacks INQUIRY_ID_KEY.
        uploadId = getIntent().getIntExtra(Constants.INQUIRY_ID_KEY, 0);
        Logger.d(TAG, "id:" + uploadId);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so returning from the upload screen reloads the image list.
        loadImages();
    }
}
