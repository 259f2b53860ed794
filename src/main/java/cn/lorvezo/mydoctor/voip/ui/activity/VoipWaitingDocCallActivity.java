/*
 * Shows the user's and the doctor's pictures with a running animation while the phone's own call
 * state is watched, and leaves the screen once an answered call ends. A phone-state receiver
 * registered in onCreate and unregistered in onDestroy drives onRinging, onOffhook and onIdle,
 * which track callState. When idle follows off-hook, the main page opens at once if the screen is
 * in front. If the screen is paused, pendingGoHome defers the exit to onResume, which then shows
 * the call-end dialog instead. Any finish(), including the cancel button's back press, also opens
 * the main page.
 */
package cn.lorvezo.mydoctor.voip.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseSimpleUIActivity;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.voip.R;
import cn.lorvezo.mydoctor.voip.VoipConfig;
import cn.lorvezo.mydoctor.voip.VoipNetApi;
import cn.lorvezo.mydoctor.voip.receiver.VoipInCallReceiver;
import cn.lorvezo.mydoctor.voip.ui.fragment.VoipErrorMsgFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

public class VoipWaitingDocCallActivity extends BaseSimpleUIActivity implements
                                                                     View.OnClickListener,
                                                                     VoipInCallReceiver.OnCallStateChangeListener {

    private static final String TAG = VoipWaitingDocCallActivity.class.getSimpleName();

    /**
     * Lives from onCreate to onDestroy, so call-state changes keep arriving while the screen is
     * paused; that is what lets onIdle set pendingGoHome.
     */
    VoipInCallReceiver callReceiver;
    private SimpleDraweeView userIcon;
    private SimpleDraweeView doctorIcon;
    private ImageView doctorAnimView;

    private TextView cancelCallButton;

    IntentFilter phoneStateFilter = null;

    VoipNetApi voipNetApi;

    Handler handler = new Handler();
    private String doctorIconUrl;
    boolean doctorHungUp = false;
    /**
     * True between onPause and onResume; onIdle reads it to choose between navigating now and
     * deferring to the next onResume.
     */
    boolean paused = false;
    boolean pendingGoHome = false;

    DialogFragment errorDialog;

    /**
     * Last state reported by the receiver. It starts at 0, the value of
     * TelephonyManager.CALL_STATE_IDLE, so an idle report before any off-hook does nothing.
     */
    int callState;

    /**
     * The extra key must match the one readIntent() reads; a null URL is stored as is, and
     * findViews() then skips loading the doctor picture.
     */
    public static void start4(Context context, String doctorIconUrl) {
        Intent intent = new Intent(context, VoipWaitingDocCallActivity.class);
        intent.putExtra("voip_waittingdoccall_doctoriconurl_key", doctorIconUrl);
        context.startActivity(intent);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so doctorIconUrl is already set if the base class runs
        // findViews() during its own onCreate.
        readIntent();
        super.onCreate(savedInstanceState);
        voipNetApi = new AuthRetrofitFactory().createRetrofit().create(VoipNetApi.class);
        registerCallReceiver();
    }

    private void readIntent() {
        doctorIconUrl = getIntent().getStringExtra("voip_waittingdoccall_doctoriconurl_key");
    }

    @Override public void initData() {MobclickAgent.onEvent(this, "d10008");}

    @Override public void refreshData() {
    }

    @Override public void setupContentView() {
        setContentView(R.layout.activity_voipwaitingdoc_layout);
    }

    @Override public void findViews() {
        userIcon = (SimpleDraweeView) findViewById(R.id.activity_voipwaitingdoc_layout_usericon);
        doctorIcon =
            (SimpleDraweeView) findViewById(R.id.activity_voipwaitingdoc_layout_doctoricon);
        doctorAnimView = (ImageView) findViewById(R.id.activity_voipwaitingdoc_layout_anim);

        cancelCallButton = (TextView) findViewById(R.id.activity_voipwaitingdoc_layout_cancelcall);
        cancelCallButton.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(UserInfoUtils.getIcon())) {
            AliPicUtils.loadImage(userIcon, UserInfoUtils.getIcon());
        }
        if (!TextUtils.isEmpty(doctorIconUrl)) {
            AliPicUtils.loadImage(doctorIcon, doctorIconUrl);
        }

        // Built with the voip_callend_msg text, which VoipErrorMsgFragment matches to show its
        // OK-only variant, whose button opens the home page.
        errorDialog = VoipErrorMsgFragment.newInstance(getString(R.string.voip_callend_title),
            getString(R.string.voip_callend_msg));
    }

    @Override public void bindListeners() {
        cancelCallButton.setOnClickListener(this);
    }

    @Override protected void onResume() {
        super.onResume();
        // The call ended while this screen was in the background: show the call-end dialog now
        if (pendingGoHome) {
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    // Cleared once shown, so a later resume does not show the dialog a second time.
                    pendingGoHome = false;
                    errorDialog.show(getSupportFragmentManager(), null);
                }
            }, 1000L);
        }
        // The animation view's drawable must be an AnimationDrawable, or the casts here and in
        // onPause throw ClassCastException.
        paused = false;
        ((AnimationDrawable) doctorAnimView.getDrawable()).start();
        MobclickAgent.onPageStart("VoipPhone");
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        ((AnimationDrawable) doctorAnimView.getDrawable()).stop();
        // A dialog not yet shown is posted again by the next onResume.
        handler.removeCallbacksAndMessages(null);

        paused = true;
        MobclickAgent.onPageEnd("VoipPhone");
        MobclickAgent.onPause(this);

    }

    private void registerCallReceiver() {
        if (callReceiver == null) {
            callReceiver = new VoipInCallReceiver(this);
        }
        if (phoneStateFilter == null) {
            phoneStateFilter = new IntentFilter("android.intent.action.PHONE_STATE");
            phoneStateFilter.setPriority(Integer.MAX_VALUE);
        }
        registerReceiver(callReceiver, phoneStateFilter);
    }

    @Override protected void onDestroy() {
        this.unregisterReceiver(callReceiver);
        super.onDestroy();
    }

    @Override public void onRinging(String incomingNumber) {
        if (VoipConfig.getProvider().isDebugEnabled()) {
            Log.d(TAG, "onRinging: " + incomingNumber);
        }
        callState = TelephonyManager.CALL_STATE_RINGING;
    }

    /**
     * Example: ringing, off-hook, idle reaches goToMainPage, or the deferred dialog when paused;
     * ringing then idle, a call never answered, only resets callState.
     */
    @Override public void onIdle(String incomingNumber) {
        if (VoipConfig.getProvider().isDebugEnabled()) {
            Log.d(TAG, "onIdle: " + incomingNumber);
        }
        // Going idle after off-hook means the answered call has ended
        if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
            doctorHungUp = true;
            if (paused) {
                pendingGoHome = true;
            } else {
                goToMainPage();
            }
        }
        // Set last, after the off-hook check above has read the previous state.
        callState = TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Starts whatever activity resolves the fixed URI; CLEAR_TOP with SINGLE_TOP reuses an
     * existing instance in the task and finishes the activities above it.
     */
    private void goToMainPage() {
        Uri uri = Uri.parse("appscheme://app-api.example/MainActivity/index");
        Intent callIntent = new Intent();
        callIntent.setData(uri);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(callIntent);
    }

    @Override public void onOffhook(String incomingNumber) {
        if (VoipConfig.getProvider().isDebugEnabled()) {
            Log.d(TAG, "onOffHook: " + incomingNumber);
        }
        callState = TelephonyManager.CALL_STATE_OFFHOOK;
    }

    @Override public void onUnknownState(String incomingNumber) {

    }

    /**
     * Cancel goes through onBackPressed; when that finishes the activity, the finish() override
     * below opens the main page.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.activity_voipwaitingdoc_layout_cancelcall) {
            onBackPressed();
        }
    }

    /**
     * Every finish opens the main page afterwards, whether it comes from back, the cancel button
     * or any other caller.
     */
    @Override public void finish() {
        super.finish();
        goToMainPage();
    }
}
