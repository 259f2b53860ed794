/*
 * Runs a single video-call screen. onCreate reads the launching intent, marks the shared
 * CallManager as busy, picks a camera, and then either dials out or shows an incoming-call dialog.
 * Calls go through ECDevice's VoIP call and setup managers. Call events come back through the
 * CallEventListener that startCallSession registers before any call starts. Every assignment to
 * currentDialog is preceded by dismissDialog, so only one tracked dialog is open at a time.
 * Controls auto-hide through hideControlsTask on the shared handler, and onResume and onPause hold
 * and release a wake lock and keyguard lock for the visible period.
 */
package cn.lorvezo.mydoctor.voip;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.activity.UploadPhotosActivity;
import cn.lorvezo.mydoctor.db.FileRecord;
import cn.lorvezo.mydoctor.db.FileRecordDao;
import cn.lorvezo.mydoctor.dialog.AlertDialogBuilder;
import cn.lorvezo.mydoctor.dialog.BaseDialog;
import cn.lorvezo.mydoctor.dialog.DialogFactory;
import cn.lorvezo.mydoctor.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.okhttp.ApiClient;
import cn.lorvezo.mydoctor.sharepref.PrefUtil;
import cn.lorvezo.mydoctor.util.EncryptUtil;
import cn.lorvezo.mydoctor.util.NetworkUtil;
import cn.lorvezo.mydoctor.util.ToastUtil;
import cn.lorvezo.mydoctor.view.DoctorTextView;

import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces so that this one activity receives every button click and
 * checkbox toggle in the layout.
 */
