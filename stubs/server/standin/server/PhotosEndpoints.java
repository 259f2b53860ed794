package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the photos module's backend (photos/modle/PhotosApi, photos/modle/task/AliYunUtils):
 * <ul>
 * <li>the app server hands a signed-in account short-lived upload credentials (STS style);</li>
 * <li>the object store (OSS-compatible) takes a PUT of an object signed with those credentials and
 * serves it back by GET. The SDK sends its requests to the bucket's own host,
 * http://bucket.endpoint/key (through this server as its proxy, see AliYunUtils), which this
 * server serves as /bucket.endpoint/key like any mapped host. An upload naming the app server's
 * callback gets the callback's reply (the picture's URL) as its body, as the real store does;</li>
 * <li>the app server registers uploaded pictures to a consultation (inquiry/docs/image).</li>
 * </ul>
 */
public class PhotosEndpoints {

    /** The photos module's bucket and upload callback (photos/common/PhotosConstants). */
    static final String BUCKET = "medapp-user-pic";
    /** The bucket's host at the module's endpoint (AliYunUtils). */
    static final String BUCKET_HOST = BUCKET + ".oss-cn-hangzhou.aliyuncs.com";
    static final String CALLBACK_URL = "https://callback-api.medapp.example/1/image-upload-callback";
    static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000;

    /** Upload credentials handed to an account. */
    static class Credentials {
        final String accessKeyId = "STS." + UUID.randomUUID().toString().replace("-", "");
        final String accessKeySecret = UUID.randomUUID().toString().replace("-", "");
        final String securityToken = UUID.randomUUID().toString();
        final long expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
    }

    static class StoredObject {
        byte[] data;
        String contentType;
        String etag;
    }

    /** By access key id. */
    private final Map<String, Credentials> credentials = new HashMap<>();
    /** By object key. */
    private final Map<String, StoredObject> objects = new HashMap<>();
    /** URLs of pictures the upload callback has reported to the app server. */
    private final Set<String> uploadedUrls = new HashSet<>();

    public static void register(final StandInServer server) {
        final PhotosEndpoints photos = new PhotosEndpoints();

        server.authRoute("GET", StandInServer.APP_API + "app/permissions/aliyun-sts-token", request -> {
            Credentials issued = new Credentials();
            synchronized (photos) {
                photos.credentials.put(issued.accessKeyId, issued);
            }
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject values = new JsonObject();
            values.addProperty("AccessKeyId", issued.accessKeyId);
            values.addProperty("AccessKeySecret", issued.accessKeySecret);
            values.addProperty("SecurityToken", issued.securityToken);
            values.addProperty("Expiration", iso.format(new Date(issued.expiresAt)));
            JsonObject tokenInfo = new JsonObject();
            tokenInfo.add("Credentials", values);
            // the token info travels as a JSON string inside the reply (AliTokenResponse.AliToken)
            JsonObject data = new JsonObject();
            data.addProperty("tokenInfo", tokenInfo.toString());
            return StandInServer.Reply.ok(data);
        });

        server.routePrefix("PUT", "/" + BUCKET_HOST + "/", photos::putObject);
        server.routePrefix("GET", "/" + BUCKET_HOST + "/", request -> {
            StoredObject object;
            synchronized (photos) {
                object = photos.objects.get(objectKey(request));
            }
            if (object == null) {
                return error(404, "NoSuchKey", "The specified key does not exist.");
            }
            StandInServer.Raw reply = new StandInServer.Raw(200, object.contentType, object.data);
            reply.headers.put("ETag", "\"" + object.etag + "\"");
            return reply;
        });

        server.authRoute("POST", StandInServer.JAVA_API + "inquiry/docs/image", request -> {
            String caseHistoryId = request.field("caseHistoryId");
            if (caseHistoryId == null || caseHistoryId.isEmpty()) {
                return StandInServer.Reply.of(1, "缺少问诊", null);
            }
            List<String> images = new ArrayList<>();
            JsonElement sent = request.json().get("images");
            if (sent != null && sent.isJsonArray()) {
                for (JsonElement image : sent.getAsJsonArray()) {
                    images.add(image.getAsString());
                }
            }
            synchronized (photos) {
                if (!photos.uploadedUrls.containsAll(images)) {
                    return StandInServer.Reply.of(1, "图片未上传", null);
                }
            }
            Store.Account account = request.account();
            synchronized (server.store) {
                List<String> list = account.consultationImages.get(caseHistoryId);
                if (list == null) {
                    list = new ArrayList<>();
                    account.consultationImages.put(caseHistoryId, list);
                }
                list.addAll(images);
            }
            return StandInServer.Reply.ok(null);
        });
    }

