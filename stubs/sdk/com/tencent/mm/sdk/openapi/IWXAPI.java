package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's API object (com.tencent.mm.sdk.openapi), which no registry
 * serves: only the checks the app makes before a WeChat payment. Made by {@link WXAPIFactory}.
 */
public interface IWXAPI {

    /** Whether the WeChat app is installed on this device. */
    boolean isWXAppInstalled();

    /** Whether the installed WeChat app is recent enough for the app's requests (payment). */
    boolean isWXAppSupportAPI();
}
