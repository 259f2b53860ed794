/*
 * Its layout holds four frames, progress, error, empty and content, and showState makes one of
 * them visible. onViewCreated fills the frames, wires the retry button and calls initData, in that
 * order. Subclasses supply the content layout, the empty view, the first load and the retry. A tap
 * on the error view's button shows the progress frame and calls requestData.
 */
package cn.lorvezo.mydoctor.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import cn.lorvezo.mydoctor.base.R;
import cn.lorvezo.mydoctor.common.widgets.DoctorButton;

/**
 * 页面加载状态切换的Fragment:进度、内容、空、错误四个状态
 */
public abstract class BaseStatusFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These are matched in showState. Any other value hides all four layouts.
     */
    public static final int STATE_PROGRESS = 0;
    public static final int STATE_CONTENT = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;

    /**
     * These stay null until initStatusViews runs, so showState before onViewCreated throws.
     */
    private FrameLayout progressLayout;
    private FrameLayout errorLayout;
    private FrameLayout emptyLayout;
    private FrameLayout contentLayout;
    private DoctorButton callServiceButton;

    public abstract int getContentLayoutId();

    public abstract View createEmptyView();

    /**
     * 初始数据(视图与监听都已就绪)
     */
    public abstract void initData();

    /**
     * 重试:错误视图中的按钮点击后调用
     */
    public abstract void requestData();

    @Override
    public int getLayoutId() {
        return R.layout.base_status_layout_fragment;
    }

    /**
     * The frames are filled first, so subclasses can look up their content views in
     * initStatusViews and initListeners.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStatusViews();
        initListeners();
        initData();
    }

    /**
     * Fills the four frames. A null empty view leaves that frame empty.
     */
    public void initStatusViews() {
        View root = getView();
        progressLayout = (FrameLayout) root.findViewById(R.id.progress_layout);
        // Inflated with no parent, so the layout_ attributes on that XML's root are not applied
        // and the frame's defaults are used.
        View progressView = getInflater().inflate(R.layout.common_progress_loading, null);
        progressLayout.addView(progressView);

        errorLayout = (FrameLayout) root.findViewById(R.id.error_layout);
        View errorView = getInflater().inflate(R.layout.common_net_unavailable, null);
        errorLayout.addView(errorView);
        // This id must exist in common_net_unavailable, because initListeners dereferences the
        // button.
        callServiceButton = (DoctorButton) errorView.findViewById(R.id.id_call_service);

        emptyLayout = (FrameLayout) root.findViewById(R.id.empty_layout);
        View emptyView = createEmptyView();
        if (emptyView != null) {
            emptyLayout.addView(emptyView);
        }

        contentLayout = (FrameLayout) root.findViewById(R.id.content_layout);
        // Inflated against contentLayout without attaching, so its layout params come from the
        // frame, then added once.
        contentLayout.addView(getInflater().inflate(getContentLayoutId(), contentLayout, false));
    }

    public void initListeners() {
        // Only this one view gets the listener, and onClick also filters by id.
        callServiceButton.setOnClickListener(this);
    }

    /**
     * 显示状态
     *
     * @param state 状态
     */
    public void showState(int state) {
        // For states 0 to 3 exactly one frame is VISIBLE; for example, showState(STATE_EMPTY)
        // shows only emptyLayout.
        progressLayout.setVisibility(state == STATE_PROGRESS ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(state == STATE_CONTENT ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_call_service) {
            // The spinner shows before requestData, so a load that sets another state is not
            // overwritten.
            showState(STATE_PROGRESS);
            requestData();
        }
    }
}
