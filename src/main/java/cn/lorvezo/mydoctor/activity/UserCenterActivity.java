/*
 * Shows the user-center screen: a pull-to-refresh area with a patient grid and preference rows
 * that open the inquiry, missed-call, service and setting screens. onCreateView inflates and binds
 * the layout. onStart and each pull-down refresh fetch the patient list through ApiClient while a
 * loading dialog shows. onResume refreshes the new-message badge and the missed-call count from
 * CallRecordDao, and a receiver registered in onCreate repeats the badge update when the
 * new-message action arrives. A result for request code 1002 is turned into an upload of the
 * chosen pictures.
 */
package cn.lorvezo.mydoctor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.lorvezo.mydoctor.BaseActivity;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.e.CallRecord;
import cn.lorvezo.mydoctor.e.CallRecordDao;
import cn.lorvezo.mydoctor.f.DialogFactory;
import cn.lorvezo.mydoctor.f.LoadingDialog;
import cn.lorvezo.mydoctor.h.EncryptUtil;
import cn.lorvezo.mydoctor.h.Logger;
import cn.lorvezo.mydoctor.okhttp.ApiClient;
import cn.lorvezo.mydoctor.okhttp.response.GetThePatientsResponse;
import cn.lorvezo.mydoctor.sharepref.PrefUtil;
import cn.lorvezo.mydoctor.view.CheckBoxPreference;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	static final String TAG = UserCenterActivity.class.getSimpleName();

	@InjectView(R.id.swipe_container)
	SwipeRefreshLayout mSwipeRefreshLayout;

	@InjectView(R.id.patients_grid_view)
	GridView patient_grid_view;

	@InjectView(R.id.inquery)
	CheckBoxPreference inquery_civ;

	@InjectView(R.id.missed_calls)
	CheckBoxPreference miss_call_civ;

	@InjectView(R.id.setting)
	CheckBoxPreference setting_civ;

	@InjectView(R.id.myservice)
	CheckBoxPreference myservice;
	
	@InjectView(R.id.buyservice)
	CheckBoxPreference buyservice;
	LoadingDialog loadingDialog;

	private ApiClient requestManager;

	List<GetThePatientsResponse> patients = new ArrayList<GetThePatientsResponse>();

	private View contentView;
	Handler handler = new UserCenterHandler(this);
	/**
	 * Only intents with exactly this action reach receiver; the receiver and filter are registered
	 * together in onCreate and unregistered in onDestroy.
	 */
	IntentFilter filter = new IntentFilter(
			"CN.LORVEZO.MYDOCTOR_FLAG_NEWMSG");

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateInqueryState();
		}
	};

	/**
	 * A missing user id reads as -1, so any id of zero or below hides the badge. Otherwise the
	 * badge is on whenever queryRecords with argument 3 returns at least one record.
	 */
	final void updateInqueryState() {
		if (PrefUtil.getInt("user_id", -1) <= 0) {
			inquery_civ.setHasNewMessage(false);
		} else {
			List<CallRecord> newRecords = CallRecordDao.queryRecords(this, 3);
			inquery_civ.setHasNewMessage(newRecords.isEmpty() ? false : true);
		}
	}

	/**
	 * Uses the same login check as updateInqueryState; the count is the size of the list
	 * queryRecords returns for argument 2, so 4 records give 4, and the count is 0 when no user id
	 * is stored.
	 */
	final void updateMissCallCount() {
		if (PrefUtil.getInt("user_id", -1) <= 0) {
			miss_call_civ.setMissCallCount(0);
		} else {
			List<CallRecord> newRecords = CallRecordDao.queryRecords(this, 2);
			miss_call_civ.setMissCallCount(newRecords.size());
		}
	}

	private void initData() {
		requestManager = ApiClient.getInstance();
		requestPatients();// 获取个人中心数据
	}

	/**
	 * The response goes to a callback built around this activity, not back to this method; the
	 * loading dialog is shown after the request is queued.
	 */
	private void requestPatients() {
		PatientsRequestCallback callback = new PatientsRequestCallback(this);
		requestManager.getThePatients(callback);

		loadingDialog.showDialog(f());
	}

	/**
	 * The first patient with relation 0 writes true and stops the loop, and every patient checked
	 * before it writes false, so a list with no such patient ends at false. A null or empty list
	 * leaves SELF_KEY unchanged. AddPatientFragment reads this key.
	 */
	public void saveSelfRelation(List<GetThePatientsResponse> patients) {
		if (patients != null) {
			for (GetThePatientsResponse patient : patients) {
				if (patient.getUserRelation() == 0) {
					PrefUtil.putBoolean("SELF_KEY", true);
					return;
				}
				PrefUtil.putBoolean("SELF_KEY", false);
			}
		}
	}

	@Override
	public View onCreateView() {
		initTitleBar();
		loadingDialog = DialogFactory.createLoadingDialog(
				"正在加载中...");

		// The views are bound against this inflated layout, so mSwipeRefreshLayout can be used
		// only after the inject call.
		contentView = View.inflate(getApplicationContext(),
				R.layout.activity_user_center, null);
		ButterKnife.inject(this, contentView);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light);

		return contentView;
	}

	@OnClick(R.id.buyservice)
	void goBuyService() {
		startActivity(new Intent(this, BuyServiceActivity.class));
	}

	@OnClick(R.id.myservice)
	void goMyService() {
		startActivity(new Intent(this, MyServiceActivity.class));
	}
	
	@Override
	protected void initTitleBar() {
		setTitleBarVisible(true);
		titleText.setText(R.string.title_activity_user_center);
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setOnClickListener(this);
	}

	@OnClick(R.id.inquery)
	void inquery() {
		openActivity(PatientInqueryActivity.class);
	}

	@OnClick(R.id.missed_calls)
	void missCall() {
		startActivity(new Intent(this, MissedCallActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 1002 that carries a non-empty picture list
		// starts an upload; any other result is ignored.
		if (requestCode == 1002
				&& resultCode == Activity.RESULT_OK) {
			List<String> paths = data
					.getStringArrayListExtra("uploadpic_pics_key");
			if (paths != null && !paths.isEmpty()) {
				ArrayList<String> pathsAndMD5 = new ArrayList<String>();
				int activityId = data.getIntExtra(
						"uploadpic_uploadid_key", 0);
				int uid = PrefUtil.getInt("user_id", 0);
				for (String path : paths) {
					String fileName = EncryptUtil.encode(path);
					// Each entry becomes path;uid/activityId/encodedName. For example, uid 7 and
					// activity 3 give /a.jpg;7/3/ followed by the encoded path. A missing user id
					// puts 0 in the key.
					String key = uid + "/" + activityId + "/" + fileName;
					String pathAndMD5 = path + ";" + key;
					pathsAndMD5.add(pathAndMD5);
				}
				Intent intent = new Intent();
				intent.setClass(this, UploadPicTaskActivity.class);
				intent.putStringArrayListExtra("uploadpic_pics_key",
						pathsAndMD5);
				intent.putExtra("uploadpic_uploadid_key", activityId);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title's left button is handled here: it logs an analytics event and then closes
		// the screen.
		case R.id.btn_title_left:
			MobclickAgent.onEvent(this, "u10004");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.inject(this);
		MobclickAgent.onEvent(this, "d10004");
		Logger.info(TAG, "UserCenterActivity oncreate is run");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();

	}

	@OnClick(R.id.setting)
	void setting() {
		startActivity(new Intent(this, SettingActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateInqueryState();
		updateMissCallCount();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, so returning to the screen fetches the patients again and
		// shows the loading dialog again.
		initData();
	}

}
