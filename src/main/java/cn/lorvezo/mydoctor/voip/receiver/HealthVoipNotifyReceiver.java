/*
 * Receives the SDK's push callbacks and passes incoming calls to the nested NotifyService through
 * a started-service Intent. onCallArrived tags the SDK's intent with opcode 1 and copies all of
 * its extras, then starts the service. Each start reaches receiveImp, which reads the opcode. For
 * a call it either rejects the call through the SDK's call manager or opens an activity carrying
 * the same extras, depending on HealthVoipManager.isEnabled(). Message, message-notify and
 * group-notice callbacks have empty bodies. Every debug log first checks VoipConfig's provider
 * flag.
 */
package cn.lorvezo.mydoctor.voip.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.lorvezo.mydoctor.voip.HealthVoipManager;
import cn.lorvezo.mydoctor.voip.VoipConfig;
import cn.lorvezo.mydoctor.voip.VoipUtil;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

public class HealthVoipNotifyReceiver extends ECNotifyReceiver {
    public static final String TAG = HealthVoipNotifyReceiver.class.getSimpleName();

    @Override
    public void onSoftVersion(Context context, String str1, String str2, boolean primary) {
        super.onSoftVersion(context, str1, str2, primary);
    }

    @Override
    public void onReceivedMessage(Context context, ECMessage msg) {

    }

    @Override
    public void onReceiveMessageNotify(Context context, ECMessageNotify msg) {

    }

    /*
     * 群组更新通知
     */
    @Override
    public void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage msg) {

    }

    @Override
    public void onNotificationClicked(Context context, int notifyCode, String message) {
        // Only logs, and only when the provider reports debug mode.
        if (VoipConfig.getProvider().isDebugEnabled()) {
            Log.d(TAG, "onNotificationClicked: " + notifyCode + "--" + message);
        }
    }

    @Override
    public void onCallArrived(Context context, Intent receiveIntent) {
        // Opcode 1 selects the call branch in NotifyService.receiveImp. A missing opcode would
        // read as 0 and be dropped there.
        Intent i = createServiceIntent(NotifyService.INTENT_RECEIVE_VOIP_CALL);
        // Copies every extra of the SDK intent, including "com.ccp.phone.callId", which the
        // service reads to identify the call.
        i.putExtras(receiveIntent);
        context.startService(i);
    }

    /**
     * Builds the service intent from the receiver's own getContext(), not from the Context passed
     * to the callback, and stores the opcode under EXTRA_SERVICE_OPT_CODE.
     */
    public Intent createServiceIntent(int opt) {
        Intent iServiceIntent = new Intent(getContext(), NotifyService.class);
        iServiceIntent.putExtra(NotifyService.EXTRA_SERVICE_OPT_CODE, opt);
        return iServiceIntent;
    }

    /**
     * A started, not bound, service that unpacks opcodes sent by the outer receiver.
     */
    public static class NotifyService extends Service {

        public static final String EXTRA_SERVICE_OPT_CODE = "service_opt_code";
        /**
         * Default used when the opcode extra is absent; receiveImp rejects it.
         */
        public static final int INTENT_DEF = 0;
        public static final int INTENT_RECEIVE_VOIP_CALL = 1;
        public static final int INTENT_RECEIVE_MESSAGE = 2;

        public static final String TAG = NotifyService.class.getSimpleName();

        @Override
        public IBinder onBind(Intent intent) {
            // Returning null means clients cannot bind; the service is used only through
            // startService.
            return null;
        }

        private void receiveImp(Intent intent) {
            if (intent == null) {
                Log.e(TAG, "receiveImp receiveIntent == null");
                return;
            }
            if (VoipConfig.getProvider().isDebugEnabled()) {
                Log.i(TAG, "intent:action " + intent.getAction());
            }

            // An intent without the extra yields INTENT_DEF (0), so it is caught by the check just
            // below.
            int opt = intent.getIntExtra(EXTRA_SERVICE_OPT_CODE, INTENT_DEF);
            if (opt == 0) {
                if (VoipConfig.getProvider().isDebugEnabled()) {
                    Log.e(TAG, "receiveImp invalid opcode.");
                }
                return;
            }
            switch (opt) {
                case INTENT_RECEIVE_MESSAGE:
                    dispatchMessage(intent);
                    break;
                case INTENT_RECEIVE_VOIP_CALL:
                    if (VoipConfig.getProvider().isDebugEnabled()) {
                        Log.d(TAG, "receive call event ");
                    }
                    // When isEnabled() is true the arriving call is rejected; otherwise the call
                    // extras go to an activity.
                    if (HealthVoipManager.getInstance(getBaseContext()).isEnabled()) {
                        ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
                        if (manager != null) {
                            String callid = intent.getStringExtra("com.ccp.phone.callId");
                            // A missing or empty call id skips the reject, and the call is left as
                            // is.
                            if (!TextUtils.isEmpty(callid)) {
                                // The reject reason is passed to the SDK as the fixed integer
                                // shown.
                                manager.rejectCall(callid, 175486);
                            }
                        }
                    } else {
                        // Forwards all extras so the started activity receives the same call data
                        // the SDK delivered.
                        Intent eIntent = VoipUtil.createNewTaskIntent(this);
                        eIntent.putExtras(intent);
                        startActivity(eIntent);
                    }
                    break;
                // Any opcode other than 1 or 2 is ignored.
                default:
                    break;
            }
        }

        /**
         * The framework's default onStartCommand is what calls onStart. This class overrides
         * onStartCommand without calling super, so the framework does not normally run this path,
         * and receiveImp is not run twice per start.
         */
        @Override
        public void onStart(Intent intent, int startId) {
            super.onStart(intent, startId);
            receiveImp(intent);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (VoipConfig.getProvider().isDebugEnabled()) {
                Log.v(TAG,
                        String.format("onStartCommand flags :%d startId :%d intent %s",
                                flags, startId, intent));
            }
            receiveImp(intent);
            // With START_STICKY the system may recreate the service and deliver a null intent;
            // receiveImp logs that case and returns.
            return START_STICKY;
        }

        /**
         * Apart from logging a null intent when debugging, it does nothing with the message
         * intent.
         */
        private void dispatchMessage(Intent intent) {
            if (null == intent) {
                if (VoipConfig.getProvider().isDebugEnabled()) {
                    Log.e(TAG, "dispatch receive message fail.");
                }
                return;
            }
        }

    }

}
