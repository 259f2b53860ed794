/*
 * Builds the window content by hand. A full-size FrameLayout root first receives the layout
 * inflated from getLayoutId, then base_toolbar on top of it. The root becomes the content view,
 * and that toolbar becomes the support action bar. Unless the theme sets windowActionBarOverlay to
 * true, the user layout is pushed down by the action bar height so the toolbar does not cover it.
 */
package cn.lorvezo.mydoctor.base.activity;

import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.lorvezo.mydoctor.base.R;

/**
 * 简单实现 Toolbar 的需求
 *
 */

public abstract class BaseToolbarActivity extends BaseSimpleUIActivity {

    public FrameLayout rootLayout;
    private Toolbar toolbar;
    /**
     * initUserView reads these by position, with overlay at index 0 and size at index 1, so their
     * order matters.
     */
    private static int[] THEME_ATTRS = new int[]{
            R.attr.windowActionBarOverlay, // 0
            R.attr.actionBarSize
    };

    @Override
    public void setupContentView() {
        createRootLayout();

        // The view is inflated with a null parent, so its root layout attributes are replaced by
        // the params set in initUserView.
        View userView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        initUserView(userView);

        // The toolbar is added after the user view, so it draws above it in the FrameLayout.
        findToolbar();

        super.setContentView(rootLayout);

        setSupportActionBar(toolbar);

        initToolbar(toolbar);

    }

    /**
     * Toolbar 的特殊处理
     *
     * @param toolbar
     */
    public void initToolbar(Toolbar toolbar) {
        // Zero content insets remove the default start and end padding inside the toolbar.
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    /**
     * 创建根布局
     */
    private void createRootLayout() {
        rootLayout = new FrameLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * 找出 Toolbar
     */
    private void findToolbar() {
        View toolBar = LayoutInflater.from(this).inflate(R.layout.base_toolbar, rootLayout);
        toolbar = (Toolbar) toolBar.findViewById(R.id.id_tool_bar);
    }

    /**
     * 初始化用户view
     */
    public void initUserView(View userView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TypedArray typedArray = getApplicationContext().getTheme().obtainStyledAttributes(THEME_ATTRS);
        boolean overlay = typedArray.getBoolean(0, false);
        int more = (int) getApplicationContext().getResources().getDimension(R.dimen.base_tool_bar_height);
        // Falls back to base_tool_bar_height when the theme has no actionBarSize. Both theme
        // values come from the application context's theme, not this activity's theme.
        int toolBarSize = (int) typedArray.getDimension(1, more);
        typedArray.recycle();
        /**
         * 获取 actionBarSize 来根据overlay控制 userView 的corp位移动
         */
        if (!overlay) {
            params.topMargin = toolBarSize;
        }
        rootLayout.addView(userView, params);
    }

    public abstract int getLayoutId();

}
