package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the consultation records' and evaluations' backend (records/modle/RecordApi,
 * eval/modle/EvalApi):
 * <ul>
 * <li>an account's case histories, a page of ten at a time, newest first (the later added first
 * at the same time), of one kind (-1 all,
 * 1 the ones whose case history the doctor is still writing, status 0 or 1, 2 the finished
 * ones);</li>
 * <li>a case history's detail, which marks it read: diagnoses, the address of the doctor's advice
 * page (served here too, once handed out), the pictures registered to it (inquiry/docs/image,
 * {@link PhotosEndpoints}) and its evaluation;</li>
 * <li>evaluations of finished consultations: three ratings 1 to 5 and a comment, refused with
 * code {@link #CODE_FORBIDDEN_WORD} when the comment holds a forbidden word; once made, the
 * consultation counts as evaluated.</li>
 * </ul>
 * Test code adds case histories with {@link #addRecord}.
 */
public class RecordsEndpoints {

    static final int PAGE_SIZE = 10;
    /** Business code of a comment that holds a forbidden word (EvalActivity). */
    public static final int CODE_FORBIDDEN_WORD = -3004;
    static final List<String> FORBIDDEN_WORDS = Arrays.asList("骗子", "垃圾", "傻瓜");
    /** Where the doctor's advice pages are published (the app's core host). */
    static final String ADVICE_URL = "https://core-appapi.medapp.example/v2/inquiry/case-history/advice?caseHistoryId=";

    private static final AtomicInteger ids = new AtomicInteger(1000);

    /** One consultation and its case history. */
    public static class Record {
        public final int caseHistoryId;
        public final int inquiryId;
        public int doctorId = 7;
        public String doctorName;
        public String headPic = "";
        public String patientName;
        public String illnessState;
        /** yyyy-MM-dd HH:mm:ss */
        public String inquiryTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        /** 0 and 1: the doctor is writing the case history; 2: finished. */
        public int status;
        public boolean read;
        public boolean canEvaluate = true;
        public List<String> diagnoses = new ArrayList<>();
        /** The doctor's advice; null until written. */
        public String advice;
        /** diagnosisEffect, smoothCommunication, serviceAttitude and comments; null until evaluated. */
        public Map<String, String> evaluation;

        Record(int id) {
            caseHistoryId = id;
            inquiryId = id;
        }
    }

    /** Adds a case history to the account; its consultation has the same id. */
    public static Record addRecord(Store.Account account, String doctorName, String patientName, String illnessState, int status) {
        Record record = new Record(ids.incrementAndGet());
        record.doctorName = doctorName;
        record.patientName = patientName;
        record.illnessState = illnessState;
        record.status = status;
        synchronized (account) {
            account.records.add(record);
        }
        return record;
    }

    /** Advice pages handed out in a detail reply, by case history id. */
    private final Map<Integer, Record> published = new HashMap<>();

    public static void register(final StandInServer server) {
        final RecordsEndpoints records = new RecordsEndpoints();

        server.authRoute("GET", StandInServer.JAVA_API + "inquiry/case-history/list", request -> {
            int type;
            int page;
            try {
                type = Integer.parseInt(request.query.get("type"));
                page = Integer.parseInt(request.query.get("page"));
            } catch (NumberFormatException e) {
                return StandInServer.Reply.of(1, "参数错误", null);
            }
            if (page < 1) {
                return StandInServer.Reply.of(1, "参数错误", null);
            }
            Store.Account account = request.account();
            List<Record> kind = new ArrayList<>();
            boolean notRead = false;
            synchronized (account) {
                for (Record record : account.records) {
                    if (type == -1 || (type == 1 && record.status < 2) || (type == 2 && record.status == 2)) {
                        kind.add(record);
                    }
                    notRead |= record.status == 2 && !record.read;
                }
                kind.sort(Comparator.comparing((Record record) -> record.inquiryTime)
                        .thenComparingInt(record -> record.caseHistoryId).reversed());
            }
            JsonArray inquiries = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(kind.size(), page * PAGE_SIZE); i++) {
                inquiries.add(listItem(kind.get(i)));
            }
            JsonObject pageNavi = new JsonObject();
            pageNavi.addProperty("pageNo", String.valueOf(page));
            pageNavi.addProperty("pageSize", String.valueOf(PAGE_SIZE));
            pageNavi.addProperty("isLast", page * PAGE_SIZE >= kind.size() ? "1" : "0");
            JsonObject data = new JsonObject();
            data.add("inquiries", inquiries);
            data.add("pageNavi", pageNavi);
            data.addProperty("notRead", notRead ? "1" : "0");
            return StandInServer.Reply.ok(data);
        });

        server.authRoute("GET", StandInServer.JAVA_API + "inquiry/case-history/detail", request -> {
            Store.Account account = request.account();
            Record record = find(account, request.query.get("caseHistoryId"), true);
            if (record == null) {
                return StandInServer.Reply.of(1, "病历不存在", null);
            }
            List<String> images;
            synchronized (server.store) {
                List<String> registered = account.consultationImages.get(String.valueOf(record.caseHistoryId));
                images = registered == null ? new ArrayList<String>() : new ArrayList<>(registered);
            }
            JsonObject data;
            synchronized (account) {
                record.read = true;
                data = listItem(record);
                data.addProperty("realName", record.doctorName);
                data.add("diagnoses", server.gson.toJsonTree(new ArrayList<>(record.diagnoses)));
                data.addProperty("doctorOpinion", record.advice == null ? "" : ADVICE_URL + record.caseHistoryId);
                JsonObject evaluation = new JsonObject();
                evaluation.addProperty("canEvaluate", record.canEvaluate ? "1" : "0");
                if (record.evaluation != null) {
                    evaluation.addProperty("score", score(record.evaluation));
                }
                data.add("evaluation", evaluation);
            }
            JsonObject docs = new JsonObject();
            docs.add("images", server.gson.toJsonTree(images));
            data.add("caseHistoryDocs", docs);
            if (record.advice != null) {
                synchronized (records) {
                    records.published.put(record.caseHistoryId, record);
                }
            }
            return StandInServer.Reply.ok(data);
        });

        // the advice page, fetched by address without the app's headers
        server.route("GET", StandInServer.JAVA_API + "inquiry/case-history/advice", request -> {
            Record record;
            synchronized (records) {
                record = records.published.get(parse(request.query.get("caseHistoryId")));
            }
            if (record == null) {
                return new StandInServer.Raw(404, "text/html; charset=utf-8", "<html><body></body></html>".getBytes(StandardCharsets.UTF_8));
            }
            String page = "<html><head><meta charset=\"utf-8\"><title>医生建议</title></head><body>" + record.advice + "</body></html>";
            return new StandInServer.Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });

        server.authRoute("POST", StandInServer.JAVA_API + "inquiry/evaluation", request -> {
            Store.Account account = request.account();
            Record record = find(account, request.field("inquiryId"), false);
            if (record == null || !String.valueOf(record.doctorId).equals(request.field("doctorId"))) {
                return StandInServer.Reply.of(1, "问诊不存在", null);
            }
            Map<String, String> evaluation = new HashMap<>();
            for (String rating : new String[]{"diagnosisEffect", "smoothCommunication", "serviceAttitude"}) {
                int value = parse(request.field(rating));
                if (value < 1 || value > 5) {
                    return StandInServer.Reply.of(1, "评分无效", null);
                }
                evaluation.put(rating, String.valueOf(value));
            }
            String comments = request.field("comments") == null ? "" : request.field("comments");
            for (String word : FORBIDDEN_WORDS) {
                if (comments.contains(word)) {
                    return StandInServer.Reply.of(CODE_FORBIDDEN_WORD, null, null);
                }
            }
            evaluation.put("comments", comments);
            synchronized (account) {
                if (record.status != 2 || !record.canEvaluate) {
                    return StandInServer.Reply.of(1, "该问诊不能评价", null);
                }
                if (record.evaluation != null) {
                    return StandInServer.Reply.of(1, "已评价过", null);
                }
                record.evaluation = evaluation;
            }
            return StandInServer.Reply.ok(null);
        });

        server.authRoute("GET", StandInServer.JAVA_API + "inquiry/evaluation/detail", request -> {
            Store.Account account = request.account();
            Record record = find(account, request.query.get("inquiryId"), false);
            synchronized (account) {
                if (record == null || record.evaluation == null) {
                    return StandInServer.Reply.of(1, "暂无评价", null);
                }
                return StandInServer.Reply.ok(new HashMap<>(record.evaluation));
            }
        });
    }

    private static JsonObject listItem(Record record) {
        JsonObject item = new JsonObject();
        item.addProperty("caseHistoryId", String.valueOf(record.caseHistoryId));
        item.addProperty("inquiryId", String.valueOf(record.inquiryId));
        item.addProperty("doctorId", String.valueOf(record.doctorId));
        item.addProperty("doctorName", record.doctorName);
        item.addProperty("headPic", record.headPic);
        item.addProperty("inquiryTime", record.inquiryTime);
        item.addProperty("illnessState", record.illnessState);
        item.addProperty("patientName", record.patientName);
        item.addProperty("status", String.valueOf(record.status));
        item.addProperty("isRead", record.read ? "1" : "0");
        item.addProperty("isEvaluated", record.evaluation != null ? "1" : "0");
        item.addProperty("canEvaluate", record.canEvaluate ? "1" : "0");
        return item;
    }

    /** The account's record with this case history id (or consultation id), or null. */
    private static Record find(Store.Account account, String id, boolean byCaseHistory) {
        int wanted = parse(id);
        synchronized (account) {
            for (Record record : account.records) {
                if ((byCaseHistory ? record.caseHistoryId : record.inquiryId) == wanted) {
                    return record;
                }
            }
        }
        return null;
    }

    /** The three ratings' average to one decimal, e.g. "4.3". */
    private static String score(Map<String, String> evaluation) {
        double sum = 0;
        for (String rating : new String[]{"diagnosisEffect", "smoothCommunication", "serviceAttitude"}) {
            sum += Integer.parseInt(evaluation.get(rating));
        }
        return String.format(Locale.US, "%.1f", sum / 3);
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
