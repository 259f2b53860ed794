package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the VoIP SDK's view of this phone's camera: it holds the camera in use while
 * capture is on (android.hardware.Camera), switches to the next camera, and opens the camera again
 * when the screen comes back.
 */
public class ECCaptureView extends SurfaceView {

    private int cameraId;
    private boolean capture;
    private Camera camera;

    public ECCaptureView(Context context) {
        super(context);
    }

    public ECCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves to the phone's next camera, round to the first. */
    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return;
        }
        cameraId = (cameraId + 1) % count;
        if (camera != null) {
            close();
            open();
        }
    }

    /** Opens the camera again (the system takes it while the screen is away). */
    public void onResume() {
        if (capture && camera == null) {
            open();
        }
    }

    /** Starts or stops capture (part of the stand-in's setup manager). */
    public void setCapture(boolean capture) {
        this.capture = capture;
        if (capture && camera == null) {
            open();
        } else if (!capture) {
            close();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    private void open() {
        if (Camera.getNumberOfCameras() == 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // the camera is taken by another app; the far end sees no picture
            camera = null;
        }
    }

    private void close() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
