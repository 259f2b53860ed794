/*
 * Hosts the settings screens in one container: SettingFragment as the base, with other fragments
 * stacked over it by showFragment. currentType records which screen is on top. It decides what the
 * right-hand subtitle button does and whether back is allowed. Showing the base or a successful
 * back press resets the bar to the settings title. Subtitle taps reach ConfirmFragment or
 * ResetPwdFragment by looking them up under their simple class names, which is the tag
 * showFragment uses.
 */
package cn.lorvezo.mydoctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.lorvezo.mydoctor.BaseActivity2;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.fragment.ConfirmFragment;
import cn.lorvezo.mydoctor.fragment.ResetPwdFragment;
import cn.lorvezo.mydoctor.fragment.SettingFragment;
import cn.lorvezo.mydoctor.util.Logger;
import cn.lorvezo.mydoctor.view.DoctorTextView;

public class SettingActivity extends BaseActivity2 implements View.OnClickListener {
	private static final String TAG = SettingActivity.class.getSimpleName();
	private DoctorTextView titleView;
	private DoctorTextView rightView;
	/**
	 * 0 means the base screen; 1, 2 and 3 follow the cases in showFragment.
	 */
	int currentType = 0;

	/**
	 * Also zeroes currentType, so subtitle taps do nothing until another screen is shown.
	 */
	private void resetTitle() {
		if(fragmentManager == null){
			return;
		}
		resetType();
		titleView.setText(R.string.label_setting);
		rightView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Type 1 shows a Complete button and the reset-password title. Types 2 and 3 hide the button
	 * and set their own titles. Other types keep the current bar.
	 */
	public void showFragment(Fragment fragment, int type) {
		if(fragmentManager == null) {
			return;
		}
		switch (type) {
		case 1:
			// 进入修改新密码
			rightView.setVisibility(View.VISIBLE);
			rightView.setText(R.string.complete);
			titleView.setText(R.string.label_reset_password);
			break;
		case 2:
			rightView.setVisibility(View.INVISIBLE);
			titleView.setText(R.string.label_reset_phone);
			break;
		case 3:
			rightView.setVisibility(View.INVISIBLE);
			titleView.setText(R.string.label_advise);
			break;
		default:
			break;
		}

		this.currentType = type;
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		beginTransaction.add(R.id.setting_react_layout, fragment, fragment
				.getClass().getSimpleName());
		// The back-stack entry lets a back press pop this screen and reveal the one below it.
		beginTransaction.addToBackStack(null);//后退栈
		// 提交事务
		beginTransaction.commit();
	}
	
	  @Override
	    public void finish() {
	        super.finish();
	    }

	public void resetType() {
		currentType = 0;
	}

	public void showMainFragment() {
		if(fragmentManager == null) {
			return;
		}
		resetTitle();
		
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		beginTransaction.add(R.id.setting_react_layout,
				new SettingFragment(), SettingFragment.class.getSimpleName());

		// 提交事务
		beginTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		// While type 1 is active, ConfirmFragment can block back by returning false from
		// canGoBack. The press is then consumed with no pop and no title reset.
		if (currentType == 1) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(ConfirmFragment.class.getSimpleName());
			if (fragment != null) {
				ConfirmFragment confirmFragment = (ConfirmFragment) fragment;
				if (!confirmFragment.canGoBack()) {
					return;
   				}
			}
		}
        super.onBackPressed();
        
        // After every pop, the bar returns to the settings title and currentType returns to 0.
        resetTitle();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Logger.i(TAG, "onclick is run mCurrentType = " + currentType);
		// Only taps on the subtitle act: type 1 calls confirm, type 3 calls updatePassword on
		// ResetPwdFragment, and other types ignore the tap.
		if (id == R.id.tv_subtitle) {
			switch (currentType) {
			case 1:
				Fragment fragment = getSupportFragmentManager()
						.findFragmentByTag(ConfirmFragment.class.getSimpleName());
				if (fragment != null) {
					ConfirmFragment confirmFragment = (ConfirmFragment) fragment;
					confirmFragment.confirm();
				}
				break;
			case 3:
				Fragment resetPwdFragment = getSupportFragmentManager()
						.findFragmentByTag(ResetPwdFragment.class.getSimpleName());
				if (resetPwdFragment != null) {
					ResetPwdFragment confirmFragment = (ResetPwdFragment) resetPwdFragment;
					confirmFragment.updatePassword();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		titleView = (DoctorTextView) findViewById(R.id.tv_title);

		findViewById(R.id.ibtn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ibtn_back).setOnClickListener(new SettingBackListener(SettingActivity.this));
		
		rightView = (DoctorTextView) findViewById(R.id.tv_subtitle);
		rightView.setOnClickListener(this);

		// Needs titleView and rightView, so it runs after both are looked up.
		showMainFragment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
