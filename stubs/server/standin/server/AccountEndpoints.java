package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Logger;

/**
 * Stand-in for the account endpoints (user/model/UserNetApi, setting/SettingNetApi): SMS codes, register,
 * init password, invite codes, login, logout, lost password, update password, the push device and
 * feedback; and the push channel that the push SDK stand-in (cn.jpush.android.api) pulls from.
 * An SMS code is "sent" by logging it; it is good for {@link #CODE_TTL_MS} and for its own purpose
 * only, and a new one can be asked for after {@link #RESEND_MS}.
 */
public class AccountEndpoints {

    private static final Logger LOG = Logger.getLogger("standin.sms");
    static final long CODE_TTL_MS = 5 * 60 * 1000;
    static final long RESEND_MS = 60 * 1000;
    /** Path of the push queue that the push SDK stand-in polls. */
    static final String PUSH_PULL = "/push.standin/pull";

    private static final Map<StandInServer, AccountEndpoints> INSTANCES = new WeakHashMap<>();

    private static class SmsCode {
        final String code;
        final String purpose;
        final long sentAt;

        SmsCode(String code, String purpose, long sentAt) {
            this.code = code;
            this.purpose = purpose;
            this.sentAt = sentAt;
        }
    }

    private final StandInServer server;
    private final Random random = new Random();
    /** The last code sent to each phone number. */
    private final Map<String, SmsCode> codes = new LinkedHashMap<>();
    /** Invite codes the service has issued; each is good once. */
    private final Set<String> inviteCodes = new LinkedHashSet<>();
    /** Pushes waiting for their device, by registration id. */
    private final Map<String, List<JsonObject>> pushes = new LinkedHashMap<>();
    /** Clock of the code rules; tests may move it on. */
    long now = -1;

    private AccountEndpoints(StandInServer server) {
        this.server = server;
    }

    /** The account endpoints of a server. */
    public static synchronized AccountEndpoints of(StandInServer server) {
        return INSTANCES.get(server);
    }

    long now() {
        return now >= 0 ? now : System.currentTimeMillis();
    }

    /** Lets time pass for the code rules (a code goes stale, a resend becomes possible). */
    public synchronized void passTime(long millis) {
        now = now() + millis;
    }

    /** The code last "sent" to a phone number, as the log shows it; null when none was sent. */
    public synchronized String lastCode(String mobile) {
        SmsCode code = codes.get(mobile);
        return code == null ? null : code.code;
    }

    /** Issues an invite code that one registration can use. */
    public synchronized void issueInviteCode(String code) {
        inviteCodes.add(code);
    }

    /**
     * Queues a push for the account's device (nothing when it has registered none): the JSON
     * extra the app's receiver reads ("msgAlert", "msgName", "msgData").
     */
    public synchronized void push(Store.Account account, String msgName, JsonObject msgData, String alert) {
        if (account.regId == null) {
            return;
        }
        JsonObject extra = new JsonObject();
        if (alert != null) {
            extra.addProperty("msgAlert", alert);
        }
        extra.addProperty("msgName", msgName);
        extra.addProperty("msgData", msgData.toString());
        JsonObject push = new JsonObject();
        push.addProperty("alert", alert == null ? "" : alert);
        push.addProperty("extra", extra.toString());
        List<JsonObject> queue = pushes.get(account.regId);
        if (queue == null) {
            queue = new ArrayList<>();
            pushes.put(account.regId, queue);
        }
        queue.add(push);
    }

