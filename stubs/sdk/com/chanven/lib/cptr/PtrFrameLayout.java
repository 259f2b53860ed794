package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

/**
 * Stand-in for the pull-to-refresh library com.chanven.lib.cptr (CommonPullToRefresh), which is
 * not served by any repository here. It holds one content view (the child given in the layout)
 * and an optional header view above it:
 * <ul>
 * <li>pulling the content down, while the {@link PtrHandler} says it can be pulled, moves it down
 * (at half the finger's distance); letting go past the threshold (the header's height, at least
 * 60dp) starts a refresh through {@link PtrHandler#onRefreshBegin}, and the content stays down
 * showing the header until {@link #refreshComplete()}; letting go before it springs back;</li>
 * <li>with loading more enabled and a RecyclerView as content, scrolling to the list's end or
 * tapping the footer (added to a {@link RecyclerAdapterWithHF}) calls the
 * {@link OnLoadMoreListener} once, until {@link #loadMoreComplete(boolean)}.</li>
 * </ul>
 * Nothing is animated: positions change at once.
 */
public class PtrFrameLayout extends FrameLayout {

    private static final float RESISTANCE = 0.5f;
    private static final int MIN_REFRESH_OFFSET_DP = 60;

    private View content;
    private View header;
    private PtrHandler ptrHandler;
    private int offset;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private final int touchSlop;

    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private TextView footer;
    private boolean scrollWatched;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                content = getChildAt(i);
                break;
            }
        }
        if (header != null) {
            header.bringToFront();
        }
    }

    /** The view shown above the content while it is pulled down or refreshing. */
    public void setHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeViews();
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    /** Starts a refresh as a pull would, without one. */
    public void autoRefresh() {
        autoRefresh(true);
    }

    /**
     * Starts a refresh as a pull would, without one. With nothing animated here, the refresh
     * begins at once either way.
     */
    public void autoRefresh(boolean atOnce) {
        if (!refreshing) {
            beginRefresh();
        }
    }

    /** Ends a refresh: the content moves back up. */
    public void refreshComplete() {
        refreshing = false;
        setOffset(0);
        onRefreshStateChanged(false);
    }

    /** Hook for the header's look: a refresh began or ended. */
    protected void onRefreshStateChanged(boolean refreshing) {
    }

    /** Hook for the header's look: the content was pulled to this offset (in pixels). */
    protected void onPull(int offset, boolean pastThreshold) {
    }

    private void beginRefresh() {
        refreshing = true;
        setOffset(refreshOffset());
        onRefreshStateChanged(true);
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private int refreshOffset() {
        int minimum = (int) (MIN_REFRESH_OFFSET_DP * getResources().getDisplayMetrics().density);
        return header == null ? minimum : Math.max(header.getMeasuredHeight(), minimum);
    }

    private void setOffset(int offset) {
        this.offset = offset;
        placeViews();
    }

    private void placeViews() {
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setTranslationY(offset - header.getMeasuredHeight());
            header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled() || content == null) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                super.dispatchTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getY() - downY;
                if (!pulling && !refreshing && distance > touchSlop
                        && (ptrHandler == null || ptrHandler.checkCanDoRefresh(this, content, header))) {
                    pulling = true;
                    // the children lose the gesture once the frame takes it
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    setOffset((int) Math.max(0, distance * RESISTANCE));
                    onPull(offset, offset >= refreshOffset());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (offset >= refreshOffset()) {
                        beginRefresh();
                    } else {
                        setOffset(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Turns loading more on or off; the footer shows while it is on. */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (!(content instanceof RecyclerView)) {
            return;
        }
        RecyclerView list = (RecyclerView) content;
        if (!scrollWatched) {
            scrollWatched = true;
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
        if (list.getAdapter() instanceof RecyclerAdapterWithHF) {
            RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) list.getAdapter();
            if (enable) {
                footer().setText("点击加载更多");
                adapter.addFooter(footer());
            } else {
                adapter.removeFooter(footer());
            }
        }
    }

    /** Ends a load of more items; with hasMore false no further load starts. */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        loadMoreEnable = hasMore;
        footer().setText(hasMore ? "点击加载更多" : "没有更多了");
    }

    private void loadMore() {
        if (loadMoreEnable && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            footer().setText("正在加载…");
            loadMoreListener.loadMore();
        }
    }

    private TextView footer() {
        if (footer == null) {
            footer = new TextView(getContext());
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setGravity(android.view.Gravity.CENTER);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
        }
        return footer;
    }
}