    /** PUT of an object, signed as the SDK signs with credentials from the app server. */
    private Object putObject(StandInServer.Request request) throws java.io.IOException {
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("OSS ") || authorization.indexOf(':') < 0) {
            return error(403, "AccessDenied", "Anonymous access is forbidden for this operation.");
        }
        String accessKeyId = authorization.substring(4, authorization.lastIndexOf(':'));
        Credentials issued;
        synchronized (this) {
            issued = credentials.get(accessKeyId);
        }
        if (issued == null || !issued.securityToken.equals(request.header("x-oss-security-token"))) {
            return error(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        if (issued.expiresAt < System.currentTimeMillis()) {
            return error(403, "SecurityTokenExpired", "The security token you provided has expired.");
        }
        String key = objectKey(request);
        if (!authorization.substring(authorization.lastIndexOf(':') + 1).equals(sign(request, key, issued.accessKeySecret))) {
            return error(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        }
        StoredObject object = new StoredObject();
        object.data = request.body;
        object.contentType = request.header("Content-Type") == null ? "application/octet-stream" : request.header("Content-Type");
        object.etag = md5(request.body);
        synchronized (this) {
            objects.put(key, object);
        }
        String callback = request.header("x-oss-callback");
        StandInServer.Raw reply;
        if (callback == null) {
            reply = new StandInServer.Raw(200, "text/plain", new byte[0]);
        } else {
            JsonObject params = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(callback),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (!CALLBACK_URL.equals(params.get("callbackUrl").getAsString())) {
                // the object stays stored; the store could not reach the named callback
                return error(203, "CallbackFailed", "Error status : -1.");
            }
            String body = fill(params.get("callbackBody").getAsString(), key, object);
            reply = new StandInServer.Raw(200, "application/json", imageUploaded(body).getBytes(StandardCharsets.UTF_8));
        }
        reply.headers.put("ETag", "\"" + object.etag + "\"");
        reply.headers.put("x-oss-request-id", UUID.randomUUID().toString());
        return reply;
    }

    /**
     * The app server's upload callback: the picture named by the callback body becomes a known
     * upload, and its public URL is the reply.
     */
    private String imageUploaded(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String url = "http://" + fields.get("bucket") + ".oss-cn-hangzhou.aliyuncs.com/" + fields.get("object");
        synchronized (this) {
            uploadedUrls.add(url);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("imgUrl", url);
        return reply.toString();
    }

    /** The store's ${...} variables of a callback body; those it has no value for become empty. */
    private static String fill(String template, String key, StoredObject object) {
        Map<String, String> values = new HashMap<>();
        values.put("bucket", BUCKET);
        values.put("object", key);
        values.put("etag", object.etag);
        values.put("size", String.valueOf(object.data.length));
        values.put("mimeType", object.contentType);
        Matcher matcher = Pattern.compile("\\$\\{([^}]*)\\}").matcher(template);
        StringBuffer filled = new StringBuffer();
        while (matcher.find()) {
            String value = values.get(matcher.group(1));
            matcher.appendReplacement(filled, Matcher.quoteReplacement(value == null ? "" : value));
        }
        matcher.appendTail(filled);
        return filled.toString();
    }

    private static String objectKey(StandInServer.Request request) {
        return request.path.substring(BUCKET_HOST.length() + 2);
    }

    /** The store's request signature: HMAC-SHA1 over method, content headers, date, x-oss- headers and resource. */
    private static String sign(StandInServer.Request request, String key, String secret) {
        StringBuilder text = new StringBuilder();
        text.append(request.exchange.getRequestMethod()).append('\n');
        for (String header : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String value = request.header(header);
            text.append(value == null ? "" : value.trim()).append('\n');
        }
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> header : request.exchange.getRequestHeaders().entrySet()) {
            String name = header.getKey().toLowerCase(Locale.US);
            if (name.startsWith("x-oss-")) {
                ossHeaders.put(name, header.getValue().get(0).trim());
            }
        }
        for (Map.Entry<String, String> header : ossHeaders.entrySet()) {
            text.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        text.append('/').append(BUCKET).append('/').append(key);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The store's error reply (XML), which the SDK turns into a ServiceException. */
    private static StandInServer.Raw error(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + UUID.randomUUID() + "</RequestId>\n  <HostId>"
                + BUCKET + "</HostId>\n</Error>";
        StandInServer.Raw reply = new StandInServer.Raw(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        reply.headers.put("x-oss-request-id", UUID.randomUUID().toString());
        return reply;
    }
}
