/*
 * Combines BaseLoaderActivity's loader flow with a four-slot status frame and switches slots by
 * load outcome. A delivered body shows content, and an IOException shows the error slot. A non-2xx
 * code shows content after the parent's status tip. The content slot is filled from
 * getContentLayoutId and the empty slot from getEmptyView. Tapping the error view's call-service
 * button reloads, which restarts the loader and shows progress.
 */
package cn.lorvezo.mydoctor.base.activity;

import android.view.View;
import android.widget.FrameLayout;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.R;
import cn.lorvezo.mydoctor.common.widgets.DoctorButton;

import java.io.IOException;

/**
 * 状态加载Activity
 */

public abstract class BaseStatusLoaderActivity<D extends BaseResponse> extends BaseLoaderActivity<D> implements View.OnClickListener {


    /**
     * These are the state codes for showState. A value outside 0 to 3 hides every slot.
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

    public abstract int getContentLayoutId();

    public abstract View getEmptyView();

    @Override
    public void handleData(D data) {
        // Any delivered body, even a null one, switches to the content state before onDataLoaded.
        showState(STATE_CONTENT);
        onDataLoaded(data);
    }

    public abstract void onDataLoaded(D data);

    @Override
    public void showException(Exception exception) {
        // Exceptions other than IOException get only the parent's handling and keep the slot that
        // is currently shown.
        super.showException(exception);
        if (exception instanceof IOException) {
            showState(STATE_ERROR);
        }
    }

    @Override
    public void showErrorCode(int code) {
        super.showErrorCode(code);
        // The content slot is shown rather than the error slot, which is kept for IOException
        // failures. super has already shown the status tip.
        showState(STATE_CONTENT);
    }

    @Override
    public void setupContentView() {
        // There is no toolbar here. The status frame itself becomes the content view, and
        // findViews fills its slots afterwards.
        setContentView(R.layout.base_status_layout_activity);
    }

    /**
     * 封装内容View
     */
    public View createContentView() {
        // With a null parent, the root's layout attributes are not applied, and
        // contentLayout.addView gives the view default FrameLayout params.
        return getLayoutInflater().inflate(getContentLayoutId(), null);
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
        View emptyView = getEmptyView();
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
    protected void showState(int state) {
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
        // For example, showState(STATE_EMPTY) makes only emptyLayout VISIBLE, and the other three
        // become GONE.
        progressLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(showError ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(showContent ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_call_service) {
            reload();
        }
    }


    @Override
    public void reload() {
        // The loader restarts first and progress then shows until onLoadFinished switches the
        // slot. onStart calls initLoader directly, so only reload switches to progress.
        super.reload();
        showState(STATE_PROGRESS);
    }
}
