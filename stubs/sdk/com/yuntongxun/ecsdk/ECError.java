package com.yuntongxun.ecsdk;

/**
 * Stand-in for the VoIP SDK's error value (com.yuntongxun.ecsdk, not served by any registry): a
 * code and a message, as the cloud or the SDK reported them.
 */
public class ECError {

    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
