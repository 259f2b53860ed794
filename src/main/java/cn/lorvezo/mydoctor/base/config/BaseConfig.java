package cn.lorvezo.mydoctor.base.config;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import cn.lorvezo.mydoctor.base.activity.BaseApplication;
import cn.lorvezo.mydoctor.okhttp.Url;

/**
 * 服务端环境配置
 */
public class BaseConfig {

    /**
     * Java system property naming one server (for example http://127.0.0.1:8080) that stands in
     * for every host the app calls; each host is then served under its own name as a path prefix.
     * When unset, the hosts in the code stand.
     */
    public static final String SERVER_PROPERTY = "lorvezo.server";

    private static BaseConfig instance;

    public static synchronized BaseConfig getInstance() {
        if (instance == null) {
            instance = new BaseConfig();
        }
        return instance;
    }

    public String getBaseUrl() {
        return serverUrl(Url.appApi25Url);
    }

    public String getJavaBaseUrl() {
        return serverUrl(Url.coreApiV2Url);
    }

    public String getLanHaiBaseUrl() {
        return serverUrl(Url.partnerApi1Url);
    }

    /**
     * True for a debuggable build of the app.
     */
    public boolean isDebug() {
        return (BaseApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Maps a URL of one of the app's hosts onto the server named by {@link #SERVER_PROPERTY}:
     * "https://host/path" becomes "server/host/path". Without the setting the URL is returned as
     * given.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || url == null || !url.contains("://")) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/" + url.substring(url.indexOf("://") + 3);
    }
}
