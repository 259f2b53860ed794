/*
 * Shows a web page under a toolbar whose title and page address both arrive as intent extras set
 * by start. findViews must run before initData and bindListeners, since both use the web view and
 * status view it looks up; initToolbar stores the title that onResume and onPause compare against.
 * Loading flows through a status overlay: initData and the retry listener set it to progress, and
 * the WebViewClient callbacks hide it when a page finishes or switch it to error when an SSL or
 * load failure is reported. Links followed inside the page load in the same view.
 */
package cn.lorvezo.mydoctor.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.NetStatusViewLayout;

import com.umeng.analytics.MobclickAgent;

public class LoadWebViewActivity extends BaseToolbarActivity {
    private static final String TAG = LoadWebViewActivity.class.getSimpleName();
    WebView webView;
    String url;
    NetStatusViewLayout statusView;
    private String title;

    /**
     * Packs url and title into the extras that initData and initToolbar read back by the same
     * keys. The title must be non-null, because onResume and onPause call equals on it.
     */
    public static void start(Context context,String title, String url) {
        Intent mIntent = new Intent(context, LoadWebViewActivity.class);
        mIntent.putExtra("url_key", url);
        mIntent.putExtra("title_key", title);
        context.startActivity(mIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing is recorded only when the title equals the advice drawer item's
        // string. onPause repeats the same check, so each page start is paired with a page end.
        if (title.equals(getString(R.string.drawer_item_advice))) {
            MobclickAgent.onPageStart("Questions");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (title.equals(getString(R.string.drawer_item_advice))) {
            MobclickAgent.onPageEnd("Questions");
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public void initData() {
        // url is kept in a field so the retry listener can reload the same address later.
        url = getIntent().getStringExtra("url_key");
        // show progress
        statusView.setStatus(0);
        webView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped before the view is destroyed, and the field is cleared afterwards so
        // it no longer refers to the destroyed view.
        if(webView!=null){
            webView.stopLoading();
            webView.destroy();
            webView.removeAllViews();
            webView=null;
        }

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void findViews() {
        statusView = (NetStatusViewLayout) findViewById(R.id.common_status_view);
        webView = (WebView) findViewById(R.id.common_webview);
        // JavaScript is enabled and the cache is bypassed, so each load, including a retry,
        // fetches the page from the network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void bindListeners() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the progress state is hidden here, so an error status set earlier by
                // onReceivedError is left in place rather than cleared.
                if(statusView.isProgressShowing())
                {
                    // hide status view
                    statusView.setStatus(3);
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Besides the base call, the overlay is switched to its error state, which offers
                // the user a retry.
                super.onReceivedSslError(view, handler, error);
                // show error
                statusView.setStatus(1);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // show error
                statusView.setStatus(1);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link is loaded into this same view, and returning true stops the
                // WebView from handling the URL itself, so navigation stays inside this screen.
                view.loadUrl(url);
                return true;
            }
        });

        statusView.setRefreshListener(new NetStatusViewLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // show progress
                statusView.setStatus(0);
                // Retry reloads the url field set by initData, not a page the user may have
                // navigated to since; the url parameter in shouldOverrideUrlLoading never updates
                // this field.
                webView.destroyDrawingCache();
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        // title is read here and must be set before onResume first compares it.
        title = getIntent().getStringExtra("title_key");
        toolbar.dismissPopupMenus();
        // The title view is inflated into the toolbar here, so this must run before tool_bar_title
        // is looked up on the next line.
        getLayoutInflater().inflate(R.layout.base_button_toolbar, toolbar);
        ((DoctorTextView) toolbar.findViewById(R.id.tool_bar_title)).setText(title);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back);
    }

}
