/*
 * Wraps a subclass layout in a frame of four stacked slots (progress, error, empty, content) under
 * the toolbar, and showState makes one of them visible. BaseToolbarActivity inflates the subclass
 * layout. initUserView puts the status frame in its place and keeps the layout, and findViews then
 * fills each slot from the create hooks. The error view's call-service button calls
 * onRetryClicked, which shows progress and then calls retryLoad.
 */
package cn.lorvezo.mydoctor.base.activity;

import android.view.View;
import android.widget.FrameLayout;

import cn.lorvezo.mydoctor.base.R;
import cn.lorvezo.mydoctor.common.widgets.DoctorButton;

/**
 * 页面加载状态切换的Activity,需要写明toolBar
 */

public abstract class BaseStatusActivity extends BaseToolbarActivity implements View.OnClickListener {


    /**
     * These are the state codes for showState. A value outside 0 to 3 hides all four slots.
     */
    public final int STATE_PROGRESS = 0;
    public final int STATE_CONTENT = 1;
    public final int STATE_EMPTY = 2;
    public final int STATE_ERROR = 3;

    private FrameLayout progressLayout;
    private FrameLayout errorLayout;
    private FrameLayout emptyLayout;
    private FrameLayout contentLayout;
    private DoctorButton callServiceButton;
    /**
     * Holds the inflated subclass layout from initUserView until findViews, where
     * createContentView returns it.
     */
    private View userView;

    /**
     * 内容布局. getLayoutId() falls back on this and this on findToolbar(), so a subclass gives the
     * layout by overriding exactly one of the three.
     */
    public int getContentLayoutId() {
        return findToolbar();
    }

    public int findToolbar() {
        // 0 is not a layout resource, so a subclass must override one of the three methods to
        // return a real layout id.
        return 0;
    }

    public abstract View createEmptyView();

    public abstract void retryLoad();

    /**
     * BaseToolbarActivity inflates this as the user view; initUserView keeps it as the content.
     */
    @Override
    public int getLayoutId() {
        return getContentLayoutId();
    }

    /**
     * The status frame goes under the toolbar in place of the user view, which findViews then adds
     * to the content frame.
     */
    @Override
    public void initUserView(View userView) {
        this.userView = userView;
        // The status layout is inflated with a null parent, so the parent's initUserView supplies
        // its match_parent params and the top margin under the toolbar.
        super.initUserView(getLayoutInflater().inflate(R.layout.base_status_layout_activity, null));
    }

    /**
     * 封装内容View
     */
    public View createContentView() {
        return userView;
    }

    /**
     * 错误视图
     */
    public View createErrorView() {
        return getLayoutInflater().inflate(R.layout.common_net_unavailable, null);
    }

    /**
     * loading视图
     */
    public View createProgressView() {
        return getLayoutInflater().inflate(R.layout.common_progress_loading, null);
    }

    @Override
    public void findViews() {
        progressLayout = (FrameLayout) findViewById(R.id.progress_layout);
        View progressView = createProgressView();
        // A null from a create hook leaves that slot empty.
        if (progressView != null) {
            progressLayout.addView(progressView);
        }

        errorLayout = (FrameLayout) findViewById(R.id.error_layout);
        View errorView = createErrorView();
        if (errorView != null) {
            errorLayout.addView(errorView);
            // bindListeners needs this button, so createErrorView must return a view that contains
            // id_call_service.
            callServiceButton = (DoctorButton) errorView.findViewById(R.id.id_call_service);
        }

        emptyLayout = (FrameLayout) findViewById(R.id.empty_layout);
        View emptyView = createEmptyView();
        if (emptyView != null) {
            emptyLayout.addView(emptyView);
        }

        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        View contentView = createContentView();
        // There is no null check here, so createContentView must return a view.
        contentLayout.addView(contentView);

    }

    @Override
    public void bindListeners() {
        callServiceButton.setOnClickListener(this);
    }


    /**
     * 显示状态
     *
     * @param state 状态
     */
    public void showState(int state) {
        boolean showProgress = false;
        boolean showError = false;
        boolean showEmpty = false;
        boolean showContent = false;
        switch (state) {
            case STATE_PROGRESS:
                showProgress = true;
                break;
            case STATE_ERROR:
                showError = true;
                break;
            case STATE_EMPTY:
                showEmpty = true;
                break;
            case STATE_CONTENT:
                showContent = true;
                break;
        }
        // For example, showState(STATE_ERROR) makes only errorLayout VISIBLE. The other three
        // become GONE and take no space.
        progressLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(showError ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(showContent ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_call_service) {
            onRetryClicked();
        }
    }

    /**
     * 重试
     */
    public void onRetryClicked() {
        // Progress is shown before retryLoad, so any state that retryLoad sets is not then
        // overwritten.
        showState(STATE_PROGRESS);
        retryLoad();
    }

}
