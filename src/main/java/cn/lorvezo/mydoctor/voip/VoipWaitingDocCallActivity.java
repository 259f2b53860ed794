/*
 * Shows a waiting screen with a running chronometer after the user asks a doctor to call back. It
 * registers a phone-state receiver and receives call events as a CallStateListener. callState is
 * set to 1 by onCallHangup and 2 by onCallAnswered, and reset to 0 by onCallRejected, which uses
 * it to choose a result dialog. Dialogs raised while paused are deferred and replayed from
 * onResume. Back and cancel both go through onBackPressed, which reports status to the server
 * until callEnded is set.
 */
package cn.lorvezo.mydoctor.voip;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvezo.mydoctor.BaseActivity2;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.dialog.AlertDialogBuilder;
import cn.lorvezo.mydoctor.dialog.DialogFactory;
import cn.lorvezo.mydoctor.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.okhttp.ApiClient;
import cn.lorvezo.mydoctor.okhttp.request.DocIdRequest;

public class VoipWaitingDocCallActivity extends BaseActivity2 implements View.OnClickListener, CallStateListener {

    private static final String logTag = VoipWaitingDocCallActivity.class.getSimpleName();
    private TextView backButton;
    TextView cancelButton;
    private TextView callButton;
    Chronometer timer;
    TextView statusLabel;
    LinearLayout controlPanel;
    int doctorId;
    WaitingCallReceiver callReceiver;
    cn.lorvezo.mydoctor.okhttp.ApiClient apiClient;
    boolean destroyed;
    DialogFragment resultDialog;
    /**
     * 1 after a hangup and 2 after an answer. onCallRejected reads it and resets it to 0.
     */
    int callState;
    /**
     * The numeric call id from the intent (0 if absent), used only for the server status update.
     */
    int callId;
    IntentFilter phoneStateFilter = null;
    Handler handler = new Handler();

    /**
     * Set once a call ended after being answered. After that, back closes the screen instead of
     * querying the server.
     */
    boolean callEnded = false;
    int lastState = -1;
    boolean paused = false;
    Runnable updateTimerTask = new CallTimerTask(this);

    /**
     * Set when a result dialog is ready while paused. onResume consumes it once.
     */
    boolean resumeDialogPending = false;

    /**
     * 请求通话状态 并处理结果
     */
    private void requestCallStatus(int resultCode, boolean needConfirm) {
        // The request always carries status 5. A loading dialog is created and passed to
        // CallStatusCallback only when needConfirm is true, and it is shown after the request is
        // issued.
        LoadingDialog progressDialog = null;

        if (needConfirm)
            progressDialog = DialogFactory.createLoadingDialog(getString(R.string.checking_call_status));

        cn.lorvezo.mydoctor.okhttp.request.GetTheVoiceCallStatusRequest request = new cn.lorvezo.mydoctor
                .okhttp.request.GetTheVoiceCallStatusRequest();
        request.setStatus(5);

        CallStatusCallback callback = new CallStatusCallback(this, progressDialog, needConfirm);
        apiClient.updateCallStatus(callId, request, callback);

        if (needConfirm && progressDialog != null)
            progressDialog.show(getSupportFragmentManager());
    }

    private void initViews() {
        statusLabel = (TextView) findViewById(R.id.status_desc_label);
        controlPanel = (LinearLayout) findViewById(R.id.control_panel);
        controlPanel.setVisibility(View.INVISIBLE);
        backButton = (TextView) findViewById(R.id.back_button);
        callButton = (TextView) findViewById(R.id.call_button);
        cancelButton = (TextView) findViewById(R.id.cancel_button);

        backButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        cancelButton.setVisibility(View.VISIBLE);

        timer = (Chronometer) findViewById(R.id.chrono_timer);
        timer.setFormat(getString(R.string.chrono_time_fromat));
    }

    /**
     * Starts the chronometer and runs updateTimerTask right away. stopTimer only removes the task,
     * and the chronometer itself is stopped by the call callbacks.
     */
    final void startTimer() {
        destroyed = false;
        timer.start();
        handler.post(updateTimerTask);
    }

