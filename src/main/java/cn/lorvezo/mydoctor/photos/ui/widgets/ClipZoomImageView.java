/*
 * Keeps the image in a Matrix that the gestures edit directly. fitToClipArea sets the starting
 * scale and centering once per drawable, onScale multiplies the scale within limits around the
 * pinch focus, and onTouch translates by the drag. The fitted flag gates all three, so gestures
 * are ignored until both the view and the drawable have sizes. clip then renders the view and cuts
 * out the square.
 */
package cn.lorvezo.mydoctor.photos.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 裁剪页面的缩放视图: 双指缩放、单指拖动图片,取景框为左右各留 horizontalPadding 的居中正方形
 */
public class ClipZoomImageView extends SimpleDraweeView
        implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    private static final float MAX_SCALE = 4.0f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    /**
     * 图片刚好铺满取景框时的缩放比例,也是允许的最小比例
     */
    private float initScale = 1.0f;
    private boolean fitted;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Cleared so a new image is fitted again instead of keeping the old image's matrix.
        fitted = false;
        fitToClipArea();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Catches the case where the drawable arrived before the view had a width.
        fitToClipArea();
    }

    /**
     * 把图片缩放到刚好盖住取景框并居中;图片或视图尺寸未知时等下次布局
     */
    private void fitToClipArea() {
        Drawable drawable = getDrawable();
        if (fitted || drawable == null || getWidth() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int side = getWidth() - 2 * horizontalPadding;
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The larger ratio makes the short side fill the square: a 2000x1000 image with side 1000
        // gets max(0.5, 1.0) = 1.0, so the height just fits.
        initScale = Math.max(side / (float) dw, side / (float) dh);
        matrix.setScale(initScale, initScale);
        // Centres the scaled image in the whole view; in a 1080x1920 view, the example above moves
        // by (-460, 460).
        matrix.postTranslate((getWidth() - dw * initScale) / 2, (getHeight() - dh * initScale) / 2);
        setImageMatrix(matrix);
        fitted = true;
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // 缩放比例限制在 [initScale, MAX_SCALE]
        if (scale * factor < initScale) {
            // Example: at scale 3.5, a factor of 1.5 would reach 5.25, so it becomes 4 / 3.5,
            // about 1.14, landing exactly on MAX_SCALE.
            factor = initScale / scale;
        } else if (scale * factor > MAX_SCALE) {
            factor = MAX_SCALE / scale;
        }
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false before fitting makes the detector drop the pinch.
        return fitted;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!fitted) {
            return true;
        }
        // 多指时以各指平均位置作为拖动位置;手指数变化时重新记起点
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // Without this reset, lifting or adding a finger would shift the average point and make
        // the image jump.
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointerCount;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(matrix);
            lastX = x;
            lastY = y;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Zero forces the next touch to take its own start point.
            lastPointerCount = 0;
        }
        return true;
    }

    /**
     * 按当前显示内容截取取景框内的正方形区域
     */
    public Bitmap clip() {
        // First draws the view as shown, matrix included, into a full-size bitmap.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        int side = getWidth() - 2 * horizontalPadding;
        // Example: width 1080 and padding 40 give side 1000; with height 1920, the square starts
        // at (40, 460).
        return Bitmap.createBitmap(bitmap, horizontalPadding, (getHeight() - side) / 2, side, side);
    }
}
