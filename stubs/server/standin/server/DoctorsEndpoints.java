package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the backend of doctors and service packages (doctorservice/DoctorServiceNetApi), on
 * the doctors of {@link VoipEndpoints} (id, name, status, VoIP account, picture), which it completes
 * with what the doctor screens show: department, title, skills, schedule and evaluations.
 * <ul>
 * <li>doctors: the duty room (home/duty-room), a doctor's detail with schedule and evaluations
 * (doctor/detail), the actions the signed-in user has on a doctor (doctor/user-info: buy, call,
 * queue, cancel the queue, each with why it is off), the doctor's state for the call screen
 * (doctor/status), evaluations by page (doctor/evaluation/list), the doctors of a package
 * (servicepackage/doctor/list) and the user's doctors (profile/my-service/my-doctor/list);</li>
 * <li>goods (service packages on sale) and their orders: order/add makes an unpaid order through the
 * cashier ({@link CashierEndpoints#createOrder}); once the cashier marks it paid (only the payment
 * channel's notice does), the account holds a user package (gpkg) with the goods' number of uses
 * and its months of validity;</li>
 * <li>the package checks before a call or a queue (doctor/call/user-gpkg, doctor/queue/user-gpkg):
 * code 0 with the package to use, {@link #CODE_USED_UP} when the fitting packages have no uses
 * left, {@link #CODE_EXPIRED} when they are past their end, {@link #CODE_NO_PACKAGE} when the
 * user holds none for the doctor;</li>
 * <li>queues: one place per account at a time, in the order joined, with the number of people
 * ahead; joining again with action 3 gives up the place held with another doctor; a place can
 * be cancelled (call/queue/cancel), and those behind move up;</li>
 * <li>pre-consultation records (preinquiry/info): a patient of the account, the symptoms and the
 * pictures uploaded for it, which are registered to the consultation like the photos module's
 * (Store.Account.consultationImages).</li>
 * </ul>
 * Work status codes, as DoctorTools reads them: 0 free, 1 offline, 2 in a (video) call. The call
 * screen's doctor/status adds 4: the doctor is free and the user waits in the doctor's queue.
 */
public class DoctorsEndpoints {

    public static final int WORK_FREE = 0;
    public static final int WORK_OFFLINE = 1;
    public static final int WORK_IN_CALL = 2;
    public static final int WORK_FREE_AND_QUEUED = 4;

    /** Package checks (PackageStatusResponse). */
    public static final int CODE_USED_UP = 5;
    public static final int CODE_EXPIRED = 6;
    public static final int CODE_NO_PACKAGE = 7;

    /** Queue and call replies (CallOrQueueDoctorServiceActivity.getErrorMessage, ReqQueueResponse). */
    public static final int CODE_NO_USES = -2002;
    public static final int CODE_PACKAGE_EXPIRED = -2003;
    public static final int CODE_QUEUE_EXIST = -2005;
    public static final int CODE_NO_SUCH_QUEUE = -2006;
    public static final int CODE_DOCTOR_OFFLINE = -2013;

    /** Pre-consultation replies (PreinquiryInfoResponse). */
    public static final int CODE_INQUIRY_REFUSED = -500;
    public static final int CODE_INQUIRY_UNKNOWN = -6002;

    /** Package states (ServiceResponse.serviceStatus). */
    public static final int PACKAGE_VALID = 1;
    public static final int PACKAGE_EXPIRED = 3;
    public static final int PACKAGE_USED_UP = 4;

    /** Ways of consulting: the doctor calls back (1), a video call (2). */
    public static final int WAY_CALL_BACK = 1;
    public static final int WAY_VIDEO = 2;

    /** What the doctor screens show of a doctor beyond the VoIP table. */
    public static class DoctorInfo {
        public final VoipEndpoints.Doctor doctor;
        public String department;
        public String jobTitle;
        public String specialSkill;
        public String introduction;
        public String hospital;
        /** Shown on the duty room list. */
        public boolean onDuty = true;
        /** Consultations the doctor has given. */
        public int serviceCount;
        public String scheduleNote = "";
        /** FormView's layout type (1 to 4). */
        public int scheduleType = 4;
        /** The shifts the doctor works on each weekday (Calendar.MONDAY...), as their form rows. */
        public final Map<Integer, List<Integer>> schedule = new HashMap<>();
        public final List<Evaluation> evaluations = new ArrayList<>();

        DoctorInfo(VoipEndpoints.Doctor doctor) {
            this.doctor = doctor;
        }
    }

    /** The weekdays' names, by Calendar.DAY_OF_WEEK less one. */
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static class Evaluation {
        public final String mobile;
        public final int score;
        public final String comments;
        public final long time;

        public Evaluation(String mobile, int score, String comments, long time) {
            this.mobile = mobile;
            this.score = score;
            this.comments = comments;
            this.time = time;
        }
    }

    /** A service package on sale. */
    public static class Goods {
        public final int id;
        public String name;
        public String intro = "";
        /** Prices in fen: what is paid, and the listed price. */
        public int price;
        public int displayPrice;
        public int serviceCount;
        public int validMonth;
        public String content = "";
        public String useDesc = "";
        public String tip;
        public boolean onSale = true;
        public final List<Integer> ways = new ArrayList<>(Arrays.asList(WAY_CALL_BACK, WAY_VIDEO));
        /** The doctors who serve the package. */
        public final List<Integer> doctorIds = new ArrayList<>();

        Goods(int id) {
            this.id = id;
        }
    }

    /** A package an account holds: bought goods with the uses left. */
    public static class UserPackage {
        public final int id;
        public final Store.Account account;
        public final Goods goods;
        public int usesLeft;
        public long endsAt;
        /** The package last used by its account, and for which doctor. */
        public boolean lastUsed;
        public int lastDoctorId;
        /** The home page has told the account of the package. */
        public boolean told;

        UserPackage(int id, Store.Account account, Goods goods) {
            this.id = id;
            this.account = account;
            this.goods = goods;
            this.usesLeft = goods.serviceCount;
            Calendar end = Calendar.getInstance();
            end.add(Calendar.MONTH, goods.validMonth);
            this.endsAt = end.getTimeInMillis();
        }

        public int state() {
            if (System.currentTimeMillis() > endsAt) {
                return PACKAGE_EXPIRED;
            }
            return usesLeft > 0 ? PACKAGE_VALID : PACKAGE_USED_UP;
        }
    }

    /** A place in a doctor's queue. */
    public static class QueueEntry {
        public final int id;
        public final Store.Account account;
        public final int doctorId;
        public final UserPackage userPackage;
        public final String inquiryInfoId;

        QueueEntry(int id, Store.Account account, int doctorId, UserPackage userPackage, String inquiryInfoId) {
            this.id = id;
            this.account = account;
            this.doctorId = doctorId;
            this.userPackage = userPackage;
            this.inquiryInfoId = inquiryInfoId;
        }
    }

    /** A pre-consultation record. */
    public static class PreInquiry {
        public final String id;
        public final Store.Account account;
        public int doctorId;
        public String patientId;
        public String description;
        public final List<String> attachments = new ArrayList<>();

        PreInquiry(String id, Store.Account account) {
            this.id = id;
            this.account = account;
        }
    }

    private static final Map<StandInServer, DoctorsEndpoints> SERVERS =
            Collections.synchronizedMap(new WeakHashMap<StandInServer, DoctorsEndpoints>());

    private final StandInServer server;
    public final Map<Integer, DoctorInfo> doctors = new LinkedHashMap<>();
    public final Map<Integer, Goods> goods = new LinkedHashMap<>();
    public final Map<Integer, UserPackage> packages = new LinkedHashMap<>();
    /** All queues, in the order joined. */
    public final List<QueueEntry> queue = new ArrayList<>();
    public final Map<String, PreInquiry> preInquiries = new LinkedHashMap<>();
    /** Orders placed for goods (cashier order id to goods), and those already turned into packages. */
    private final Map<Integer, Goods> orderedGoods = new LinkedHashMap<>();
    private final List<Integer> granted = new ArrayList<>();
    private int nextGoodsId = 1;
    private int nextPackageId = 101;
    private int nextQueueId = 1;
    private int nextInquiryId = 1;

    private DoctorsEndpoints(StandInServer server) {
        this.server = server;
    }

    /** The doctors and packages of a server. */
    public static DoctorsEndpoints of(StandInServer server) {
        return SERVERS.get(server);
    }

    // --- state, also for test code --------------------------------------------------------------

    /** Adds a doctor to the VoIP table and the details the doctor screens show. */
    public synchronized DoctorInfo addDoctor(int id, String name, String status, String department, String jobTitle) {
        DoctorInfo info = new DoctorInfo(VoipEndpoints.of(server).addDoctor(id, name, status));
        info.department = department;
        info.jobTitle = jobTitle;
        doctors.put(id, info);
        return info;
    }

    /** Puts goods on sale, served by the given doctors. */
    public synchronized Goods addGoods(String name, int price, int displayPrice, int serviceCount, int validMonth,
                                       Integer... doctorIds) {
        Goods item = new Goods(nextGoodsId++);
        item.name = name;
        item.price = price;
        item.displayPrice = displayPrice;
        item.serviceCount = serviceCount;
        item.validMonth = validMonth;
        item.doctorIds.addAll(Arrays.asList(doctorIds));
        goods.put(item.id, item);
        return item;
    }

    /** An unpaid order of the goods for the account, in the cashier. */
    public synchronized CashierEndpoints.Order placeOrder(Store.Account account, Goods item) {
        CashierEndpoints.Order order = CashierEndpoints.of(server).createOrder(account, item.name, item.displayPrice,
                item.price, item.validMonth, yuan(item.price) + "/" + item.serviceCount + "次");
        orderedGoods.put(order.id, item);
        return order;
    }

    /** The account's packages, once its paid orders are turned into packages. */
    public synchronized List<UserPackage> packagesOf(Store.Account account) {
        grantPaidOrders();
        List<UserPackage> list = new ArrayList<>();
        for (UserPackage userPackage : packages.values()) {
            if (userPackage.account == account) {
                list.add(userPackage);
            }
        }
        return list;
    }

    /** The account's place in a queue, or null. */
    public synchronized QueueEntry queueOf(Store.Account account) {
        for (QueueEntry entry : queue) {
            if (entry.account == account) {
                return entry;
            }
        }
        return null;
    }

    /** How many wait before the entry in its doctor's queue. */
    public synchronized int ahead(QueueEntry entry) {
        int count = 0;
        for (QueueEntry other : queue) {
            if (other == entry) {
                break;
            }
            if (other.doctorId == entry.doctorId) {
                count++;
            }
        }
        return count;
    }

    /** Joins the doctor's queue for the account (what other patients do). */
    public synchronized QueueEntry enqueue(Store.Account account, int doctorId, UserPackage userPackage, String inquiryInfoId) {
        QueueEntry entry = new QueueEntry(nextQueueId++, account, doctorId, userPackage, inquiryInfoId);
        queue.add(entry);
        return entry;
    }

    private int queueLength(int doctorId) {
        int count = 0;
        for (QueueEntry entry : queue) {
            if (entry.doctorId == doctorId) {
                count++;
            }
        }
        return count;
    }

    /** A paid order of goods gives its account a package, once. */
    private void grantPaidOrders() {
        CashierEndpoints cashier = CashierEndpoints.of(server);
        for (Map.Entry<Integer, Goods> ordered : orderedGoods.entrySet()) {
            if (granted.contains(ordered.getKey())) {
                continue;
            }
            CashierEndpoints.Order order;
            synchronized (cashier) {
                order = cashier.orders.get(ordered.getKey());
                if (order == null || !order.paid) {
                    continue;
                }
            }
            UserPackage userPackage = new UserPackage(nextPackageId++, order.account, ordered.getValue());
            packages.put(userPackage.id, userPackage);
            granted.add(ordered.getKey());
        }
    }

    private static int workStatus(VoipEndpoints.Doctor doctor) {
        if (VoipEndpoints.FREE.equals(doctor.status)) {
            return WORK_FREE;
        }
        return VoipEndpoints.BUSY.equals(doctor.status) ? WORK_IN_CALL : WORK_OFFLINE;
    }

    /** The account's packages that the doctor serves, by way of consulting (0: any way). */
    private List<UserPackage> packagesFor(Store.Account account, int doctorId, int way) {
        List<UserPackage> list = new ArrayList<>();
        for (UserPackage userPackage : packagesOf(account)) {
            if (userPackage.goods.doctorIds.contains(doctorId) && (way == 0 || userPackage.goods.ways.contains(way))) {
                list.add(userPackage);
            }
        }
        return list;
    }

    /** Whether the account holds a package that the doctor serves. */
    public synchronized boolean serves(Store.Account account, int doctorId) {
        return !packagesFor(account, doctorId, 0).isEmpty();
    }

    /**
     * The package check before a call (way 1 or 2) or a queue (way 0): the package the user named,
     * or else the one used last, or else the one ending first, among those that serve the doctor.
     */
    private synchronized Object checkPackage(StandInServer.Request request, int way) {
        Store.Account account = request.account();
        int doctorId = number(request.field("doctorId"));
        List<UserPackage> fitting = packagesFor(account, doctorId, way);
        int named = number(request.field("userGpkgId"));
        if (named > 0) {
            UserPackage chosen = packages.get(named);
            fitting.retainAll(Collections.singletonList(chosen));
        }
        UserPackage best = null;
        boolean usedUp = false;
        for (UserPackage userPackage : fitting) {
            int state = userPackage.state();
            usedUp |= state == PACKAGE_USED_UP;
            if (state == PACKAGE_VALID && (best == null || userPackage.lastUsed
                    || (!best.lastUsed && userPackage.endsAt < best.endsAt))) {
                best = userPackage;
            }
        }
        if (best == null) {
            if (fitting.isEmpty()) {
                return StandInServer.Reply.of(CODE_NO_PACKAGE, "请先购买服务", null);
            }
            return usedUp ? StandInServer.Reply.of(CODE_USED_UP, "服务次数已用完", null)
                    : StandInServer.Reply.of(CODE_EXPIRED, "服务已过期", null);
        }
        for (UserPackage userPackage : packagesOf(account)) {
            userPackage.lastUsed = userPackage == best;
        }
        best.lastDoctorId = doctorId;
        JsonObject data = new JsonObject();
        data.addProperty("callType", way);
        data.addProperty("userGpkgId", best.id);
        data.addProperty("gpkgId", best.goods.id);
        data.addProperty("doctorId", doctorId);
        return StandInServer.Reply.ok(data);
    }

    // --- replies ----------------------------------------------------------------------------

    /** A doctor as the duty room and my doctors list show one (DoctorResponse). */
    private JsonObject doctorRow(DoctorInfo info, Store.Account account) {
        JsonObject row = new JsonObject();
        row.addProperty("doctorId", info.doctor.id);
        row.addProperty("realName", info.doctor.name);
        row.addProperty("headPic", info.doctor.headPic);
        row.addProperty("department", info.department);
        row.addProperty("jobTitle", info.jobTitle);
        row.addProperty("specialSkill", info.specialSkill);
        row.addProperty("status", workStatus(info.doctor));
        row.addProperty("queueCount", queueLength(info.doctor.id));
        row.addProperty("theLastCall", lastCalled(account) == info.doctor.id ? 1 : 0);
        return row;
    }

    /** The doctor of the account's package used last (0 when none). */
    private int lastCalled(Store.Account account) {
        for (UserPackage userPackage : packagesOf(account)) {
            if (userPackage.lastUsed) {
                return userPackage.lastDoctorId;
            }
        }
        return 0;
    }

    private static JsonObject page(List<JsonObject> rows, StandInServer.Request request, int defaultSize, JsonArray into) {
        int size = Math.max(1, numberOr(request.query.get("size"), defaultSize));
        int curr = Math.max(1, numberOr(request.query.get("curr"), 1));
        int from = Math.min(rows.size(), (curr - 1) * size);
        int to = Math.min(rows.size(), from + size);
        for (JsonObject row : rows.subList(from, to)) {
            into.add(row);
        }
        JsonObject pageNavi = new JsonObject();
        pageNavi.addProperty("isLast", to >= rows.size() ? "1" : "0");
        return pageNavi;
    }

    private JsonObject packageView(UserPackage userPackage) {
        Goods item = userPackage.goods;
        JsonObject view = new JsonObject();
        view.addProperty("userGpkgId", userPackage.id);
        view.addProperty("gpkgId", item.id);
        view.addProperty("abstractName", item.name);
        view.addProperty("abstractIntro", item.intro);
        view.addProperty("serviceStatus", userPackage.state());
        view.addProperty("endTime", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(userPackage.endsAt)));
        view.addProperty("remainCountStr", "剩余" + userPackage.usesLeft + "次");
        describe(item, view);
        return view;
    }

    /** What goods and packages both show. */
    private void describe(Goods item, JsonObject view) {
        view.addProperty("serviceContent", item.content);
        view.addProperty("serviceCountStr", "共" + item.serviceCount + "次");
        List<String> departments = new ArrayList<>();
        for (int doctorId : item.doctorIds) {
            DoctorInfo info = doctors.get(doctorId);
            if (info != null && info.department != null && !departments.contains(info.department)) {
                departments.add(info.department);
            }
        }
        view.addProperty("docDepart", String.join("、", departments));
        view.addProperty("attendTime", "购买后即可使用");
        view.addProperty("attendTimeDesc", item.validMonth + "个月内有效");
        view.addProperty("useDesc", item.useDesc);
    }

    private static JsonObject goodsRow(Goods item) {
        JsonObject row = new JsonObject();
        row.addProperty("goodsId", item.id);
        row.addProperty("abstractName", item.name);
        row.addProperty("validMonth", String.valueOf(item.validMonth));
        row.addProperty("sellPriceAndServiceCount", yuan(item.price) + "/" + item.serviceCount + "次");
        row.addProperty("displayPriceAndServiceCount", yuan(item.displayPrice) + "/" + item.serviceCount + "次");
        row.addProperty("serviceContent", item.content);
        row.addProperty("attendTime", "购买后即可使用");
        return row;
    }

    private static String yuan(int fen) {
        return fen % 100 == 0 ? "¥" + fen / 100 : String.format(Locale.US, "¥%.2f", fen / 100.0);
    }

    private static JsonObject button(int id, boolean able, String tips) {
        JsonObject button = new JsonObject();
        button.addProperty("id", id);
        button.addProperty("isAble", able ? 1 : 0);
        button.addProperty("tips", tips);
        return button;
    }

    /** The actions on a doctor for the user (DoctorServiceResponse). */
    private synchronized Object userInfo(StandInServer.Request request) {
        Store.Account account = request.account();
        DoctorInfo info = doctors.get(number(request.query.get("doctorId")));
        if (info == null) {
            return StandInServer.Reply.of(1, "医生不存在", null);
        }
        int doctorId = info.doctor.id;
        boolean forSale = false;
        for (Goods item : goods.values()) {
            forSale |= item.onSale && item.doctorIds.contains(doctorId);
        }
        JsonArray buttons = new JsonArray();
        buttons.add(button(0, forSale, forSale ? null : "暂无可购买的服务"));
        QueueEntry place = queueOf(account);
        int status = workStatus(info.doctor);
        if (place != null && place.doctorId == doctorId) {
            buttons.add(button(4, true, null));
        } else if (status == WORK_OFFLINE) {
            buttons.add(button(1, false, "医生不在线"));
            buttons.add(button(2, false, "医生不在线"));
        } else if (status == WORK_IN_CALL) {
            boolean holds = !packagesFor(account, doctorId, 0).isEmpty();
            buttons.add(button(3, holds, holds ? null : "请先购买服务"));
        } else {
            for (int way : new int[]{WAY_CALL_BACK, WAY_VIDEO}) {
                boolean holds = !packagesFor(account, doctorId, way).isEmpty();
                buttons.add(button(way, holds, holds ? null : "请先购买服务"));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("serviceCount", info.serviceCount);
        data.add("buttons", buttons);
        return StandInServer.Reply.ok(data);
    }

    /** A doctor's page (DoctorDetailResponse): the queue numbers are the user's place when queued. */
    private synchronized Object detail(StandInServer.Request request) {
        DoctorInfo info = doctors.get(number(request.query.get("doctorId")));
        if (info == null) {
            return StandInServer.Reply.of(1, "医生不存在", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("doctorId", String.valueOf(info.doctor.id));
        data.addProperty("realName", info.doctor.name);
        data.addProperty("headPic", info.doctor.headPic);
        data.addProperty("department", info.department);
        data.addProperty("jobTitle", info.jobTitle);
        data.addProperty("introductionStr", info.hospital);
        data.addProperty("specialSkill", info.specialSkill);
        data.addProperty("introduction", info.introduction);
        data.addProperty("workStatus", String.valueOf(workStatus(info.doctor)));
        int total = 0;
        for (Evaluation evaluation : info.evaluations) {
            total += evaluation.score;
        }
        data.addProperty("doctorScore", info.evaluations.isEmpty() ? "5.0"
                : String.format(Locale.US, "%.2f", total / (double) info.evaluations.size()));
        QueueEntry place = queueOf(request.account());
        if (place != null && place.doctorId == info.doctor.id) {
            data.addProperty("queueId", String.valueOf(place.id));
            data.addProperty("queueCount", String.valueOf(ahead(place)));
        } else {
            data.addProperty("queueCount", String.valueOf(queueLength(info.doctor.id)));
        }
        JsonObject scheduling = new JsonObject();
        scheduling.addProperty("workTime", String.valueOf(info.scheduleType));
        scheduling.addProperty("timeDesc", info.scheduleNote);
        JsonArray workDays = new JsonArray();
        // the form's seven days: today and the six after it, each with the shifts of its weekday
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++, day.add(Calendar.DATE, 1)) {
            JsonObject workDay = new JsonObject();
            workDay.addProperty("day", new SimpleDateFormat("MM-dd", Locale.CHINA).format(day.getTime()));
            workDay.addProperty("week", WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1]);
            JsonArray shifts = new JsonArray();
            List<Integer> worked = info.schedule.get(day.get(Calendar.DAY_OF_WEEK));
            for (Integer shift : worked == null ? Collections.<Integer>emptyList() : worked) {
                shifts.add(String.valueOf(shift));
            }
            workDay.add("scheduling", shifts);
            workDays.add(workDay);
        }
        scheduling.add("workDay", workDays);
        data.add("scheduling", scheduling);
        JsonObject evaluations = new JsonObject();
        JsonArray latest = new JsonArray();
        for (int i = info.evaluations.size() - 1; i >= 0 && latest.size() < 3; i--) {
            latest.add(evaluationRow(info.evaluations.get(i)));
        }
        evaluations.add("evaluations", latest);
        evaluations.addProperty("totalCount", String.valueOf(info.evaluations.size()));
        data.add("inquiryEvaluations", evaluations);
        return StandInServer.Reply.ok(data);
    }

    private static JsonObject evaluationRow(Evaluation evaluation) {
        JsonObject row = new JsonObject();
        // a patient's number is shown masked
        String mobile = evaluation.mobile;
        row.addProperty("mobilePhone", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
        row.addProperty("totalScore", String.valueOf(evaluation.score));
        row.addProperty("comments", evaluation.comments);
        return row;
    }

    /** The call screen's view of a doctor (DoctorStatusResponse, not wrapped in data's envelope twice). */
    private synchronized Object status(StandInServer.Request request) {
        DoctorInfo info = doctors.get(number(request.query.get("doctorId")));
        if (info == null) {
            return StandInServer.Reply.of(1, "医生不存在", null);
        }
        int status = workStatus(info.doctor);
        QueueEntry place = queueOf(request.account());
        boolean queued = place != null && place.doctorId == info.doctor.id;
        JsonObject data = new JsonObject();
        data.addProperty("workStatus", String.valueOf(status == WORK_FREE && queued ? WORK_FREE_AND_QUEUED : status));
        data.addProperty("queueCount", String.valueOf(queued ? ahead(place) : queueLength(info.doctor.id)));
        return StandInServer.Reply.ok(data);
    }

    /** Joins a queue (action 1), or joins it giving up the place held with another doctor (action 3). */
    private synchronized Object requestQueue(StandInServer.Request request) {
        Store.Account account = request.account();
        DoctorInfo info = doctors.get(number(request.field("doctorId")));
        if (info == null) {
            return StandInServer.Reply.of(1, "医生不存在", null);
        }
        UserPackage userPackage = packages.get(number(request.field("userGpkgId")));
        if (userPackage == null || userPackage.account != account || !userPackage.goods.doctorIds.contains(info.doctor.id)) {
            return StandInServer.Reply.of(CODE_NO_USES, "没有可用的服务", null);
        }
        if (userPackage.state() == PACKAGE_EXPIRED) {
            return StandInServer.Reply.of(CODE_PACKAGE_EXPIRED, "服务已过期", null);
        }
        if (userPackage.state() == PACKAGE_USED_UP) {
            return StandInServer.Reply.of(CODE_NO_USES, "服务次数已用完", null);
        }
        if (workStatus(info.doctor) == WORK_OFFLINE) {
            return StandInServer.Reply.of(CODE_DOCTOR_OFFLINE, "医生不在线", null);
        }
        QueueEntry place = queueOf(account);
        if (place != null && place.doctorId != info.doctor.id) {
            if (number(request.field("action")) != 3) {
                return StandInServer.Reply.of(CODE_QUEUE_EXIST, "您正在其他医生处排队", null);
            }
            queue.remove(place);
            place = null;
        }
        if (place == null) {
            place = enqueue(account, info.doctor.id, userPackage, request.field("inquiryInfoId"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("queueId", String.valueOf(place.id));
        data.addProperty("queueCount", ahead(place));
        return StandInServer.Reply.ok(data);
    }

    private synchronized Object cancelQueue(StandInServer.Request request) {
        Store.Account account = request.account();
        int queueId = number(request.field("queueId"));
        for (Iterator<QueueEntry> it = queue.iterator(); it.hasNext(); ) {
            QueueEntry entry = it.next();
            if (entry.id == queueId && entry.account == account) {
                it.remove();
                return StandInServer.Reply.ok(null);
            }
        }
        return StandInServer.Reply.of(CODE_NO_SUCH_QUEUE, "没有该排队", null);
    }

    /** Makes or updates a pre-consultation record and registers its pictures to the consultation. */
    private Object preInquiry(StandInServer.Request request) {
        Store.Account account = request.account();
        JsonObject sent = request.json();
        String patientId = request.field("patientId");
        String description = request.field("description");
        synchronized (server.store) {
            boolean known = false;
            for (JsonObject patient : account.patients) {
                known |= patient.has("patientId") && patient.get("patientId").getAsString().equals(patientId);
            }
            if (!known || description == null || description.trim().length() < 2 || description.length() > 100) {
                return StandInServer.Reply.of(CODE_INQUIRY_REFUSED, "问诊信息不完整", null);
            }
        }
        PreInquiry record;
        synchronized (this) {
            String id = request.field("inquiryInfoId");
            if (id != null && !id.isEmpty()) {
                record = preInquiries.get(id);
                if (record == null || record.account != account) {
                    return StandInServer.Reply.of(CODE_INQUIRY_UNKNOWN, "问诊信息已失效", null);
                }
            } else {
                record = new PreInquiry(String.valueOf(nextInquiryId++), account);
                preInquiries.put(record.id, record);
            }
            record.doctorId = number(request.field("doctorId"));
            record.patientId = patientId;
            record.description = description;
            record.attachments.clear();
            JsonElement attachments = sent.get("attachments");
            if (attachments != null && attachments.isJsonArray()) {
                for (JsonElement attachment : attachments.getAsJsonArray()) {
                    record.attachments.add(attachment.getAsString());
                }
            }
        }
        synchronized (server.store) {
            account.consultationImages.put(record.id, new ArrayList<>(record.attachments));
        }
        JsonObject data = new JsonObject();
        data.addProperty("inquiryInfoId", record.id);
        return StandInServer.Reply.ok(data);
    }

    /**
     * The doctors of the account's packages: those of valid packages first, the first of them the
     * user's current doctor.
     */
    private List<JsonObject> packageDoctors(Store.Account account) {
        List<Integer> ids = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            for (UserPackage userPackage : packagesOf(account)) {
                if ((userPackage.state() == PACKAGE_VALID) == (pass == 0)) {
                    for (int doctorId : userPackage.goods.doctorIds) {
                        if (!ids.contains(doctorId) && doctors.containsKey(doctorId)) {
                            ids.add(doctorId);
                        }
                    }
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int id : ids) {
            rows.add(doctorRow(doctors.get(id), account));
        }
        return rows;
    }

    /** The doctors on duty, as the duty room lists them. */
    private List<JsonObject> dutyDoctors(Store.Account account) {
        List<JsonObject> rows = new ArrayList<>();
        for (DoctorInfo info : doctors.values()) {
            if (info.onDuty) {
                rows.add(doctorRow(info, account));
            }
        }
        return rows;
    }

    /**
     * The home page's doctors: those of the signed-in account's packages, or the doctors on duty
     * when it holds none (or nobody is signed in).
     */
    public synchronized JsonArray homeDoctors(Store.Account account) {
        List<JsonObject> rows = account == null ? new ArrayList<JsonObject>() : packageDoctors(account);
        return server.gson.toJsonTree(rows.isEmpty() ? dutyDoctors(account) : rows).getAsJsonArray();
    }

    /** The doctors on duty, for the home page. */
    public synchronized JsonArray onDuty(Store.Account account) {
        return server.gson.toJsonTree(dutyDoctors(account)).getAsJsonArray();
    }

    /**
     * The home page's tip of a package the account holds and has not been told of (userGpkdId,
     * bpkgName), given once; null when there is none.
     */
    public synchronized JsonObject packageTip(Store.Account account) {
        for (UserPackage userPackage : packagesOf(account)) {
            if (!userPackage.told) {
                userPackage.told = true;
                JsonObject tip = new JsonObject();
                tip.addProperty("userGpkdId", userPackage.id);
                tip.addProperty("bpkgName", userPackage.goods.name);
                return tip;
            }
        }
        return null;
    }

    private synchronized Object myDoctors(StandInServer.Request request) {
        Store.Account account = request.account();
        boolean bound = false;
        for (UserPackage userPackage : packagesOf(account)) {
            bound |= userPackage.state() == PACKAGE_VALID;
        }
        List<JsonObject> rows = packageDoctors(account);
        JsonArray list = new JsonArray();
        JsonObject pageNavi = page(rows, request, 10, list);
        pageNavi.addProperty("isLast", Integer.parseInt(pageNavi.get("isLast").getAsString()));
        JsonObject data = new JsonObject();
        data.add("pageNavi", pageNavi);
        data.add("doctor", list);
        data.addProperty("hasBindDoctor", bound ? 1 : 0);
        return StandInServer.Reply.ok(data);
    }

    private synchronized Object packageDoctors(StandInServer.Request request) {
        Goods item = goods.get(number(request.query.get("gpkgId")));
        if (item == null) {
            return StandInServer.Reply.of(1, "服务不存在", null);
        }
        Store.Account account = request.account();
        List<JsonObject> rows = new ArrayList<>();
        for (int doctorId : item.doctorIds) {
            DoctorInfo info = doctors.get(doctorId);
            if (info != null) {
                // the Java server's form: every value a string
                JsonObject row = new JsonObject();
                for (Map.Entry<String, JsonElement> field : doctorRow(info, account).entrySet()) {
                    row.addProperty(field.getKey().equals("status") ? "workStatus" : field.getKey(),
                            field.getValue().isJsonNull() ? null : field.getValue().getAsString());
                }
                rows.add(row);
            }
        }
        JsonArray list = new JsonArray();
        JsonObject data = new JsonObject();
        data.add("pageNavi", page(rows, request, 10, list));
        data.add("dutyDoctors", list);
        return StandInServer.Reply.ok(data);
    }

    public static void register(final StandInServer server) {
        final DoctorsEndpoints doctors = new DoctorsEndpoints(server);
        SERVERS.put(server, doctors);
        final String app = StandInServer.APP_API;
        final String java = StandInServer.JAVA_API;

        server.authRoute("GET", app + "home/duty-room", request -> {
            synchronized (doctors) {
                List<JsonObject> rows = doctors.dutyDoctors(request.account());
                JsonArray list = new JsonArray();
                JsonObject data = new JsonObject();
                data.add("pageNavi", page(rows, request, 10, list));
                data.add("dutyDoctors", list);
                return StandInServer.Reply.ok(data);
            }
        });
        server.authRoute("GET", app + "doctor/user-info", doctors::userInfo);
        server.authRoute("GET", java + "doctor/detail", doctors::detail);
        server.authRoute("GET", java + "doctor/status", doctors::status);
        server.authRoute("GET", java + "doctor/evaluation/list", request -> {
            synchronized (doctors) {
                DoctorInfo info = doctors.doctors.get(number(request.query.get("doctorId")));
                if (info == null) {
                    return StandInServer.Reply.of(1, "医生不存在", null);
                }
                // newest first, none made after the first page was asked for
                long before = numberOr(request.query.get("timestamp"), Long.MAX_VALUE);
                List<JsonObject> rows = new ArrayList<>();
                for (int i = info.evaluations.size() - 1; i >= 0; i--) {
                    if (info.evaluations.get(i).time <= before) {
                        rows.add(evaluationRow(info.evaluations.get(i)));
                    }
                }
                JsonArray list = new JsonArray();
                JsonObject data = new JsonObject();
                data.add("pageNavi", page(rows, request, 20, list));
                data.add("evaluations", list);
                data.addProperty("timestamp", request.query.get("timestamp"));
                return StandInServer.Reply.ok(data);
            }
        });
        server.authRoute("GET", java + "servicepackage/doctor/list", doctors::packageDoctors);
        server.authRoute("GET", app + "profile/my-service/my-doctor/list", doctors::myDoctors);

        server.authRoute("GET", app + "goods/list", request -> {
            synchronized (doctors) {
                JsonArray list = new JsonArray();
                for (Goods item : doctors.goods.values()) {
                    if (item.onSale) {
                        list.add(goodsRow(item));
                    }
                }
                return StandInServer.Reply.ok(list);
            }
        });
        server.authRoute("GET", app + "goods/list-by-doctor", request -> {
            synchronized (doctors) {
                int doctorId = number(request.query.get("doctorId"));
                JsonArray list = new JsonArray();
                for (Goods item : doctors.goods.values()) {
                    if (item.onSale && item.doctorIds.contains(doctorId)) {
                        list.add(goodsRow(item));
                    }
                }
                return StandInServer.Reply.ok(list);
            }
        });
        server.authRoute("GET", app + "goods/view", request -> {
            synchronized (doctors) {
                Goods item = doctors.goods.get(number(request.query.get("goodsId")));
                if (item == null) {
                    return StandInServer.Reply.of(1, "服务不存在", null);
                }
                JsonObject view = goodsRow(item);
                view.addProperty("abstractIntro", item.intro);
                view.addProperty("tip", item.tip);
                view.addProperty("buyDisabled", !item.onSale);
                doctors.describe(item, view);
                return StandInServer.Reply.ok(view);
            }
        });
        server.authRoute("POST", app + "order/add", request -> {
            synchronized (doctors) {
                Goods item = doctors.goods.get(number(request.field("goodsId")));
                if (item == null || !item.onSale) {
                    return StandInServer.Reply.of(1, "该服务已下架", null);
                }
                JsonObject data = new JsonObject();
                data.addProperty("orderId", doctors.placeOrder(request.account(), item).id);
                return StandInServer.Reply.ok(data);
            }
        });

        server.authRoute("GET", app + "profile/my-service/user-gpkg/list", request -> {
            synchronized (doctors) {
                JsonArray list = new JsonArray();
                for (UserPackage userPackage : doctors.packagesOf(request.account())) {
                    list.add(doctors.packageView(userPackage));
                }
                return StandInServer.Reply.ok(list);
            }
        });
        server.authRoute("GET", app + "profile/my-service/user-gpkg/view", request -> {
            synchronized (doctors) {
                int id = number(request.query.get("userGpkgId"));
                for (UserPackage userPackage : doctors.packagesOf(request.account())) {
                    if (userPackage.id == id) {
                        return StandInServer.Reply.ok(doctors.packageView(userPackage));
                    }
                }
                return StandInServer.Reply.of(1, "服务不存在", null);
            }
        });

        server.authRoute("POST", app + "doctor/call/user-gpkg", request -> {
            int way = number(request.field("callType"));
            return way == WAY_CALL_BACK || way == WAY_VIDEO ? doctors.checkPackage(request, way)
                    : StandInServer.Reply.of(1, "呼叫方式不正确", null);
        });
        server.authRoute("POST", app + "doctor/queue/user-gpkg", request -> doctors.checkPackage(request, 0));
        server.authRoute("POST", java + "call/queue", doctors::requestQueue);
        server.authRoute("POST", java + "call/queue/cancel", doctors::cancelQueue);
        server.authRoute("POST", java + "preinquiry/info", doctors::preInquiry);
    }

    private static int number(String value) {
        return (int) numberOr(value, 0);
    }

    private static long numberOr(String value, long otherwise) {
        try {
            return value == null ? otherwise : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static int numberOr(String value, int otherwise) {
        return (int) numberOr(value, (long) otherwise);
    }
}
