/*
 * Hosts a web page for account activation and transfer in a WebView, which loads the "url" extra.
 * onCreate reads the extras before it builds and loads the WebView. A "from" extra of 1 stores the
 * entry time in shared preferences and makes each page load show a loading dialog. The WebView
 * client handles every navigation itself: URLs matching activation or transfer open a separate web
 * activity with the user's auth query, and all other URLs load here. The hardware back key is
 * ignored, so the close button is the way out.
 */
package com.norbetro.android.ykannouncement.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norbetro.android.R;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.AppManager;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.UrlUtils;
import com.norbetro.android.ykbaseui.YKLoadingDialog;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

/**
 * [账户迁移] 激活和转账 界面.
 */
public class YKAccountTransferWeb extends Activity {
    
    private static final String TAG = "YKAccountTransferWeb";
    
    private WebView webView;
    
    private String url;
    
    private ImageView closeButton;
    
    private FrameLayout container;

    /**
     * Read from the "from" extra. Only 1 and PROJECT_DETAIL_FROM (2) change behaviour; any other
     * value acts as the default.
     */
    private int fromType  = 0; // 0:默认  1表示首页进行直接点击账户迁移进入的  2表示项目详情页弹窗进入的
    
    /**
     * Created lazily on the first page start when fromType is 1, then reused for later page loads;
     * onDestroy dismisses it so no dialog outlives the activity.
     */
    private YKLoadingDialog loadingDialog;

    private Context context;

    // 激活接口地址
    public static final String ACTIVATE_URL_PATH = "/usercenter/yeepay/activate";

    // 转账界面地址（点击完激活之后进来的接口）
    public static final String TRANSFER_URL_PATH = "/usercenter/pnr/userpay";

    // 账户迁移地址
    public static final String MIGRATION_URL_PATH = "/usercenter/pnr/usermigration";
    public static final int PROJECT_DETAIL_FROM = 2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_transfer_layout);
        AppManager.getInstance().addActivity(this);
        context = this;
        LogUtils.debug(TAG, "开始进行账户迁移");
        // Must run before initViews, which loads the url read here.
        parseIntent();
        initViews();
        if (fromType == 1) {  // 首页点击账户迁移进入
            LogUtils.debug(TAG, "首页进行账户迁移");
            // Records, in epoch milliseconds, when the user last entered migration from the home
            // page.
            SharedPreUtils.put(SharedPreFile.YKAndroid,
                    SharedPreKey.ACCOUNT_TRANSFER_TIME_KEY, System.currentTimeMillis());
        } else if (fromType == PROJECT_DETAIL_FROM) {  // 从项目详情页点击账户迁移进入
            LogUtils.debug(TAG, "项目详情页进行账户迁移");
        }
    }
    
    private void initViews() {
        container = (FrameLayout) findViewById(R.id.account_transfer_layout);
        webView = (WebView) findViewById(R.id.account_transfer_web);
        closeButton = (ImageView) findViewById(R.id.account_web_close);
        closeButton.setOnClickListener(new BackClickListener(this));
        webView.setWebViewClient(new TransferWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages are always fetched from the network, never from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.loadUrl(url);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        fromType = intent.getIntExtra("from", 0);
        LogUtils.debug(TAG, "mUrl:"+url);
    }

    class TransferWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only entries from the home page show the dialog.
            if (fromType == 1) {
                if (loadingDialog == null) {
                    loadingDialog = new YKLoadingDialog(YKAccountTransferWeb.this);
                }
                loadingDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (fromType == 1) {
                loadingDialog.dismiss();
            }
            // Runs for every finished page, whatever fromType is.
            container.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debug(TAG, "账户迁移要访问的链接为：" + url);
            // Stays empty when there is no auth data, so the launched URL then carries no query.
            String params = "";
            AuthData data = AccountManager.getInstance().getAuthData();
            if (data != null) {
                params = String.format("?userid=%s&token=%s",
                        data.getUserid(),
                        data.getToken());
            }
            // These are plain substring checks, tested in order, so a URL containing both "active"
            // and "transfer" goes to activation. Both matches open a new web activity instead of
            // navigating this one.
            if (url.contains("active")) {
                String actUrl = "https://mobile.app-host.example/app" + ACTIVATE_URL_PATH + params;
                YKShowWebViewActivity.launch(context, actUrl, "", "account_active");
            } else if (url.contains("transfer")) {
                String tranUrl = "https://mobile.app-host.example/app" + TRANSFER_URL_PATH + params;
                YKShowWebViewActivity.launch(context, tranUrl, "", "account_active");
            } else {
                view.loadUrl(UrlUtils.formatUrl(url));
            }
            // Returning true for every URL means the WebView never navigates by itself; every load
            // goes through the branches above.
            return true;
        }
    }
    
    /**
     * 关闭按钮：结束迁移界面
     */
    static class BackClickListener implements View.OnClickListener {

        private final Activity activity;

        BackClickListener(YKAccountTransferWeb activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // This is the only way to leave the screen, because onBackPressed does nothing.
            activity.finish();
        }
    }

    /**
     * The empty body swallows the back key instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        
    }
    
    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }
}
