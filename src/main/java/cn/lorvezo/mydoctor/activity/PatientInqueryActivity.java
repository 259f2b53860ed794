/*
 * Shows the inquiry-record list. It sets the title, wires the back button to InqueryBackListener,
 * adds InqueryRecordFragment into its container when a fragmentManager exists, and then cancels
 * notification id 3.
 */
package cn.lorvezo.mydoctor.activity;

import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.lorvezo.mydoctor.BaseActivity2;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.fragment.InqueryRecordFragment;
import cn.lorvezo.mydoctor.view.DoctorTextView;

public class PatientInqueryActivity extends BaseActivity2 {
	private static final String TAG = PatientInqueryActivity.class.getSimpleName();

	private DoctorTextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientinquery);
		titleView = (DoctorTextView) findViewById(R.id.tv_title);
		titleView.setText("问诊记录");
		findViewById(R.id.ibtn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ibtn_back).setOnClickListener(new InqueryBackListener(PatientInqueryActivity.this));

		// Without the base class's fragmentManager no fragment is added, and only the title bar
		// shows.
		if(fragmentManager!=null) {
			FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
			beginTransaction.add(R.id.frame_layout_inquery_containers, new InqueryRecordFragment(), InqueryRecordFragment.class.getSimpleName());
			beginTransaction.commit();
		}
        NotificationManager nManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Only id 3 is cleared here; ids 0 to 2, which the missed-call screen cancels, are left
		// alone.
		nManager.cancel(3);
    }

}