public class HealthVoipActivity extends FragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final String logTag = HealthVoipActivity.class.getSimpleName();
    Chronometer timer;
    DoctorTextView statusText;
    private ImageView uploadButton;
    String callerName = "";
    SurfaceView surfaceView;
    private ECCaptureView captureView;
    private ImageView overlayImage;
    CheckBox cameraCheckBox;
    CheckBox muteCheckBox;
    ImageView switchCameraButton;
    LinearLayout controlPanel;
    /**
     * Derived as the negation of the outgoing extra, so an intent without that extra is treated as
     * an incoming call.
     */
    private boolean isIncoming;
    /**
     * True only when parseIntent accepted this launch. onDestroy uses it so that a rejected second
     * launch does not clear the in-call flag of the call already running.
     */
    private boolean ownsCall;
    String callId;
    int doctorId;
    private String callerId;
    private CameraInfo[] cameras;
    private int cameraCount = 0;
    /**
     * A position in the cameras array, not the CameraInfo.index value. initCamera and the switch
     * button set it.
     */
    private int cameraIndex = 0;
    /**
     * Passed with the chosen camera's caps to CallIntents.getCapabilityIndex in selectCamera2 to
     * pick the capture capability.
     */
    private int bitrate = 154080;
    /**
     * Created and disabled in acquireWakeLock on each resume; re-enabled and cleared in
     * releaseWakeLock.
     */
    private KeyguardManager.KeyguardLock keyguardLock = null;
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager keyguardManager = null;

    FragmentManager fragmentManager;
    BaseDialog currentDialog;
    PhoneStateReceiver phoneStateReceiver;
    IntentFilter phoneStateFilter;

    ApiClient apiClient;

    Handler handler = new Handler();
    boolean controlsEnabled = true;
    boolean switchEnabled = true;

    /**
     * Both tasks run on handler and are removed in onDestroy, so neither fires after the activity
     * is gone.
     */
    Runnable hideControlsTask = new HideControlsTask(this);
    Runnable finishTask = new FinishTask(this);

    /**
     * Re-enables the keyguard and releases the wake lock only while the wake lock is held. Any
     * exception is swallowed so onPause always completes.
     */
    private void releaseWakeLock() {
        try {
            if (wakeLock.isHeld()) {
                if (keyguardLock != null) {
                    keyguardLock.reenableKeyguard();
                    keyguardLock = null;
                }
                wakeLock.release();
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * The receiver and filter are built once and reused. The maximum priority asks to receive
     * phone-state broadcasts ahead of other receivers. onDestroy undoes the registration.
     */
    private void registerPhoneStateReceiver() {
        if (phoneStateReceiver == null) {
            phoneStateReceiver = new PhoneStateReceiver(this);
        }
        if (phoneStateFilter == null) {
            phoneStateFilter = new IntentFilter("android.intent.action.PHONE_STATE");
            phoneStateFilter.setPriority(Integer.MAX_VALUE);
        }
        registerReceiver(phoneStateReceiver, phoneStateFilter);
    }

    private void unregisterPhoneStateReceiver() {
        unregisterReceiver(phoneStateReceiver);
    }

    private void verifyCallId(String callId) {
        if (TextUtils.isEmpty(callId)) {
        }
    }

    /**
     * The checkbox listeners are attached before setChecked(true), so a state change here runs
     * onCheckedChanged. With these values, that turns capture on through hideLocalPreview and
     * calls setMute(false) through setMuted.
     */
    private void initViews() {
        fragmentManager = getSupportFragmentManager();

        View button = findViewById(R.id.btn_end_call_video);
        button.setOnClickListener(this);
        surfaceView = (SurfaceView) findViewById(R.id.voip_mainSurfaceView);
        surfaceView.setOnClickListener(this);
        captureView = (ECCaptureView) findViewById(R.id.capture_screen_view);
        captureView.setZOrderMediaOverlay(true);
        overlayImage = (ImageView) findViewById(R.id.overlayImage);
        overlayImage.setVisibility(View.GONE);
        controlPanel = (LinearLayout) findViewById(R.id.voip_voice_layout);
        timer = (Chronometer) findViewById(R.id.voip_chrono_time);
        statusText = (DoctorTextView) findViewById(R.id.voip_duration_text);
        switchCameraButton = (ImageView) findViewById(R.id.btn_switch_camera);
        switchCameraButton.setOnClickListener(this);
        uploadButton = (ImageView) findViewById(R.id.uploadButton);
        uploadButton.setOnClickListener(this);
        timer.setVisibility(View.INVISIBLE);
        cameraCheckBox = (CheckBox) findViewById(R.id.camera_switch);
        muteCheckBox = (CheckBox) findViewById(R.id.voip_video_mute);
        cameraCheckBox.setOnCheckedChangeListener(this);
        cameraCheckBox.setChecked(true);
        muteCheckBox.setOnCheckedChangeListener(this);
        muteCheckBox.setChecked(true);
        // Flips the panel: if the layout starts it GONE, it becomes visible and the 3 s auto-hide
        // is scheduled.
        toggleControls();
    }

    /**
     * Hands both video views to the setup manager and registers the call listener before dialing
     * or answering, so early call events reach this activity.
     */
    private void startCallSession() {
        if (ECDevice.getECVoIPSetupManager() != null) {
            ECDevice.getECVoIPSetupManager().setVideoView(surfaceView, captureView);
        }
        CallManager.getInstance(this).setCallEventListener(new CallEventListener(this));
        if (!isIncoming) {
            connectCall();
        } else {
            dismissDialog();
            // For an incoming call, the caller id is what is sent to the server to fetch the call
            // details shown in the dialog.
            requestCallInfo(callerId);
            currentDialog = CallStateFactory.createIncomingCallDialog(callerId);
            currentDialog.show(fragmentManager);
        }
    }

    final void enableLoudspeaker() {
        if (ECDevice.getECVoIPSetupManager() != null) {
            ECDevice.getECVoIPSetupManager().enableLoudSpeaker(true);
        }
    }

    /**
     * The dialog is not stored in currentDialog, so dismissDialog does not close it. Its buttons
     * route to HangupClickListener or DismissClickListener.
     */
    final void showHangupDialog() {
        new AlertDialogBuilder()
                .setTitle(getString(R.string.call_sendOut_title))
                .setMessage(getString(R.string.phone_doc_answer_wait))
                .setPositiveButton(getString(R.string.yes),
                        new HangupClickListener(this))
                .setNegativeButton(getString(R.string.no),
                        new DismissClickListener(this))
                .build()
                .show(getSupportFragmentManager());
    }

    /**
     * Returns false when the call type extra is not VIDEO or CallManager already reports a call.
     * In that case callId, doctorId and the caller fields are left unread.
     */
    private boolean parseIntent() {
        boolean valid = true;
        Intent intent = getIntent();
        boolean outgoingCall = intent.getBooleanExtra("cn.lorvezo.mydoctor.VoIP_OUTGOING_CALL", false);
        isIncoming = !outgoingCall;

        // != compares the enum constant by reference. A missing extra yields null and is rejected
        // as a non-video call.
        if (intent.getSerializableExtra("com.ccp.phone.call_type") != ECVoIPCallManager.CallType.VIDEO ||
                CallManager.getInstance(this).isInCall()) {
            valid = false;
        } else {
            if (!outgoingCall) {
                callId = intent.getStringExtra("com.ccp.phone.callId");
            } else {
                // An outgoing call has no SDK call id yet. doctorId (0 if absent) is kept for the
                // offline dialog and for callback requests.
                doctorId = intent.getIntExtra("voip_waittingdoccall_doctroid_key", 0);
            }

            callerId = intent.getStringExtra("com.ccp.phone.caller");
            callerName = intent.getStringExtra("outcall_name_key");
        }
        return valid;
    }

    /**
     * Chooses the array position whose CameraInfo.index is 1, else position 0. For example,
     * entries with index values [0, 1] give cameraIndex 1, while a single entry [0] leaves i at 1,
     * which becomes -1 and then 0. Returns false for a null or empty list, and onCreate then
     * offers a retry dialog.
     */
    private boolean initCamera() {
        boolean result = false;
        CameraInfo[] infos = loadCameras();
        if (infos != null) {
            cameraCount = infos.length;
            if (cameraCount > 0) {
                int i = 0;
                for (; i < infos.length; i++) {
                    if (infos[i].index == 1) {
                        break;
                    }
                }
                if (i >= infos.length) {
                    i = -1;
                }
                cameraIndex = i;
                if (cameraIndex == -1 && infos.length > 0) {
                    cameraIndex = 0;
                }
                selectCamera2();
                result = true;
            }
        } else {
            cameraCount = 0;
        }
        return result;
    }

    /**
     * Indexes cameras by cameraIndex, so loadCameras must have filled the array first. Does
     * nothing when the setup manager is unavailable.
     */
    private void selectCamera2() {
        if (ECDevice.getECVoIPSetupManager() != null) {
            ECDevice.getECVoIPSetupManager().
                    selectCamera(cameraIndex, CallIntents.getCapabilityIndex(cameras[cameraIndex].caps, bitrate),
                            15, ECVoIPSetupManager.Rotate.ROTATE_AUTO, true);
        }
    }

    /**
     * Caches the camera list and queries CallManager again only while it is null or empty, so a
     * retry after a failed start asks again.
     */
    private CameraInfo[] loadCameras() {
        if (cameras == null || cameras.length == 0) {
            cameras = CallManager.getInstance(this).getCameraInfos();
        }
        return cameras;
    }

    /**
     * The wake lock is made non-reference-counted so one release frees it however many resumes
     * acquired it. A new keyguard lock is created and disabled on every resume.
     */
    private void acquireWakeLock() {
        if (!wakeLock.isHeld()) {
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }

        keyguardLock = keyguardManager.newKeyguardLock("");
        keyguardLock.disableKeyguard();
    }

    /**
     * Releases the SDK call when there is one, then immediately asks the server for a doctor
     * callback via requestDoctorCall.
     */
    public void hangUpCall(int doctorId) {
        if (ECDevice.getECVoIPCallManager() != null && !TextUtils.isEmpty(callId)) {
            ECDevice.getECVoIPCallManager().releaseCall(callId);
        }
        requestDoctorCall(doctorId);

    }

    /**
     * The status text is refreshed only when its tag is the Boolean true. Otherwise the name is
     * just stored for later use.
     */
    public void setCallerName(String name) {
        this.callerName = name;
        if (statusText.getTag() != null && (boolean) statusText.getTag()) {
            statusText.setText(String.format(getString(R.string.call_sendOut_calling), this.callerName));
        }
    }

    /**
     * Records an analytics event, sends the doctor id as a string, and hands the loading dialog to
     * DoctorCallCallback. The dialog is shown after the request is issued.
     */
    public void requestDoctorCall(int doctorId) {
        MobclickAgent.onEvent(this, "d10002");
        cn.lorvezo.mydoctor.okhttp.request.DocIdRequest request = new cn.lorvezo.mydoctor.okhttp.request.DocIdRequest();
        request.setDoctorId(String.valueOf(doctorId));
        LoadingDialog dialog = DialogFactory.createLoadingDialog(getString(R.string.phone_doc_answer_wating));
        DoctorCallCallback callback = new DoctorCallCallback(this, dialog, doctorId);
        apiClient.requestDoctorCall(request, callback);
        dialog.show(fragmentManager);
    }

    /**
     * Nothing is sent for a null or empty id. The server reply is handled by CallInfoCallback.
     */
    public void requestCallInfo(String callId) {
        if (!TextUtils.isEmpty(callId)) {
            CallInfoCallback callback = new CallInfoCallback(this);
            apiClient.getCallInfo(callId, callback);
        }
    }

    /**
     * With a call id, releases the call and, if needCallback is set, shows an auto-closing message
     * dialog. Without an id, it shows an error toast and finishes. Nothing happens while the call
     * manager is unavailable.
     */
    public void endCall(boolean needCallback) {
        if (ECDevice.getECVoIPCallManager() != null) {
            if (!TextUtils.isEmpty(callId)) {
                ECDevice.getECVoIPCallManager().releaseCall(callId);

                if (needCallback) {
                    dismissDialog();
                    currentDialog = MessageDialog.newInstance(getString(R.string
                            .health_age_think), getString(R.string.phone_doc_wait_data), false, false);
                    currentDialog.show(fragmentManager);
                    ((MessageDialog) currentDialog).startAutoClose();
                }
            } else {
                ToastUtil.getInstance().show(getString(R.string.call_state_error));
                finish();
            }
        }
    }

    protected void setControlsEnabled(boolean enabled) {
        this.controlsEnabled = enabled;
    }

    protected void setSwitchEnabled(boolean enabled) {
        this.switchEnabled = enabled;
    }

    /**
     * The setup manager receives the negation, so a checked mute box (true) results in
     * setMute(false).
     */
    public void setMuted(boolean mute) {
        if (ECDevice.getECVoIPSetupManager() != null) {
            ECDevice.getECVoIPSetupManager().setMute(!mute);
        }
    }

    /**
     * Without a network, no call is placed. Instead, a progress dialog built from doctorId
     * replaces the current dialog.
     */
    public void connectCall() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            makeCall2();
        } else {
            dismissDialog();
            currentDialog = ProgressDialogFactory.create(doctorId);
            currentDialog.show(fragmentManager);
        }
    }

    public void makeCall2() {
        VoIPCallUserInfo callUserInfo = new VoIPCallUserInfo();
        callUserInfo.setNickName("");
        callUserInfo.setPhoneNumber("");
        // The returned id is what releaseCall, acceptCall, rejectCall and onClick later rely on.
        // While it is empty, any click in onClick simply finishes the activity.
        callId = ECDevice.getECVoIPCallManager().makeCall(ECVoIPCallManager.CallType.VIDEO, callerId);
        verifyCallId(callId);
        dismissDialog();
        currentDialog = CallingDialog.newInstance();
        currentDialog.show(fragmentManager);
    }

    /**
     * Clears the reference after dismissing, so repeated calls do nothing.
     */
    public void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.dismissSafely();
            currentDialog = null;
        }
    }

    /**
     * Accepts the incoming call and flips the control panel's visibility. With an empty id, it
     * shows an error toast and finishes.
     */
    public void acceptCall2() {
        if (ECDevice.getECVoIPCallManager() != null) {
            if (!TextUtils.isEmpty(callId)) {
                ECDevice.getECVoIPCallManager().acceptCall(callId);
                toggleControls();
            } else {
                ToastUtil.getInstance().show(getString(R.string.call_state_error));
                finish();
            }
        }
    }

    /**
     * Rejects with a fixed reason code and shows the same auto-closing message as endCall. With an
     * empty id, it finishes without a toast.
     */
    public void rejectCall2() {
        if (ECDevice.getECVoIPCallManager() != null) {
            if (!TextUtils.isEmpty(callId)) {
                ECDevice.getECVoIPCallManager().rejectCall(callId, 175486);
                dismissDialog();
                currentDialog = MessageDialog.newInstance(getString(R.string.health_age_think), getString(R.string.phone_doc_wait_data), false, false);
                currentDialog.show(fragmentManager);
                ((MessageDialog) currentDialog).startAutoClose();
            } else {
                finish();
            }
        }
    }

    /**
     * Only GONE counts as hidden. Any other visibility, including INVISIBLE, is treated as shown
     * and hidden here.
     */
    public void toggleControls() {
        if (controlPanel.getVisibility() == View.GONE) {
            controlPanel.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.VISIBLE);
            scheduleHideControls();
        } else {
            controlPanel.setVisibility(View.GONE);
            switchCameraButton.setVisibility(View.GONE);
        }
    }

    public void showControls() {
        controlPanel.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        scheduleHideControls();
    }

    /**
     * Posts another run 3000 ms later without cancelling earlier ones. Callers that restart the
     * delay remove the pending task first, as onCheckedChanged and onClick do.
     */
    public void scheduleHideControls() {
        handler.postDelayed(hideControlsTask, 3000);
    }

    /**
     * Shows overlayImage over the video and turns capture off. hideLocalPreview reverses both.
     */
    public void showLocalPreview() {
        overlayImage.setVisibility(View.VISIBLE);
        if (ECDevice.getECVoIPSetupManager() != null) {
            ECDevice.getECVoIPSetupManager().setNeedCapture(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1002 is the request code used by the upload button in onClick. Other results are
        // ignored.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            List<String> localPaths = data.getStringArrayListExtra("localPaths_key");
            if (null != localPaths && !localPaths.isEmpty()) {
                ArrayList<String> results = new ArrayList<String>();
                // Falls back to 0 when no user id is stored, giving remote paths of the form
                // 0/<name>.
                int userId = PrefUtil.getInt("user_id", 0);
                for (String lPath : localPaths) {
                    String fileName = EncryptUtil.encryptFileName(lPath);
                    // For example, local path /sdcard/a.jpg with user 42 becomes
                    // "/sdcard/a.jpg;42/" plus the encrypted file name, which is split back into
                    // two parts below.
                    String remotePath = userId + "/" + fileName;
                    results.add(lPath + ";" + remotePath);
                }
                if (results != null && results.size() > 0) {
                    for (String result : results) {
                        String[] resArr = result.split(";");
                        // A local path that itself contains ';' splits into more than two parts,
                        // and that file is skipped.
                        if (resArr.length == 2) {
                            String localPath = resArr[0];
                            String remotePath = resArr[1];
                            FileRecord fileRecord = new FileRecord();
                            fileRecord.setLocalPath(localPath);
                            fileRecord.setRemotePath(remotePath);
                            // Type 1 marks these records. FileRecordDao.insert stores each one
                            // with this activity as context.
                            fileRecord.setType(1);
                            FileRecordDao.insert(this, fileRecord);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        //disable the back button
    }

    /**
     * Camera checked turns capture on and unchecked shows the overlay. Any toggle of either box
     * restarts the 3 s auto-hide.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.camera_switch:
                if (isChecked) {
                    hideLocalPreview();
                } else {
                    showLocalPreview();
                }
                break;
            case R.id.voip_video_mute:
                setMuted(isChecked);
                break;
        }
        handler.removeCallbacks(hideControlsTask);
        scheduleHideControls();
    }

    @Override
    public void onClick(View v) {
        // Without a call id, there is nothing to control, so any click closes the screen.
        if (TextUtils.isEmpty(callId)) {
            finish();
            return;
        } else {
            switch (v.getId()) {
                case R.id.voip_mainSurfaceView:
                    toggleControls();
                    break;
                case R.id.btn_switch_camera:
                    if (cameraCount > 1) {
                        // The button is disabled while selectCamera2 runs and then re-enabled in
                        // the same call.
                        switchCameraButton.setEnabled(false);
                        // Cycles through positions. With two cameras, 0 goes to 1 and 1 goes back
                        // to 0. Position 1 is announced as the rear camera.
                        cameraIndex = (cameraIndex + 1) % cameraCount;
                        selectCamera2();
                        if (cameraIndex == 1) {
                            Toast.makeText(this, R.string.switched_rear_camera, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, R.string.switched_front_camera, Toast.LENGTH_SHORT).show();
                        }
                        switchCameraButton.setEnabled(true);
                    } else {
                        ToastUtil.getInstance().show(R.string.cannot_find_camera);
                    }
                    handler.removeCallbacks(hideControlsTask);
                    scheduleHideControls();
                    break;
                case R.id.btn_end_call_video:
                    // Releases the call without the follow-up dialog. finishTask closes the
                    // activity after 2000 ms.
                    endCall(false);
                    handler.removeCallbacks(hideControlsTask);
                    handler.postDelayed(finishTask, 2000);
                    break;
                case R.id.uploadButton:
                    Intent intent = new Intent(this, UploadPhotosActivity.class);
                    startActivityForResult(intent, 1002);
                    break;
            }
        }

    }

    /**
     * The screen-on flag and wake-lock setup come before the layout. The in-call flag is set
     * before camera setup, so NotifyService rejects other incoming calls while this one starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        apiClient = ApiClient.getInstance();
        initWakeLock();
        setContentView(R.layout.voip_video_play_view);
        initViews();
        boolean isValidCall = parseIntent();
        ownsCall = isValidCall;
        if (ownsCall) {
            CallManager.getInstance(this).setInCall(true);
        }
        if (isValidCall) {
            if (initCamera()) {
                startCallSession();
            } else {
                new AlertDialogBuilder()
                        .setTitle(getString(R.string.call_sendOut_title))
                        .setMessage(getString(R.string.camera_open_failed))
                        .setPositiveButton(getString(R.string.yes),
                                new RetryClickListener(this))
                        .setNegativeButton(getString(R.string.cancel),
                                new CancelClickListener(this))
                        .build()
                        .show(getSupportFragmentManager());
            }
        } else {
            // A non-video request only gets a toast. A video request that is refused because a
            // call is active has its incoming call id rejected with the fixed reason code.
            if (getIntent().getSerializableExtra("com.ccp.phone.call_type") != ECVoIPCallManager.CallType.VIDEO) {
                ToastUtil.getInstance().show(R.string.phone_doc_wait_data_desc);
            } else {
                if (currentDialog != null && currentDialog instanceof MessageDialog) {
                    return;
                }
                String callId = getIntent().getStringExtra("com.ccp.phone.callId");
                if (!TextUtils.isEmpty(callId)) {
                    ECDevice.getECVoIPCallManager().rejectCall(callId, 175486);
                }
            }
            finish();
        }
        // Registration happens even after finish(), so the unconditional unregister in onDestroy
        // has a matching registration.
        registerPhoneStateReceiver();
    }

    /**
     * Only the instance that set the in-call flag clears it and releases CallManager.
     */
    @Override
    protected void onDestroy() {
        if (ownsCall) {
            CallManager.getInstance(this).setInCall(false);
            CallManager.getInstance(this).release();
        }
        handler.removeCallbacks(finishTask);
        handler.removeCallbacks(hideControlsTask);
        unregisterPhoneStateReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();
        // Forwards the resume to the capture view so its preview restarts with the activity.
        if (captureView != null) {
            captureView.onResume();
        }
    }

    public void hideLocalPreview() {
        overlayImage.setVisibility(View.GONE);
        if (ECDevice.getECVoIPSetupManager() != null) {
            ECDevice.getECVoIPSetupManager().setNeedCapture(true);
        }
    }

    /**
     * Creates a dim-screen wake lock that also turns the screen on when acquired, tagged with the
     * class name. Also caches the keyguard service used by acquireWakeLock.
     */
    protected void initWakeLock() {
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                        "CALL_ACTIVITY#" + super.getClass().getName());

        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }
}
