package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Stand-in for the video call module's backend (voip/VoipNetApi) and the VoIP cloud that the SDK stand-in
 * (com.yuntongxun.ecsdk under stubs/sdk) talks to, both over one table of doctors:
 * <ul>
 * <li>app server: a doctor's call account (doctor/callaccount) and a request that a doctor call the
 * patient back or take the patient's video call (call), checked against the patient's package
 * ({@link DoctorsEndpoints}), one use of which a call takes, and the doctor's status;</li>
 * <li>VoIP cloud (host voip.medapp.example, named by the app's sdk_real_server_config.xml): logins of
 * apps it issued a key to, for accounts the app server holds; sessions with their events; calls,
 * where the cloud plays the doctor: a free doctor's phone rings and the doctor answers after
 * {@link #ringMillis}, an offline or busy doctor cannot be reached, and a doctor asked to call back
 * calls the patient once the patient is online.</li>
 * </ul>
 */
public class VoipEndpoints {

    static final String CLOUD = "/voip.medapp.example/";

    public static final String FREE = "free";
    public static final String BUSY = "busy";
    public static final String OFFLINE = "offline";

    /** The cloud's codes, as the app reads them (HealthVoipManager, HealthVoipActivity). */
    static final int APP_NOT_AUTHORIZED = 170001;
    static final int ACCOUNT_UNKNOWN = 170002;
    static final int KICKED_OFF = 175004;
    static final int NOT_LOGGED_IN = 171506;
    static final int CALLEE_OFFLINE = 175404;
    static final int CALLEE_BUSY = 175486;

    /** The app server's call refusal for a doctor in a call (the others are DoctorsEndpoints'). */
    static final int DOCTOR_WITH_PATIENT = -2007;

    /** A doctor of the app server. */
    public static class Doctor {
        public final int id;
        public String name;
        /** {@link #FREE}, {@link #BUSY} or {@link #OFFLINE}. */
        public String status;
        /** The doctor's VoIP account. */
        public String voipId;
        public String headPic;

        Doctor(int id, String name, String status) {
            this.id = id;
            this.name = name;
            this.status = status;
            this.voipId = "doctor" + id;
        }
    }

    static class Session {
        final String id = UUID.randomUUID().toString();
        final String userid;
        final List<JsonObject> events = new ArrayList<>();

        Session(String userid) {
            this.userid = userid;
        }
    }

    static class Call {
        final String id;
        final Doctor doctor;
        final String patient;
        /** The doctor called the patient (a call back), not the other way round. */
        final boolean fromDoctor;
        String state = "ringing";
        final long ringingSince = System.currentTimeMillis();

        Call(String id, Doctor doctor, String patient, boolean fromDoctor) {
            this.id = id;
            this.doctor = doctor;
            this.patient = patient;
            this.fromDoctor = fromDoctor;
        }
    }

    private static final Map<StandInServer, VoipEndpoints> INSTANCES = new WeakHashMap<>();

    private final StandInServer server;
    /** By id. */
    public final Map<Integer, Doctor> doctors = new LinkedHashMap<>();
    /** App keys the cloud issued, with their tokens. */
    private final Map<String, String> apps = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Sessions put off by a later login of the same account. */
    private final Map<String, String> kickedSessions = new HashMap<>();
    private final Map<String, Call> calls = new LinkedHashMap<>();
    /** Call-back requests not yet placed: patient account and doctor. */
    private final List<Object[]> callBacks = new ArrayList<>();
    private int callRequests;
    /** How long a free doctor's phone rings before the doctor answers. */
    public volatile long ringMillis = 300;

    private VoipEndpoints(StandInServer server) {
        this.server = server;
    }

    /** The video call backend of a server. */
    public static VoipEndpoints of(StandInServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    public static void register(final StandInServer server) {
        final VoipEndpoints voip = new VoipEndpoints(server);
        synchronized (INSTANCES) {
            INSTANCES.put(server, voip);
        }

        server.authRoute("GET", StandInServer.JAVA_API + "doctor/callaccount", request -> {
            synchronized (voip) {
                Doctor doctor = voip.doctorByVoipId(request.query.get("voipId"));
                if (doctor == null) {
                    return StandInServer.Reply.of(1, "医生不存在", null);
                }
                JsonObject data = new JsonObject();
                data.addProperty("doctorId", String.valueOf(doctor.id));
                data.addProperty("realName", doctor.name);
                data.addProperty("headPic", doctor.headPic);
                return StandInServer.Reply.ok(data);
            }
        });

        server.authRoute("POST", StandInServer.JAVA_API + "call", request -> voip.requestCallBack(request));

        server.route("POST", CLOUD + "login", voip::login);
        server.route("POST", CLOUD + "logout", request -> {
            synchronized (voip) {
                Session session = voip.sessions.remove(request.field("session"));
                if (session != null) {
                    voip.endCallsOf(session.userid);
                }
                return StandInServer.Reply.ok(null);
            }
        });
        server.route("GET", CLOUD + "events", voip::events);
        server.route("POST", CLOUD + "makecall", voip::makeCall);
        server.route("POST", CLOUD + "accept", request -> voip.onCall(request, "accept"));
        server.route("POST", CLOUD + "reject", request -> voip.onCall(request, "reject"));
        server.route("POST", CLOUD + "release", request -> voip.onCall(request, "release"));
    }

    public synchronized Doctor addDoctor(int id, String name, String status) {
        Doctor doctor = new Doctor(id, name, status);
        doctors.put(id, doctor);
        return doctor;
    }

    /** Issues an app key and token of the VoIP cloud (what the cloud's console does). */
    public synchronized void registerApp(String appKey, String appToken) {
        apps.put(appKey, appToken);
    }

    /**
     * The doctor calls a patient's account; the call id, or null when the doctor is not free or the
     * patient is not online (a missed call).
     */
    public synchronized String callPatient(int doctorId, String mobile) {
        Doctor doctor = doctors.get(doctorId);
        Session session = sessionOf(mobile);
        if (doctor == null || !FREE.equals(doctor.status) || session == null) {
            if (doctor != null && FREE.equals(doctor.status)) {
                missed(doctor, mobile);
            }
            return null;
        }
        Call call = new Call(UUID.randomUUID().toString().replace("-", ""), doctor, mobile, true);
        calls.put(call.id, call);
        doctor.status = BUSY;
        JsonObject incoming = event(call, null);
        incoming.addProperty("type", "incoming");
        incoming.addProperty("callType", "VIDEO");
        session.events.add(incoming);
        return call.id;
    }

    /** The doctor hangs up the call they are in. */
    public synchronized void doctorHangsUp(int doctorId) {
        for (Call call : new ArrayList<>(calls.values())) {
            if (call.doctor.id == doctorId && !"ended".equals(call.state)) {
                end(call, "ECCALL_RELEASED", 0);
            }
        }
    }

    /** The patient's line to the cloud breaks: the session and its calls end. */
    public synchronized void dropConnection(String mobile) {
        Session session = sessionOf(mobile);
        if (session != null) {
            sessions.remove(session.id);
            endCallsOf(mobile);
        }
    }

    /** The state of the doctor's latest call: ringing, answered or ended (null when none). */
    public synchronized String lastCallState(int doctorId) {
        String state = null;
        for (Call call : calls.values()) {
            if (call.doctor.id == doctorId) {
                state = call.state;
            }
        }
        return state;
    }

    // --- app server ---------------------------------------------------------------------------

    /**
     * Takes a call on a package of the patient's that the doctor serves and uses up one of its uses;
     * refusals carry the codes the call screen reads (CallOrQueueDoctorServiceActivity.getErrorMessage).
     */
    private Object requestCallBack(StandInServer.Request request) {
        DoctorsEndpoints packages = DoctorsEndpoints.of(server);
        // the lock order of DoctorsEndpoints.addDoctor: its state, then the doctors' table
        synchronized (packages) {
            synchronized (this) {
                Doctor doctor = doctors.get(intField(request, "doctorId"));
                if (doctor == null) {
                    return StandInServer.Reply.of(1, "医生不存在", null);
                }
                DoctorsEndpoints.UserPackage userPackage = null;
                for (DoctorsEndpoints.UserPackage held : packages.packagesOf(request.account())) {
                    if (held.id == intField(request, "userGpkgId") && held.goods.doctorIds.contains(doctor.id)) {
                        userPackage = held;
                    }
                }
                if (userPackage == null) {
                    return StandInServer.Reply.of(DoctorsEndpoints.CODE_NO_USES, "没有可用的服务", null);
                }
                if (userPackage.state() == DoctorsEndpoints.PACKAGE_EXPIRED) {
                    return StandInServer.Reply.of(DoctorsEndpoints.CODE_PACKAGE_EXPIRED, "服务已过期", null);
                }
                if (userPackage.state() == DoctorsEndpoints.PACKAGE_USED_UP) {
                    return StandInServer.Reply.of(DoctorsEndpoints.CODE_NO_USES, "服务次数已用完", null);
                }
                if (OFFLINE.equals(doctor.status)) {
                    return StandInServer.Reply.of(DoctorsEndpoints.CODE_DOCTOR_OFFLINE, "医生不在线", null);
                }
                if (BUSY.equals(doctor.status)) {
                    return StandInServer.Reply.of(DOCTOR_WITH_PATIENT, "医生正在接诊", null);
                }
                userPackage.usesLeft--;
                // a voice call (1) is a call back from the doctor; a video call (2) the patient dials
                if (intField(request, "callType") == 1) {
                    callBacks.add(new Object[]{request.account().mobile, doctor});
                }
                JsonObject data = new JsonObject();
                data.addProperty("callId", ++callRequests);
                data.addProperty("voipId", doctor.voipId);
                return StandInServer.Reply.ok(data);
            }
        }
    }

    private static int intField(StandInServer.Request request, String name) {
        try {
            return Integer.parseInt(request.field(name));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    // --- VoIP cloud ---------------------------------------------------------------------------

    private synchronized Object login(StandInServer.Request request) {
        String appKey = request.field("appKey");
        if (appKey == null || !apps.containsKey(appKey) || !apps.get(appKey).equals(request.field("token"))) {
            return StandInServer.Reply.of(APP_NOT_AUTHORIZED, "应用未授权", null);
        }
        String userid = request.field("userid");
        if (userid == null || server.store.account(userid) == null) {
            return StandInServer.Reply.of(ACCOUNT_UNKNOWN, "账号不存在", null);
        }
        // one device per account: a new login puts the earlier one off
        Session earlier = sessionOf(userid);
        if (earlier != null) {
            sessions.remove(earlier.id);
            kickedSessions.put(earlier.id, userid);
        }
        Session session = new Session(userid);
        sessions.put(session.id, session);
        JsonObject data = new JsonObject();
        data.addProperty("session", session.id);
        return StandInServer.Reply.ok(data);
    }

    private synchronized Object events(StandInServer.Request request) {
        String id = request.query.get("session");
        Session session = sessions.get(id);
        if (session == null) {
            return kickedSessions.containsKey(id)
                    ? StandInServer.Reply.of(KICKED_OFF, "账号在其他设备登录", null)
                    : StandInServer.Reply.of(NOT_LOGGED_IN, "未登录", null);
        }
        long now = System.currentTimeMillis();
        for (Call call : calls.values()) {
            if (!call.fromDoctor && "ringing".equals(call.state) && call.patient.equals(session.userid)
                    && now - call.ringingSince >= ringMillis) {
                call.state = "answered";
                session.events.add(event(call, "ECCALL_ANSWERED"));
            }
        }
        for (Iterator<Object[]> it = callBacks.iterator(); it.hasNext(); ) {
            Object[] callBack = it.next();
            if (session.userid.equals(callBack[0]) && callPatient(((Doctor) callBack[1]).id, session.userid) != null) {
                it.remove();
            }
        }
        JsonArray events = new JsonArray();
        for (JsonObject event : session.events) {
            events.add(event);
        }
        session.events.clear();
        return StandInServer.Reply.ok(events);
    }

    private synchronized Object makeCall(StandInServer.Request request) {
        Session session = sessions.get(request.field("session"));
        String callId = request.field("callId");
        if (session == null) {
            return StandInServer.Reply.of(NOT_LOGGED_IN, "未登录", null);
        }
        Doctor doctor = doctorByVoipId(request.field("called"));
        Call call = new Call(callId, doctor, session.userid, false);
        if (doctor == null || OFFLINE.equals(doctor.status)) {
            call.state = "ended";
            session.events.add(failed(call, request.field("called"), CALLEE_OFFLINE));
        } else if (BUSY.equals(doctor.status)) {
            call.state = "ended";
            session.events.add(failed(call, request.field("called"), CALLEE_BUSY));
        } else {
            calls.put(callId, call);
            doctor.status = BUSY;
            session.events.add(event(call, "ECCALL_PROCEEDING"));
            session.events.add(event(call, "ECCALL_ALERTING"));
        }
        return StandInServer.Reply.ok(null);
    }

    /** Accept, reject or release a call of the session's account. */
    private synchronized Object onCall(StandInServer.Request request, String action) {
        Session session = sessions.get(request.field("session"));
        Call call = calls.get(request.field("callId"));
        if (session == null) {
            return StandInServer.Reply.of(NOT_LOGGED_IN, "未登录", null);
        }
        if (call == null || !call.patient.equals(session.userid) || "ended".equals(call.state)) {
            return StandInServer.Reply.of(1, "通话不存在", null);
        }
        if ("accept".equals(action)) {
            if (call.fromDoctor && "ringing".equals(call.state)) {
                call.state = "answered";
                session.events.add(event(call, "ECCALL_ANSWERED"));
            }
        } else if ("reject".equals(action)) {
            if (call.fromDoctor && "ringing".equals(call.state)) {
                end(call, null, 0);
            }
        } else {
            end(call, "ECCALL_RELEASED", 0);
        }
        return StandInServer.Reply.ok(null);
    }

    private Doctor doctorByVoipId(String voipId) {
        for (Doctor doctor : doctors.values()) {
            if (doctor.voipId.equals(voipId)) {
                return doctor;
            }
        }
        return null;
    }

    private Session sessionOf(String userid) {
        for (Session session : sessions.values()) {
            if (session.userid.equals(userid)) {
                return session;
            }
        }
        return null;
    }

    private void endCallsOf(String userid) {
        for (Call call : calls.values()) {
            if (call.patient.equals(userid) && !"ended".equals(call.state)) {
                end(call, null, 0);
            }
        }
    }

    /**
     * Ends a call and frees its doctor; the patient's session hears the given state, if any. A call
     * of the doctor's that ends unanswered is a missed call.
     */
    private void end(Call call, String state, int reason) {
        if (call.fromDoctor && "ringing".equals(call.state)) {
            missed(call.doctor, call.patient);
        }
        call.state = "ended";
        if (BUSY.equals(call.doctor.status)) {
            call.doctor.status = FREE;
        }
        Session session = sessionOf(call.patient);
        if (state != null && session != null) {
            JsonObject event = event(call, state);
            event.addProperty("reason", reason);
            session.events.add(event);
        }
    }

    /**
     * The app server records the doctor's call as a missed call of the patient's account, with its
     * push; on a thread of its own, as the package check takes the doctors' lock, which is taken
     * before this one.
     */
    private void missed(Doctor doctor, String mobile) {
        final Store.Account account = server.store.account(mobile);
        final int doctorId = doctor.id;
        final String name = doctor.name;
        if (account != null) {
            new Thread(() -> HomeEndpoints.of(server).missCall(account, doctorId, name,
                    DoctorsEndpoints.of(server).serves(account, doctorId))).start();
        }
    }

    private static JsonObject event(Call call, String state) {
        JsonObject event = new JsonObject();
        event.addProperty("type", "call");
        event.addProperty("callId", call.id);
        event.addProperty("caller", call.fromDoctor ? call.doctor.voipId : call.patient);
        event.addProperty("called", call.fromDoctor ? call.patient : call.doctor.voipId);
        if (state != null) {
            event.addProperty("state", state);
        }
        return event;
    }

    private static JsonObject failed(Call call, String called, int reason) {
        JsonObject event = new JsonObject();
        event.addProperty("type", "call");
        event.addProperty("callId", call.id);
        event.addProperty("caller", call.patient);
        event.addProperty("called", called);
        event.addProperty("state", "ECCALL_FAILED");
        event.addProperty("reason", reason);
        return event;
    }
}