    private synchronized String sendCode(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new SmsCode(code, purpose, now()));
        LOG.info("SMS to " + mobile + ": " + code);
        return code;
    }

    private synchronized boolean sentRecently(String mobile) {
        SmsCode code = codes.get(mobile);
        return code != null && now() - code.sentAt < RESEND_MS;
    }

    /** 0 good, 1 wrong (or none, or for another purpose), 2 stale. */
    private synchronized int checkCode(String mobile, String purpose, String given) {
        SmsCode code = codes.get(mobile);
        if (code == null || !code.purpose.equals(purpose) || !code.code.equals(given)) {
            return 1;
        }
        return now() - code.sentAt > CODE_TTL_MS ? 2 : 0;
    }

    private synchronized void useCode(String mobile) {
        codes.remove(mobile);
    }

    private static JsonObject token(String token) {
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return data;
    }

    private static int action(StandInServer.Request request) {
        String action = request.field("action");
        return action == null ? 0 : Integer.parseInt(action);
    }

    public static void register(final StandInServer server) {
        final AccountEndpoints endpoints = new AccountEndpoints(server);
        synchronized (AccountEndpoints.class) {
            INSTANCES.put(server, endpoints);
        }
        final Store store = server.store;
        final String api = StandInServer.PARTNER_API;

        // action 0 sends a code to a new number (3 sent, 2 registered already, 4 asked too
        // often); action 1 checks it and opens the account (0 with its token, 5 registered
        // already, 6 wrong or stale code).
        server.route("POST", api + "user/register", request -> {
            String mobile = request.field("mobileNum");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return StandInServer.Reply.of(1, "手机号格式不对", null);
            }
            synchronized (store) {
                if (action(request) == 0) {
                    if (store.account(mobile) != null) {
                        return StandInServer.Reply.of(2, null, null);
                    }
                    if (endpoints.sentRecently(mobile)) {
                        return StandInServer.Reply.of(4, null, null);
                    }
                    endpoints.sendCode(mobile, "register");
                    return StandInServer.Reply.of(3, null, null);
                }
                if (store.account(mobile) != null) {
                    return StandInServer.Reply.of(5, null, null);
                }
                if (endpoints.checkCode(mobile, "register", request.field("authCode")) != 0) {
                    return StandInServer.Reply.of(6, null, null);
                }
                endpoints.useCode(mobile);
                Store.Account account = store.addAccount(mobile, null);
                return StandInServer.Reply.ok(token(store.signIn(account)));
            }
        });

        server.authRoute("POST", api + "user/register/init-password", request -> {
            String password = request.field("passwordEnc");
            if (password == null || password.isEmpty()) {
                return StandInServer.Reply.of(1, "请设置密码", null);
            }
            synchronized (store) {
                request.account().password = password;
            }
            return StandInServer.Reply.ok(null);
        });

        server.authRoute("POST", StandInServer.APP_API + "front/register/add-invite-code", request -> {
            String code = request.field("inviteCode");
            synchronized (endpoints) {
                if (code == null || !endpoints.inviteCodes.remove(code)) {
                    return StandInServer.Reply.of(1, "邀请码无效", null);
                }
            }
            synchronized (store) {
                request.account().inviteCode = code;
            }
            return StandInServer.Reply.ok(null);
        });

        // 0 with a new token; 1 no such account; 2 wrong password (or none chosen yet).
        server.route("POST", api + "user/login", request -> {
            synchronized (store) {
                Store.Account account = store.account(request.field("mobilePhone"));
                if (account == null) {
                    return StandInServer.Reply.of(1, null, null);
                }
                if (account.password == null || !account.password.equals(request.field("userPasswordEnc"))) {
                    return StandInServer.Reply.of(2, null, null);
                }
                return StandInServer.Reply.ok(token(store.signIn(account)));
            }
        });

        server.authRoute("POST", api + "user/logout", request -> {
            synchronized (store) {
                request.account().token = null;
            }
            return StandInServer.Reply.ok(null);
        });

        // action 0 sends a code to a known number (3 sent, 2 unknown number, 4 asked too often);
        // action 1 checks it (4 good, 5 wrong, 6 stale); action 2 sets the new password with the
        // still good code (0 and a token, 5 wrong code, 6 stale).
        server.route("POST", api + "user/lost-password", request -> {
            String mobile = request.field("mobilePhone");
            synchronized (store) {
                Store.Account account = store.account(mobile);
                int action = action(request);
                if (action == 0) {
                    if (account == null) {
                        return StandInServer.Reply.of(2, null, null);
                    }
                    if (endpoints.sentRecently(mobile)) {
                        return StandInServer.Reply.of(4, null, null);
                    }
                    endpoints.sendCode(mobile, "lost-password");
                    return StandInServer.Reply.of(3, null, null);
                }
                int check = endpoints.checkCode(mobile, "lost-password", request.field("authCode"));
                if (account == null || check == 1) {
                    return StandInServer.Reply.of(5, "验证码错误", null);
                }
                if (check == 2) {
                    return StandInServer.Reply.of(6, "验证码已过期", null);
                }
                if (action == 1) {
                    return StandInServer.Reply.of(4, null, null);
                }
                String password = request.field("newPasswordEnc");
                if (password == null || password.isEmpty()) {
                    return StandInServer.Reply.of(1, "请设置密码", null);
                }
                endpoints.useCode(mobile);
                account.password = password;
                return StandInServer.Reply.ok(token(store.signIn(account)));
            }
        });

        server.authRoute("POST", api + "user/update-password", request -> {
            synchronized (store) {
                Store.Account account = request.account();
                if (account.password == null || !account.password.equals(request.field("oldPasswordEnc"))) {
                    return StandInServer.Reply.of(2, "原密码错误", null);
                }
                String password = request.field("newPasswordEnc");
                if (password == null || password.isEmpty()) {
                    return StandInServer.Reply.of(1, "请输入新密码", null);
                }
                account.password = password;
                return StandInServer.Reply.ok(token(account.token));
            }
        });

        server.authRoute("POST", StandInServer.APP_API + "user/device", request -> {
            String regId = request.field("regId");
            synchronized (store) {
                request.account().regId = regId == null || regId.isEmpty() ? null : regId;
            }
            return StandInServer.Reply.ok(null);
        });

        server.authRoute("POST", StandInServer.APP_API + "profile/setting/feedbacks", request -> {
            String content = request.field("content");
            if (content == null || content.trim().isEmpty()) {
                return StandInServer.Reply.of(1, "请写下您的意见", null);
            }
            synchronized (store) {
                request.account().feedbacks.add(content);
            }
            return StandInServer.Reply.ok(null);
        });

        // The push channel: the device takes what is queued for its registration id.
        server.route("GET", PUSH_PULL, request -> {
            JsonArray out = new JsonArray();
            synchronized (endpoints) {
                List<JsonObject> queue = endpoints.pushes.remove(request.query.get("registrationId"));
                if (queue != null) {
                    for (JsonObject push : queue) {
                        out.add(push);
                    }
                }
            }
            return out;
        });
    }
}
