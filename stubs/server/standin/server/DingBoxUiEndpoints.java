package standin.server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the pill box's firmware host (http://dl.firmware.example/, DownloadRetrofit and
 * UpdatePresenter): it serves the firmware files published to it, by name, and answers 404 for any
 * other name. The version check that points the app at a file is DingBoxEndpoints' (sdk/version-check).
 */
public class DingBoxUiEndpoints {

    /** The firmware host as the app names it; files are fetched from it by name. */
    public static final String FIRMWARE_HOST = "http://dl.firmware.example/";
    static final String PREFIX = "/dl.firmware.example/";

    private static final Map<StandInServer, DingBoxUiEndpoints> INSTANCES = new WeakHashMap<>();

    private final Map<String, byte[]> files = new HashMap<>();

    public static void register(StandInServer server) {
        final DingBoxUiEndpoints endpoints = new DingBoxUiEndpoints();
        synchronized (INSTANCES) {
            INSTANCES.put(server, endpoints);
        }
        server.routePrefix("GET", PREFIX, request -> {
            byte[] file = endpoints.file(request.path.substring(PREFIX.length()));
            return file == null ? new StandInServer.Raw(404, "text/plain", new byte[0])
                    : new StandInServer.Raw(200, "application/zip", file);
        });
    }

    public static DingBoxUiEndpoints of(StandInServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    /** Puts a firmware file on the host and returns its URL as the version check hands it out. */
    public synchronized String publish(String name, byte[] content) {
        files.put(name, content.clone());
        return FIRMWARE_HOST + name;
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** The lower-case hex MD5 of a file, as the app checks a downloaded firmware against it. */
    public static String md5(byte[] content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
