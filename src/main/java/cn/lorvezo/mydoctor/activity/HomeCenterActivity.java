/*
 * Main screen after launch, with refresh and settings buttons, a badge, and R.id.home_container,
 * which shows LoginPromptFragment when offline or starts the doctor list request when online.
 * onCreate runs a fixed sequence: it binds views, registers a broadcast receiver on the
 * Application, creates the ApiClient and loading dialog, requests the user profile, listens to
 * call state, registers the JPush id and picks the initial content. Push intents from onCreate or
 * onNewIntent open the missed-call or inquiry screen after a delay. Finishing is held back while a
 * call is active, and back with an empty back stack needs two presses within 2000 ms.
 */
package cn.lorvezo.mydoctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.lorvezo.mydoctor.BaseActivity2;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.db.CallRecordDao;
import cn.lorvezo.mydoctor.dialog.DialogFactory;
import cn.lorvezo.mydoctor.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.fragment.BindDocFragment;
import cn.lorvezo.mydoctor.fragment.LoginPromptFragment;
import cn.lorvezo.mydoctor.fragment.UnBindDocFragment;
import cn.lorvezo.mydoctor.okhttp.ApiClient;
import cn.lorvezo.mydoctor.okhttp.request.UpdateTheDeviceRequest;
import cn.lorvezo.mydoctor.push.LorveZoPushMsgReceiver;
import cn.lorvezo.mydoctor.sharepref.PrefUtil;
import cn.lorvezo.mydoctor.util.DateUtils;
import cn.lorvezo.mydoctor.util.ToastUtil;
import cn.lorvezo.mydoctor.view.DoctorTextView;
import cn.lorvezo.mydoctor.voip.CallManager;
import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

public class HomeCenterActivity extends BaseActivity2 implements View.OnClickListener {
	static final String TAG = HomeCenterActivity.class.getSimpleName();
	private ImageView settingsButton, badgeView;
	private DoctorTextView titleView;
	private ApiClient apiClient;
	private LoadingDialog loadingDialog;
    /**
     * Static, so other classes can read it; true from onResume until onPause.
     */
    public static boolean isResumed = false;

	Fragment currentFragment;
	private ImageView backButton;
	
	/**
	 * Uptimes of the last two back presses made with an empty back stack, oldest first, used by
	 * onKeyDown to detect a double press.
	 */
	private long [] clickTimes = new long[2];
    private Context context;

    Handler handler = new Handler();
    /**
     * 接收新消息、网络变化和医生状态更新的广播接收者
     */
    BroadcastReceiver receiver = new HomeReceiver(this);

	@Override
	public void handleBack() {
		// With entries on the back stack, the press goes to onBackPressed; otherwise the activity
		// finishes, passing through the call check in finish.
		if (hasBackStack()) {
			onBackPressed();
		} else { // 回退栈为空时退出
			finish();
		}
	}

