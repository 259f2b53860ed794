/*
 * Shows a web page in a WebView, with a toolbar title, a buy-service button and a status layout
 * that follows loading. start passes the URL and the title as intent extras; initToolbar reads the
 * title, and initData reads the URL, sets the layout to status 0 and loads the page. The
 * WebViewClient sets status 3 when a page finishes while progress is showing, and status 1 on load
 * or SSL errors. The refresh listener sets status 0 and reloads the stored URL. Analytics page
 * tracking runs only when the title equals the FAQ menu string.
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
import cn.lorvezo.mydoctor.doctorservice.ui.activity.BuyServiceActivity;

import com.umeng.analytics.MobclickAgent;

public class ServiceGuideWebViewActivity extends BaseToolbarActivity {

    WebView webView;
    NetStatusViewLayout statusLayout;
    /**
     * Kept in a field so the refresh listener can reload the same address later.
     */
    String pageUrl;
    private String pageTitle;

    private final static String TAG = ServiceGuideWebViewActivity.class.getSimpleName();

    /**
     * 开启当前Activity
     *
     * @param context 上下文
     * @param title   Activity标题
     * @param url     待加载的URL
     */
    public static void start(Context context, String title, String url) {
        // These extra keys must match the ones read in initData and initToolbar.
        Intent starter = new Intent(context, ServiceGuideWebViewActivity.class);
        starter.putExtra("url_key", url);
        starter.putExtra("title_key", title);
        context.startActivity(starter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageTitle is read in initToolbar, so that must run before the first resume. The same
        // comparison in onPause keeps the page start and end calls paired.
        if (pageTitle.equals(getString(R.string.user_drawer_menu_faq))) {
            MobclickAgent.onPageStart("Questions");
            MobclickAgent.onResume(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (pageTitle.equals(getString(R.string.user_drawer_menu_faq))) {
            MobclickAgent.onPageEnd("Questions");
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        pageUrl = intent.getStringExtra("url_key"); // 获取要加载的URL
        // The status is set before loadUrl so the layout is already in its loading state when
        // WebView callbacks begin arriving.
        statusLayout.setStatus(0);
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放webview
        if (webView != null) {
            // Stops any load still in progress before destroying the view; the field is then
            // nulled so later code can see the view is gone.
            webView.stopLoading();
            webView.destroy();
            webView.removeAllViews();
            webView = null;
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void findViews() {
        statusLayout = (NetStatusViewLayout) findViewById(R.id.nsl_registration_protocol);
        webView = (WebView) findViewById(R.id.wv_registration_protocol);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持JS
        // LOAD_NO_CACHE makes every load, refreshes included, fetch from the network instead of
        // the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void bindListeners() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, final String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            // 页面加载完成时,出现加载完成页面
            @Override
            public void onPageFinished(WebView web, final String url) {
                super.onPageFinished(web, url);
                // Switches only while progress is showing, so a finish callback that arrives while
                // the layout is in another state leaves that state unchanged.
                if (statusLayout.isProgressShowing()) {
                    statusLayout.setStatus(3);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient handling cancels the load on an SSL error; the layout
                // then shows status 1.
                super.onReceivedSslError(view, handler, error);
                statusLayout.setStatus(1);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                statusLayout.setStatus(1);
            }

            /** 在当前WebView中加载重定向的URL */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells WebView the URL was handled here, so navigation stays in
                // this view instead of being handed to another app.
                return true;
            }
        });

        statusLayout.setRefreshListener(new NetStatusViewLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads pageUrl, the address read in initData, so a refresh always returns to
                // the starting page rather than to a page reached through links.
                statusLayout.setStatus(0);
                webView.destroyDrawingCache();
                webView.loadUrl(pageUrl);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_guide_web_view;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);

        Intent intent = getIntent();
        // Read here rather than in initData because onResume and onPause compare against it.
        pageTitle = intent.getStringExtra("title_key");

        toolbar.dismissPopupMenus();
        getLayoutInflater().inflate(R.layout.tb_textview, toolbar);
        DoctorTextView tvTitle = (DoctorTextView) toolbar.findViewById(R.id.tv_tb_title);
        tvTitle.setText(pageTitle);

        // 显示服务购买按钮
        DoctorTextView tvBuyService = (DoctorTextView) toolbar.findViewById(R.id.tv_tb_right);
        // tv_tb_right comes from the tb_textview layout inflated above; clicking it opens the
        // buy-service screen.
        tvBuyService.setText(R.string.menu_buy_service);
        tvBuyService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyServiceActivity.start(ServiceGuideWebViewActivity.this);
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation closes this screen directly instead of stepping back through the
                // WebView's page history.
                ServiceGuideWebViewActivity.this.finish();
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_back);
    }
}
