package com.yuntongxun.ecsdk;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceView;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the VoIP SDK's call settings: codecs, ring tones, the phone's cameras, the views
 * that show the far end and this phone's camera, the loudspeaker and the microphone (these two
 * through the phone's AudioManager).
 */
public class ECVoIPSetupManager {

    public enum Codec {
        Codec_VP8, Codec_G729
    }

    private final Context context;
    private final Set<Codec> enabledCodecs = EnumSet.allOf(Codec.class);
    private String incomingRingUrl, outgoingRingUrl, busyRingUrl;
    private boolean incomingRingLoop, outgoingRingLoop, busyRingLoop;
    private SurfaceView remoteView;
    private ECCaptureView captureView;
    private boolean needCapture = true;

    ECVoIPSetupManager(Context context) {
        this.context = context;
    }

    public void setCodecEnabled(Codec codec, boolean enabled) {
        if (enabled) {
            enabledCodecs.add(codec);
        } else {
            enabledCodecs.remove(codec);
        }
    }

    public void setInComingRingUrl(boolean loop, String url) {
        incomingRingLoop = loop;
        incomingRingUrl = url;
    }

    public void setOutGoingRingUrl(boolean loop, String url) {
        outgoingRingLoop = loop;
        outgoingRingUrl = url;
    }

    public void setBusyRingTone(boolean loop, String url) {
        busyRingLoop = loop;
        busyRingUrl = url;
    }

    /** The phone's cameras, or null when it has none. */
    public CameraInfo[] getCameraInfos() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return null;
        }
        CameraInfo[] cameras = new CameraInfo[count];
        for (int i = 0; i < count; i++) {
            cameras[i] = new CameraInfo();
            cameras[i].index = i;
        }
        return cameras;
    }

    /** The views for the far end's video and for this phone's camera. */
    public void setVideoView(SurfaceView remoteView, ECCaptureView captureView) {
        this.remoteView = remoteView;
        this.captureView = captureView;
        captureView.setCapture(needCapture);
    }

    public void enableLoudSpeaker(boolean enable) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(enable);
    }

    /** Whether this phone's camera is sent to the far end. */
    public void setNeedCapture(boolean need) {
        needCapture = need;
        if (captureView != null) {
            captureView.setCapture(need);
        }
    }

    public void setMute(boolean mute) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(mute);
    }
}
