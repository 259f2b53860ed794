/*
 * Holds static server endpoints, device strings for the User-Agent header and a settable config
 * provider. Everything is fixed when the class loads except counter and the provider.
 */
package cn.lorvezo.dingbox.common.config;

import android.os.Build;

/**
 * 配置文件，定义了服务端环境
 */
@SuppressWarnings("WeakerAccess")
public class DingBoxConfig {

    /*
    * 配置信息
    */
    private static final String[] apiHosts = {"https://sdk-api.service.example",
            "https://sdk-api.stage.service.example",
            "http://sdk-api.test.service.example",
    };
    /**
     * Index 0 picks the first host. Changing the index selects another entry of apiHosts.
     */
    public static final String apiBaseUrl = apiHosts[0];   //  配置api服务器

    private static final String[] webHosts = {"https://sdk-web.service.example",
            "https://sdk-web.stage.service.example",
            "http://sdk-web.test.service.example",
    };
    public static final String webBaseUrl = webHosts[0];           //配置web服务器

    public static final String apiRootUrl = apiBaseUrl + "/1/";
    /**
     * Ends in "hwid=", so a value appended directly completes the query.
     */
    public static final String suggestionUrl = webBaseUrl + "/1/mbox/suggestion?hwid=";


    public static final String deviceModel = Build.MODEL;
    public static final String osVersion = Build.VERSION.RELEASE;

    public static int counter = 0;

    /**
     * Example: a device on release 9 gives ";Android/9;", which the client builders place between
     * the package name and the device id.
     */
    public static final String userAgentOsPart= ";Android/"+osVersion+";";
    public static final String userAgentDevicePart = "/"+deviceModel;

    public static AbstractConfigProvider getConfigProvider() {
        return configProvider;
    }

    public static void setConfigProvider(AbstractConfigProvider configProvider) {
        DingBoxConfig.configProvider = configProvider;
    }

    /**
     * Starts null, so getConfigProvider returns null until setConfigProvider is called.
     */
    private static AbstractConfigProvider configProvider = null;

}
