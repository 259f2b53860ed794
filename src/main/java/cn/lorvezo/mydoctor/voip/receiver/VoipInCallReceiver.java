/*
 * Turns each received broadcast into one listener callback. The call state is read from
 * TelephonyManager at the moment of receipt, and the incoming-number extra is taken from the
 * intent. The listener is supplied at construction and may be null, in which case nothing is
 * called.
 */
package cn.lorvezo.mydoctor.voip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class VoipInCallReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction; every dispatch checks it for null before calling it.
     */
    private OnCallStateChangeListener listener;

    public VoipInCallReceiver(OnCallStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dispatchCallState(context, intent);
    }

    /**
     * 通话状态发生变化回调
     */
    public void dispatchCallState(Context context, Intent intent) {
        // getStringExtra returns null when the extra is absent, so callbacks may receive a null
        // number.
        String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // The state comes from the current TelephonyManager state, not from the broadcast's own
        // state extra.
        int callState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:// 0：挂断通话
                if (listener != null) {
                    listener.onIdle(incomingNumber);
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:// 1：来电话铃响
                if (listener != null) {
                    listener.onRinging(incomingNumber);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:// 2:接通或拨打电话显示通话界面
                if (listener != null) {
                    listener.onOffhook(incomingNumber);
                }
                break;
            // Any state value other than 0, 1 or 2 goes to onUnknownState.
            default:
                if (listener != null) {
                    listener.onUnknownState(incomingNumber);
                }
                break;
        }
    }

    public interface OnCallStateChangeListener {

        /**
         * 通话空闲
         */
        void onIdle(String incomingNumber);

        /**
         * 响铃
         */
        void onRinging(String incomingNumber);

        /**
         * 通话
         */
        void onOffhook(String incomingNumber);

        /**
         * 未知状态
         */
        void onUnknownState(String incomingNumber);
    }
}
