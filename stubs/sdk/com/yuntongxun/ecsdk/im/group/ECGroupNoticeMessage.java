package com.yuntongxun.ecsdk.im.group;

/**
 * Stand-in for the VoIP SDK's group notice. The app keeps no groups; the type is named by
 * {@link com.yuntongxun.ecsdk.booter.ECNotifyReceiver}.
 */
public class ECGroupNoticeMessage {
}
