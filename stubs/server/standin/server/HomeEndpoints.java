/*
 * Serves the home page's routes from in-memory state: register builds one instance per server,
 * which of() later looks up. Each instance is seeded with two banners and 23 articles, one a day,
 * newest first. The instance lock guards banners, articles and missed-call ids, and the server's
 * store lock guards account data. missCall records an unread call and pushes it through
 * AccountEndpoints. Links and pictures go to this file's own prefix route, which answers any .png
 * with a 404 and an empty body and anything else with a bare HTML page titled after the path, so
 * no real page or image content is served.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the home page's endpoints (main/MainNetApi): "home" (banners, links, doctors, news,
 * and for a signed-in account its tips) and "home/newslist" (paged news); the account's missed calls
 * (profile/missed-calls/...) and the patients with a pill box (profile/my-dingbox/...); and the
 * pages that the home page's links open. Banners and news are the service's own content, kept
 * here and added to with {@link #addArticle}. The doctors are those of {@link DoctorsEndpoints}:
 * the signed-in account's package doctors, or those on duty; its tips name a package it has not
 * been told of, once.
 */
public class HomeEndpoints {

    /** A signed-in account has at most this many patients with a pill box. */
    static final int MAX_DINGBOX_PATIENTS = 5;
    static final String PAGES = "/pages.standin/";

    private static final Map<StandInServer, HomeEndpoints> INSTANCES = new WeakHashMap<>();

    private final StandInServer server;
    private final List<JsonObject> banners = new ArrayList<>();
    private final List<JsonObject> articles = new ArrayList<>();
    private int nextMissedCallId = 1;

    private HomeEndpoints(StandInServer server) {
        this.server = server;
        addBanner("家庭医生签约");
        addBanner("春季健康提醒");
        String[] titles = {"春季防过敏", "高血压饮食", "儿童发热怎么办", "睡眠与健康", "糖尿病的早期信号"};
        // one a day, the last on 2025-12-16
        for (int i = 0; i < 23; i++) {
            addArticle(titles[i % titles.length] + " " + (i + 1), "健康小知识第" + (i + 1) + "期",
                    1765843200000L - (22 - i) * 86400000L);
        }
    }

    /** The home endpoints of a server. */
    public static synchronized HomeEndpoints of(StandInServer server) {
        return INSTANCES.get(server);
    }

    public synchronized void addBanner(String title) {
        JsonObject banner = new JsonObject();
        banner.addProperty("title", title);
        banner.addProperty("imgUrl", "banner-" + (banners.size() + 1) + ".png");
        banner.addProperty("linkUrl", "banner/" + (banners.size() + 1));
        banners.add(banner);
    }

    /** Publishes an article today. */
    public void addArticle(String title, String introduction) {
        addArticle(title, introduction, System.currentTimeMillis());
    }

