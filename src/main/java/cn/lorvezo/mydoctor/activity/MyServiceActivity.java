/*
 * Shows the service screen: a title bar set to label_myservice with a hidden subtitle and a
 * visible back button, and a ServiceFragment placed in frame_layout_service. initViews must run
 * after setContentView because it looks up views in that layout. setTitleText depends on titleView
 * having been found there first.
 */
package cn.lorvezo.mydoctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.lorvezo.mydoctor.BaseActivity2;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.fragment.ServiceFragment;
import cn.lorvezo.mydoctor.view.DoctorTextView;

public class MyServiceActivity extends BaseActivity2 {
    private static final String TAG = MyServiceActivity.class.getSimpleName();

    DoctorTextView titleView;

    DoctorTextView subtitleView;

    private ImageView backButton;

    private void initViews() {
        titleView = (DoctorTextView) findViewById(R.id.tv_title);
        subtitleView = (DoctorTextView) findViewById(R.id.tv_subtitle);
        setTitleText(getString(R.string.label_myservice));
        // INVISIBLE hides the subtitle but keeps its space in the title bar layout.
        subtitleView.setVisibility(View.INVISIBLE);
        backButton = (ImageView) findViewById(R.id.ibtn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ServiceBackListener(MyServiceActivity.this));
    }

    public void setTitleText(String titleText){
        titleView.setText(titleText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_service);
        initViews();

        // The fragment is swapped in with replace and no back-stack entry, so back leaves the
        // activity directly.
        fragmentManager.beginTransaction().replace(R.id.frame_layout_service, ServiceFragment.newInstance(getString(R.string.label_myservice))).commit();
    }
}
