/*
 * Base for an indicator that draws onto a borrowed target View and drives itself with
 * nineoldandroids animators. A subclass supplies draw and createAnimation. The host calls
 * setTarget before any size or redraw call, and initAnimation before setAnimationStatus, which
 * then starts, ends or cancels every animator in the list.
 */
package cn.lorvezo.mydoctor.common.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.nineoldandroids.animation.Animator;

import java.util.List;

/**
 * 指示器的绘制与动画控制,绘制在目标View上
 */
public abstract class BaseIndicatorController {

    /**
     * Must be set before getWidth, getHeight or postInvalidate, since all three read it.
     */
    private View target;
    private List<Animator> animators;

    public void setTarget(View target) {
        this.target = target;
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public void postInvalidate() {
        target.postInvalidate();
    }

    public abstract void draw(Canvas canvas, Paint paint, float circleMargin);

    public abstract List<Animator> createAnimation();

    public void initAnimation() {
        animators = createAnimation();
    }

    /**
     * 动画创建之前调用不做任何事
     */
    public void setAnimationStatus(AnimStatus animStatus) {
        if (animators == null) {
            return;
        }
        for (Animator animator : animators) {
            // Read once per animator, so START skips animators already running, and END or CANCEL
            // only touch running ones.
            boolean isRunning = animator.isRunning();
            switch (animStatus) {
                case START:
                    if (!isRunning) {
                        animator.start();
                    }
                    break;
                case END:
                    if (isRunning) {
                        animator.end();
                    }
                    break;
                case CANCEL:
                    if (isRunning) {
                        animator.cancel();
                    }
                    break;
            }
        }
    }

    public enum AnimStatus {
        START, END, CANCEL
    }
}
