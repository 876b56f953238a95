package com.norbetro.android.ykwebview.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.y;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.blueware.agent.android.api.v2.TraceFieldInterface;
import com.blueware.agent.android.instrumentation.Instrumented;
import com.blueware.agent.android.instrumentation.webview.WebViewInstrumentation;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApi;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.oneapm.agent.android.core.background.ApplicationStateMonitor;
import com.oneapm.agent.android.module.analysis.AnalysisModule;
import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.ykutils.LogUtil;
import com.norbetro.android.ykbaselib.ykutils.AmountFormat;
import com.norbetro.android.ykbaseui.YKLoadingDialog;
import com.norbetro.android.ykregist.ui.YKRegistActivity;

@Instrumented
public class YKShowWebViewFragment extends Fragment implements TraceFieldInterface {

	public static final String TARGET_URL_KEY = "target_url";

	private static final String TAG = "YKShowWebViewFragment";

	private String url = "";

	private WebView webView;
	private TextView titleView;
	private YKLoadingDialog loadingDialog;
	private boolean hasLoadError = false;
	private boolean urlHandled;

	/**
	 * Stores the URL under TARGET_URL_KEY, which a(Bundle) reads back into url.
	 */
	public static YKShowWebViewFragment newInstance(String url) {
		Bundle bundle = new Bundle();
		bundle.putString(TARGET_URL_KEY, url);
		YKShowWebViewFragment fragment = new YKShowWebViewFragment();
		fragment.g(bundle);
		return fragment;
	}

	@Override
	public void a(@y Bundle savedInstanceState) {
		super.a(savedInstanceState);
		url = n().getString(TARGET_URL_KEY);
	}

	@y
	@Override
	public View a(LayoutInflater inflater, @y ViewGroup container, @y Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_show_webview, null);
		initWebView(root);
		return root;
	}

	@Override
	public void I() {
		super.I();
		// Reloads the target URL every time this runs, not only the first time. webView is null
		// until the view has been inflated.
		if (webView != null)
			webView.loadUrl(AmountFormat.formatUrl(url));
	}

	private void initWebView(View root) {
		webView = (WebView) root.findViewById(R.id.show_web_view_wv);
		ShowWebViewClient webViewClient = new ShowWebViewClient();
		if (!(webView instanceof WebView)) {
			webView.setWebViewClient(webViewClient);
		} else {
			WebViewInstrumentation.setWebViewClient(webView, webViewClient);
		}
		ProgressChromeClient chromeClient = new ProgressChromeClient();
		if (!(webView instanceof WebView)) {
			webView.setWebChromeClient(chromeClient);
		} else {
			WebViewInstrumentation.setWebChromeClient(webView, chromeClient);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public void showLoading() {
		// The dialog is created lazily and only while v() is true. If it was never created,
		// nothing is shown.
		if (loadingDialog == null && v()) {
			loadingDialog = new YKLoadingDialog(q());
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	public void hideLoading() {
		if (loadingDialog != null && v()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void j() {
		super.j();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Dropping the reference makes the next showLoading build a new dialog.
			loadingDialog = null;
		}
		if (webView != null) {
			webView.destroy();
		}
	}

	class ShowWebViewClient extends WebViewClient {
		private OneapmWebViewClientApi api;
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The api is created lazily by whichever callback runs first, and both callbacks then
			// share it. Each call still wraps the view in a new adapter.
			if(api == null)
				api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
			if(!api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(view),url)) {
				LogUtil.log(TAG, "要访问的链接为：" + url);
				// This is a substring match, so the marker is found anywhere in the URL, including
				// inside query parameters.
				if (url.contains("native://login")) {
					Intent intent = new Intent(q(), YKRegistActivity.class);
					intent.putExtra("entry", 274);
					a(intent);
				} else {
					view.loadUrl(url);
				}
				urlHandled = true;
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(api == null)
				api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
			api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view),url);
			super.onPageFinished(view, url);
			// The dialog may already be hidden at progress 90. hideLoading does nothing when no
			// dialog exists.
			hideLoading();
			// Clears memory and disk cache after every finished page. Together with LOAD_NO_CACHE,
			// this means no page content is reused between loads.
			view.clearCache(true);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			hasLoadError = true;
		}

		/**
		 * Resets after every page start, so urlHandled only ever covers the one page start that
		 * follows it.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtil.log(TAG, "onPageStarted，url为：" + url);
			showLoading();
			// The check only runs for page starts that did not come through
			// shouldOverrideUrlLoading, such as the first load of the target URL.
			if (!urlHandled) {
				if (url.toLowerCase().contains("yeepaycallback/openaccount")) {
					LogUtil.log(TAG, "拦截到回掉地址，为：" + url);

				}
			}
			urlHandled = false;
		}

	}

	/**
	 * 页面加载进度达到 90 时关闭加载框
	 */
	class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress >= 90) {
				hideLoading();
			}
		}
	}

	public void onPause() {
		super.onPause();
		AnalysisModule.onPause();
	}

	public void onResume() {
		super.onResume();
		AnalysisModule.onResume();
	}

	public void onStart() {
		super.onStart();
		ApplicationStateMonitor.getInstance().activityStarted();
	}

	public void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}

}
