package standin.server;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the updater module's backend (updater/NetAppInfoApi, updater/DownloadService):
 * <ul>
 * <li>the app server keeps the versions published for each app (named by the product in the
 * User-Agent the app sends, e.g. "LorveZo") and answers the update check with the newest one
 * above the version code the app sends: code 1 when a newer version is a forced update, 2 when
 * the newer versions are optional, 0 with no data when the app is up to date;</li>
 * <li>the download host serves each published apk with its length, so the app's progress is real.</li>
 * </ul>
 * Test code publishes versions with {@link #publish}.
 */
public class UpdaterEndpoints {

    /** The download host of published apks. */
    static final String DOWNLOAD_HOST = "dl.medapp.example";

    static class Version {
        int versionCode;
        String versionName;
        String description;
        boolean force;
        String url;
        String md5;
        long size;
    }

    private static final Map<StandInServer, UpdaterEndpoints> byServer = new WeakHashMap<>();

    /** By app, in the order published. */
    private final Map<String, List<Version>> versions = new HashMap<>();
    /** By path on the download host. */
    private final Map<String, byte[]> files = new HashMap<>();

    public static void register(final StandInServer server) {
        final UpdaterEndpoints updater = new UpdaterEndpoints();
        synchronized (byServer) {
            byServer.put(server, updater);
        }

        server.route("GET", StandInServer.APP_API + "app/version", request -> {
            String agent = request.header("User-Agent");
            String app = agent == null || agent.indexOf('/') < 0 ? "" : agent.substring(0, agent.indexOf('/'));
            int current;
            try {
                current = Integer.parseInt(request.query.get("versionCode"));
            } catch (NumberFormatException e) {
                return StandInServer.Reply.of(-1, "缺少版本号", null);
            }
            Version newest = null;
            boolean force = false;
            synchronized (updater) {
                List<Version> list = updater.versions.get(app);
                for (Version version : list == null ? new ArrayList<Version>() : list) {
                    if (version.versionCode > current) {
                        force |= version.force;
                        if (newest == null || version.versionCode > newest.versionCode) {
                            newest = version;
                        }
                    }
                }
            }
            if (newest == null) {
                return StandInServer.Reply.of(0, null, null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("updateVer", newest.versionName);
            data.addProperty("pkgDesc", newest.description);
            data.addProperty("pkgSize", String.format(Locale.US, "%.1fM", newest.size / 1048576.0));
            data.addProperty("pkgUrl", newest.url);
            data.addProperty("pkgMd5", newest.md5);
            return StandInServer.Reply.of(force ? 1 : 2, null, data);
        });

        server.routePrefix("GET", "/" + DOWNLOAD_HOST + "/", request -> {
            byte[] file;
            synchronized (updater) {
                file = updater.files.get(request.path.substring(DOWNLOAD_HOST.length() + 1));
            }
            if (file == null) {
                return new StandInServer.Raw(404, "text/plain", "not found".getBytes("UTF-8"));
            }
            return new StandInServer.Raw(200, "application/vnd.android.package-archive", file);
        });
    }

    /**
     * Publishes a version of an app with its apk, which the download host then serves; returns the
     * apk's download URL.
     */
    public static String publish(StandInServer server, String app, int versionCode, String versionName,
                                 String description, boolean force, byte[] apk) {
        UpdaterEndpoints updater = of(server);
        Version version = new Version();
        version.versionCode = versionCode;
        version.versionName = versionName;
        version.description = description;
        version.force = force;
        version.md5 = md5(apk);
        version.size = apk.length;
        String path = "/apk/" + app + "-" + versionName + ".apk";
        version.url = "https://" + DOWNLOAD_HOST + path;
        synchronized (updater) {
            List<Version> list = updater.versions.get(app);
            if (list == null) {
                list = new ArrayList<>();
                updater.versions.put(app, list);
            }
            list.add(version);
            updater.files.put(path, apk);
        }
        return version.url;
    }

    /** Puts other bytes at a download URL (a damaged file on the download host, or a repaired one). */
    public static void replaceFile(StandInServer server, String url, byte[] bytes) {
        UpdaterEndpoints updater = of(server);
        synchronized (updater) {
            updater.files.put(url.substring(url.indexOf(DOWNLOAD_HOST) + DOWNLOAD_HOST.length()), bytes);
        }
    }

    private static UpdaterEndpoints of(StandInServer server) {
        synchronized (byServer) {
            return byServer.get(server);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
