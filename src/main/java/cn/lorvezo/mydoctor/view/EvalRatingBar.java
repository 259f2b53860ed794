/*
 * RatingBar that filters touch events by action before the platform rating logic sees them.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RatingBar;

/**
 * 
 * 评价界面的评分栏
 * 
 *
 */
public class EvalRatingBar extends RatingBar
{
    
    public EvalRatingBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public EvalRatingBar(Context context)
    {
        super(context);
    }
    
    public EvalRatingBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Down and up fall through to default and reach RatingBar's handling; move leaves the
        // switch and returns false without it, so dragging across the stars is not tracked.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                
            case MotionEvent.ACTION_UP:
                
            default:
                return super.onTouchEvent(event);
                
            case MotionEvent.ACTION_MOVE:
                
        }
        return false;
    }
}
