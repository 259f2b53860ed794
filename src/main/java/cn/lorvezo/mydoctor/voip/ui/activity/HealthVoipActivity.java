/*
 * Runs one video call screen on top of the ECDevice VoIP SDK, either answering an incoming call or
 * placing an outgoing one. onCreate reads the launch intent in parseCallIntent, marks the shared
 * HealthVoipManager as enabled, and looks up cameras. setupVideoCall then registers a listener
 * whose onCallEvents drives the status text, the timer, the toolbar and the single dialog fragment
 * held in dialogFragment. Outgoing calls are dialled only after that listener is in place;
 * incoming calls fetch the doctor's details and show a waiting fragment. When no camera is found,
 * the user can fall back to a server-placed call through callDoctor.
 */
package cn.lorvezo.mydoctor.voip.ui.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.CheckResult;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.Serializable;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.BaseDialogFragment;
import cn.lorvezo.mydoctor.common.widgets.dialog.LorveZoAlertDialog;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.voip.HealthVoipManager;
import cn.lorvezo.mydoctor.voip.R;
import cn.lorvezo.mydoctor.voip.VoipConfig;
import cn.lorvezo.mydoctor.voip.VoipNetApi;
import cn.lorvezo.mydoctor.voip.VoipUtil;
import cn.lorvezo.mydoctor.voip.request.MakeCallRequst;
import cn.lorvezo.mydoctor.voip.response.DoctorResponse;
import cn.lorvezo.mydoctor.voip.response.MakeCallResponse;
import cn.lorvezo.mydoctor.voip.ui.fragment.VoipCallNetWarningFragment;
import cn.lorvezo.mydoctor.voip.ui.fragment.VoipErrorMsgFragment;
import cn.lorvezo.mydoctor.voip.ui.fragment.VoipInCallWaitingFragment;
import cn.lorvezo.mydoctor.voip.ui.fragment.VoipOutCallWaitingFragment;

