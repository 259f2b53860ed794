/*
 * Keeps one in-memory backend for each StandInServer in a weak map: register fills it and installs
 * the routes, and of(server) finds it again. Every route except the user-token one goes through
 * route(). route() holds this object's lock for the whole request and looks up the Token header in
 * the users map, answering CODE_NO_USER unless grantUserToken has put that token there. A bind
 * needs two calls in order. First, generate-mbox-token creates the box entry on first sight and
 * records which user the 8-character token was made for. Only then does bind-mbox/bind set the
 * owner. Plan items and dose records are tied to a box's hwid, and several routes answer code 1
 * unless the token's user owns that box.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the pill-box module's backend (dingbox/modle/api: DingBindApi, DingBoxApi, DingPlanAPI,
 * DingSettingApi), served under the module's API root (DingBoxConfig.apiRootUrl):
 * <ul>
 * <li>the module's users: a user token names one app user (appUserId). A user token is handed out
 * only for a legal app key, and this server knows none, so sdk/achieve-user-token refuses every
 * request; test code alone registers a user's token ({@link #grantUserToken}), as a granted
 * request would have left it. Every other endpoint needs the Token header of a known user;</li>
 * <li>boxes by hardware id: the 8-character token the server generates for a bind, the owner, bind
 * time, product id, firmware, name and settings; bind status, token lookup, cloud unbind;</li>
 * <li>dosing plan items (add, list, stop, new times, recommended times, done), dose records (add,
 * list by days up to a date) and the firmware version check against the firmware published here.</li>
 * </ul>
 */
public class DingBoxEndpoints {

    public static final String API = "/sdk-api.service.example/1/";
    /** Reply code for a request without a known user token. */
    public static final int CODE_NO_USER = 401;

    private static final Map<StandInServer, DingBoxEndpoints> INSTANCES = new WeakHashMap<>();
    private static final String TOKEN_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static class ServerBox {
        final String hwid;
        String owner;
        String token;
        String tokenFor;
        int bindTime;
        String hwProdId;
        String fwVer;
        String nickname = "丁盒";
        int soundSwitch = 1;
        int remindTimeLength = 30;

        ServerBox(String hwid) {
            this.hwid = hwid;
        }
    }

    static class PlanItem {
        int id;
        String hwid;
        int planKey;
        int clientId;
        JsonObject body;
        String[] planTimes;
        String start;
        String end;
        boolean stopped;
        boolean done;
    }

    static class Firmware {
        String version;
        String url;
        String md5;
        String content;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> users = new LinkedHashMap<>();
    private final Map<String, ServerBox> boxes = new LinkedHashMap<>();
    private final Map<Integer, PlanItem> items = new LinkedHashMap<>();
    private final List<JsonObject> records = new ArrayList<>();
    private final Map<String, Firmware> firmware = new LinkedHashMap<>();
    private int nextItemId = 1;
    private int nextPlanKey = 1;

    public static void register(StandInServer server) {
        DingBoxEndpoints endpoints = new DingBoxEndpoints();
        synchronized (INSTANCES) {
            INSTANCES.put(server, endpoints);
        }
        endpoints.routes(server);
    }

