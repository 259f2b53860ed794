package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the old WeChat SDK's factory (com.tencent.mm.sdk.openapi), which no registry
 * serves. Its {@link IWXAPI} asks the device's package manager about the WeChat app
 * (com.tencent.mm), which is not installed here, so both checks answer false.
 */
public class WXAPIFactory {

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** The stand-in's lowest WeChat version code that takes payment requests. */
    static final int PAY_SUPPORTED_VERSION_CODE = 420;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return wechat() != null;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                PackageInfo info = wechat();
                return info != null && info.versionCode >= PAY_SUPPORTED_VERSION_CODE;
            }

            private PackageInfo wechat() {
                try {
                    return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
        };
    }
}
