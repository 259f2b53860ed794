/*
 * Custom view that draws an animated row of three circles by delegating to a controller chosen
 * from the indicator attribute. Each constructor reads the attributes, builds a filled
 * anti-aliased paint and creates the controller. Animators are created once, on the first layout.
 * Visibility changes, window attach and detach, and the public start and stop methods send a
 * status to the controller. Each draw passes the paint and circle margin to the controller.
 */
package cn.lorvezo.mydoctor.common.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.lorvezo.mydoctor.common.R;
import cn.lorvezo.mydoctor.common.utils.ViewUtils;
import cn.lorvezo.mydoctor.common.widgets.BaseIndicatorController.AnimStatus;

public class AVLoadingIndicatorView extends View {


    public AVLoadingIndicatorView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr);
    }

    /**
     * Handed to the controller on every draw, so a color change shows on the next draw.
     */
    Paint paint;
    int indicatorColor = Color.WHITE;

    BaseIndicatorController controller;

    @SuppressWarnings("unused")
    public @interface Indicator {
    }

    //attrs
    int indicatorType;
    private float circleMargin;

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AVLoadingIndicatorView);

        // Only type 0 has a case in setupIndicator.
        indicatorType = a.getInt(R.styleable.AVLoadingIndicatorView_indicator, 0);

        indicatorColor = a.getColor(R.styleable.AVLoadingIndicatorView_indicator_color,
                                    getContext().getResources()
                                                .getColor(R.color.common_basebg_lightblue));
        // The default gap is 5 dp converted to pixels. It also widens the measured width and is
        // forwarded to the controller's draw.
        circleMargin = a.getDimension(R.styleable.AVLoadingIndicatorView_circle_margin,
                                      ViewUtils.dpToPx(getContext(), 5.0F));

        a.recycle();

        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        setupIndicator();
    }

    public void setPaintColor(int color) {
        if (paint != null) {
            indicatorColor = color;
            paint.setColor(indicatorColor);
        }
    }

    public void setCircleMargins(int margin) {
        if (paint != null) {
            circleMargin = margin;
        }
    }

    private void setupIndicator() {
        switch (indicatorType) {
            case 0:
                controller = new BallPulseIndicator();
                break;
        }

        // Binds the controller to this view before any draw or animation call reaches it.
        controller.setTarget(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        // Height comes from the height spec with a 45 dp default; the width spec is not consulted.
        width = height = measureDimension(dpToPx(45), heightMeasureSpec);

        // Three circles side by side with margins between them
        width = (int) (3 * width + circleMargin * 2);

        // Example: at density 2 with an unconstrained spec, height is 90 px, and a 10 px margin
        // gives width 3*90+2*10 = 290.
        setMeasuredDimension(width, height);
    }

    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the spec size, AT_MOST caps the default by it, and UNSPECIFIED keeps the
        // default. For example, AT_MOST 60 px against a 90 px default gives 60.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The flag makes initAnimators run only once, after the view first has a size. It also
        // lets onAttachedToWindow skip START before that point.
        if (!started) {
            started = true;
            initAnimators();
        }
    }

    @Override
    public void setVisibility(int v) {
        // Acts only on a real change, so repeated calls send no duplicate status. GONE and
        // INVISIBLE send END, and VISIBLE sends START.
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                controller.setAnimationStatus(AnimStatus.END);
            } else {
                controller.setAnimationStatus(AnimStatus.START);
            }
        }
    }

    private boolean started = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            controller.setAnimationStatus(AnimStatus.START);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // CANCEL is sent on every detach; a later re-attach sends START again because started
        // stays true.
        controller.setAnimationStatus(AnimStatus.CANCEL);
    }

    void drawIndicator(Canvas canvas) {
        controller.draw(canvas, paint, circleMargin);
    }

    void initAnimators() {
        controller.initAnimation();

    }

    private int dpToPx(int dp) {
        // Truncates toward zero, e.g. 45 dp at density 1.5 gives 67 px.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }

    //Shortcut to control the indicator
    public void startIndicator() {
        controller.setAnimationStatus(AnimStatus.START);
    }

    public void stopIndicator() {
        controller.setAnimationStatus(AnimStatus.END);
    }

}