    private synchronized void addArticle(String title, String introduction, long published) {
        JsonObject article = new JsonObject();
        int id = articles.size() + 1;
        article.addProperty("title", title);
        article.addProperty("introduction", introduction);
        article.addProperty("thumbImg", "news-" + id + ".png");
        article.addProperty("linkUrl", "news/" + id);
        article.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(published)));
        // newest first
        articles.add(0, article);
    }

    /**
     * A doctor called the account and it was missed: the call is kept unread and the account's
     * device gets the missed-call push.
     */
    public JsonObject missCall(Store.Account account, int doctorId, String doctorName, boolean myDoctor) {
        long time = System.currentTimeMillis();
        JsonObject doctor = new JsonObject();
        doctor.addProperty("doctorId", doctorId);
        doctor.addProperty("realName", doctorName);
        doctor.addProperty("headPic", "doctor-" + doctorId + ".png");
        JsonObject call = new JsonObject();
        synchronized (this) {
            call.addProperty("missedCallsId", nextMissedCallId++);
        }
        call.add("doctor", doctor);
        call.addProperty("isRead", 0);
        call.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
        if (myDoctor) {
            call.addProperty("bindDoctorId", String.valueOf(doctorId));
        }
        synchronized (server.store) {
            account.missedCalls.add(0, call);
        }
        JsonObject pushDoctor = new JsonObject();
        pushDoctor.addProperty("id", doctorId);
        pushDoctor.addProperty("realName", doctorName);
        pushDoctor.addProperty("headPic", "doctor-" + doctorId + ".png");
        JsonObject data = new JsonObject();
        data.addProperty("startTime", time / 1000);
        data.add("doctor", pushDoctor);
        AccountEndpoints.of(server).push(account, "video-call/missed-call", data, doctorName + "医生给您打过电话");
        return call;
    }

    private static String base(StandInServer.Request request) {
        return "http://" + request.header("Host") + PAGES;
    }

    private JsonObject withBase(JsonObject item, String base) {
        JsonObject copy = item.deepCopy();
        for (String key : new String[]{"linkUrl", "imgUrl", "thumbImg"}) {
            if (copy.has(key)) {
                copy.addProperty(key, base + copy.get(key).getAsString());
            }
        }
        return copy;
    }

    private synchronized JsonArray list(List<JsonObject> items, int from, int to, String base) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(to, items.size()); i++) {
            out.add(withBase(items.get(i), base));
        }
        return out;
    }

    public static void register(final StandInServer server) {
        final HomeEndpoints home = new HomeEndpoints(server);
        synchronized (HomeEndpoints.class) {
            INSTANCES.put(server, home);
        }
        final Store store = server.store;
        final String api = StandInServer.APP_API;

        // Open to everyone; a signed-in account also gets its own tips.
        server.route("GET", api + "home", request -> {
            String base = base(request);
            JsonObject data = new JsonObject();
            Store.Account account = request.account();
            DoctorsEndpoints doctors = DoctorsEndpoints.of(server);
            JsonObject tips = new JsonObject();
            if (account != null) {
                synchronized (store) {
                    tips.addProperty("hasPatient", account.patients.isEmpty() ? 0 : 1);
                }
                tips.add("tipUserGpkg", doctors.packageTip(account));
            } else {
                // nobody to add a family file for
                tips.addProperty("hasPatient", 1);
            }
            data.add("homeTips", tips);
            data.add("homeBanners", home.list(home.banners, 0, Integer.MAX_VALUE, base));
            JsonObject links = new JsonObject();
            links.addProperty("expertsLink", base + "experts");
            links.addProperty("serviceLink", base + "service-guide");
            data.add("homeLinks", links);
            data.add("homeDoctors", doctors.homeDoctors(account));
            data.add("dutyDoctors", doctors.onDuty(account));
            data.add("homeArticles", home.list(home.articles, 0, 3, base));
            JsonObject picture = new JsonObject();
            picture.addProperty("url", base + "banner-1.png");
            data.add("homePicture", picture);
            return StandInServer.Reply.ok(data);
        });

        server.route("GET", api + "home/newslist", request -> {
            int size = Math.max(1, Integer.parseInt(request.query.getOrDefault("size", "10")));
            int page = Math.max(1, Integer.parseInt(request.query.getOrDefault("curr", "1")));
            JsonObject data = new JsonObject();
            data.add("articles", home.list(home.articles, (page - 1) * size, page * size, base(request)));
            JsonObject navi = new JsonObject();
            synchronized (home) {
                navi.addProperty("isLast", page * size >= home.articles.size() ? "1" : "0");
            }
            data.add("pageNavi", navi);
            return StandInServer.Reply.ok(data);
        });

        server.authRoute("GET", api + "profile/missed-calls/list", request -> {
            JsonArray out = new JsonArray();
            synchronized (store) {
                for (JsonObject call : request.account().missedCalls) {
                    out.add(call.deepCopy());
                }
            }
            return StandInServer.Reply.ok(out);
        });

        server.authRoute("POST", api + "profile/missed-calls/update", request -> {
            String id = request.field("id");
            synchronized (store) {
                for (JsonObject call : request.account().missedCalls) {
                    if (call.get("missedCallsId").getAsString().equals(id)) {
                        call.addProperty("isRead", 1);
                        return StandInServer.Reply.ok(null);
                    }
                }
            }
            return StandInServer.Reply.of(1, "没有这条未接来电", null);
        });

        server.authRoute("POST", api + "profile/missed-calls/clear", request -> {
            synchronized (store) {
                request.account().missedCalls.clear();
            }
            return StandInServer.Reply.ok(null);
        });

        server.authRoute("GET", api + "profile/my-dingbox/patient-ids", request -> {
            JsonObject data = new JsonObject();
            JsonArray ids = new JsonArray();
            synchronized (store) {
                for (String id : request.account().dingboxPatientIds) {
                    ids.add(id);
                }
            }
            data.add("patientIds", ids);
            data.addProperty("signupPageUrl", base(request) + "dingbox");
            return StandInServer.Reply.ok(data);
        });

        // Only the account's own patients, each once, at most MAX_DINGBOX_PATIENTS.
        server.authRoute("POST", api + "profile/my-dingbox/add-patient-id", request -> {
            String patientId = request.field("patientId");
            synchronized (store) {
                Store.Account account = request.account();
                boolean own = false;
                for (JsonObject patient : account.patients) {
                    own |= patient.has("patientId") && patient.get("patientId").getAsString().equals(patientId);
                }
                if (!own) {
                    return StandInServer.Reply.of(1, "没有这位家庭成员", null);
                }
                if (account.dingboxPatientIds.contains(patientId)) {
                    return StandInServer.Reply.of(2, "已经添加过了", null);
                }
                if (account.dingboxPatientIds.size() >= MAX_DINGBOX_PATIENTS) {
                    return StandInServer.Reply.of(3, "最多添加" + MAX_DINGBOX_PATIENTS + "位", null);
                }
                account.dingboxPatientIds.add(patientId);
            }
            return StandInServer.Reply.ok(null);
        });

        // The web pages the links open: a small page titled after the item.
        server.routePrefix("GET", PAGES, request -> {
            String name = request.path.substring(request.path.indexOf(PAGES) + PAGES.length());
            if (name.endsWith(".png")) {
                return new StandInServer.Raw(404, "text/plain", new byte[0]);
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                    + name + "</h1></body></html>";
            return new StandInServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }
}
