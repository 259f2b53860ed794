package com.yuntongxun.ecsdk;

/**
 * Stand-in for the VoIP SDK's instant message. The app receives no messages; the type is named by
 * {@link com.yuntongxun.ecsdk.booter.ECNotifyReceiver}.
 */
public class ECMessage {
}
