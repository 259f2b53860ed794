package com.yuntongxun.ecsdk;

import android.text.TextUtils;

/**
 * Stand-in for the VoIP SDK's login parameters: the app's key and token from the VoIP cloud, the
 * user's account, and how to log in.
 */
public class ECInitParams {

    public enum LoginMode {
        /** Log in even where the account is logged in on another device, which is then put off. */
        FORCE_LOGIN
    }

    public enum LoginAuthType {
        /** The account is checked against the app's key and token. */
        NORMAL_AUTH
    }

    String appKey;
    String token;
    String userid;
    LoginMode mode;
    LoginAuthType authType;

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setMode(LoginMode mode) {
        this.mode = mode;
    }

    public void setAuthType(LoginAuthType authType) {
        this.authType = authType;
    }

    /** True when everything a login needs is set. */
    public boolean validate() {
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(userid)
                && mode != null && authType != null;
    }
}
