/*
 * A ViewPager that tells a listener when a touch starts and ends, and turns an
 * IllegalArgumentException from its own touch handling into a stack trace and an unhandled event.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchEventViewPager extends ViewPager {
    public interface OnTouchListener{
        void onTouch(boolean sliding);
    }
    private OnTouchListener touchListener;
    /**
     * The listener hears before the pager or its children handle the event, so it gets true on
     * down even when a child takes the touch.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            if(touchListener != null){
                touchListener.onTouch(true);
            }
        }else if(ev.getAction() == MotionEvent.ACTION_UP||ev.getAction() == MotionEvent.ACTION_CANCEL||ev.getAction() == MotionEvent.ACTION_OUTSIDE){
            if(touchListener != null){
                touchListener.onTouch(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        // A caught exception is printed, and the event is reported as not handled.
        try{
            return super.onTouchEvent(ev);
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        try{
            return super.onInterceptTouchEvent(ev);
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The parameter is the nested interface, so this overloads View.setOnTouchListener rather than
     * replacing it.
     */
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    protected TouchEventViewPager() {
        super(null);
    }

    public TouchEventViewPager(Context context) {
        super(context);
    }

    public TouchEventViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