    /** The module's backend state of a server. */
    public static DingBoxEndpoints of(StandInServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    /** Test code only: the token a granted user-token request would have given this app user. */
    public synchronized String grantUserToken(String appUserId) {
        String token = "ut-" + Long.toHexString(random.nextLong());
        users.put(token, appUserId);
        return token;
    }

    /** Test code only: a firmware release for a product ("vid_pid_protocol"). */
    public synchronized void publishFirmware(String hwProdId, String version, String url, String md5, String content) {
        Firmware release = new Firmware();
        release.version = version;
        release.url = url;
        release.md5 = md5;
        release.content = content;
        firmware.put(hwProdId, release);
    }

    public synchronized String ownerOf(String hwid) {
        ServerBox box = boxes.get(hwid);
        return box == null ? null : box.owner;
    }

    public synchronized String tokenOf(String hwid) {
        ServerBox box = boxes.get(hwid);
        return box == null ? null : box.token;
    }

    private interface UserHandler {
        Object handle(StandInServer.Request request, String user);
    }

    private void route(StandInServer server, String method, String path, final UserHandler handler) {
        server.route(method, API + path, request -> {
            synchronized (DingBoxEndpoints.this) {
                String user = users.get(String.valueOf(request.header("Token")));
                if (user == null) {
                    return StandInServer.Reply.of(CODE_NO_USER, "用户未授权", null);
                }
                return handler.handle(request, user);
            }
        });
    }

    private void routes(StandInServer server) {
        server.route("POST", API + "sdk/achieve-user-token",
                request -> StandInServer.Reply.of(403, "Permission denied: Please input the legal AppKey of the Dingbox.", null));

        route(server, "POST", "sdk/achieve-mbox-bind-status", (request, user) -> {
            JsonArray result = new JsonArray();
            JsonElement list = request.json().get("mboxes");
            if (list != null && list.isJsonArray()) {
                for (JsonElement element : list.getAsJsonArray()) {
                    String hwid = element.getAsJsonObject().get("hwid").getAsString();
                    ServerBox box = boxes.get(hwid);
                    JsonObject status = new JsonObject();
                    status.addProperty("hwid", hwid);
                    status.addProperty("bindStatus", box == null || box.owner == null ? 2 : user.equals(box.owner) ? 1 : 3);
                    result.add(status);
                }
            }
            return StandInServer.Reply.ok(result);
        });

        route(server, "POST", "sdk/generate-mbox-token", (request, user) -> {
            String hwid = request.field("hwid");
            ServerBox box = box(hwid);
            if (box.owner != null && !user.equals(box.owner)) {
                return StandInServer.Reply.of(3, "药盒已被绑定", null);
            }
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                token.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
            }
            box.token = token.toString();
            box.tokenFor = user;
            box.bindTime = (int) (System.currentTimeMillis() / 1000);
            return StandInServer.Reply.ok(boxToken(box));
        });

        route(server, "GET", "sdk/achieve-mbox-token", (request, user) -> {
            ServerBox box = boxes.get(request.query.get("hwid"));
            if (box == null || box.token == null) {
                return StandInServer.Reply.of(1, "药盒没有 token", null);
            }
            return StandInServer.Reply.ok(boxToken(box));
        });

        route(server, "POST", "bind-mbox/bind", (request, user) -> {
            ServerBox box = boxes.get(request.field("hwid"));
            if (box == null || box.token == null || !user.equals(box.tokenFor)
                    || (box.owner != null && !user.equals(box.owner))) {
                return StandInServer.Reply.of(1, "没有为该用户生成的药盒 token", null);
            }
            box.owner = user;
            box.hwProdId = request.field("hwProdId");
            box.fwVer = request.field("firmwareVersion");
            box.bindTime = request.json().get("bindTime").getAsInt();
            return StandInServer.Reply.ok(null);
        });

        route(server, "POST", "sdk/unbind-mbox", (request, user) -> {
            ServerBox box = boxes.get(request.field("hwid"));
            if (box == null || box.owner == null) {
                return StandInServer.Reply.of(3, "药盒未绑定", null);
            }
            if (box.token == null || !box.token.equals(request.field("mboxToken"))) {
                return StandInServer.Reply.of(1, "药盒 token 不符", null);
            }
            box.owner = null;
            box.token = null;
            box.tokenFor = null;
            return StandInServer.Reply.ok(null);
        });

        route(server, "POST", "sdk/unbind-user", (request, user) -> {
            ServerBox box = boxes.get(request.field("hwid"));
            if (box == null || !user.equals(box.owner)) {
                return StandInServer.Reply.of(1, "药盒不属于该用户", null);
            }
            box.owner = null;
            return StandInServer.Reply.ok(null);
        });

        route(server, "GET", "mbox/list", (request, user) -> {
            JsonArray list = new JsonArray();
            for (ServerBox box : boxes.values()) {
                if (user.equals(box.owner)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("hwid", box.hwid);
                    item.addProperty("nickname", box.nickname);
                    item.addProperty("mboxToken", box.token);
                    item.addProperty("hwProdId", box.hwProdId);
                    item.addProperty("fwVer", box.fwVer);
                    item.addProperty("soundOn", box.soundSwitch == 1);
                    item.addProperty("remindTimeLength", box.remindTimeLength);
                    list.add(item);
                }
            }
            return StandInServer.Reply.ok(list);
        });

        route(server, "POST", "mbox-setting/update-setting", (request, user) -> {
            ServerBox box = boxes.get(request.field("hwid"));
            if (box == null || !user.equals(box.owner)) {
                return StandInServer.Reply.of(1, "药盒不属于该用户", null);
            }
            // the app sends every field and sets only the one a screen changes: a 0 or an absent
            // name leaves the stored value
            JsonObject setting = request.json();
            if (setting.has("mboxName") && !setting.get("mboxName").isJsonNull()) {
                box.nickname = setting.get("mboxName").getAsString();
            }
            if (setting.has("remindTimeLength") && setting.get("remindTimeLength").getAsInt() != 0) {
                box.remindTimeLength = setting.get("remindTimeLength").getAsInt();
            }
            if (setting.has("soundSwitch") && setting.get("soundSwitch").getAsInt() != 0) {
                box.soundSwitch = setting.get("soundSwitch").getAsInt();
            }
            return StandInServer.Reply.ok(null);
        });

        route(server, "GET", "sdk/version-check", (request, user) -> {
            ServerBox box = boxes.get(request.query.get("hwid"));
            Firmware release = box == null || box.hwProdId == null ? null : firmware.get(box.hwProdId);
            if (release == null || version(release.version) <= version(request.query.get("firmwareVersion"))) {
                return StandInServer.Reply.of(0, "已是最新版本", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("version", release.version);
            data.addProperty("url", release.url);
            data.addProperty("md5", release.md5);
            data.addProperty("updateContent", release.content);
            return StandInServer.Reply.of(1, "有新版本", data);
        });

        route(server, "POST", "mplan-item/add", (request, user) -> {
            JsonObject body = request.json();
            ServerBox box = boxes.get(str(body, "hwid"));
            if (box == null || !user.equals(box.owner)) {
                return StandInServer.Reply.of(1, "药盒不属于该用户", null);
            }
            String startTime = str(body, "startTime");
            String startDate = startTime == null ? today() : startTime.split(" ")[0];
            int planKey = nextPlanKey++;
            JsonArray result = new JsonArray();
            for (JsonElement element : array(body, "mplanItems")) {
                JsonObject presBody = element.getAsJsonObject();
                PlanItem item = new PlanItem();
                item.id = nextItemId++;
                item.hwid = box.hwid;
                item.planKey = planKey;
                item.clientId = presBody.has("clientId") ? presBody.get("clientId").getAsInt() : 0;
                item.body = presBody;
                item.planTimes = dated(startDate, times(presBody));
                item.start = startDate + " 00:00:00";
                item.end = addDays(startDate, Math.max(1, intOf(presBody, "mdctDays")) - 1) + " 23:59:59";
                items.put(item.id, item);
                JsonObject out = new JsonObject();
                out.addProperty("clientId", item.clientId);
                out.addProperty("mplanItemId", item.id);
                out.add("planTimes", stringArray(item.planTimes));
                result.add(out);
            }
            JsonObject data = new JsonObject();
            data.add("mplanItems", result);
            data.add("mrecords", plannedRecords(startDate, array(body, "mplanItems"), result));
            return StandInServer.Reply.ok(data);
        });

        route(server, "GET", "mplan-item/list", (request, user) -> {
            ServerBox box = boxes.get(request.query.get("hwid"));
            if (box == null || !user.equals(box.owner)) {
                return StandInServer.Reply.of(1, "药盒不属于该用户", null);
            }
            JsonArray list = new JsonArray();
            for (PlanItem item : items.values()) {
                if (item.hwid.equals(box.hwid) && !item.stopped) {
                    JsonObject out = new JsonObject();
                    out.addProperty("mplanItemId", item.id);
                    out.addProperty("status", item.planKey);
                    for (String key : new String[]{"medicineName", "dosePerTime", "doseUnit"}) {
                        out.addProperty(key, str(item.body, key));
                    }
                    for (String key : new String[]{"firstDouble", "loopTime", "frequency", "usageType", "mdctDays"}) {
                        out.addProperty(key, intOf(item.body, key));
                    }
                    out.add("planTimes", stringArray(item.planTimes));
                    out.addProperty("mdctStartTime", item.start);
                    out.addProperty("mdctEndTime", item.end);
                    list.add(out);
                }
            }
            return StandInServer.Reply.ok(list);
        });

        route(server, "POST", "mplan/stop", (request, user) -> {
            ServerBox box = boxes.get(request.field("hwid"));
            if (box == null || !user.equals(box.owner)) {
                return StandInServer.Reply.of(1, "药盒不属于该用户", null);
            }
            for (PlanItem item : items.values()) {
                if (item.hwid.equals(box.hwid)) {
                    item.stopped = true;
                }
            }
            return StandInServer.Reply.ok(null);
        });

        route(server, "POST", "mplan-item/plan-times/update", (request, user) -> {
            JsonArray result = new JsonArray();
            for (JsonElement element : array(request.json(), "mplanItems")) {
                JsonObject change = element.getAsJsonObject();
                PlanItem old = items.get(intOf(change, "oldMplanItemId"));
                if (old == null || !user.equals(boxes.get(old.hwid).owner)) {
                    return StandInServer.Reply.of(1, "服药计划不存在", null);
                }
                PlanItem item = new PlanItem();
                item.id = nextItemId++;
                item.hwid = old.hwid;
                item.planKey = old.planKey;
                item.clientId = old.clientId;
                item.body = old.body;
                item.start = old.start;
                item.end = old.end;
                item.planTimes = dated(old.planTimes.length > 0 ? old.planTimes[0].split(" ")[0] : today(), times(change));
                old.stopped = true;
                items.put(item.id, item);
                JsonObject out = new JsonObject();
                out.addProperty("oldMplanItemId", old.id);
                out.addProperty("mplanItemId", item.id);
                out.add("planTimes", stringArray(item.planTimes));
                result.add(out);
            }
            JsonObject data = new JsonObject();
            data.add("mplanItems", result);
            return StandInServer.Reply.ok(data);
        });

        route(server, "POST", "mplan-item/plan-times/recommend", (request, user) -> {
            JsonArray result = new JsonArray();
            for (JsonElement element : array(request.json(), "mplanItems")) {
                JsonObject presBody = element.getAsJsonObject();
                int frequency = Math.max(1, intOf(presBody, "frequency"));
                String[] times = new String[frequency];
                // spread over the waking day, 08:00 to 20:00
                for (int i = 0; i < frequency; i++) {
                    int minutes = 8 * 60 + (frequency == 1 ? 0 : i * 12 * 60 / (frequency - 1));
                    times[i] = String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
                }
                JsonObject out = new JsonObject();
                out.addProperty("clientId", intOf(presBody, "clientId"));
                out.add("planTimes", stringArray(dated(today(), times)));
                result.add(out);
            }
            JsonObject data = new JsonObject();
            data.add("mplanItems", result);
            return StandInServer.Reply.ok(data);
        });

        route(server, "POST", "mplan-item/success/update", (request, user) -> {
            for (JsonElement id : array(request.json(), "mplanItemIds")) {
                PlanItem item = items.get(id.getAsInt());
                if (item != null && user.equals(boxes.get(item.hwid).owner)) {
                    item.done = true;
                }
            }
            return StandInServer.Reply.ok(null);
        });

        route(server, "POST", "mrecord/add", (request, user) -> {
            JsonObject body = request.json();
            ServerBox box = boxes.get(str(body, "hwid"));
            if (box == null || !user.equals(box.owner)) {
                return StandInServer.Reply.of(1, "药盒不属于该用户", null);
            }
            for (JsonElement element : array(body, "mrecords")) {
                JsonObject record = element.getAsJsonObject().deepCopy();
                record.addProperty("hwid", box.hwid);
                records.add(record);
            }
            return StandInServer.Reply.ok(recordsOf(box.hwid, null, null));
        });

        route(server, "GET", "mrecord/list", (request, user) -> {
            ServerBox box = boxes.get(request.query.get("hwid"));
            if (box == null || !user.equals(box.owner)) {
                return StandInServer.Reply.of(1, "药盒不属于该用户", null);
            }
            String endDate = request.query.get("endDate");
            int days = Integer.parseInt(request.query.get("days"));
            return StandInServer.Reply.ok(recordsOf(box.hwid, addDays(endDate, 1 - days), endDate));
        });
    }

    /**
     * The doses a new plan holds, none taken yet: for each item every loopTime days over its
     * mdctDays days from the start date, one at each of its times (PresPostPresenter reads them as
     * the plan's records).
     */
    private static JsonArray plannedRecords(String startDate, JsonArray bodies, JsonArray created) {
        JsonArray records = new JsonArray();
        for (int i = 0; i < bodies.size(); i++) {
            JsonObject body = bodies.get(i).getAsJsonObject();
            int itemId = created.get(i).getAsJsonObject().get("mplanItemId").getAsInt();
            int days = Math.max(1, intOf(body, "mdctDays"));
            int loop = Math.max(1, intOf(body, "loopTime"));
            for (int day = 0; day < days; day += loop) {
                for (String time : times(body)) {
                    JsonObject record = new JsonObject();
                    record.addProperty("mplanItemId", itemId);
                    record.addProperty("medicationStatus", 0);
                    record.addProperty("planTime", addDays(startDate, day) + " " + time);
                    records.add(record);
                }
            }
        }
        return records;
    }

    private ServerBox box(String hwid) {
        ServerBox box = boxes.get(hwid);
        if (box == null) {
            box = new ServerBox(hwid);
            boxes.put(hwid, box);
        }
        return box;
    }

    private static JsonObject boxToken(ServerBox box) {
        JsonObject data = new JsonObject();
        data.addProperty("mboxToken", box.token);
        data.addProperty("bindTime", box.bindTime);
        return data;
    }

    /** The box's records, optionally only those planned from one date to another (inclusive). */
    private JsonArray recordsOf(String hwid, String fromDate, String toDate) {
        JsonArray list = new JsonArray();
        for (JsonObject record : records) {
            String date = String.valueOf(str(record, "planTime")).split(" ")[0];
            if (hwid.equals(str(record, "hwid")) && (fromDate == null
                    || (date.compareTo(fromDate) >= 0 && date.compareTo(toDate) <= 0))) {
                JsonObject out = new JsonObject();
                out.addProperty("mplanItemId", intOf(record, "mplanItemId"));
                out.addProperty("planTime", str(record, "planTime"));
                out.addProperty("medicationTime", str(record, "medicationTime"));
                out.addProperty("medicationStatus", intOf(record, "medicationStatus"));
                list.add(out);
            }
        }
        return list;
    }

    private static String[] times(JsonObject object) {
        List<String> times = new ArrayList<>();
        for (JsonElement element : array(object, "planTimes")) {
            if (!element.isJsonNull()) {
                times.add(element.getAsString());
            }
        }
        return times.toArray(new String[0]);
    }

    /** "HH:mm" on the given date; an entry that already carries its date stays as it is. */
    private static String[] dated(String date, String[] times) {
        String[] out = new String[times.length];
        for (int i = 0; i < times.length; i++) {
            out[i] = times[i].contains(" ") ? times[i] : date + " " + times[i];
        }
        return out;
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray stringArray(String[] values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static int intOf(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? 0 : element.getAsInt();
    }

    /** "1.2" or "12" as a number to compare; missing is 0. */
    private static double version(String version) {
        if (version == null || version.isEmpty()) {
            return 0;
        }
        return version.contains(".") ? Double.parseDouble(version) * 10 : Double.parseDouble(version);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static String addDays(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date " + date);
        }
    }
}
