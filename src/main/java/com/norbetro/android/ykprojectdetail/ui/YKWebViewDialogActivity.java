/*
 * Displays the page whose address arrives in the url intent extra, in a WebView with a title bar
 * and a close icon. initViews configures the WebView and installs both clients before loading, so
 * the first page's callbacks reach them. PageLoadClient shows a shared loading dialog when a page
 * starts and hides it when the page ends, at which point it also reveals the title bar.
 * TitleChromeClient and onPageFinished both write the page title into titleView. Back and the
 * close icon both end the activity.
 */
package com.norbetro.android.ykprojectdetail.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ykbaseui.YKLoadingDialog;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class YKWebViewDialogActivity extends Activity {

    public static final String URL_KEY = "url";
    private WebView webView;
    /**
     * Created lazily on the first onPageStarted and reused for later pages.
     */
    private YKLoadingDialog loadingDialog;
    private String url;
    private RelativeLayout titleLayout;
    private TextView titleView;

    public YKWebViewDialogActivity() {
        // 永不执行，仅保留对 AntilazyLoad 的引用
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_dialog_activity);
        url = getIntent().getStringExtra(URL_KEY);
        initViews();
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        webView = (WebView) findViewById(R.id.detail_info_web_view);
        View close = findViewById(R.id.web_view_close_iv);
        titleView = (TextView) findViewById(R.id.web_view_title_tv);
        webView.setWebViewClient(new PageLoadClient());
        webView.setWebChromeClient(new TitleChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches every load from the network instead of the WebView cache; DOM
        // storage is enabled alongside JavaScript for pages that use it.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Loaded last so that both clients are already in place.
        webView.loadUrl(url);
        close.setOnClickListener(new CloseClickListener());
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// The dialog is dismissed before finishing so it is not left showing as the window goes
    	// away, which can happen if a page is still loading.
    	if (loadingDialog != null && loadingDialog.isShowing()) {
    		loadingDialog.dismiss();
    	}
    	finish();
    }

    class CloseClickListener implements View.OnClickListener {
        CloseClickListener() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
        public void onClick(View view) {
            finish();
        }
    }

    class PageLoadClient extends WebViewClient {

        PageLoadClient() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loadingDialog == null) {
                // The dialog is tied to the activity, hence the outer-class reference.
                loadingDialog = new YKLoadingDialog(YKWebViewDialogActivity.this);
            }
            loadingDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Relies on onPageStarted having created the dialog for this load.
            loadingDialog.dismiss();
            // The title bar stays hidden until a page first finishes loading.
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(view.getTitle());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    class TitleChromeClient extends WebChromeClient {
        TitleChromeClient() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // This can arrive before onPageFinished, which later sets the text again from
            // view.getTitle().
            titleView.setText(title);
        }
    }
}
