package com.yuntongxun.ecsdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the VoIP SDK's call manager. Each call is held by the VoIP cloud (the stand-in
 * server), which plays the far end: a call is placed, accepted, rejected or released there, and
 * the call's states come back through the device's events to the app's {@link OnVoIPListener}.
 */
public class ECVoIPCallManager {

    public enum CallType {
        VIDEO
    }

    public enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED,
        ECCALL_PAUSED, ECCALL_PAUSED_BY_REMOTE
    }

    public interface OnVoIPListener {
        void onVideoRatioChanged(VideoRatio videoRatio);

        void onSwitchCallMediaTypeRequest(String callId, CallType mediaType);

        void onDtmfReceived(String callId, char dtmf);

        void onSwitchCallMediaTypeResponse(String callId, CallType mediaType);

        void onCallEvents(VoIPCall voipCall);
    }

    /** One state of a call, as the listener gets it; reason is set for a failed call. */
    public static class VoIPCall {
        public String callId;
        public String caller;
        public String called;
        public ECCallState callState;
        public int reason;
    }

    /** Reason for turning down a call because the line is taken. */
    static final int REASON_BUSY = 175486;

    private OnVoIPListener listener;

    ECVoIPCallManager() {
    }

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the new call's id at once; the call is then placed in the cloud. Without a login the
     * call fails with the not-logged-in reason.
     */
    public String makeCall(CallType type, String called) {
        final String callId = UUID.randomUUID().toString().replace("-", "");
        final String from = ECDevice.session();
        if (from == null) {
            JsonObject failed = new JsonObject();
            failed.addProperty("callId", callId);
            failed.addProperty("called", called);
            failed.addProperty("state", ECCallState.ECCALL_FAILED.name());
            failed.addProperty("reason", ECDevice.ERROR_NOT_LOGGED_IN);
            ECDevice.post(() -> deliver(failed));
            return callId;
        }
        JsonObject body = new JsonObject();
        body.addProperty("callId", callId);
        body.addProperty("callType", type.name());
        body.addProperty("called", called);
        send("makecall", from, body);
        return callId;
    }

    public void acceptCall(String callId) {
        JsonObject body = new JsonObject();
        body.addProperty("callId", callId);
        send("accept", ECDevice.session(), body);
    }

    public void rejectCall(String callId, int reason) {
        JsonObject body = new JsonObject();
        body.addProperty("callId", callId);
        body.addProperty("reason", reason);
        send("reject", ECDevice.session(), body);
    }

    public void releaseCall(String callId) {
        JsonObject body = new JsonObject();
        body.addProperty("callId", callId);
        send("release", ECDevice.session(), body);
    }

    /** Sends a call request for the session; what it changes comes back as events. */
    private void send(final String path, String session, final JsonObject body) {
        if (session == null || body.get("callId").isJsonNull()) {
            return;
        }
        body.addProperty("session", session);
        ECDevice.requests.execute(() -> {
            try {
                ECDevice.cloud().post(path, body);
            } catch (IOException e) {
                // a broken line ends the session; the device reports the disconnect
            }
        });
    }

    /** Hands one call event from the cloud to the app's listener. */
    void deliver(JsonObject event) {
        if (listener == null) {
            return;
        }
        VoIPCall call = new VoIPCall();
        call.callId = text(event, "callId");
        call.caller = text(event, "caller");
        call.called = text(event, "called");
        call.callState = ECCallState.valueOf(event.get("state").getAsString());
        call.reason = event.has("reason") ? event.get("reason").getAsInt() : 0;
        listener.onCallEvents(call);
    }

    private static String text(JsonObject event, String name) {
        JsonElement value = event.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
