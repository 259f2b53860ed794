/*
 * Receives SDK push callbacks, and of its overrides only onCallArrived does work of its own. An
 * arriving call is forwarded with all its extras to NotifyService under a command code. The
 * service rejects the call if CallManager already reports an active call, otherwise it starts the
 * video call activity with the same extras.
 */
package cn.lorvezo.mydoctor.voip;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

public class HealthVoipNotifyReceiver extends ECNotifyReceiver {

    public static final String logTag = HealthVoipNotifyReceiver.class.getSimpleName();

    @Override
    public void onReceivedMessage(Context context, ECMessage msg) {

    }

    @Override
    public void onReceiveMessageNotify(Context context, ECMessageNotify notice) {

    }

    @Override
    public void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage notice) {

    }

    @Override
    public void onNotificationClicked(Context context, int type, String account) {

    }

    @Override
    public void onSoftVersion(Context context, String version, String url, boolean mode) {
        super.onSoftVersion(context, version, url, mode);
    }

    @Override
    public void onCallArrived(Context context, Intent intent) {
        Intent mIntent = createServiceIntent(NotifyService.SERVICE_CMD_ON_CALL_INCOMMING);
        mIntent.putExtras(intent);
        context.startService(mIntent);
    }

    /**
     * Uses the receiver's own getContext() for the component and stores the command under
     * SERVICE_OPERATING_CODE.
     */
    public Intent createServiceIntent(int cmd) {
        Intent service = new Intent(getContext(), NotifyService.class);
        service.putExtra(NotifyService.SERVICE_OPERATING_CODE, cmd);
        return service;
    }


    /**
     * A started, unbound service that turns command codes into call actions.
     */
    public static class NotifyService extends Service {

        public static final String logTag = NotifyService.class.getSimpleName();

        public static final String SERVICE_OPERATING_CODE = "service_opt_code";
        private static final int SERVICE_CMD_ON_CALL_INCOMMING = 1;
        public static final int SERVICE_CMD_ON_PENDING_INTENT = 2;

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * The default onStartCommand delegates to onStart, so every start request reaches
         * handleIntent through here.
         */
        @Override
        public void onStart(Intent intent, int startId) {
            super.onStart(intent, startId);
            handleIntent(intent);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return super.onStartCommand(intent, flags, startId);
        }

        private void handleIntent(Intent intent) {
            // A null intent is logged and ignored, and a missing command code (0) is also ignored.
            if (intent == null) {
                Log.e(logTag, "receiveImp receiveIntent == null");
                return;
            }

            int cmd = intent.getIntExtra(SERVICE_OPERATING_CODE, 0);
            if (cmd == 0) {
                return;
            }
            switch (cmd) {
                case SERVICE_CMD_ON_CALL_INCOMMING:
                    // When a call is already active, the new call is rejected by id with the fixed
                    // reason code and no screen is opened.
                    if (CallManager.getInstance(getBaseContext()).isInCall()) {
                        ECVoIPCallManager mCallApi = ECDevice.getECVoIPCallManager();
                        if (mCallApi != null) {
                            String callId = intent.getStringExtra("com.ccp.phone.callId");
                            if (!TextUtils.isEmpty(callId)) {
                                mCallApi.rejectCall(callId, 175486);
                            }
                        }
                        return;
                    }

                    // The activity intent from CallIntents receives all extras, including the
                    // operating code.
                    Intent intentCall = CallIntents.getVideoCallIntent(NotifyService.this);
                    intentCall.putExtras(intent);
                    startActivity(intentCall);
                    break;
                case SERVICE_CMD_ON_PENDING_INTENT:
                    processPendingIntent(intent);
                    break;
            }
        }

        private void processPendingIntent(Intent intent) {
        }

    }
}
