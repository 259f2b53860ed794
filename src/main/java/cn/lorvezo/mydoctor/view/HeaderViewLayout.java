/*
 * Records its laid-out height once, then turns vertical drags into a fold percent that resizes it
 * through its layout params. Interception takes the gesture from children once a vertical move
 * passes the touch slop, and onTouchEvent converts each move into a share of the foldable range.
 * setPercent clamps the value, resizes only once the full height is known, and always tells the
 * listener.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Header that the user folds by dragging up, from its laid-out height down to a minimum height,
 * and opens again by dragging down. The listener hears how far it is folded, from 0 (open) to
 * 100 (folded). Without a doctor the header stays open.
 */
public class HeaderViewLayout extends LinearLayout {

    public interface ScrollStateListener {
        void onPercentChanged(float percent);
    }

    private ScrollStateListener scrollStateListener;
    private int minHeight;
    private int fullHeight;
    private float percent;
    /**
     * Starts true, so dragging works until setHasDoctor(false) is called.
     */
    private boolean hasDoctor = true;
    private float lastY;
    private boolean dragging;
    /**
     * The system's minimum distance in pixels before a move counts as a drag.
     */
    private final int touchSlop;

    public HeaderViewLayout(Context context) {
        this(context, null);
    }

    public HeaderViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollStateListener(ScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setHasDoctor(boolean hasDoctor) {
        this.hasDoctor = hasDoctor;
        if (!hasDoctor) {
            setPercent(0);
        }
    }

    /**
     * Folds the header to the given percent (0 open .. 100 folded).
     */
    public void setPercent(float percent) {
        // Clamped, so -10 becomes 0 and 130 becomes 100.
        this.percent = Math.max(0, Math.min(100, percent));
        // Before the first layout fullHeight is 0: the percent is kept and the listener told, but
        // the height is left alone.
        if (fullHeight > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // The height falls linearly from full to min. With full 300, min 100 and 50 percent:
            // 300 - 200 × 50 / 100 = 200.
            params.height = (int) (fullHeight - (fullHeight - minHeight) * this.percent / 100f);
            setLayoutParams(params);
        }
        if (scrollStateListener != null) {
            scrollStateListener.onPercentChanged(this.percent);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The height is taken only from a layout while fully open and not yet recorded, so later
        // layouts at a folded, smaller height never replace it.
        if (fullHeight == 0 && percent == 0) {
            fullHeight = b - t;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical distance is measured. Returning true once it passes the slop takes
                // the rest of the gesture from the children, who then receive ACTION_CANCEL.
                if (hasDoctor && Math.abs(ev.getY() - lastY) > touchSlop) {
                    dragging = true;
                    // lastY is reset here, so the distance spent crossing the slop is not applied
                    // as folding.
                    lastY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Claiming the down event lets later moves reach this view when no child took the
                // touch. Without a doctor, returning false lets the touch go elsewhere.
                return hasDoctor;
            case MotionEvent.ACTION_MOVE:
                // Requiring fullHeight above minHeight avoids dividing by zero or by a negative
                // range.
                if (hasDoctor && fullHeight > minHeight) {
                    float dy = ev.getY() - lastY;
                    lastY = ev.getY();
                    // Dragging up gives a negative dy, which raises the percent. With full 300 and
                    // min 100, a 20px upward move adds 20 × 100 / 200 = 10 percent.
                    setPercent(percent - dy * 100f / (fullHeight - minHeight));
                }
                return true;
            default:
                // Up and cancel end the drag, so the next gesture starts fresh.
                dragging = false;
                return super.onTouchEvent(ev);
        }
    }
}
