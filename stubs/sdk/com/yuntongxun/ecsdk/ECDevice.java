package com.yuntongxun.ecsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the VoIP SDK's entry point (com.yuntongxun.ecsdk.ECDevice, not served by any
 * registry). It keeps the device's state: the VoIP cloud named by the server configuration, the
 * login session, the app's listeners, and the pending intent that an arriving call is handed to.
 * The far end lives in the VoIP cloud (the stand-in server, see {@link Cloud}): a login is checked
 * there, and while logged in the device asks the cloud for its events (call states, arriving calls)
 * and hands them to the app on the main thread. A lost line or a session the cloud ended is
 * reported as a disconnect.
 */
public class ECDevice {

    public enum ECConnectState {
        CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    /** Extras of an arriving call's intent. */
    static final String EXTRA_CALL_ID = "com.ccp.phone.callId";
    static final String EXTRA_CALL_TYPE = "com.ccp.phone.call_type";
    static final String EXTRA_CALLER = "com.ccp.phone.caller";

    /** The line to the cloud broke. */
    static final int ERROR_NETWORK = 170005;
    /** The cloud does not know the session (not logged in, or logged out). */
    static final int ERROR_NOT_LOGGED_IN = 171506;

    private static final long POLL_INTERVAL_MS = 50;
    private static final String CHANNEL_ID = "ecsdk_voip_call";

