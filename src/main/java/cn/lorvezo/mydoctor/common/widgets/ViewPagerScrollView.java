/*
 * ScrollView that stops intercepting a gesture once its total horizontal travel since the down
 * event exceeds its vertical travel, leaving horizontal swipes to child views.
 */
package cn.lorvezo.mydoctor.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ViewPagerScrollView extends ScrollView
{

    private float horizontalDistance = 0.0f;
    private float verticalDistance   = 0.0f;
    private float lastX;
    private float lastY;

    public ViewPagerScrollView(
            Context context,
            AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float currentX;
        float currentY;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                verticalDistance = 0.0f;
                horizontalDistance = 0.0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getX();
                currentY = ev.getY();
                // Distances add up absolute steps: moves of (5,2) then (3,4) give 8 against 6, so
                // the move is not intercepted. Ties go to ScrollView.
                horizontalDistance += Math.abs(currentX - lastX);
                verticalDistance += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                if (horizontalDistance > verticalDistance) {
                    return false;
                }
        }

        // Down, up and all other actions keep ScrollView's own interception logic.
        return super.onInterceptTouchEvent(ev);
    }

}