    private void handlePushIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int pushType = bundle.getInt("push_type", -1);
            // Intents without push_type, such as a normal launch, are ignored.
            if (pushType == -1) {return;}
            Intent newIntent = null;
            // Types 0, 1 and 2 each reset their own static counter in LorveZoPushMsgReceiver and
            // open MissedCallActivity. Type 3 resets inquiryCount and opens
            // PatientInqueryActivity, and any other value opens nothing.
            switch (pushType) {
                case 0:
                case 1:
                case 2:
                    switch (pushType) {
                        case 0:
                            LorveZoPushMsgReceiver.bookBindCount = 0;
                            break;
                        case 1:
                            LorveZoPushMsgReceiver.schedulingCount = 0;
                            break;
                        case 2:
                            LorveZoPushMsgReceiver.callCount = 0;
                            break;
                        default: break;
                    }
                    newIntent = new Intent(this, MissedCallActivity.class);
                    break;
                case 3:
                    LorveZoPushMsgReceiver.inquiryCount = 0;
                    newIntent = new Intent(this, PatientInqueryActivity.class);
            }
            if (newIntent != null) {
                final Intent temp = newIntent;
                // The jump is posted on the handler to run 500 ms later, not started at once.
                handler.postDelayed(new PushJumpRunnable(this, temp), 500);
            }
        }
    }

	/**
	 * Lets other classes in this package finish the activity directly, skipping the active-call
	 * check in the overridden finish.
	 */
	static void callSuperFinish(HomeCenterActivity activity) {
		activity.superFinish();
	}

	private void registerPushReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("CN.LORVEZO.MYDOCTOR_FLAG_NEWMSG");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("CN.LORVEZO.MYDOCTOR_FLAG_UPDATE_DOCTOR");
		// Registered on the Application rather than the activity, so onDestroy must unregister it
		// or it stays registered after the activity is gone.
		getApplication().registerReceiver(receiver, filter);
	}

	private void unregisterPushReceiver() {
		getApplication().unregisterReceiver(receiver);
	}

	private void initDoctorState() {
		// When offline, LoginPromptFragment goes in under the same class-name string that
		// refreshFragments passes to f().a; when online, the doctor list is requested.
		if (!DateUtils.isNetworkConnected(context)) {
			currentFragment = new LoginPromptFragment();
		    f().a().a(R.id.home_container, currentFragment, LoginPromptFragment.class.getSimpleName()).b();
		} else {
			loadDoctorList();
		}
	}

	private void initClientAndDialog() {
		apiClient = ApiClient.getInstance(); // initialize ApiClient
	    // Must run before loadUserProfile, registerDevice and initDoctorState, which use apiClient
	    // and loadingDialog.
	    loadingDialog = DialogFactory.createLoadingDialog("正在加载医生数据...");
	}
	
	final void listenVoipState() {
	    CallManager voipManager = CallManager.getInstance(this);
	    voipManager.addCallback(new CallStateListener(this));
	}

	private boolean hasBackStack() {
		return f().c() > 0;
	}

	final void updateBadge() {
	    // The badge shows when either check finds pending records. With user_id not above 0, both
	    // checks are false and the badge is hidden.
	    if (hasPendingMissedCall() || hasPendingInquiry()) {
	        badgeView.setVisibility(View.VISIBLE);
	    } else {
	        badgeView.setVisibility(View.GONE);
	    }
	}

	private boolean hasPendingInquiry() {
	    // Uses the same user-id check as hasPendingMissedCall, but queries CallRecordDao with 3
	    // instead of 2.
	    return (PrefUtil.getInt("user_id", -1) > 0 && !CallRecordDao.query(this, 3).isEmpty());
	}

	private boolean hasPendingMissedCall() {
        return (PrefUtil.getInt("user_id", -1) > 0 && !CallRecordDao.query(this, 2).isEmpty());
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.title_refresh_button);
		titleView = (DoctorTextView) findViewById(R.id.title_name);
		settingsButton = (ImageView) findViewById(R.id.title_settings_button);
		badgeView = (ImageView) findViewById(R.id.title_badge);
		titleView.setText(R.string.label_main_title);
		settingsButton.setVisibility(View.VISIBLE);
		settingsButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
	}

	private void registerDevice() {
		UpdateTheDeviceRequest request = new UpdateTheDeviceRequest();
		String channelId = JPushInterface.getRegistrationID(this);
		request.setRegId(channelId);
		DeviceUpdateCallback callback2 = new DeviceUpdateCallback(this);

         apiClient.updateDevice(request, callback2);
	}
	
	/**
	 * Both replace helpers record the fragment in currentFragment, which onActivityResult reads;
	 * this one differs only by the extra a((String) null) call in the chain.
	 */
	public void replaceFragmentWithBackStack(Fragment fragment, String tag) {
		currentFragment = fragment;
		f().a().a(R.id.home_container, fragment, tag).a((String) null).b();
	}

	public void replaceFragment(Fragment fragment, String tag) {
		currentFragment = fragment;
		f().a().a(R.id.home_container, fragment, tag).b();
	}

	public void refreshFragments(boolean forceRefresh) {
	    // Each of the three fragments is refreshed only if f().a returns one for its class-name
	    // string; any mix of them may be present.
	    Fragment unBindFragment = f().a(UnBindDocFragment.class.getSimpleName());
	    Fragment bindFragment = f().a(BindDocFragment.class.getSimpleName());
	    Fragment loginFragment = f().a(LoginPromptFragment.class.getSimpleName());
	    if (unBindFragment != null) {
	        ((UnBindDocFragment)unBindFragment).refresh(forceRefresh);
	    }
	    if (bindFragment != null) {
	        ((BindDocFragment)bindFragment).refresh(forceRefresh);
	    }
	    if (loginFragment != null) {
	        ((LoginPromptFragment)loginFragment).refresh();
	    }
	}

	@Override
	public void finish() {
		finishWithVoipCheck();
	}

	/**
	 * During an active call the activity is not finished here. Instead, a loading dialog is shown
	 * and HangUpCallback, given that dialog, is added to CallManager; without a call, the base
	 * finish runs at once.
	 */
	public void finishWithVoipCheck() {
		CallManager voipManager = CallManager.getInstance(this);
		if (voipManager.isCalling()) {
		    final LoadingDialog dialog = DialogFactory.createLoadingDialog(getString(R.string.hang_up_now));
		    CallManager.getInstance(this).addCallback(new HangUpCallback(this, dialog));
		    dialog.show(f());
		} else {
		    super.finish();
		}
	}
	
    private void superFinish() {
        super.finish();
    }
	
	public void loadUserProfile() {
		UserInfoCallback callback2 = new UserInfoCallback(this);
        apiClient.getUserInfo(callback2);
	}
	
	/**
	 * Does nothing until initClientAndDialog has set apiClient. The loading dialog is handed to
	 * DoctorListCallback and shown after the request is made.
	 */
	public void loadDoctorList() {
		if (apiClient != null) {
		    DoctorListCallback callback2 = new DoctorListCallback(this, loadingDialog);

             apiClient.getDoctorList(callback2);
			loadingDialog.show(f());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 45 with RESULT_OK triggers a reload, and only when currentFragment is one
		// of the two doctor fragments, each called with reload(false).
		if (resultCode == RESULT_OK && requestCode == 45) {
		    if (currentFragment instanceof BindDocFragment) {
		        ((BindDocFragment) currentFragment).reload(false);
		    } else if (currentFragment instanceof UnBindDocFragment) {
		        ((UnBindDocFragment) currentFragment).reload(false);
		    }
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.title_refresh_button) {
			// The refresh button refreshes with forceRefresh set to false.
			refreshFragments(false);
		} else if (viewId == R.id.title_settings_button) {
			Intent intent = new Intent(HomeCenterActivity.this, UserCenterActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // context must be set before initDoctorState, which passes it to the network check.
        context = this;
		setContentView(R.layout.activity_home_center);
		initViews();
		registerPushReceiver();
		initClientAndDialog();
		loadUserProfile();
		listenVoipState();
		registerDevice();
		initDoctorState();
        handlePushIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		unregisterPushReceiver();
		loadingDialog = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (hasBackStack()) {
				onBackPressed();
			} else {
			    // Shifts the previous press into slot 0 and stores this one in slot 1. For
			    // example, presses at 10000 and 11500 ms leave [10000, 11500]; 11500 is not above
			    // 10000 + 2000, so the activity finishes, while a first press compares against 0
			    // and shows the tip.
			    System.arraycopy(clickTimes, 1, clickTimes, 0, 1);
			    clickTimes[1] = SystemClock.uptimeMillis();
			    if (SystemClock.uptimeMillis() > clickTimes[0] + 2000) {
	                ToastUtil.getInstance().show(R.string.tip_quit);
			    } else {
			        finish();
			    }
			}
			// The back key is consumed here in both branches, so the base key handling never sees
			// it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Push intents delivered to the running activity go through the same routing as the launch
        // intent.
        handlePushIntent(intent);
    }

    @Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
        isResumed = false;
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
        // isResumed becomes true and the badge is refreshed on every resume, before the base
        // onResume runs.
        isResumed = true;
		updateBadge();
		super.onResume();
	}
}
