package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library com.chanven.lib.cptr: a {@link PtrFrameLayout} with a
 * plain text header that tells the pull's state.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private TextView headerText;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The header built here is plain text only, whereas the library's classic header also shows a
     * rotating arrow, a progress bar and the last update time.
     */
    private void initViews() {
        headerText = new TextView(getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        headerText.setPadding(padding, padding, padding, padding);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText("下拉刷新");
        setHeaderView(headerText);
    }

    @Override
    protected void onPull(int offset, boolean pastThreshold) {
        headerText.setText(pastThreshold ? "松开刷新" : "下拉刷新");
    }

    @Override
    protected void onRefreshStateChanged(boolean refreshing) {
        headerText.setText(refreshing ? "正在刷新…" : "下拉刷新");
    }
}
