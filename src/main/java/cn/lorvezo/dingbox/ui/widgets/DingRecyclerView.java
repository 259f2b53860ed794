package cn.lorvezo.dingbox.ui.widgets;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

public class DingRecyclerView extends RecyclerView {
    protected DingRecyclerView() {
        super(null);
    }

    /**
     * Logs every fling at error level, then keeps the default fling behavior.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        Log.e("RecyclerViewPager", "-----------fling-------------");
        return super.fling(velocityX, velocityY);
    }
}
