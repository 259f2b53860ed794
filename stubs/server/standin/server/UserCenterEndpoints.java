package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the user centre's endpoints (usercenter/model/UserCenterApi): the account's family files
 * (patients: add, update, list, one file, its health record, the holder's own file) and redeem
 * codes. Rules come from the app's callers: a name, phone number or ID number is used by one file of
 * an account only (codes -4010, -4006, -4002), at most five files, one of them the holder's own;
 * a redeem code this server issued is good once.
 */
public class UserCenterEndpoints {

    /** PatientInfo.userRelation of the account holder's own file. */
    static final String RELATION_SELF = "0";
    static final int MAX_PATIENTS = 5;
    static final int CODE_NAME_EXISTS = -4010;
    static final int CODE_PHONE_EXISTS = -4006;
    static final int CODE_IDENTITY_EXISTS = -4002;
    static final int CODE_REFUSED = -1;
    /** The fields of a family file the app may set. */
    private static final String[] EDITABLE = {"realName", "sex", "userRelation", "phoneNumber", "identityNumber", "birthDate", "head"};

    private static final Map<StandInServer, UserCenterEndpoints> BY_SERVER = new WeakHashMap<>();

    private final SecureRandom random = new SecureRandom();
    /** Redeem codes issued and not yet used, with the accounts that used the others. */
    private final Map<String, Store.Account> codes = new HashMap<>();
    private int nextPatientId = 1;

    /** This server's user centre, for test code. */
    public static synchronized UserCenterEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** Issues a new redeem code (eight lower-case letters and digits), as the service desk hands one out. */
    public synchronized String issueRedeemCode() {
        String alphabet = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder code = new StringBuilder();
        while (code.length() < 8) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        codes.put(code.toString(), null);
        return code.toString();
    }

    public static void register(final StandInServer server) {
        final UserCenterEndpoints center = new UserCenterEndpoints();
        synchronized (UserCenterEndpoints.class) {
            BY_SERVER.put(server, center);
        }

        // The holder's own file; before one is made, only the account's phone number is known.
        server.authRoute("GET", StandInServer.JAVA_API + "patient/self", request -> {
            Store.Account account = request.account();
            synchronized (server.store) {
                for (JsonObject patient : account.patients) {
                    if (isSelf(patient)) {
                        return StandInServer.Reply.ok(patient);
                    }
                }
            }
            JsonObject self = new JsonObject();
            self.addProperty("phoneNumber", account.mobile);
            return StandInServer.Reply.ok(self);
        });

        server.authRoute("GET", StandInServer.JAVA_API + "patient/healthrecord/list", request -> {
            synchronized (server.store) {
                JsonArray list = new JsonArray();
                for (JsonObject patient : request.account().patients) {
                    JsonObject item = patient.deepCopy();
                    consultations(request.account(), patient, item);
                    list.add(item);
                }
                return StandInServer.Reply.ok(list);
            }
        });

        server.authRoute("GET", StandInServer.JAVA_API + "patient/detail", request -> {
            synchronized (server.store) {
                JsonObject patient = find(request.account(), request.query.get("patientId"));
                return patient == null ? notFound() : StandInServer.Reply.ok(patient.deepCopy());
            }
        });

        // A file's health record: the file's name, picture and sex with its last consultation and
        // its medical history, from the account's consultations of that patient.
        server.authRoute("GET", StandInServer.JAVA_API + "patient/healthrecord/detail", request -> {
            synchronized (server.store) {
                JsonObject patient = find(request.account(), request.query.get("patientId"));
                if (patient == null) {
                    return notFound();
                }
                JsonObject details = new JsonObject();
                for (String field : new String[]{"patientId", "realName", "head", "sex"}) {
                    if (patient.has(field)) {
                        details.add(field, patient.get(field));
                    }
                }
                consultations(request.account(), patient, details);
                return StandInServer.Reply.ok(details);
            }
        });

        server.authRoute("POST", StandInServer.JAVA_API + "patient/add", request -> {
            JsonObject sent = request.json();
            Store.Account account = request.account();
            synchronized (server.store) {
                if (account.patients.size() >= MAX_PATIENTS) {
                    return StandInServer.Reply.of(CODE_REFUSED, "最多添加" + MAX_PATIENTS + "位成员", null);
                }
                StandInServer.Reply refused = check(account, sent, null);
                if (refused != null) {
                    return refused;
                }
                JsonObject patient = new JsonObject();
                String id;
                synchronized (center) {
                    id = String.valueOf(center.nextPatientId++);
                }
                patient.addProperty("patientId", id);
                for (String field : EDITABLE) {
                    if (!text(sent, field).isEmpty()) {
                        patient.addProperty(field, text(sent, field));
                    }
                }
                account.patients.add(patient);
                JsonObject result = new JsonObject();
                result.addProperty("patientId", id);
                return StandInServer.Reply.ok(result);
            }
        });

        // A field sent empty keeps its stored value (the app sends the ID number only while it is
        // not yet on file).
        server.authRoute("POST", StandInServer.JAVA_API + "patient/update", request -> {
            JsonObject sent = request.json();
            Store.Account account = request.account();
            synchronized (server.store) {
                JsonObject patient = find(account, text(sent, "patientId"));
                if (patient == null) {
                    return notFound();
                }
                StandInServer.Reply refused = check(account, sent, patient);
                if (refused != null) {
                    return refused;
                }
                for (String field : EDITABLE) {
                    if (!text(sent, field).isEmpty()) {
                        patient.addProperty(field, text(sent, field));
                    }
                }
                return StandInServer.Reply.ok(null);
            }
        });

        // RedeemCodeActivity sends codes to the app API (AuthRetrofitFactory), not the Java one.
        server.authRoute("POST", StandInServer.APP_API + "profile/exchange-code/index", request -> {
            String code = text(request.json(), "code");
            synchronized (center) {
                if (!center.codes.containsKey(code)) {
                    return StandInServer.Reply.of(CODE_REFUSED, "兑换码无效", null);
                }
                if (center.codes.get(code) != null) {
                    return StandInServer.Reply.of(CODE_REFUSED, "兑换码已被使用", null);
                }
                center.codes.put(code, request.account());
            }
            synchronized (server.store) {
                request.account().redeemedCodes.add(code);
            }
            return StandInServer.Reply.ok(null);
        });
    }

    /**
     * The rules for a file as sent (the stored one for an update, null for a new one): the
     * required fields, one holder's own file, and a name, phone or ID number no other file has.
     */
    private static StandInServer.Reply check(Store.Account account, JsonObject sent, JsonObject updated) {
        if (updated == null) {
            for (String field : new String[]{"realName", "sex", "userRelation", "birthDate"}) {
                if (text(sent, field).isEmpty()) {
                    return StandInServer.Reply.of(CODE_REFUSED, "资料不完整", null);
                }
            }
        }
        for (JsonObject other : account.patients) {
            if (other == updated) {
                continue;
            }
            if (RELATION_SELF.equals(text(sent, "userRelation")) && isSelf(other)) {
                return StandInServer.Reply.of(CODE_REFUSED, "已有本人档案", null);
            }
            if (same(sent, other, "realName")) {
                return StandInServer.Reply.of(CODE_NAME_EXISTS, null, null);
            }
            if (same(sent, other, "phoneNumber")) {
                return StandInServer.Reply.of(CODE_PHONE_EXISTS, null, null);
            }
            if (same(sent, other, "identityNumber")) {
                return StandInServer.Reply.of(CODE_IDENTITY_EXISTS, null, null);
            }
        }
        return null;
    }

    private static boolean same(JsonObject sent, JsonObject stored, String field) {
        return !text(sent, field).isEmpty() && text(sent, field).equals(text(stored, field));
    }

    private static boolean isSelf(JsonObject patient) {
        return RELATION_SELF.equals(text(patient, "userRelation"));
    }

    private static JsonObject find(Store.Account account, String patientId) {
        for (JsonObject patient : account.patients) {
            if (text(patient, "patientId").equals(patientId)) {
                return patient;
            }
        }
        return null;
    }

    /**
     * The day of the patient's last consultation (none: no field) and the medical history, the
     * diagnoses of the patient's finished consultations, each once, oldest first. A consultation
     * is the patient's by name, which is unique within the account.
     */
    private static void consultations(Store.Account account, JsonObject patient, JsonObject into) {
        String last = null;
        JsonArray history = new JsonArray();
        synchronized (account) {
            List<RecordsEndpoints.Record> records = new ArrayList<>(account.records);
            records.sort(Comparator.comparing((RecordsEndpoints.Record record) -> record.inquiryTime));
            for (RecordsEndpoints.Record record : records) {
                if (text(patient, "realName").equals(record.patientName)) {
                    last = record.inquiryTime;
                    for (String diagnosis : record.diagnoses) {
                        if (record.status == 2 && !history.contains(new JsonPrimitive(diagnosis))) {
                            history.add(diagnosis);
                        }
                    }
                }
            }
        }
        into.remove("lastInquiryTime");
        if (last != null) {
            into.addProperty("lastInquiryTime", last.substring(0, 10));
        }
        into.add("medicalHistory", history);
    }

    private static StandInServer.Reply notFound() {
        return StandInServer.Reply.of(CODE_REFUSED, "档案不存在", null);
    }

    private static String text(JsonObject object, String field) {
        JsonElement element = object.get(field);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
