/*
 * Holds an app user id and app secret. Both can be set, but only the secret can be read back.
 */
package cn.lorvezo.dingbox.modle.request;

import cn.lorvezo.dingbox.common.NotProguard;

@NotProguard
public class User {
    
    private String appUserId;
    private String appSecret;

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

}
