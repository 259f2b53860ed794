/*
 * Missed-call screen. It opens with MissedCallFragment, clears pending notifications, and lets
 * callers stack further fragments over it with a matching tip line. showFragment and
 * showDefaultFragment both add into frame_layout_containers and set the tip text. Only
 * showFragment pushes to the back stack, so onBackPressed pops those extra fragments and restores
 * the default tip. currentType keeps the last type passed to showFragment and is read only for
 * logging.
 */
package cn.lorvezo.mydoctor.activity;

import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.lorvezo.mydoctor.BaseActivity2;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.fragment.MissedCallFragment;
import cn.lorvezo.mydoctor.util.Logger;
import cn.lorvezo.mydoctor.view.DoctorTextView;

public class MissedCallActivity extends BaseActivity2 implements View.OnClickListener {
	private static final String TAG = SettingActivity.class.getSimpleName();
	private int currentType = 0;
	private DoctorTextView tipView;
	
	/**
	 * 消除所有未读的通知
	 */
	private void cancelNotifications() {
		// Cancels this app's notifications with ids 0, 1 and 2; notifications with other ids stay.
		NotificationManager nManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		nManager.cancel(1);
		nManager.cancel(2);
		nManager.cancel(0);
	}
	
	/**
	 * Type 1 fills send_sms_tip with doctorName; any other type leaves the tip unchanged. The
	 * fragment is added, not swapped in, under its simple class name, so it sits on top of
	 * whatever is already shown.
	 */
	public void showFragment(Fragment fragment, int type, String doctorName) {
		if(fragmentManager == null) {
			return;
		}
		
		switch (type) {
			case 1:
				tipView.setText(getString(R.string.send_sms_tip, doctorName));
				break;
	
			default:
				break;
		}
		
		this.currentType = type;
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		beginTransaction.add(R.id.frame_layout_containers, fragment, fragment.getClass()
				.getSimpleName());
		beginTransaction.addToBackStack(null);//后退栈
		// 提交事务
		beginTransaction.commit();
	}
	
	@Override
    public void finish() {
        super.finish();
    }

	public void showDefaultFragment() {
		if(fragmentManager == null) {
			return;
		}
		tipView.setText(R.string.missed_call_tip);

		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		// No back-stack entry is made, so this fragment is the base that back presses return to.
		// Once the stack is empty, back finishes the activity.
		beginTransaction.add(R.id.frame_layout_containers,
				new MissedCallFragment(), MissedCallFragment.class.getSimpleName());

		// 提交事务
		beginTransaction.commit();
	}

	@Override
	public void onBackPressed() {
        // super runs first, so the top fragment has already been popped when the tip is reset.
        super.onBackPressed();

		if(fragmentManager == null){
			return;
		}

		tipView.setText(R.string.missed_call_tip);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Logger.i(TAG, "onclick is run mCurrentType = " + currentType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_missedcall);

		tipView = (DoctorTextView) findViewById(R.id.tv_title);

		findViewById(R.id.ibtn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ibtn_back).setOnClickListener(new MissedCallClickListener(this));

		// showDefaultFragment writes to tipView, so it must run after tipView is looked up.
		showDefaultFragment();
		cancelNotifications();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