    private static Cloud cloud;
    private static Context context;
    private static Handler main;
    private static boolean initialized;
    private static OnECDeviceConnectListener connectListener;
    private static PendingIntent pendingIntent;
    private static ECNotifyOptions notifyOptions;
    private static ECVoIPCallManager callManager;
    private static ECVoIPSetupManager setupManager;
    /** The cloud's session while logged in; each login or logout replaces it. */
    private static volatile String session;
    /** Requests to the cloud go out one by one, in the order they were made. */
    static final ExecutorService requests = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ecsdk-request");
        thread.setDaemon(true);
        return thread;
    });

    /** Reads the VoIP cloud's address from the server configuration: {@code <server>url</server>}. */
    public static boolean initServer(Context context, String config) {
        Matcher server = Pattern.compile("<server>\\s*([^<\\s]+)\\s*</server>").matcher(config);
        if (!server.find()) {
            return false;
        }
        cloud = new Cloud(server.group(1));
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initial(Context context, final InitListener listener) {
        ECDevice.context = context.getApplicationContext();
        main = new Handler(Looper.getMainLooper());
        if (cloud == null) {
            main.post(() -> listener.onError(new IllegalStateException("VoIP server not configured")));
            return;
        }
        callManager = new ECVoIPCallManager();
        setupManager = new ECVoIPSetupManager(ECDevice.context);
        initialized = true;
        main.post(listener::onInitialized);
    }

    public static void unInitial() {
        session = null;
        initialized = false;
        connectListener = null;
        pendingIntent = null;
        notifyOptions = null;
        callManager = null;
        setupManager = null;
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        connectListener = listener;
    }

    public static void setNotifyOptions(ECNotifyOptions options) {
        notifyOptions = options;
    }

    public static void setPendingIntent(PendingIntent intent) {
        pendingIntent = intent;
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return callManager;
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return setupManager;
    }

    /**
     * Reports CONNECTING at once, then asks the cloud; the outcome comes back on the main thread as
     * a connect (and the events start) or a failed connect with the cloud's error.
     */
    public static void login(ECInitParams params) {
        if (!initialized) {
            return;
        }
        session = null;
        if (connectListener != null) {
            connectListener.onConnectState(ECConnectState.CONNECTING, null);
        }
        final JsonObject body = new JsonObject();
        body.addProperty("appKey", params.appKey);
        body.addProperty("token", params.token);
        body.addProperty("userid", params.userid);
        body.addProperty("mode", params.mode.name());
        requests.execute(() -> {
            ECError error;
            try {
                JsonObject reply = cloud.post("login", body);
                if (code(reply) == 0) {
                    final String issued = reply.getAsJsonObject("data").get("session").getAsString();
                    main.post(() -> connected(issued));
                    return;
                }
                error = error(reply);
            } catch (IOException e) {
                error = new ECError(ERROR_NETWORK, String.valueOf(e.getMessage()));
            }
            final ECError failure = error;
            main.post(() -> {
                if (initialized && session == null && connectListener != null) {
                    connectListener.onConnectState(ECConnectState.CONNECT_FAILED, failure);
                }
            });
        });
    }

    public static void logout(final OnLogoutListener listener) {
        final String ended = session;
        session = null;
        if (ended != null) {
            final JsonObject body = new JsonObject();
            body.addProperty("session", ended);
            requests.execute(() -> {
                try {
                    cloud.post("logout", body);
                } catch (IOException e) {
                    // the cloud drops a session it no longer hears from
                }
            });
        }
        if (main != null) {
            main.post(listener::onLogout);
        }
    }

    static String session() {
        return session;
    }

    static Cloud cloud() {
        return cloud;
    }

    static void post(Runnable runnable) {
        main.post(runnable);
    }

    static int code(JsonObject reply) {
        return reply.get("code").getAsInt();
    }

    static ECError error(JsonObject reply) {
        JsonElement msg = reply.get("msg");
        return new ECError(code(reply), msg == null || msg.isJsonNull() ? "" : msg.getAsString());
    }

    private static void connected(final String issued) {
        if (!initialized || session != null) {
            return;
        }
        session = issued;
        Thread poller = new Thread(() -> poll(issued), "ecsdk-events");
        poller.setDaemon(true);
        poller.start();
        if (connectListener != null) {
            connectListener.onConnect();
            connectListener.onConnectState(ECConnectState.CONNECT_SUCCESS, null);
        }
    }

    /** Asks the cloud for the session's events until the session ends or the line breaks. */
    private static void poll(final String polled) {
        while (polled.equals(session)) {
            try {
                JsonObject reply = cloud.get("events", Collections.singletonMap("session", polled));
                if (code(reply) != 0) {
                    final ECError error = error(reply);
                    main.post(() -> disconnected(polled, error));
                    return;
                }
                for (JsonElement event : reply.getAsJsonArray("data")) {
                    final JsonObject sent = event.getAsJsonObject();
                    main.post(() -> {
                        if (polled.equals(session)) {
                            dispatch(sent);
                        }
                    });
                }
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (IOException e) {
                main.post(() -> disconnected(polled, new ECError(ERROR_NETWORK, "网络连接已断开")));
                return;
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void disconnected(String lost, ECError error) {
        if (!lost.equals(session)) {
            return;
        }
        session = null;
        if (connectListener != null) {
            connectListener.onDisconnect(error);
            connectListener.onConnectState(ECConnectState.CONNECT_FAILED, error);
        }
    }

    private static void dispatch(JsonObject event) {
        if ("incoming".equals(event.get("type").getAsString())) {
            callArrived(event);
        } else if (callManager != null) {
            callManager.deliver(event);
        }
    }

    /**
     * An arriving call goes to the app's pending intent (with a status-bar notice that opens it),
     * or, when the app set none, to its {@link ECNotifyReceiver}.
     */
    private static void callArrived(JsonObject event) {
        Intent call = new Intent();
        call.putExtra(EXTRA_CALL_ID, event.get("callId").getAsString());
        call.putExtra(EXTRA_CALL_TYPE, ECVoIPCallManager.CallType.valueOf(event.get("callType").getAsString()));
        call.putExtra(EXTRA_CALLER, event.get("caller").getAsString());
        if (pendingIntent != null) {
            notifyCall(event.get("caller").getAsString());
            try {
                pendingIntent.send(context, 0, call);
            } catch (PendingIntent.CanceledException e) {
                callManager.rejectCall(event.get("callId").getAsString(), ECVoIPCallManager.REASON_BUSY);
            }
        } else {
            call.setAction(ECNotifyReceiver.ACTION_VOIP_CALL);
            call.setPackage(context.getPackageName());
            context.sendBroadcast(call);
        }
    }

    private static void notifyCall(String caller) {
        ECNotifyOptions options = notifyOptions != null ? notifyOptions : new ECNotifyOptions();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "VoIP", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int defaults = 0;
        if (!options.isSilent(Calendar.getInstance())) {
            defaults |= (options.sound ? Notification.DEFAULT_SOUND : 0) | (options.shake ? Notification.DEFAULT_VIBRATE : 0);
        }
        builder.setSmallIcon(options.icon != 0 ? options.icon : android.R.drawable.sym_call_incoming)
                .setContentTitle(TextUtils.isEmpty(caller) ? "VoIP" : caller)
                .setContentIntent(pendingIntent)
                .setDefaults(defaults)
                .setAutoCancel(true);
        manager.notify(CHANNEL_ID, 0, builder.build());
    }
}
