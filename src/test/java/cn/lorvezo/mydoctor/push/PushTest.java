/*
 * Drives the app's push receiver in two ways: end to end, where the test server sends a missed
 * call and the test waits for the system notification and the home page badge, and directly, where
 * receive builds the intent the push library would deliver and hands it to a new receiver.
 * Assertions read posted notifications by message type, the broadcasts the app sent in order, and
 * the row count of the pushMsg table. The receiver's counters are static, so setup resets them;
 * the last test sets two by hand and checks that opening a notification clears just one.
 */
package cn.lorvezo.mydoctor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.main.ui.activity.MainActivity;
import cn.lorvezo.mydoctor.usercenter.ui.activity.MissedCallActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.HomeEndpoints;
import standin.server.Store;

/**
 * Pushes: the stand-in service delivers the server's pushes to the app's receiver, which notifies,
 * stores and routes them.
 */
public class PushTest extends StandInTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The per-type counters are static and outlive a test; without this reset, titles that
        // show a count would depend on test order.
        LorveZoPushMsgReceiver.resetCounts();
        // counts add up only while the home page is not running (an earlier test may have left it)
        MainActivity.isRunning = false;
    }

    private Notification notification(int type) {
        // Notifications are looked up by the message type used as their id, so this returns the
        // latest one of that kind, or null if none was shown.
        return shadowOf(notifications).getNotification(type);
    }

    /** What the push service hands the receiver for a server message. */
    private void receive(String msgName, JSONObject data, String alert) throws Exception {
        // The payload nests: msgData is the message's JSON serialized to a string inside the outer
        // object, and msgAlert is left out entirely when alert is null, which is how a silent
        // message is sent.
        JSONObject extra = new JSONObject();
        if (alert != null) {
            extra.put("msgAlert", alert);
        }
        extra.put("msgName", msgName);
        extra.put("msgData", data.toString());
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_EXTRA, extra.toString());
        intent.putExtras(extras);
        // onReceive runs on the test thread, so once receive returns, the notification, stored row
        // and broadcasts are already there for the assertions that follow.
        new LorveZoPushMsgReceiver().onReceive(app, intent);
    }

    private static JSONObject doctor(int id, String name) throws Exception {
        return new JSONObject().put("id", id).put("realName", name).put("headPic", "p.png");
    }

    private int storedMessages() {
        // Counts every stored push row whatever its type; tests compare it with a baseline taken
        // earlier rather than an absolute number.
        Cursor cursor = PushDbHelper.getDatabase(app).rawQuery("SELECT COUNT(*) FROM pushMsg", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    private List<Intent> broadcasts() {
        // Every broadcast the application sent during the test, oldest first, so the last element
        // is the most recent.
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void aMissedCallPushIsNotifiedAndItsNotificationOpensTheMissedCalls() throws Exception {
        Store.Account account = server.store.addAccount("13600000001", "0");
        UserInfoUtils.setToken(server.store.signIn(account));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the device's registration id reaches the server
        waitUntil(() -> account.regId != null);
        assertEquals(JPushInterface.getRegistrationID(app), account.regId);

        HomeEndpoints.of(server).missCall(account, 101, "王明", false);
        // The server's push arrives asynchronously; the test waits for the notification itself
        // rather than a fixed delay.
        waitUntil(() -> notification(PushDBModel.MSG_TYPE.MISSEDCALL) != null);
        Notification shown = notification(PushDBModel.MSG_TYPE.MISSEDCALL);
        assertTrue(storedMessages() > 0);
        assertEquals("您有未接来电", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("王明医生给您打过电话", shown.extras.getString(Notification.EXTRA_TEXT));
        // the home page hears of it and shows the "me" tab's badge
        final View badge = main.getPageFragment(2).getView().findViewById(R.id.badge);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);

        // The notification reopens the home page with push_type 2 instead of going straight to the
        // missed-call list.
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(2, opened.getIntExtra("push_type", -1));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        // Building the home page from that intent zeroes the missed-call counter at once, while
        // the forward to the missed-call list only starts after the main looper has run for 600
        // ms.
        assertEquals(0, LorveZoPushMsgReceiver.missedCallCount);
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MissedCallActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theReceiverRoutesEachKindOfMessage() throws Exception {
        int stored = storedMessages();
        JSONObject reply = new JSONObject().put("inquiryId", 7).put("caseHistoryId", 70).put("doctor", doctor(101, "王明"));
        receive("inquiry/unread-inquiry", reply, "王明医生回复了您的问诊");
        assertEquals("王明医生回复了您", notification(PushDBModel.MSG_TYPE.MESSAGE).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification(PushDBModel.MSG_TYPE.MESSAGE).contentIntent).getSavedIntent();
        assertEquals(70, open.getIntExtra("caseHistoryId", -1));
        // A single reply opens its case history directly, with push_countmuch_key false.
        assertFalse(open.getBooleanExtra("push_countmuch_key", true));
        assertEquals("CN.LORVEZO.MYDOCTOR_FLAG_NEWMSG", broadcasts().get(broadcasts().size() - 1).getAction());

        receive("inquiry/unread-inquiry", reply, "王明医生回复了您的问诊");
        // A second reply of the same type replaces the notification with a count title, and its
        // intent now carries push_countmuch_key true, marking it as standing for several messages.
        assertEquals("2条新消息", notification(PushDBModel.MSG_TYPE.MESSAGE).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(notification(PushDBModel.MSG_TYPE.MESSAGE).contentIntent).getSavedIntent()
                .getBooleanExtra("push_countmuch_key", false));

        JSONObject back = new JSONObject().put("startTime", 1500000000L).put("doctor", doctor(102, "李芳"));
        receive("video-call/queue-back", back, "李芳医生回电了");
        receive("video-call/queue-back", back, "李芳医生回电了");
        // Queue-back messages fold into one notification the same way, with the count in brackets.
        assertEquals("(2)排队的医生回电了", notification(PushDBModel.MSG_TYPE.QUEUEBACK).extras.getString(Notification.EXTRA_TITLE));

        // a missed call without an alert is stored and announced, but not notified
        int sent = broadcasts().size();
        receive("video-call/missed-call", back, null);
        assertEquals(null, notification(PushDBModel.MSG_TYPE.MISSEDCALL));
        assertEquals("CN.LORVEZO.MYDOCTOR_FLAG_NEWMISSCALL", broadcasts().get(sent).getAction());
        // Five rows: two replies, two queue-backs and the silent missed call.
        assertEquals(stored + 5, storedMessages());

        // a doctor's new status only goes to the open screens
        sent = broadcasts().size();
        receive("updateDoctorStatus", new JSONObject().put("doctorId", 101).put("status", 2), null);
        Intent status = broadcasts().get(sent);
        assertEquals("CN.LORVEZO.MYDOCTOR_FLAG_UPDATE_DOCTOR", status.getAction());
        assertEquals(2, status.getIntExtra("status", -1));
        // Still five: the status message is broadcast with its status value but not written to the
        // table.
        assertEquals(stored + 5, storedMessages());
    }

    @Test
    public void openingANotificationClearsOnlyItsOwnCount() throws Exception {
        UserInfoUtils.setToken("t");
        LorveZoPushMsgReceiver.queueBackCount = 3;
        LorveZoPushMsgReceiver.returnVisitCount = 4;
        Intent opened = new Intent(app, MainActivity.class).putExtra("push_type", PushDBModel.MSG_TYPE.QUEUEBACK);
        // The home page is only created, not started or resumed, so the queue-back counter has to
        // be cleared during onCreate.
        Robolectric.buildActivity(MainActivity.class, opened).create();
        assertEquals(0, LorveZoPushMsgReceiver.queueBackCount);
        assertEquals(4, LorveZoPushMsgReceiver.returnVisitCount);
    }
}
