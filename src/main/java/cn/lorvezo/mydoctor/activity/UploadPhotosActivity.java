/*
 * Lets the user pick several images from one folder for an inquiry upload. createView reads the
 * folder, imageCount and upload id from the extras and lists the folder through ImageNameFilter.
 * initViews gives the names to SelectedImagesAdapter along with the selected-count and total-count
 * views, and binds SubmitClickListener to the confirm button. imageCount, uploadedCount and
 * totalSize are static, so every instance shares them. onDestroy resets only the last two.
 */
package cn.lorvezo.mydoctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import cn.lorvezo.mydoctor.BaseActivity;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.bean.ImageFolder;
import cn.lorvezo.mydoctor.view.DoctorTextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class UploadPhotosActivity extends BaseActivity {
	private static final String TAG = UploadPhotosActivity.class.getSimpleName();
	private GridView gridView;

	/**
	 * 选择的照片数量总数
	 */
	static int imageCount;
	private List<String> imgNames;
	private ImageFolder imgFolder;
	private File imgDir;
	private DoctorTextView selectedCountView;
	private DoctorTextView confirmButton;
	private DoctorTextView totalCountView;

	SelectedImagesAdapter adapter;
	/**
	 * Taken from uploadpic_uploadid_key; 0 if the extra is absent.
	 */
	int uploadId;

    static int uploadedCount = 0;

    static long totalSize = 0;

	@Override
	public View createView() {
		setupTitleBar();
		View rootView = View.inflate(UploadPhotosActivity.this,
				R.layout.activity_patient_uploadphotos, null);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			imgFolder = (ImageFolder) bundle.get("imgsfolder");
			imageCount = bundle.getInt("imageCount");
			uploadId = bundle.getInt("uploadpic_uploadid_key");
		}
		
		// imgFolder is set only from the extras, so the launching intent must carry "imgsfolder".
		imgDir = new File(imgFolder.getDirPath());
		imgNames = Arrays.asList(imgDir
				.list(new ImageNameFilter(UploadPhotosActivity.this)));
		
		initViews(rootView);
		
		return rootView;
	}
	
	private void initViews(View rootView) {
		gridView = (GridView) rootView.findViewById(R.id.gv_images);
		selectedCountView = (DoctorTextView) rootView.findViewById(R.id.tv_count);
		totalCountView = (DoctorTextView) rootView.findViewById(R.id.tv_max_count);

		confirmButton = (DoctorTextView) rootView.findViewById(R.id.tv_confirm);
		
		adapter = new SelectedImagesAdapter(getApplicationContext(), imgNames,
				R.layout.item_grid_panorama, imgDir.getAbsolutePath(), selectedCountView, totalCountView);
		gridView.setAdapter(adapter);
		confirmButton.setOnClickListener(new SubmitClickListener(this));
	}

	/**
	 * 初始化titleBar
	 */
	@Override
	protected void setupTitleBar() {
		showTitleBar(true);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView.setText("选取照片");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the adapter's selection and zeroes the static counters, so the next instance
		// starts from nothing. imageCount is not reset here.
		if(adapter!=null)
			adapter.getSelectedList().clear();
        uploadedCount = 0;
        totalSize = 0;
	}

}
