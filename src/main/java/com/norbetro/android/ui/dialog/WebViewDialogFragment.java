/*
 * Shows a web page inside a dialog that fills 90% of the screen, with a title bar that follows the
 * page title and a close button. The web view client and chrome client both write the title into
 * `titleView` and `pageTitle`. When the dialog closes, `CloseClickListener` checks `pageTitle` and
 * may call the confirm callback. The web view is stopped and destroyed when the dialog's view is
 * torn down.
 */
package com.norbetro.android.ui.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ui.base.BaseDialogFragment;
import com.norbetro.android.ui.fragment.WebFragment;
import com.norbetro.android.ui.widget.YKObservableWebView;

/**
 * 自己封装的一个webview
 */
public class WebViewDialogFragment extends BaseDialogFragment {
    /**
     * Set by `newInstance`, then overwritten from the arguments in `onCreateView` whenever
     * arguments exist.
     */
    String url;
    private TextView titleView;
    private View closeView;
    private WebFragment.ConfirmCallback confirmCallback;
    private YKObservableWebView webView;
    /**
     * Starts as empty and is updated on page start, page finish and title receipt; the close
     * button inspects it.
     */
    private String pageTitle = "";

    public static WebViewDialogFragment newInstance(String url, WebFragment.ConfirmCallback callback) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        fragment.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        // The callback is held by this instance only.
        fragment.confirmCallback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.closeable_webview_dialog, null);
        Window window = getDialog().getWindow();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both sides are 90% of the display. For example, a 1080x1920 display gives a 972x1728
        // dialog, with the int cast truncating any fraction.
        lp.height = (int) (display.getHeight() * 0.9);
        lp.width = (int) (display.getWidth() * 0.9);
        window.setAttributes(lp);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        closeView = view.findViewById(R.id.tv_close);
        webView = (YKObservableWebView) view.findViewById(R.id.detail_info_webview);
        webView.setWebViewClient(new TitleWebViewClient());
        webView.setWebChromeClient(new TitleChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // `LOAD_NO_CACHE` makes every load go to the network instead of the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        // The URL from the arguments takes priority, so a recreated fragment still loads its page.
        webView.loadUrl(url);
        closeView.setOnClickListener(new CloseClickListener());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Loading is stopped and the web view destroyed before `super.onDestroyView()`. The field
        // is then nulled so a second call skips this block.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }


    class TitleWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // At page start, `getTitle()` may still hold the previous page's title;
            // `onPageFinished` and `onReceivedTitle` replace it later.
            titleView.setText(view.getTitle());
            pageTitle = view.getTitle();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            titleView.setText(view.getTitle());
            pageTitle = view.getTitle();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


    }

    class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // This is usually the latest title update, so the value the close check sees is
            // usually set here.
            super.onReceivedTitle(view, title);
            titleView.setText(title);
            pageTitle = title;
        }

    }

    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed first. The callback fires only when the last recorded page
            // title contains the fixed marker text; any other page closes silently.
            getDialog().dismiss();
            if (confirmCallback != null && pageTitle != null && pageTitle.contains("很抱歉")) {
                confirmCallback.onConfirm();
            }

        }
    }
}
