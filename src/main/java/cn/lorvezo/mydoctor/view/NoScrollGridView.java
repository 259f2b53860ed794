/*
 * GridView that measures to its full content height and lets parents intercept touches, so it can
 * sit inside a scrolling parent.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 禁止滚动的gridview
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// AT_MOST with a very large size lets the grid grow to fit all its rows; shifting by 2
		// keeps the size within the 30 bits a MeasureSpec leaves for size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Re-allows interception on each touch, so a scrolling parent can take over the gesture.
		getParent().requestDisallowInterceptTouchEvent(false);
		return super.onTouchEvent(ev);
	}
}
