/*
 * Stands in for the app's calls to WebView.setWebChromeClient and setWebViewClient. Each wrapper
 * ignores a null view or client, attaches a monitoring OneapmWebViewClientApiImpl to the view at
 * most once, then forwards the original call. Both wrappers share tag key -1 as the slot for that
 * object, so whichever runs first creates it and the other reuses it.
 */
package com.blueware.agent.android.instrumentation.webview;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blueware.agent.android.instrumentation.ReplaceCallSite;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class WebViewInstrumentation {

	public WebViewInstrumentation() {
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	@ReplaceCallSite
	public static void setWebChromeClient(WebView webView,
			WebChromeClient curr) {
		if (webView == null) {
			return;
		}

		// A null client returns before forwarding, so a call that passes null to clear the client
		// never reaches the WebView.
		if (curr == null) {
			return;
		}
		// On API 11 (HONEYCOMB) and later, the monitoring object is built only when tag key -1 is
		// empty. Repeated calls on one view therefore keep the first instance. Below API 11 this
		// setup is skipped and only the forwarding happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Object o = webView.getTag(-1);
			if (o == null) {
				webView.setTag(-1, new OneapmWebViewClientApiImpl(
						WebViewAdapterFactory.newWebViewAdapter(webView)));
			}
		}
		webView.setWebChromeClient(curr);
	}

	@ReplaceCallSite
	public static void setWebViewClient(WebView webView,
			WebViewClient curr) {
		if (webView == null) {
			return;
		}
		if (curr == null) {
			return;
		}
		
		// Same once-per-view setup as setWebChromeClient, using the same tag key.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Object o = webView.getTag(-1);
			if (o == null) {
				webView.setTag(-1, new OneapmWebViewClientApiImpl(WebViewAdapterFactory
						.newWebViewAdapter(webView)));
			}
		} 

		webView.setWebViewClient(curr);
	}
}
