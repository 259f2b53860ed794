/*
 * RatingBar that hands down, up and other touch actions to the stock handling but returns false
 * for move events, so moves skip RatingBar's own handling.
 */
package cn.lorvezo.mydoctor.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RatingBar;

public class EvalRatingBar extends RatingBar {
    public EvalRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EvalRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvalRatingBar(Context context) {
        super(context);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                return false;
        }
        return super.onTouchEvent(event);
    }
}
