/*
 * FrameLayout that switches between progress, error, empty and content states by toggling the
 * visibility of its direct children. State view ids come from attributes or default ids. After
 * inflation, any state view not already present is inflated from a default layout and added, then
 * the content state is shown. The error view's button calls the registered RefreshListener, and
 * the empty view's text comes from the empty_msg attribute or setEmptyString.
 */
package cn.lorvezo.mydoctor.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lorvezo.mydoctor.common.R;

/**
 * 根据状态显示进度、空白、错误或内容视图的布局
 */
public class NetStatusViewLayout extends FrameLayout
{

    private int                   progressViewId;
    private int                   emptyViewId;
    private int                   errorViewId;
    private String                emptyMessage;
    RefreshListener refreshListener;

    public NetStatusViewLayout(Context context)
    {
        super(context);
    }

    public NetStatusViewLayout(
            Context context,
            AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * state status,int范围{0、1、2、3}对应{进度条、错误重连、空白、内容}
     */
    public void setStatus(int status) {
        // Any other value is ignored and leaves visibility as it was.
        switch (status) {
            case 0:
                showStateView(progressViewId);
                break;
            case 1:
                showStateView(errorViewId);
                break;
            case 2:
                showStateView(emptyViewId);
                break;
            case 3:
                showStateView(R.id.net_content_view);
                break;
        }
    }

    /**
     * progressView是否显示
     *
     * @return true progressView is visible
     */
    public boolean isProgressShowing() {
        // findViewById searches the whole subtree, so a progress view nested below a direct child
        // still counts.
        return findViewById(progressViewId) != null && findViewById(progressViewId)
                                                               .getVisibility() == VISIBLE;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NetStatusViewLayout);
        // A value of -1 marks a missing attribute and is replaced below by the default R.id.net_*
        // ids.
        int emptyId = attributes.getResourceId(R.styleable.NetStatusViewLayout_empty, -1);
        int errorId = attributes.getResourceId(R.styleable.NetStatusViewLayout_error, -1);
        int progressId = attributes.getResourceId(R.styleable.NetStatusViewLayout_progress, -1);

        emptyViewId = emptyId != -1 ? emptyId : R.id.net_empty_view;
        errorViewId = errorId != -1 ? errorId : R.id.net_error_view;
        progressViewId = progressId != -1 ? progressId : R.id.net_progress_view;

        emptyMessage = attributes.getString(R.styleable.NetStatusViewLayout_empty_msg);

        attributes.recycle();
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }


    public void setEmptyString(String emptyString) {
        // The view is looked up anywhere in the subtree; a blank string or a missing view leaves
        // the text unchanged.
        TextView tv = (TextView) findViewById(R.id.empty_msg);
        if (tv != null && !TextUtils.isEmpty(emptyString)) {
            tv.setText(emptyString);
        }

    }

    public void setEmptyString(int resId) {
        setEmptyString(getResources().getString(resId));
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate(); // all views are inflated.
        // Must run after the children are inflated, so that XML-declared state views are found and
        // not duplicated.
        this.inflateStateViews();
        // default view is content view.
        this.setStatus(3);
    }


    private void inflateStateViews() {
        addStateView(progressViewId, R.layout.common_default_progress_layout);
        addStateView(emptyViewId, R.layout.common_default_empty_layout);
        addStateView(errorViewId, R.layout.common_default_net_error_layout);
    }

    private void addStateView(int viewId, int layoutId) {
        if (findViewById(viewId) == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Inflated with this layout as parent but not attached, so the layout's params apply.
            // The view then takes the state id, which later lookups depend on.
            View view = layoutInflater.inflate(layoutId, this, false);
            view.setId(viewId);
            this.addView(view);
            setupStateView(viewId, view);
            bindEmptyMessage(viewId, view);
        }
    }

    private void setupStateView(int viewId, View view) {
        // Compares against the default error id, so an error view supplied by attribute gets no
        // listener here. The listener is read at click time, so setRefreshListener may be called
        // after inflation.
        if (viewId == R.id.net_error_view) {
            view.findViewById(R.id.id_call_service).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }
    }

    private void bindEmptyMessage(int viewId, View view) {
        // Runs only for a newly inflated default empty view, so the attribute text is applied
        // once, at inflation.
        if (viewId == R.id.net_empty_view && !TextUtils.isEmpty(emptyMessage)) {
            DoctorTextView tv = (DoctorTextView) view.findViewById(R.id.empty_msg);
            tv.setText(emptyMessage);
        }
    }

    private void showStateView(int viewId) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Content means every direct child whose id is none of the three state ids, so several
            // content children all show together.
            if (viewId == R.id.net_content_view) {
                view.setVisibility(isNotStateView(view) ? VISIBLE : INVISIBLE);
            } else {
                // Non-matching children become INVISIBLE, not GONE, so they still take part in
                // layout.
                view.setVisibility(view.getId() == viewId ? VISIBLE : INVISIBLE);
            }
        }
    }

    private boolean isNotStateView(View view) {
        return (view.getId() != progressViewId) && (view.getId() != emptyViewId) && (view.getId() != errorViewId);
    }

    public static interface RefreshListener {
        public void onRefresh();
    }
}
