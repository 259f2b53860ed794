package com.yuntongxun.ecsdk;

/**
 * Stand-in for the VoIP SDK's description of one of the phone's cameras: its camera id.
 */
public class CameraInfo {

    /** The camera's id as android.hardware.Camera numbers it. */
    public int index;
}
