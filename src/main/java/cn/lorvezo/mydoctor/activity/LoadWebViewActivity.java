/*
 * Hosts a WebView that loads the single address in ApiUrls.webViewUrl, with JavaScript enabled and
 * caching off, and uses DetailWebViewClient as the view's client. onDestroy tears the view down in
 * order: stop, detach, clear, destroy.
 */
package cn.lorvezo.mydoctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.okhttp.ApiUrls;
import cn.lorvezo.mydoctor.util.Logger;

public class LoadWebViewActivity extends Activity {
	private static final String TAG = LoadWebViewActivity.class.getSimpleName();
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loading_webview);

		// 获得WebView对象，设置浏览器，加载指定的URL
		webView = (WebView) findViewById(R.id.web_view);

		// 设置支持javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);// 是否可以执行JavaScript脚本

		// LOAD_NO_CACHE sends every load to the network instead of reusing cached responses.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		Logger.i(TAG, "url is " + ApiUrls.webViewUrl);
		webView.loadUrl(ApiUrls.webViewUrl);
		webView.setWebViewClient(new DetailWebViewClient(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is removed from its parent before destroy, and the field is nulled, so this
		// activity holds no reference to a destroyed WebView.
		if (webView != null) {
			webView.stopLoading();
			if (webView.getParent() instanceof ViewGroup) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}
}
