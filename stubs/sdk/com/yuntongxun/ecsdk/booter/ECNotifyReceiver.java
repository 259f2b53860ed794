package com.yuntongxun.ecsdk.booter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

/**
 * Stand-in for the VoIP SDK's receiver of its notices to the app. The device sends it an arriving
 * call ({@link #ACTION_VOIP_CALL}, with the call's extras) when the app set no pending intent; the
 * app declares its subclass with that action.
 */
public abstract class ECNotifyReceiver extends BroadcastReceiver {

    public static final String ACTION_VOIP_CALL = "com.yuntongxun.ecsdk.action.VOIP_CALL";

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (ACTION_VOIP_CALL.equals(intent.getAction())) {
            onCallArrived(context, intent);
        }
    }

    /** The context of the notice being handled. */
    public Context getContext() {
        return context;
    }

    /** The SDK's version as the cloud reports it; nothing to do by default. */
    public void onSoftVersion(Context context, String version, String message, boolean primary) {
    }

    public abstract void onReceivedMessage(Context context, ECMessage msg);

    public abstract void onReceiveMessageNotify(Context context, ECMessageNotify msg);

    public abstract void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage msg);

    public abstract void onNotificationClicked(Context context, int notifyCode, String message);

    public abstract void onCallArrived(Context context, Intent receiveIntent);
}
