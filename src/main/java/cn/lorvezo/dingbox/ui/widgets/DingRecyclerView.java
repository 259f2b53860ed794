/*
 * A RecyclerView that writes an error-level log line on every fling and otherwise behaves like its
 * parent, passing the velocities and the result through unchanged.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

public class DingRecyclerView extends RecyclerView {
    /**
     * Passes a null context to the parent constructor.
     */
    protected DingRecyclerView() {
        super(null);
    }

    public DingRecyclerView(Context context) {
        super(context);
    }

    public DingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        Log.e("RecyclerViewPager", "-----------fling-------------");
        return super.fling(velocityX, velocityY);
    }
}
