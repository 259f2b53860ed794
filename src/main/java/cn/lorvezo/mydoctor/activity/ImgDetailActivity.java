/*
 * Shows the image files of one folder in a grid and, when one is tapped, opens CropImgActivity on
 * that file and closes itself. createView reads the folder and a mode flag from the launching
 * intent's extras, lists the directory through ImageFileFilter, and hands the names to
 * ImageGridAdapter. onItemClick rebuilds the full path from the same imgDir and imgNames, so a
 * grid position always maps to the name shown there.
 */
package cn.lorvezo.mydoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.lorvezo.mydoctor.BaseActivity;
import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.bean.ImageFolder;
import cn.lorvezo.mydoctor.util.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ImgDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private static final String TAG = ImgDetailActivity.class.getSimpleName();
	private GridView gridView;
	private ImageFolder imgFolder;
	private File imgDir;
	private List<String> imgNames;
	/**
	 * A value of 1 marks the add-patient flow. Any other value, including the 0 that getInt
	 * returns when the extra is absent, makes the patient id be forwarded instead.
	 */
	private int addPatientKey;

	@Override
	public View createView() {
		setupTitleBar();

		View rootView = View.inflate(LorvezoApplication.getContext(),
				R.layout.activity_imgsdetail, null);
		
		gridView = (GridView) rootView.findViewById(R.id.asi_gridView_asi);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			imgFolder = (ImageFolder) bundle.get("imgsfolder");
			addPatientKey = bundle.getInt("ADD_PATIENT_KEY");
		}

		// imgFolder is set only from the extras, so the launching intent must carry "imgsfolder".
		imgDir = new File(imgFolder.getDirPath());
		// Arrays.asList wraps the returned array without copying it, so the adapter and
		// onItemClick index the same fixed-size list.
		imgNames = Arrays.asList(imgDir.list(new ImageFileFilter(this)));
		ImageGridAdapter imgGridAdapter = new ImageGridAdapter(this,
				LorvezoApplication.getContext(), imgNames,
				R.layout.item_grid_imgs, imgDir.getAbsolutePath());
		gridView.setAdapter(imgGridAdapter);
		gridView.setOnItemClickListener(this);

		return rootView;
	}
	
	/**
	 * 初始化titleBar
	 */
	@Override
	protected void setupTitleBar() {
		showTitleBar(true);
		titleView.setText("选取照片");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String imgPath = imgDir.getAbsolutePath() + "/" + imgNames.get(position);
		Logger.d("dev", imgPath);
		Intent intent = new Intent(this, CropImgActivity.class);
		intent.putExtra("clickImgPath", imgPath);
		// In the add-patient flow only the key is passed on. Otherwise pid_key is copied from this
		// activity's own intent, defaulting to 0.
		if (1 == addPatientKey) {
			Logger.d(TAG, "add_patient_key:" + addPatientKey);
			intent.putExtra("ADD_PATIENT_KEY", addPatientKey);
		}else {
			intent.putExtra("pid_key", getIntent().getIntExtra("pid_key",0));
		}
		
		startActivity(intent);
		// Finishing here removes the picker from the back stack, so pressing back from cropping
		// does not return to it.
		finish();
	}
}
