/*
 * Receives JPush broadcasts, stores push messages and shows one notification per message type. A
 * notification-received intent goes to handlePushMessage, which parses the JSON extra into a
 * PushDBModel, saves it through PushDB, notifies when the payload has an alert and broadcasts
 * in-app signals; doctor status updates are only rebroadcast. An opened notification launches
 * MainActivity with the push bundle. The four static counters are shared by every receiver
 * instance in the process; each grows with every notification of its type, and all are cleared
 * whenever MainActivity.isRunning is true.
 */
package cn.lorvezo.mydoctor.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.main.ui.activity.MainActivity;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息的广播接收器
 */
public class LorveZoPushMsgReceiver extends BroadcastReceiver {
    private static final String TAG = LorveZoPushMsgReceiver.class.getSimpleName();

    /**
     * Counts of notifications per type, kept across broadcasts; resetCounts clears all four.
     */
    public static int queueBackCount = 0;
    public static int missedCallCount = 0;
    public static int returnVisitCount = 0;
    public static int messageCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            handlePushMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //打开自定义的Activity
            Intent i = new Intent(context, MainActivity.class);
            // MainActivity gets the push extras so it can tell which notification was tapped.
            i.putExtras(bundle);
            // NEW_TASK is required because a receiver's Context is not an Activity. CLEAR_TOP
            // reuses an existing MainActivity and removes the screens above it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {


        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        }
    }

    /**
     * 处理推送消息
     */
    private void handlePushMessage(Context context, Bundle bundle) {
        // The custom payload arrives under EXTRA_EXTRA as a JSON string holding msgName, msgData
        // and an optional msgAlert.
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String alert = "";
        String msgName = "";
        String msgData = "";
        JSONObject data = null;

        PushDBModel model = null;

        try {
            // Any parse failure is caught. If msgName was read but msgData is missing, msgData
            // stays "", the next parse of "" fails and data stays null, so nothing is stored.
            JSONObject json = new JSONObject(extra);
            if (!json.isNull("msgAlert")) {
                alert = json.getString("msgAlert");
            }
            // msgName and msgData are required; if either is missing, the rest of this block is
            // skipped and msgName may stay empty, which ends the method.
            msgName = json.getString("msgName");
            msgData = json.getString("msgData");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(msgName)) {
            try {
                data = new JSONObject(msgData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (data != null) {
                try {
                    int userId;
                    int doctorId;
                    long callTime;
                    int caseHistoryId;
                    int recordId;

                    String doctorName;
                    String docotrImg;

                    // Inquiry messages: each id stays 0 when its key is absent, and inquiryId is
                    // stored as the record id.
                    if (TextUtils.equals(msgName, "inquiry/unread-inquiry")) {
                        // 问诊消息
                        userId = 0;
                        doctorId = 0;
                        caseHistoryId = 0;
                        recordId = 0;

                        doctorName = "";
                        docotrImg = "";

                        model = new PushDBModel();

                        if (data.has("userId")) {
                            userId = data.getInt("userId");
                        }
                        if (data.has("caseHistoryId")) {
                            caseHistoryId = data.getInt("caseHistoryId");
                        }
                        if (data.has("inquiryId")) {
                            recordId = data.getInt("inquiryId");
                        }
                        if (data.has("doctor")) {
                            // A doctor object without id, realName or headPic throws
                            // JSONException, which drops the model, so nothing is stored.
                            JSONObject doctor = data.getJSONObject("doctor");
                            doctorId = doctor.getInt("id");
                            doctorName = doctor.getString("realName");
                            docotrImg = doctor.getString("headPic");
                        }

                        model.setIsRead(PushDBModel.MSG_STATUS.UNREAD);
                        model.setMsgType(PushDBModel.parseMsgType(msgName));
                        model.setDoctorId(doctorId);
                        model.setUserId(userId);
                        model.setCaseHistoryId(caseHistoryId);
                        model.setRecordId(recordId);
                        model.setDoctorName(doctorName);
                        model.setDoctorImg(docotrImg);

                    } else if (TextUtils.equals(msgName, "video-call/queue-back")
                            || TextUtils.equals(msgName, "video-call/return-visit")
                            || TextUtils.equals(msgName, "video-call/missed-call")) {
                        // 排队，回访和未接电话信息
                        userId = 0;
                        doctorId = 0;
                        callTime = 0;

                        doctorName = "";
                        docotrImg = "";
                        if (data.has("userId")) {
                            userId = data.getInt("userId");
                        }
                        if (data.has("startTime")) {
                            // 发送方传回来的是以秒为单位的，将其转为毫秒
                            callTime = data.getLong("startTime") * 1000;
                        }
                        // A missing or zero startTime falls back to the time of receipt, so
                        // callTime is never 0. For example, startTime 90 gives 90000.
                        if (callTime == 0) {
                            callTime = System.currentTimeMillis();
                        }
                        if (data.has("doctor")) {
                            JSONObject doctor = data.getJSONObject("doctor");
                            doctorId = doctor.getInt("id");
                            doctorName = doctor.getString("realName");
                            docotrImg = doctor.getString("headPic");
                        }

                        model = new PushDBModel();

                        model.setIsRead(PushDBModel.MSG_STATUS.UNREAD);
                        model.setMsgType(PushDBModel.parseMsgType(msgName));
                        model.setDoctorId(doctorId);
                        model.setUserId(userId);
                        model.setDoctorName(doctorName);
                        model.setDoctorImg(docotrImg);
                        // Stored as the decimal string of the millisecond value.
                        model.setCallTime(String.valueOf(callTime));
                    } else if (TextUtils.equals(msgName, "updateDoctorStatus")) {
                        // 医生状态更新
                        int docId = -1;
                        int status = -1;
                        if (data.has("doctorId")) {
                            docId = data.getInt("doctorId");
                        }
                        if (data.has("status")) {
                            status = data.getInt("status");
                        }
                        if (docId != -1 && status != -1) {
                            Intent intent = new Intent("CN.LORVEZO.MYDOCTOR_FLAG_UPDATE_DOCTOR");
                            Bundle b = new Bundle();
                            b.putInt("doctorId", docId);
                            b.putInt("status", status);
                            intent.putExtras(b);
                            context.sendBroadcast(intent);
                        }
                        // Status updates end here, with nothing stored or notified.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failure partway through discards the half-filled model.
                    model = null;
                }

                // model stays null for any other msgName, so such messages are neither stored nor
                // shown.
                if (model != null) {
                    PushDB.insert2(context, model);
                    // Without msgAlert the message is stored silently and the counters do not
                    // change.
                    if (!TextUtils.isEmpty(alert)) {
                        showNotification(context, alert, model);
                    }

                    // Missed-call and inquiry messages also broadcast a signal; queue-back and
                    // return-visit messages do not.
                    if (model.getMsgType() == PushDBModel.MSG_TYPE.MISSEDCALL) {
                        // 未接电话消息
                        Intent intent = new Intent("CN.LORVEZO.MYDOCTOR_FLAG_NEWMISSCALL");
                        context.sendBroadcast(intent);
                    }
                    if (model.getMsgType() == PushDBModel.MSG_TYPE.MESSAGE) {
                        // 消息
                        Intent intent = new Intent("CN.LORVEZO.MYDOCTOR_FLAG_NEWMSG");
                        context.sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * Builds the text from the per-type counter, bundles the extras MainActivity needs and posts
     * the notification with the type as its id, so each type has one notification that is replaced
     * in place.
     */
    private void showNotification(Context context, String alert, PushDBModel model) {

        int count = 0;
        String notificationtickerStr = "";

        // While MainActivity runs, the counts start again, so this notification counts as the
        // first.
        if (MainActivity.isRunning) {
            // 主界面运行时清空计数
            resetCounts();
        }

        Notification notification;
        if (model.getMsgType() == PushDBModel.MSG_TYPE.QUEUEBACK) {
            //排队返回的消息，累计次数
            queueBackCount++;
            count = queueBackCount;
            // For example, a third queue-back message with no reset makes the count 3, and the
            // ticker becomes "(3)" followed by the formatted text.
            notificationtickerStr = context.getString(R.string.push_queuebackmsgtickerstr, queueBackCount);

            if (queueBackCount > 1) {
                notificationtickerStr = "(" + queueBackCount + ")" + notificationtickerStr;
            }
        } else if (model.getMsgType() == PushDBModel.MSG_TYPE.RETURNVISIT) {
            //复诊的消息，累计次数
            returnVisitCount++;
            count = returnVisitCount;
            notificationtickerStr = context.getString(R.string.push_returnvisitmsgtickerstr, returnVisitCount);

            if (returnVisitCount > 1) {
                notificationtickerStr = "(" + returnVisitCount + ")" + notificationtickerStr;
            }
        } else if (model.getMsgType() == PushDBModel.MSG_TYPE.MESSAGE) {
            //消息：一条时显示医生的名字，多条时显示数量
            messageCount++;
            count = messageCount;
            // The first message names the doctor; later ones show only the count.
            if (messageCount == 1) {
                notificationtickerStr = context.getString(R.string.push_notireadmsgtickerstr, model.getDoctorName());
            } else if (messageCount > 1) {
                notificationtickerStr = context.getString(R.string.push_notireadmsgcounttickerstr, messageCount);
            }
        } else if (model.getMsgType() == PushDBModel.MSG_TYPE.MISSEDCALL) {
            //未接来电，在通知中显示数量
            missedCallCount++;
            count = missedCallCount;
            notificationtickerStr = context.getString(R.string.push_missedcallmsgtickerstr, missedCallCount);
            if (missedCallCount > 1) {
                notificationtickerStr = "(" + missedCallCount + ")" + notificationtickerStr;
            }
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();

        if (model.getMsgType() == PushDBModel.MSG_TYPE.MESSAGE) {

            // With more than one pending message only the flag is sent, since a single record id
            // could not stand for all of them.
            if (count > 1) {
                bundle.putBoolean("push_countmuch_key", true);
            } else {
                bundle.putBoolean("push_countmuch_key", false);
                bundle.putInt("custom_id_key", model.getRecordId());
                bundle.putInt("caseHistoryId", model.getCaseHistoryId());
            }

        } else {

            if (count > 1) {
                bundle.putBoolean("push_countmuch_key", true);
            } else {
                bundle.putBoolean("push_countmuch_key", false);
                // A single call carries the doctor id, name and call time so it can be opened
                // directly.
                bundle.putInt("push_call_doctornid_key", model.getDoctorId());
                bundle.putString("push_call_doctorname_key", model.getDoctorName());
                bundle.putString("push_call_calltime_key", model.getCallTime());
            }

        }

        // push_type tells MainActivity which of the four kinds was tapped.
        bundle.putInt("push_type", model.getMsgType());

        intent.putExtras(bundle);
        // The message type is the request code, so FLAG_UPDATE_CURRENT only refreshes the extras
        // of the notification of the same type.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                model.getMsgType(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Notification.Builder.build() exists from API 16 on; older levels use getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setTicker(notificationtickerStr)
                    .setContentTitle(notificationtickerStr) // 展开后的标题
                    .setContentText(alert) // 展开后的内容
                    .setContentIntent(contentIntent)
                    .build();
        } else {
            notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setTicker(notificationtickerStr)
                    .setContentTitle(notificationtickerStr) // 展开后的标题
                    .setContentText(alert) // 展开后的内容
                    .setContentIntent(contentIntent)
                    .getNotification();
        }
        // 自动取消通知
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Using the type as the id makes a later message of the same type replace the shown
        // notification instead of adding one.
        mNotificationManager.notify(model.getMsgType(), notification);
    }

    /**
     * Called when a notification arrives while MainActivity runs; it is public so other code can
     * clear the counts too.
     */
    public static void resetCounts() {
        queueBackCount = 0;
        missedCallCount = 0;
        returnVisitCount = 0;
        messageCount = 0;
    }
}
