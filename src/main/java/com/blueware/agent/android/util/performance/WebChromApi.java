/*
 * Progress hook for a WebViewAdapter. test passes the view and progress value unchanged to the
 * static onProgressChanged.
 */
package com.blueware.agent.android.util.performance;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class WebChromApi {

	public WebChromApi() {
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	public void test(WebViewAdapter view, int newProgress) {
		onProgressChanged(view, newProgress);
	}

	public static void onProgressChanged(WebViewAdapter view, int newProgress) {
	
	}
}
