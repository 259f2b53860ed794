/*
 * Refresh header built from widget_default_refresh_header with a status label and a loading
 * indicator. Each callback sets the label text; the indicator starts in onRelease and stops in
 * onReset or onComplete.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.widget.TextView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.common.widgets.AVLoadingIndicatorView;

public class DefaultRefreshHeaderLayout extends BaseRefreshHeaderLayout {
    private AVLoadingIndicatorView loadingView;
    private TextView statusText;

    public DefaultRefreshHeaderLayout(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_default_refresh_header;
    }

    @Override
    protected void initView() {

        // These fields stay null until initView runs, and every callback uses them without a null
        // check.
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        statusText = (TextView) findViewById(R.id.statusText);
    }

    @Override
    protected void onPullProgress(int progress) {

        // Label texts: 下拉 "pull down", 松开刷新 "release to refresh", 刷新中 "refreshing", 刷新完成 "refresh
        // complete".
        statusText.setText("下拉");
    }

    @Override
    protected void onStateChanged(int status) {


        statusText.setText("下拉");
    }

    @Override
    protected void onRefreshing() {

        statusText.setText("松开刷新");
    }

    @Override
    protected void onRelease() {
        loadingView.startIndicator();
        statusText.setText("刷新中");
    }

    @Override
    protected void onReset() {
        loadingView.stopIndicator();
        statusText.setText("刷新完成");//刷新完成
    }

    @Override
    protected void onComplete() {
        loadingView.stopIndicator();
        statusText.setText("下拉");
    }
}