    private void stopTimer() {
        handler.removeCallbacks(updateTimerTask);
    }

    /**
     * The receiver and filter are created once. onDestroy unregisters the receiver, so this must
     * run exactly once per instance, as onCreate does.
     */
    private void registerPhoneStateReceiver() {
        if (callReceiver == null) {
            callReceiver = new WaitingCallReceiver(this);
        }
        if (phoneStateFilter == null) {
            phoneStateFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            phoneStateFilter.setPriority(Integer.MAX_VALUE);
        }
        registerReceiver(callReceiver, phoneStateFilter);
    }

    /**
     * Yes goes to CancelDialogListener and No goes to ConfirmDialogListener.
     */
    final void showCancelDialog() {
        new AlertDialogBuilder()
                .setTitle(getString(R.string.call_sendOut_title))
                .setMessage(getString(R.string.phone_doc_answer_wait))
                .setPositiveButton(getString(R.string.yes),
                        new CancelDialogListener(this))
                .setNegativeButton(getString(R.string.no),
                        new ConfirmDialogListener(this))
                .build()
                .show(getSupportFragmentManager());
    }

    /**
     * 请求医生呼叫
     */
    public void requestDoctorCall(int doctorId) {
        // The loading dialog is handed to DoctorRequestCallback and shown after the request is
        // sent.
        ApiClient client = ApiClient.getInstance();

        DocIdRequest request = new DocIdRequest();
        request.setDoctorId(String.valueOf(doctorId));
        LoadingDialog dialog = DialogFactory.createLoadingDialog("正在联系医生发起呼叫...");
        client.requestDoctorCall(request, new DoctorRequestCallback(this, dialog));
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void onCallHangup(String callId) {
        // Marks state 1 so that a following rejection shows the "rejected" message.
        timer.stop();
        callState = 1;
    }

    @Override
    public void onCallRejected(String callId) {
        // State 1 shows the rejection message. State 2 shows the call-ended message and sets
        // callEnded. Any other state shows nothing. Either dialog waits for onResume if the screen
        // is paused.
        if (callState == 1) {
            statusLabel.setText(getString(R.string.finish_back));
            timer.stop();
            resultDialog = MessageDialog.newInstance(getString(R.string.health_age_reject), getString(R.string.health_age_reject_desc), false, false);
            if (paused) {
                resumeDialogPending = true;
            } else {
                resultDialog.show(getSupportFragmentManager(), null);
            }
        } else if (callState == 2) {
            callEnded = true;
            timer.stop();
            resultDialog = MessageDialog.newInstance(getString(R.string.record_emergency_call_end), getString(R.string.record_emergency_call_end_voip), false, false);
            if (paused) {
                resumeDialogPending = true;
            } else {
                resultDialog.show(getSupportFragmentManager(), null);
            }
        }
        callState = 0;
    }

    @Override
    public void onCallAnswered(String callId) {
        if (callState == 1) {
        }
        // Marks state 2, so a later rejection is treated as the end of an answered call.
        callState = 2;
    }

    @Override
    public void onCallFailed(String callId) {
    }

    @Override
    public void onBackPressed() {
        // Until the call has ended, back asks the server for the call status with a confirmation
        // dialog instead of leaving.
        if (!callEnded) {
            requestCallStatus(5, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.call_button:
                requestDoctorCall(doctorId);
                break;
            case R.id.cancel_button:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voip_waitting_doccall_view);

        // Both ids default to 0 when the extras are missing.
        callId = getIntent().getIntExtra("voip_waittingdoccall_callid_key", 0);
        doctorId = getIntent().getIntExtra("voip_waittingdoccall_doctroid_key", 0);
        apiClient = ApiClient.getInstance();

        initViews();
        startTimer();
        registerPhoneStateReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, stops the timer updates, and marks the
        // screen destroyed.
        unregisterReceiver(callReceiver);
        stopTimer();
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays a deferred result through ReturnToCallTask after 1000 ms. The flag is cleared so
        // this happens only once.
        if (resumeDialogPending && resultDialog != null) {
            handler.postDelayed(new ReturnToCallTask(this), 1000);
            resumeDialogPending = false;
        }
        paused = false;
    }

}
