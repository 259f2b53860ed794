/*
 * Shows the about page. After the view is created, it looks up the version text view and writes a
 * fixed version string into it. onDestroy stops, destroys and clears the WebView field when it is
 * set.
 */
package cn.lorvezo.mydoctor.setting.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.fragment.BaseFragment;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

/**
 * 关于Fragment
 */
public class AboutFragment extends BaseFragment {

    private static final String TAG = AboutFragment.class.getSimpleName();
    private WebView webView;
    private DoctorTextView versionText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    public void bindViews() {
        View view = getView();
        if (view != null) {
            // versionText stays null when there is no view, and showVersion then dereferences it.
            versionText = (DoctorTextView) view.findViewById(R.id.version_text);
        }
    }

    public void showVersion() {
        // The version label is a literal here, not read from the installed package.
        versionText.setText("V2.5.0.1012");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        showVersion();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs only for a non-null WebView, and the field is nulled afterwards so it
        // cannot run twice.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView.removeAllViews();
            webView = null;
        }
    }
}
