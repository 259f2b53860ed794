package com.yuntongxun.ecsdk.im;

/**
 * Stand-in for the VoIP SDK's message notice (read, withdrawn). The app receives none; the type is
 * named by {@link com.yuntongxun.ecsdk.booter.ECNotifyReceiver}.
 */
public class ECMessageNotify {
}
