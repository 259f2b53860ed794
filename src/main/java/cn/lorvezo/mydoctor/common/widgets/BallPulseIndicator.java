/*
 * Controller that draws three circles side by side, each scaled by its own entry in scaleFloats.
 * Three repeating 750 ms animators shrink each circle to 30% and back, staggered by 120 ms, and
 * redraw on every update.
 */
package cn.lorvezo.mydoctor.common.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class BallPulseIndicator extends BaseIndicatorController {
    float[] scaleFloats = new float[]{1, 1, 1};

    @Override public void draw(Canvas canvas, Paint paint, float circleMargin) {
        if (circleMargin==0f) return;

        // Radius is half the height, and the first center sits one diameter plus the margin left
        // of the middle. For example, width 290, height 90 and margin 10 give centers at 45, 145
        // and 245.
        float radius = getHeight() / 2.0F;
        float x = getWidth() / 2 - (radius * 2 + circleMargin);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = x + radius * 2 * i + circleMargin * i;
            canvas.translate(translateX, y);
            canvas.scale(scaleFloats[i], scaleFloats[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<Animator>();
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);

            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFloats[index] = (Float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            // Each animator is started here as it is created, not by the caller.
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }
}
