/*
 * Every touch event reaches the GestureDetector before normal dispatch. Its single-tap callback
 * reports getCurrentItem to the listener, if one is set.
 */
package cn.lorvezo.mydoctor.photos.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 可点击的 ViewPager: 单击(不含滑动)时回调当前页的位置
 */
public class ClickableViewPager extends ViewPager {

    private OnItemClickListener onItemClickListener;
    private GestureDetector tapDetector;

    public ClickableViewPager(Context context) {
        this(context, null);
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A drag past the touch slop counts as a scroll rather than a tap, so swiping between
        // pages never triggers onItemClick.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(getCurrentItem());
                }
                // The value is ignored: dispatchTouchEvent returns the ViewPager's own result, so
                // taps still reach the pages.
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 页面里的视图可能消费触摸事件,所以在分发前先交给单击检测
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
