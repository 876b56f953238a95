/*
 * Monitors one web view through its WebViewAdapter. When the harvest configuration's webview
 * switch is on, the constructor initialises the adapter, registers jsProxy as a JavaScript
 * interface and creates a WebViewTracker for the view's id. Each onPageFinished loads the script
 * string from JsResources and schedules a JsInjectTask on the main thread 1500 ms later. onDestroy
 * sets a flag that stops further page handling and cancels any task still waiting. newApi reuses
 * an instance already stored as the adapter's tag.
 */
package com.blueware.agent.android.util.performance;

import android.os.Handler;
import android.os.Looper;

import com.blueware.agent.android.extension.WebViewTracker;
import com.blueware.agent.android.harvest.HarvestManager;
import com.blueware.agent.android.util.OneapmWebViewClientProxy;
import com.blueware.agent.android.util.commonutils.JsResources;
import com.oneapm.agent.android.core.service.ServiceManager;
import com.oneapm.agent.android.core.utils.logs.AgentLogHolder;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class OneapmWebViewClientApiImpl implements OneapmWebViewClientApi {
	private static final String JS_INTERFACE_NAME = "__OneAPMInterface";
	/**
	 * Static, so enableLogging affects every instance at once.
	 */
	static private boolean loggingEnabled = true;
	/**
	 * Created in every constructor, even when the switch is off and nothing registers it.
	 */
	protected OneapmWebViewClientProxy jsProxy;

	/**
	 * Remains null when the switch was off at construction time.
	 */
	protected WebViewAdapter adapter;

	private boolean destroyed;
	public boolean mIsInjectedJS = false;
	private boolean jsReady;
	public boolean mExecutedJs = false;
	/**
	 * Bound to the main looper, so posted tasks run on the UI thread whichever thread built this
	 * object. onDestroy clears only this handler's own posts.
	 */
	public Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * A null adapter yields null. An adapter whose tag is already an OneapmWebViewClientApi yields
	 * that tag. Otherwise a new instance is built, and it is not stored back on the tag.
	 */
	public static OneapmWebViewClientApi newApi(WebViewAdapter adapter) {
		OneapmWebViewClientApi ret = null;
		if (adapter == null) {
			ret = null;
		} else {
			Object tag = adapter.getTag();
			if (tag instanceof OneapmWebViewClientApi) {
				ret = (OneapmWebViewClientApi) tag;
			}
			if (ret == null) {
				ret = new OneapmWebViewClientApiImpl(adapter);
			}
		}
		return ret;
	}

	public OneapmWebViewClientApiImpl(WebViewAdapter adapter) {
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		jsProxy = new OneapmWebViewClientProxy();

		// The switch is read once, here. If it is off, no adapter is stored, no interface is
		// registered and no tracker is created.
		if (HarvestManager.getHarvestConfiguration().isWebview_switch() == true) {
			destroyed = false;
			jsReady = false;
			this.adapter = adapter;
			// Settings are initialised before the JavaScript interface is added under
			// JS_INTERFACE_NAME.
			this.adapter.initSetting();
			this.adapter.initJavascript(jsProxy,
					JS_INTERFACE_NAME);
			AgentLogHolder.getAgentLog().info("oneapm webview javascript interface :"
					+ JS_INTERFACE_NAME + " add !");
			WebViewTracker.newInstance(this.adapter.getWebViewId());
		}
	}

	void logWebConsole(String module, Object msg) {
		if (loggingEnabled) {
			final String msgStr = String.valueOf(msg);
			// Long messages are cut to 500 characters. For example, an 800-character message logs
			// its first 500 characters followed by " [...]". A null msg is logged as "null".
			if (msgStr.length() > 500) {
				AgentLogHolder.getAgentLog().info(
						module + "Web Console: " + msgStr.substring(0, 500)
								+ " [...]");
			} else {
				AgentLogHolder.getAgentLog().info(
						module + "Web Console: " + msgStr);
			}
		}
	}

	/**
	 * Enable logging of JavaScript console messages.
	 */
	public void enableLogging() {
		loggingEnabled = true;
	}

	/**
	 * Marks this instance as destroyed. No further calls to
	 * injected javascript callbacks should happen.
	 */
	public void onDestroy() {
		destroyed = true;
		// Passing null removes every pending callback and message on this handler, including a
		// JsInjectTask still inside its 1500 ms delay.
		uiHandler.removeCallbacksAndMessages(null);
		logWebConsole("onDestroy", "onDestroy webview will not execute");
	}

	@Override
	public void onPageFinished(WebViewAdapter adapter, String url) {
		AgentLogHolder.getAgentLog().warning(" onPageFinished callled");
		// Uses the adapter passed in, not the field. It stops early once onDestroy has run.
		if (adapter == null || destroyed) {
			return;
		}
		// The switch is checked again here, through ServiceManager, so it can differ from the
		// value seen at construction.
		if (ServiceManager.getInstance().getHarvestConfiguration()
				.isWebview_switch() == false) {
			AgentLogHolder.getAgentLog().warning(
					" isWebview_switch == faslse ! return  ");
		} else {
			adapter.loadUrl(JsResources.getJsStr());
			AgentLogHolder.getAgentLog().debug(
					" js file inject function executed ! ");
			mIsInjectedJS = true;
			// Both flags are set as soon as the task is posted, before it has actually run.
			uiHandler.postDelayed(new JsInjectTask(this, adapter), 1500);
			mExecutedJs = true;
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebViewAdapter view, String url) {
		// Returns false for every URL.
		return false;
	}
}
