package com.norbetro.android.ykwebview.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.UrlUtils;
import com.norbetro.android.ykbaseui.YKLoadingDialog;
import com.norbetro.android.ykregist.ui.YKRegistActivity;

@Instrumented
public class YKShowWebViewFragment extends Fragment implements TraceFieldInterface {

	/**
	 * Bundle key written by newInstance and read by onCreate, so both sides must use this
	 * constant.
	 */
	public static final String TARGET_URL_KEY = "target_url";

	private static final String TAG = "YKShowWebViewFragment";

	/**
	 * Replaced in onCreate from the arguments; the fragment must be created through newInstance,
	 * since getArguments() is null without arguments and onCreate would then throw.
	 */
	private String url = "";

	private WebView webView;
	private TextView titleView;
	private YKLoadingDialog loadingDialog;
	private boolean hasLoadError = false;
	/**
	 * True from a link handled in shouldOverrideUrlLoading until the next onPageStarted resets it;
	 * onPageStarted checks the callback path only while it is false.
	 */
	private boolean urlHandled;

	/**
	 * Stores the URL under TARGET_URL_KEY, which onCreate(Bundle) reads back into url.
	 */
	public static YKShowWebViewFragment newInstance(String url) {
		Bundle bundle = new Bundle();
		bundle.putString(TARGET_URL_KEY, url);
		YKShowWebViewFragment fragment = new YKShowWebViewFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per fragment instance rather than per view, so a recreated view reloads the
		// same address.
		url = getArguments().getString(TARGET_URL_KEY);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout_* attributes are not turned into
		// LayoutParams; the fragment manager attaches the view to its container.
		View root = inflater.inflate(R.layout.fragment_show_webview, null);
		initWebView(root);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalysisModule.onResume();
		// The null check covers resumes before onCreateView has run initWebView; combined with
		// LOAD_NO_CACHE, each resume fetches the page again.
		if (webView != null)
			webView.loadUrl(UrlUtils.formatUrl(url));
	}

	/**
	 * Must run before the first onResume, because onResume loads only once webView is assigned
	 * here.
	 */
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

		// JavaScript is on for the loaded pages, and LOAD_NO_CACHE together with clearCache in
		// onPageFinished keeps each load from reusing cached content.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setBuiltInZoomControls(false);
		// Wide viewport makes the view honour the page's viewport meta tag instead of a fixed
		// default width.
		webView.getSettings().setUseWideViewPort(true);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public void showLoading() {
		// The dialog is created lazily and only while isAdded() is true. If it was never created,
		// nothing is shown.
		if (loadingDialog == null && isAdded()) {
			loadingDialog = new YKLoadingDialog(getActivity());
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	/**
	 * May run several times per page, from onPageFinished and from every progress update at or
	 * above 90; the isAdded check skips dismissal once the fragment is detached.
	 */
	public void hideLoading() {
		if (loadingDialog != null && isAdded()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog is dropped along with the view, so a later showLoading after the view is
		// recreated builds a new dialog for the current activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (webView != null) {
			// The field keeps the destroyed view until onCreateView calls initWebView again and
			// reassigns it.
			webView.destroy();
		}
	}

	class ShowWebViewClient extends WebViewClient {
		/**
		 * Created by whichever of shouldOverrideUrlLoading and onPageFinished runs first, then
		 * reused by both.
		 */
		private OneapmWebViewClientApi api;
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(api == null)
				api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
			// A fresh adapter wraps the view on each call; when the api reports the URL as
			// handled, this client does nothing more, otherwise it handles the link and sets
			// urlHandled.
			if(!api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(view),url)) {
				LogUtils.debug(TAG, "要访问的链接为：" + url);
				if (url.contains("native://login")) {
					Intent intent = new Intent(getActivity(), YKRegistActivity.class);
					intent.putExtra("entry", 274);
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				urlHandled = true;
			}
			// Always true, so the WebView never navigates by itself; it navigates only through the
			// explicit loadUrl above.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(api == null)
				api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
			api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view),url);
			super.onPageFinished(view, url);
			hideLoading();
			// clearCache(true) also removes the disk cache, in line with LOAD_NO_CACHE in
			// initWebView.
			view.clearCache(true);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			hasLoadError = true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtils.debug(TAG, "onPageStarted，url为：" + url);
			// Runs on every page start, redirects included, so the dialog can reappear several
			// times during one navigation.
			showLoading();
			// Only pages not started by a link handled in shouldOverrideUrlLoading are tested
			// against the callback path, and a match is only logged.
			if (!urlHandled) {
				if (url.toLowerCase().contains("yeepaycallback/openaccount")) {
					LogUtils.debug(TAG, "拦截到回掉地址，为：" + url);

				}
			}
			// Cleared on every start so the flag covers at most one navigation.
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
			// Every update from 90 through 100 calls hideLoading again, which hideLoading
			// tolerates.
			if (newProgress >= 90) {
				hideLoading();
			}
		}
	}

	public void onPause() {
		super.onPause();
		// Pairs with AnalysisModule.onResume in onResume, just as onStart and onStop pair their
		// ApplicationStateMonitor calls.
		AnalysisModule.onPause();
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
