/*
 * Extends the support SwipeRefreshLayout so one listener gets both the pull-down refresh and a
 * footer load. The constructor forwards the base class's refresh callback, and onNestedScroll
 * starts footer loads. The footerRefreshing flag keeps footer loads to one at a time until
 * onRefreshComplete2 clears it.
 */
package cn.lorvezo.mydoctor.base.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新 + 上拉(列表到底后继续上拉)加载更多
 */
public class SwipePullToRefreshView extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipePullToRefreshView view);

        void onFooterRefresh(SwipePullToRefreshView view);
    }

    private OnRefreshListener listener;
    private boolean footerRefreshing;

    public SwipePullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Wired through super because the public setOnRefreshListener here is an overload taking
        // the two-method listener; listener is read only when a refresh fires, so it may be set
        // after construction.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(SwipePullToRefreshView.this);
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The list scrolled on past its end: one footer refresh starts, and the next waits for
     * onRefreshComplete2.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyUnconsumed > 0 && !footerRefreshing && !isRefreshing() && listener != null) {
            // Set before the callback so that scroll events arriving during it can't start a
            // second load.
            footerRefreshing = true;
            listener.onFooterRefresh(this);
        }
    }

    /**
     * 结束上拉加载
     */
    public void onRefreshComplete2() {
        footerRefreshing = false;
    }
}