import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HealthVoipActivity extends FragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Log tag; every log call in this class is gated on the VoipConfig provider's debug flag.
	 */
	final static String TAG = HealthVoipActivity.class.getSimpleName();
	/**
	 * Both come from the outgoing-call intent and are sent with the server call request;
	 * callDoctor does nothing unless userPackageId is above zero.
	 */
	private int userPackageId, packageId;
	/**
	 * Cached camera list; getCameraInfos asks HealthVoipManager again only while this is null or
	 * empty.
	 */
	private CameraInfo[] cameraInfos;
	/** 摄像头数量 */
	private int cameraCount = 0;
	/** 当前正在使用的camera index  取值于cameraInfos的索引 */
	private int cameraIndex = 0;
	/** 亮屏解锁*/
	private KeyguardManager.KeyguardLock keyguardLock = null;
	/** 屏幕锁*/
	private KeyguardManager keyguardManager = null;
	/** 电源锁 */
	private PowerManager.WakeLock wakeLock;
	/** 视频通讯视图 */
	SurfaceView videoSurface;
	/**
	 * Local preview, handed to the SDK together with videoSurface in setupVideoCall, and resumed
	 * in onResume.
	 */
	private ECCaptureView localCaptureView;
	/** 关闭摄像头的画面*/
	private ImageView closeCameraImage;
	/**
	 * Hidden until the answered event, which resets its base to the current elapsed realtime so it
	 * counts from zero.
	 */
	Chronometer callTimer;
	/**
	 * Its tag holds a Boolean: true after the answered event, false after a failure, null before
	 * either. setCalleeName reads the tag to decide whether to rewrite the text.
	 */
	DoctorTextView answerStatusText;
	private ImageView switchCameraButton;
	/**
	 * Both are checked in initViews. onCheckedChanged copies their state into cameraEnabled and
	 * micEnabled.
	 */
	CheckBox cameraSwitchBox, micSwitchBox;
	private DoctorTextView cameraSwitchText, micSwitchText;
	private LinearLayout toolbar;
	private FrameLayout localImageContainer;

	/**
	 * The waiting or error fragment currently on screen. Each replacement goes through
	 * dismissDialogFragment first, so only one is tracked at a time.
	 */
	BaseDialogFragment dialogFragment;
	FragmentManager fragmentManager;
	/**
	 * Registered near the end of onCreate and unregistered in onDestroy.
	 */
	SystemCallReceiver systemCallReceiver;
	IntentFilter phoneStateFilter;
	VoipNetApi voipNetApi;
	Vibrator vibrator;

	/**
	 * True unless the intent carries the outgoing-call flag set to true.
	 */
	private boolean isIncomingCall;
	/**
	 * For outgoing calls this is the account dialled by makeOutgoingCall; for incoming calls it is
	 * passed to requestDoctorInfo and the waiting fragment.
	 */
	private String callerAccount; // called is the doctor when this is an outgoing call

	/**
	 * Taken from the intent for incoming calls and from makeCall for outgoing ones. When it is
	 * empty, onClick, hangUp, acceptIncomingCall and rejectIncomingCall close the screen.
	 */
	String callId;
	/**
	 * Stays 0 when the intent carries no doctor id, as for incoming calls.
	 */
	int doctorId;
	String doctorIconUrl;
	/**
	 * Set by the answered event and cleared by onCallCleared; the released event leaves for the
	 * main page only while it is true.
	 */
	boolean callAnswered = false;
	/**
	 * Records whether this instance set the manager's enabled flag, so onDestroy only clears a
	 * flag it set itself.
	 */
	private boolean ownsCallScreen = false;
	String calleeName = ""; // 医生姓名
	/**
	 * Created on the main thread and used for the toolbar auto-hide, the delayed finish after
	 * hang-up and the delayed launch in callDoctor.
	 */
	Handler handler = new Handler();
	boolean micEnabled = true, cameraEnabled = true;
	/**
	 * Posted by scheduleHideToolbar 3000 ms after the toolbar is shown or touched.
	 */
	Runnable hideToolbarTask = new Runnable() {
		@Override
		public void run() {
			hideToolbar();
		}
	};
	/**
	 * Posted 2000 ms after the hang-up button so the toast can show before the screen closes;
	 * onDestroy removes it if still pending.
	 */
	Runnable hangUpTask = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A second call intent reaching this running screen is rejected with the same reason code
		// used by rejectIncomingCall, so the current call is kept.
		if (HealthVoipManager.getInstance(getBaseContext()).isEnabled()) {
			ECVoIPCallManager voIPCallManager = ECDevice.getECVoIPCallManager();
			String callId = intent.getStringExtra("com.ccp.phone.callId");
			if (voIPCallManager != null && !TextUtils.isEmpty(callId)) {
				voIPCallManager.rejectCall(callId, 175486);
			}
		}
	}

	//--- lifecycle start --------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for the whole call, separately from the wake lock taken in
		// onResume.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initWakeLock();
		setContentView(R.layout.activity_voipanswer_layout);
		initViews();

		voipNetApi = new AuthJavaRetrofitFactory().createRetrofit().create(VoipNetApi.class);

		// False when the call type is not video, or when the manager is already enabled by another
		// call screen.
		boolean enabled = parseCallIntent();
		ownsCallScreen = enabled;
		// This is set true only when the intent was accepted, and onDestroy clears it only in
		// that case.
		if (enabled) {
			HealthVoipManager.getInstance(this).setEnabled(true);
		}

		if (enabled) {
			// True only when at least one camera was found. In that case setupCameras has already
			// selected a camera.
			boolean camera = setupCameras();
			if (camera) {
				setupVideoCall(); // init listening for call events, and start outgoing call
			} else {
				// With no camera the dialog offers going back, which finishes, or a server-placed
				// call through callDoctor. callDoctor only acts when the intent supplied a
				// positive package id, as outgoing launches do.
				new LorveZoAlertDialog.Builder()
					.setTitle(getString(R.string.toast_voip_camera_error_title))
					.setMessage(getString(R.string.toast_voip_camera_error))
					.setButton1(getString(R.string.voip_back), new LorveZoAlertDialog.DialogButtonClickListener() {
					@Override
					public void onClick(DialogFragment dialogFragment, View view) {
						getSupportFragmentManager().beginTransaction().remove(dialogFragment).commit();
						finish();
					}
				})
					.setButton2(getString(R.string.voip_change2ipcall), new LorveZoAlertDialog.DialogButtonClickListener() {
					@Override
					public void onClick(DialogFragment dialogFragment, View view) {
						getSupportFragmentManager().beginTransaction().remove(dialogFragment).commit();
						callDoctor(doctorId);
					}
				}).build().show(getSupportFragmentManager());
			}
		} else {
			if (VoipConfig.getProvider().isDebugEnabled()) {
				Log.d(TAG, "onCreate: voip电话类型错误/本机繁忙/主动挂断");
			}
			// On rejection, a non-video call type only gets a toast; a video call arriving while
			// another is active is also rejected through the SDK.
			Serializable type = getIntent().getSerializableExtra("com.ccp.phone.call_type");
			if (type != ECVoIPCallManager.CallType.VIDEO) {
				showToast(R.string.voip_call_voip_type_error);
			} else {
				if (dialogFragment != null && dialogFragment instanceof VoipErrorMsgFragment) {
					return;
				}
				String callId = getIntent().getStringExtra("com.ccp.phone.callId");
				if (!TextUtils.isEmpty(callId)) {
					ECDevice.getECVoIPCallManager().rejectCall(callId, 175486);
				}
			}
			finish();
		}

		// Registered even on paths that have already called finish above, so the unregister in
		// onDestroy has a receiver to remove.
		registerCallReceiver();

	}

	/**
	 * Looks up views and attaches click and check listeners. The check listeners are attached
	 * before setChecked, so any state change made here goes through onCheckedChanged.
	 */
	private void initViews() {
		fragmentManager = getSupportFragmentManager();
		findViewById(R.id.btn_hangup).setOnClickListener(this);
		localImageContainer = (FrameLayout) findViewById(R.id.localimage);
		videoSurface = (SurfaceView) findViewById(R.id.surfaceview_main);
		videoSurface.setOnClickListener(this);
		localCaptureView = (ECCaptureView) findViewById(R.id.surfaceviewcontainer_local);
		// Draws the local preview surface above the full-screen remote surface.
		localCaptureView.setZOrderMediaOverlay(true);
		closeCameraImage = (ImageView) findViewById(R.id.closecameraimage);
		closeCameraImage.setVisibility(View.GONE);
		toolbar = (LinearLayout) findViewById(R.id.rl_toolsbar);
		callTimer = (Chronometer) findViewById(R.id.time_chronometer);
		answerStatusText = (DoctorTextView) findViewById(R.id.answer_status);
		switchCameraButton = (ImageView) findViewById(R.id.btn_switchcarma);
		switchCameraButton.setOnClickListener(this);

		callTimer.setVisibility(View.INVISIBLE); // 默认不可见

		cameraSwitchBox = (CheckBox) findViewById(R.id.radiobt_cameraSwitch);
		cameraSwitchText = (DoctorTextView) findViewById(R.id.cameraSwitch_text);
		micSwitchBox = (CheckBox) findViewById(R.id.radiobt_macSwitch);
		micSwitchText = (DoctorTextView) findViewById(R.id.macSwitch_text);
		cameraSwitchBox.setOnCheckedChangeListener(this);
		cameraSwitchBox.setChecked(true);
		micSwitchBox.setOnCheckedChangeListener(this);
		micSwitchBox.setChecked(true);

		// Shows or hides the toolbar, depending on its visibility in the layout; if it is shown,
		// the 3000 ms auto-hide is scheduled.
		toggleToolbar();
	}

	/**
	 * Binds the remote and local surfaces to the SDK and installs the call listener on
	 * HealthVoipManager. Only then does it dial out, or show the incoming waiting fragment.
	 */
	private void setupVideoCall() {
		if (ECDevice.getECVoIPSetupManager() != null) {
			ECDevice.getECVoIPSetupManager().setVideoView(videoSurface, localCaptureView);
		}
		HealthVoipManager.getInstance(this).setVideoListener(new HealthVoipManager.VoipVideoLisntener() {
			@Override
			public void onVideoRatioChanged(VideoRatio videoRatio) {
				if(null == videoSurface || null == videoRatio){
					return ;
				}
				if(VoipConfig.getProvider().isDebugEnabled()){
					Log.d(TAG, "onVideoRatioChanged," + "width = " + videoRatio.getWidth() + ", height = " + videoRatio.getHeight());
				}
				// Sizes the surface buffer to the ratio the remote stream reports. For example,
				// 640 by 480 fixes the holder at 640x480 and lets the view scale it.
				videoSurface.getHolder().setFixedSize(videoRatio.getWidth(), videoRatio.getHeight());
			}

			@Override
			public void onCallEvents(ECVoIPCallManager.VoIPCall voIPCall) {
				if (VoipConfig.getProvider().isDebugEnabled()) {
					Log.d(TAG, "onCallEvent voIPCall local caller :" + voIPCall.caller
							+ ", called :" + voIPCall.called
							+ ", callId :" + voIPCall.callId
							+ ", callState :" + voIPCall.callState);
				}
				// Failure path: drop any dialog, tag the status as not answered, release the call,
				// and record the reason code as an analytics event. The reason code then selects
				// the message shown.
				if (voIPCall.callState == ECVoIPCallManager.ECCallState.ECCALL_FAILED) {
					if (dialogFragment != null) {
						dialogFragment.dismissDialog();
						dialogFragment = null;
						if (VoipConfig.getProvider().isDebugEnabled()) {
							Log.d(TAG, "dialogFragment dismiss by onCallEvent hapen:");
						}
					}
					answerStatusText.setTag(false);
					ECDevice.getECVoIPCallManager().releaseCall(callId);
					MobclickAgent.onEvent(HealthVoipActivity.this, "" + voIPCall.reason);

					// The reason codes only change the status text: 175404 gives the offline text,
					// 175603 or 175486 the busy text, and 175408 or 175480 the timeout text. Each
					// of these shows the same error fragment.
					if (voIPCall.reason == 175404) {
						answerStatusText.setText(R.string.voip_call_offline);
						dismissDialogFragment();
						dialogFragment = VoipErrorMsgFragment.newInstance(
								getString(R.string.voip_doctorbusy_title),
								getString(R.string.voip_doctorbusy_msg));
						dialogFragment.showDialog(fragmentManager);
					} else if (voIPCall.reason == 175603
							|| voIPCall.reason == 175486) {
						answerStatusText.setText(R.string.voip_call_busy);
						dismissDialogFragment();
						dialogFragment = VoipErrorMsgFragment.newInstance(
								getString(R.string.voip_doctorbusy_title),
								getString(R.string.voip_doctorbusy_msg));
						dialogFragment.showDialog(fragmentManager);
					} else if (voIPCall.reason == 175408
							|| voIPCall.reason == 175480) {
						answerStatusText.setText(R.string.voip_call_timeout);
						dismissDialogFragment();
						dialogFragment = VoipErrorMsgFragment.newInstance(
								getString(R.string.voip_doctorbusy_title),
								getString(R.string.voip_doctorbusy_msg));
						dialogFragment.showDialog(fragmentManager);
					} else if (voIPCall.reason == 171506) {
						// For this reason code no error fragment is shown. The SDK session is
						// logged out and back in, and either login result toasts the call failure
						// and closes the screen.
						HealthVoipManager.getInstance(HealthVoipActivity.this).logout(new HealthVoipManager.VoipLogoutListener() {
							@Override
							public void onLogout() {
								HealthVoipManager.getInstance(HealthVoipActivity.this).login(new HealthVoipManager.VoipLoginListener() {
									@Override
									public void onLoginStarted() {

									}

									@Override
									public void onLoginSuccess() {
										if (VoipConfig.getProvider().isDebugEnabled()) {
											Log.e(TAG, "loginSuccess: voip电话登录成功");
										}
										showToast(R.string.toast_voip_createcall_fail);
										finish();
									}

									@Override
									public void onLoginFailed() {
										if (VoipConfig.getProvider().isDebugEnabled()) {
											Log.e(TAG, "loginSuccess: voip电话登录失败");
										}
										showToast(R.string.toast_voip_createcall_fail);
										finish();
									}
								});
							}
						});
					} else {
						// Any other reason code shows the same error fragment, without changing
						// the status text.
						dismissDialogFragment();
						dialogFragment = VoipErrorMsgFragment.newInstance(
								getString(R.string.voip_doctorbusy_title),
								getString(R.string.voip_doctorbusy_msg));
						dialogFragment.showDialog(fragmentManager);
					}
					if (VoipConfig.getProvider().isDebugEnabled()) {
						Log.d(TAG, "onCallEvent: ECCALL_FAILED" + voIPCall.reason);
					}
				} else if (voIPCall.callState == ECVoIPCallManager.ECCallState.ECCALL_ALERTING) {
					if (VoipConfig.getProvider().isDebugEnabled()) {
						Log.d(TAG, "onCallEvents: ECCALL_ALERTING");
					}
					answerStatusText.setText(R.string.voip_call_wait);
				} else if (voIPCall.callState == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED) {
					// Answered: mark the flag, close the waiting fragment, turn on the
					// loudspeaker, and show the callee name if it is known. Then start the timer
					// from zero and show the toolbar.
					callAnswered = true;
					if (VoipConfig.getProvider().isDebugEnabled()) {
						Log.d(TAG, "onCallEvents: ECCALL_ANSWERED");
					}
					MobclickAgent.onEvent(HealthVoipActivity.this, "d10007");
					dismissDialogFragment();
					if (VoipConfig.getProvider().isDebugEnabled()) {
						Log.d(TAG, "dialogFragment dismiss by ECCALL_ANSWERED:");
					}
					enableLoudSpeaker2();
					if (TextUtils.isEmpty(calleeName)) {
						answerStatusText.setText(R.string.voip_call_calling);
					} else {
						answerStatusText.setText(
								String.format(getString(R.string.voip_call_calling_answer), calleeName));
					}
					// Lets setCalleeName rewrite the status once the doctor's name arrives after
					// the call was answered.
					answerStatusText.setTag(true);
					callTimer.setVisibility(View.VISIBLE);
					callTimer.setBase(SystemClock.elapsedRealtime());
					callTimer.start();
					showToolbar();

					if (micEnabled) {
						micSwitchBox.setChecked(true);
					} else {
						micSwitchBox.setChecked(false);
					}
					if (cameraEnabled) {
						cameraSwitchBox.setChecked(true);
					} else {
						cameraSwitchBox.setChecked(false);
					}
				} else if (voIPCall.callState == ECVoIPCallManager.ECCallState.ECCALL_RELEASED) {
					if (VoipConfig.getProvider().isDebugEnabled()) {
						Log.d(TAG, "onCallEvents: ECCALL_RELEASED");
					}
					if (!TextUtils.isEmpty(calleeName)) {
						answerStatusText.setText(getString(R.string.voip_call_over, calleeName));
					} else {
						answerStatusText.setText(getString(R.string.voip_call_over_null));
					}
					callTimer.stop();
					// Only a call that reached the answered state leaves for the main page here;
					// otherwise the screen and any error fragment stay.
					if (callAnswered) {
						goToMainPage();
					}
				} else if (voIPCall.callState == ECVoIPCallManager.ECCallState.ECCALL_PAUSED
						|| voIPCall.callState == ECVoIPCallManager.ECCallState.ECCALL_PAUSED_BY_REMOTE) {
					if (VoipConfig.getProvider().isDebugEnabled()) {
						Log.d(TAG, "onCallEvents: ECCALL_PAUSED/ECCALL_PAUSED_BY_REMOTE");
					}
					answerStatusText.setText(R.string.voip_call_is_calling);
				} else if (voIPCall.callState == ECVoIPCallManager.ECCallState.ECCALL_PROCEEDING) {
					if (VoipConfig.getProvider().isDebugEnabled()) {
						Log.d(TAG, "onCallEvents: ECCALL_PROCEEDING");
					}
					answerStatusText.setText(R.string.voip_call_calling);
				}
			}

			@Override
			public void onSwitchCallMediaTypeRequest(String from, ECVoIPCallManager.CallType callType) {
				// Media-type switch requests and responses are only logged; the call stays video.
				if (VoipConfig.getProvider().isDebugEnabled()) {
					Log.d(TAG, "onSwitchCallMediaTypeRequest: " + from + "--" + callType);
				}
			}

			@Override
			public void onSwitchCallMediaTypeResponse(String s, ECVoIPCallManager.CallType callType) {
				if (VoipConfig.getProvider().isDebugEnabled()) {
					Log.d(TAG, "onSwitchCallMediaTypeResponse: " + s + "--" + callType);
				}
			}

			@Override
			public void onCallCleared() {
				// Shows the disconnect fragment. It also clears callAnswered so a later released
				// event does not navigate away, and releases the call if the SDK manager exists.
				dismissDialogFragment();
				if (VoipConfig.getProvider().isDebugEnabled()) {
					Log.d(TAG, "dialogFragment dismiss by onDisConnect:");
				}
				dialogFragment = VoipErrorMsgFragment.newInstance(
						getString(R.string.voip_disconnect_title),
						getString(R.string.voip_disconnect_msg));
				dialogFragment.showDialog(fragmentManager);
				callAnswered = false;
				if (ECDevice.getECVoIPCallManager() != null) {
					ECDevice.getECVoIPCallManager().releaseCall(callId);
				}
			}
		});

		if (!isIncomingCall) { // outbound call starts after registering listener
			checkNetworkAndCall();
		} else {
			// Starts the doctor-info request before creating the waiting fragment. The response
			// arrives later on the main thread and can fill that fragment if it is still the
			// current one.
			dismissDialogFragment();
			requestDoctorInfo(callerAccount);
			dialogFragment = VoipInCallWaitingFragment.newInstance(callerAccount);
			dialogFragment.showDialog(fragmentManager);
		}
	}

	/**
	 * Opens the app's main screen by URI; if that screen is already in the task, the activities
	 * above it are cleared and it is reused.
	 */
	final void goToMainPage() {
		String url = "clinicapp://app-api.clinic.example/MainActivity/index";
		Intent intent = new Intent();
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void checkNetworkAndCall(){
		// With no network, the dial is skipped; a warning fragment is shown with the doctor id and
		// icon instead.
		if(NetUtil.isNetworkAvailable(this)){
			makeOutgoingCall();
		}else{
			dismissDialogFragment();
			dialogFragment = VoipCallNetWarningFragment.newInstance(doctorId, doctorIconUrl);
			dialogFragment.showDialog(fragmentManager);
		}
	}

	final void enableLoudSpeaker2(){
		// 静音模式下不打开扬声器
		if(!VoipUtil.isSilentMode(this)){
			// Does nothing when the SDK setup manager is absent.
			if(ECDevice.getECVoIPSetupManager() != null){
				ECDevice.getECVoIPSetupManager().enableLoudSpeaker(true);
			}
		}
	}

	public void makeOutgoingCall() {
		VoIPCallUserInfo userInfo = new VoIPCallUserInfo();
		userInfo.setNickName("");
		userInfo.setPhoneNumber("");
		// If makeCall throws, the method returns before the loudspeaker, the logging and the
		// waiting fragment, so the current dialog stays.
		try {
			callId = ECDevice.getECVoIPCallManager()
					.makeCall(ECVoIPCallManager.CallType.VIDEO, callerAccount);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		enableLoudSpeaker2();
		// 记录外拨日志
		logOutCallResult(callId);
		dismissDialogFragment();
		// Outgoing waiting fragment, showing the callee name and icon parsed from the intent.
		dialogFragment = VoipOutCallWaitingFragment.newInstance(calleeName, doctorIconUrl);
		dialogFragment.showDialog(fragmentManager);
	}

	/**
	 * Safe to call with no dialog; clearing the field lets the failure path and the listeners tell
	 * whether a dialog is up.
	 */
	public void dismissDialogFragment(){
		if (dialogFragment != null) {
			dialogFragment.dismissDialog();
			dialogFragment = null;
		}
	}

	/**
	 * Fetched from the system on first use and reused afterwards.
	 */
	private Vibrator getVibrator() {
		if (vibrator == null) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		return vibrator;
	}

	public void startVibrate() {
		// A repeat index of 1 loops the pattern from its second element until stopVibrate cancels
		// it.
		getVibrator().vibrate(VoipUtil.getVibratePattern(), 1);
	}

	public void stopVibrate() {
		getVibrator().cancel();
	}

	/**
	 * With a call id, releases the call, and the outcome arrives later through onCallEvents.
	 * noticeUser adds the cancel fragment. Without a call id the screen toasts and closes; without
	 * an SDK manager nothing happens.
	 */
	public void hangUp(boolean noticeUser) {
		if (ECDevice.getECVoIPCallManager() == null) {
			return;
		}

		if (!TextUtils.isEmpty(callId)) {
			ECDevice.getECVoIPCallManager().releaseCall(callId);
			if (noticeUser) {
				dismissDialogFragment();
				dialogFragment = VoipErrorMsgFragment.newInstance(
						getString(R.string.voip_cancel_title),
						getString(R.string.voip_cancel_msg));
				dialogFragment.showDialog(fragmentManager);
			}
		} else {
			showToast(R.string.toast_voip_createcall_fail);
			if (VoipConfig.getProvider().isDebugEnabled()) {
				Log.d(TAG, "hangUp: 会话ID为空，已挂断...");
			}
			finish();
		}
	}

	/**
	 * Accepts through the SDK and toggles the toolbar; the answered UI changes wait for the
	 * ECCALL_ANSWERED event.
	 */
	public void acceptIncomingCall() {
		if (ECDevice.getECVoIPCallManager() == null) {
			return;
		}

		if (!TextUtils.isEmpty(callId)) {
			ECDevice.getECVoIPCallManager().acceptCall(callId);
			toggleToolbar();
		} else {
			showToast(R.string.toast_voip_createcall_fail);
			if (VoipConfig.getProvider().isDebugEnabled()) {
				Log.d(TAG, "answer: 会话ID为空，请重新呼叫...");
			}
			finish();
		}
	}

	/**
	 * Rejects with the same reason code used in onNewIntent. The screen closes whether or not a
	 * call id was present.
	 */
	public void rejectIncomingCall() {
		if (ECDevice.getECVoIPCallManager() == null) {
			return;
		}

		if (!TextUtils.isEmpty(callId)) {
			ECDevice.getECVoIPCallManager().rejectCall(callId, 175486);
			dismissDialogFragment();
			finish();
		} else {
			if (VoipConfig.getProvider().isDebugEnabled()) {
				Log.d(TAG, "rejectCall: 会话ID为空，已挂断...");
			}
			finish();
		}
	}

	/**
	 * Stores the name. The status text is rewritten only when the tag set by the answered event is
	 * true; otherwise the answered event uses the name later.
	 */
	public void setCalleeName(String doctorName) {
		calleeName = doctorName;
		// 更新接听状态
		if(answerStatusText.getTag() != null && (boolean) answerStatusText.getTag()){
			answerStatusText.setText(String.format(getString(R.string.voip_call_calling_answer), calleeName));
		}
	}

	/**
	 * Asks the server to place the call, with a loading dialog that onFinished closes. Non-null
	 * data finishes this screen and launches VoipWaitingDocCallActivity 200 ms later; null data
	 * offers a retry that calls this method again.
	 */
	public void callDoctor(int doctorId) {
		if (userPackageId > 0) {
			MakeCallRequst request = new MakeCallRequst();
			request.setDoctorId(doctorId);
			request.setUserGpkgId(userPackageId);
			request.setGpkgId(packageId);
			request.setCallType(1);
			final LoadingDialog dialog = new LoadingDialog(this);
			dialog.setMessageResId(R.string.voip_startdoctorcall_msg);
			dialog.show();
			voipNetApi.makeCall(request).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseSubscriber<MakeCallResponse>(this) {
						@Override
						public void onFinished() {
							dialog.dismiss();
						}

						@Override
						public void onSuccess(BaseResponse<MakeCallResponse> makeCallResponse) {
							MakeCallResponse response = makeCallResponse.getData();
							if (response != null) {
								dismissDialogFragment();
								finish();
								// 延迟200ms，启动VoipWaitingDocCallActivity
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										VoipWaitingDocCallActivity.start4(HealthVoipActivity.this, doctorIconUrl);
									}
								}, 200L);
							} else {
								if (VoipConfig.getProvider().isDebugEnabled()) {
									Log.d(TAG, "onSuccess: responese == null");
								}
								showCallAgainDialog();
							}
						}
					});
		}
	}

	/**
	 * Retry prompt: the first button closes the screen, and the second removes the dialog and
	 * repeats callDoctor with the same doctorId.
	 */
	final void showCallAgainDialog() {
		new LorveZoAlertDialog.Builder()
			.setTitle(getString(R.string.toast_voip_camera_error_title))
			.setMessage(getString(R.string.voip_createcall_fail_content))
			.setButton1(getString(R.string.voip_back), new LorveZoAlertDialog.DialogButtonClickListener() {
			@Override
			public void onClick(DialogFragment dialogFragment, View view) {
				getSupportFragmentManager().beginTransaction().remove(dialogFragment).commit();
				finish();
			}
		})
			.setButton2(getString(R.string.voip_callagain), new LorveZoAlertDialog.DialogButtonClickListener() {
			@Override
			public void onClick(DialogFragment dialogFragment, View view) {
				getSupportFragmentManager().beginTransaction().remove(dialogFragment).commit();
				callDoctor(doctorId);
			}
		}).build().show(getSupportFragmentManager());
	}

	/**
	 * Called on taps on the remote video, after accepting, and once from initViews.
	 */
	public void toggleToolbar() {
		if (toolbar.getVisibility() == View.GONE) {
			showToolbar();
		} else {
			hideToolbar();
		}
	}

	/**
	 * Raises the local preview by a margin dimension so it clears the visible toolbar; hideToolbar
	 * sets it back to a second dimension. Showing also restarts the auto-hide timer.
	 */
	public void showToolbar() {
		toolbar.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localImageContainer.getLayoutParams();
		params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.voip_margin_style4);
		localImageContainer.setLayoutParams(params);
		scheduleHideToolbar();
	}

	public void scheduleHideToolbar() {
		// Removing the pending task first keeps a single hide queued, so the 3000 ms count
		// restarts from the latest interaction.
		handler.removeCallbacks(hideToolbarTask);
		handler.postDelayed(hideToolbarTask, 3000L);
	}

	final void hideToolbar(){
		toolbar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localImageContainer.getLayoutParams();
		params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.voip_margin_style3);
		localImageContainer.setLayoutParams(params);
	}

	//--- listeners start --------------------------------------------------------------------------------

	@Override
	public void onClick(View view) {
		// Every click requires a call id; without one the screen closes instead of acting.
		if (TextUtils.isEmpty(callId)) {
			if (VoipConfig.getProvider().isDebugEnabled()) {
				Log.d(TAG, "onClick: 会话ID为空");
			}
			finish();
			return;
		}
		int viewId = view.getId();
		if (viewId == R.id.btn_hangup) {
			showToast(R.string.voip_callstatus_callend);
			// hangUp(false) skips the cancel fragment; the toast is shown instead, and hangUpTask
			// finishes the screen 2000 ms later.
			hangUp(false);
			handler.postDelayed(hangUpTask, 2000L);
		} else if (viewId == R.id.btn_switchcarma) {
			if (cameraCount > 1) {
				switchCameraButton.setEnabled(false);
				// Cycles through the cameras. For example, with two cameras the index goes 0, 1,
				// 0; index 1 shows the front-camera toast and any other index the back-camera
				// toast.
				cameraIndex = (cameraIndex + 1) % cameraCount;
				switchCamera();
				if (cameraIndex == 1) {
					showToast(R.string.voip_camera_switch_front);
				} else {
					showToast(R.string.voip_camera_switch_back);
				}
				switchCameraButton.setEnabled(true);
			} else {
				if (VoipConfig.getProvider().isDebugEnabled()) {
					Log.d(TAG, "onClick: 无法切换摄像头");
				}
				showToast(R.string.voip_call_without_no_other_camera);
			}
			handler.removeCallbacks(hideToolbarTask);
			scheduleHideToolbar();
		} else if (viewId == R.id.surfaceview_main) {
			toggleToolbar();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checkStatus) {
		// The camera box starts or stops capture and shows or hides the switch button. The mic box
		// mutes or unmutes. Either change restarts the toolbar auto-hide.
		if (compoundButton.getId() == R.id.radiobt_cameraSwitch) {
			cameraEnabled = checkStatus;
			if (checkStatus) {
				openCamera();
				cameraSwitchText.setText(R.string.voip_close_camera);
				switchCameraButton.setVisibility(View.VISIBLE);
			} else {
				closeCamera();
				cameraSwitchText.setText(R.string.voip_open_camera);
				switchCameraButton.setVisibility(View.GONE);
			}
		} else if (compoundButton.getId() == R.id.radiobt_macSwitch) { //是否启动收音自己发送
			setMicEnabled(checkStatus);
			micEnabled = checkStatus;
			if (checkStatus) {
				micSwitchText.setText(R.string.voip_close_mic);
			} else {
				micSwitchText.setText(R.string.voip_open_mic);
			}
		}
		scheduleHideToolbar();
	}

	/**
	 * Shows the closed-camera image over the preview and tells the SDK to stop capturing;
	 * openCamera reverses both.
	 */
	public void closeCamera() {
		closeCameraImage.setVisibility(View.VISIBLE);
		if (ECDevice.getECVoIPSetupManager() != null) {
			ECDevice.getECVoIPSetupManager().setNeedCapture(false);
		}
	}

	public void openCamera() {
		closeCameraImage.setVisibility(View.GONE);
		if (ECDevice.getECVoIPSetupManager() != null) {
			ECDevice.getECVoIPSetupManager().setNeedCapture(true);
		}
	}

	public void setMicEnabled(boolean enabled) {
		if (ECDevice.getECVoIPSetupManager() != null) {
			// The SDK takes a mute flag, so it is the inverse of enabled.
			ECDevice.getECVoIPSetupManager().setMute(!enabled);
		}
	}

	/**
	 * Back presses are ignored, so the screen is left only through hang-up, the dialogs or call
	 * events.
	 */
	@Override
	public void onBackPressed() {	}

	//--- lifecycle again -------------------------------------------------------------------------------

	@Override
	protected void onPause() {
		// Releases the wake lock and restores the keyguard while in the background; onResume takes
		// both again.
		super.onPause();
		releaseWakeLock();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();
		if (localCaptureView != null) {
			localCaptureView.onResume();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the manager's enabled flag and video listener only if this instance set them,
		// leaving another active call screen untouched.
		if (ownsCallScreen) {
			HealthVoipManager.getInstance(this).setEnabled(false);
			HealthVoipManager.getInstance(this).clearVideoListener();
		}
		handler.removeCallbacks(hangUpTask);
		handler.removeCallbacks(hideToolbarTask);
		unregisterCallReceiver();
		super.onDestroy();
	}

	//--- lifecycle end ----------------------------------------------------------------

	private void logOutCallResult(String outCallId) {
		if (TextUtils.isEmpty(outCallId)) { // call failed
			if (VoipConfig.getProvider().isDebugEnabled()) {
				Log.d(TAG, "handleOutCallResult: 呼叫失败" + outCallId);
			}
		} else { // call successful
			if (VoipConfig.getProvider().isDebugEnabled()) {
				Log.d(TAG, "handleOutCallResult: 呼叫成功" + outCallId);
			}
		}
	}

	/**
	 * Accepts only a video call type while no other call screen has enabled the manager. Incoming
	 * calls take the call id from the intent; outgoing calls take the doctor id, icon and package
	 * ids. calleeName is null when its extra is missing; readers test it with TextUtils.isEmpty.
	 */
	private boolean parseCallIntent() {
		boolean enabled = true;
		Intent intent = getIntent();
		boolean outgoing = intent.getBooleanExtra("cn.lorvezo.mydoctor.VoIP_OUTGOING_CALL", false);
		isIncomingCall = !outgoing;
		Serializable type = intent.getSerializableExtra("com.ccp.phone.call_type");
		if(type == ECVoIPCallManager.CallType.VIDEO
				&& !HealthVoipManager.getInstance(this).isEnabled()){
			if(!outgoing){
				callId = intent.getStringExtra("com.ccp.phone.callId");
			} else{
				doctorId = intent.getIntExtra("voip_waittingdoccall_doctorid_key", 0);
				doctorIconUrl = intent.getStringExtra("voip_waittingdoccall_doctoriconurl_key");
				userPackageId = intent.getIntExtra("voip_waittingdoccall_userpkgid_key", 0);
				packageId = intent.getIntExtra("voip_waittingdoccall_pkgid_key", 0);
			}
			callerAccount = intent.getStringExtra("com.ccp.phone.caller");
			calleeName = intent.getStringExtra("outcall_name_key");
		} else{
			enabled = false;
		}
		return enabled;
	}

	/** @return camera present */
	@CheckResult
	private boolean setupCameras() {
		// Picks the entry whose index field is 1, or falls back to entry 0. For example, entries
		// with index 0 and 1 give cameraIndex 1. Returns false for a null or empty list.
		CameraInfo[] cameras = getCameraInfos();
		if(cameras != null){
			if(VoipConfig.getProvider().isDebugEnabled()){
				Log.d(TAG, "camera is not null");
			}
			cameraCount = cameras.length;
			if(VoipConfig.getProvider().isDebugEnabled()){
				Log.d(TAG, "camera is not null cameraCount :" + cameraCount);
			}
			if(cameraCount > 0){
				int index = -1;
				for(int i=0; i<cameras.length; i++){
					if(cameras[i].index == 1){
						index = i;
						break;
					}
				}
				cameraIndex = index;
				if(cameraIndex == -1 && cameras.length > 0){
					cameraIndex = 0;
				}
				switchCamera();
				return true;
			}
		}else{
			if(VoipConfig.getProvider().isDebugEnabled()){
				Log.d(TAG, "camera is null");
			}
			cameraCount = 0;
		}
		return false;
	}

	private void switchCamera(){
		if(localCaptureView != null){
			localCaptureView.switchCamera();
		}
	}

	/**
	 * Only a non-empty list is cached, so an empty result is fetched again on the next call.
	 */
	private CameraInfo[] getCameraInfos() {
		if (cameraInfos == null || cameraInfos.length == 0) {
			cameraInfos = HealthVoipManager.getInstance(this).getCameraInfos2();
		}
		return cameraInfos;
	}

	protected void initWakeLock(){
		// 实例化 WakeLock
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// A dim screen lock that also turns the screen on when acquired, so an incoming call wakes
		// the device.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP, "CALL_ACTIVITY#" + super.getClass().getName());
		// 实例化 KeyguardManage
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
	}

	private void acquireWakeLock(){
		// 屏幕未打开
		if (!wakeLock.isHeld()) {
			// Not reference counted, so one release undoes any number of acquires.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		}

		// 禁用Keyguard
		keyguardLock = keyguardManager.newKeyguardLock("");
		keyguardLock.disableKeyguard();
	}

	private void releaseWakeLock(){
		try {
			// The keyguard is restored only while the wake lock is held. Any throwable from either
			// release is swallowed.
			if (wakeLock.isHeld()) {
				if (keyguardLock != null) {
					keyguardLock.reenableKeyguard();
					keyguardLock = null;
				}
				wakeLock.release();
			}
		}catch (Throwable th){
		}
	}

	/**
	 * Fetches the doctor's info for the given account and shows it.
	 * */
	public void requestDoctorInfo(String vendorAccountId) {
		if (!TextUtils.isEmpty(vendorAccountId)) {
			voipNetApi.getDoctorAccount(String.valueOf(vendorAccountId))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<BaseResponse<DoctorResponse>>() {
						@Override
						public void call(BaseResponse<DoctorResponse> doctorInfo) {
							// The real name goes to setCalleeName. The waiting fragment gets the
							// full details only if it is still the current dialog. Failures are
							// only logged.
							if (doctorInfo != null && doctorInfo.getData() != null) {
								setCalleeName(doctorInfo.getData().getRealName());
								if (dialogFragment != null && dialogFragment instanceof VoipInCallWaitingFragment) {
									((VoipInCallWaitingFragment) dialogFragment).showDoctorInfo(doctorInfo.getData());
								}
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							if (VoipConfig.getProvider().isDebugEnabled()) {
								Log.d(TAG, "requestDoctorInfo: " + throwable);
							}
						}
					});
		}
	}

	private void registerCallReceiver(){
		if (this.systemCallReceiver == null){
			systemCallReceiver = new SystemCallReceiver(this);
		}
		if(phoneStateFilter==null){
			phoneStateFilter = new IntentFilter();
			phoneStateFilter.addAction("android.intent.action.PHONE_STATE");
			// Highest priority, so this receiver is placed ahead of lower-priority receivers for
			// phone-state broadcasts.
			phoneStateFilter.setPriority(Integer.MAX_VALUE);
		}
		registerReceiver(systemCallReceiver, phoneStateFilter);
	}

	private void unregisterCallReceiver(){
		unregisterReceiver(systemCallReceiver);
	}

	private void showToast(int labelId){
		showToastText(getString(labelId));
	}

	private void showToastText(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	//--- inner classes ------------------------------------------------------------------------------

	public class SystemCallReceiver extends BroadcastReceiver {

		/**
		 * The screen whose VoIP call is ended when a phone-state broadcast arrives.
		 */
		final HealthVoipActivity activity;

		public SystemCallReceiver(HealthVoipActivity activity) {
			this.activity = activity;

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any phone-state broadcast releases the VoIP call without the cancel fragment; the
			// result then arrives through onCallEvents.
			activity.hangUp(false);
		}
	}
}
