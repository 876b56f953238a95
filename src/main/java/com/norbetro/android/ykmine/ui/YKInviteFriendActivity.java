/*
 * Shows an invitation screen in a WebView and turns link clicks on its pages into share actions.
 * It loads an invitation list page, adding the account's userid and token when AuthData is
 * present. The YKMineDataModel from the launching Intent's "mineModel" extra supplies the rules
 * link and the share title, text, picture and target URL. When that extra is absent, no page loads
 * and the rules link does nothing. onCreate runs initData before the other setup steps because
 * setupWebView and the click listener read authData and mineModel. InviteWebViewClient maps
 * keywords in clicked URLs to share channels and shows or hides the invite button and the rules
 * link depending on which page finished loading.
 */
package com.norbetro.android.ykmine.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.blueware.agent.android.instrumentation.webview.WebViewInstrumentation;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApi;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.norbetro.android.ykwebview.ui.ShareResultListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.UrlUtils;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbaseui.YKLoadingDialog;
import com.norbetro.android.ykmine.model.YKMineDataModel;
import com.norbetro.android.ykshare.ShareHelper;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

public class YKInviteFriendActivity extends YKBaseSwipBackActivity{
    private static final String TAG = "YKInviteFriendActivity";
    /**
     * WebView加载
     */
    WebView webView;

    /**
     * Both paths are appended to the same base address: setupWebView loads the list path and
     * InviteClickListener loads the page path.
     */
    private static final String INVITATION_LIST_PATH = "/activity/getInvitationList";
    private static final String INVITATION_PAGE_PATH = "/activity/getInvitationPage";

    /**
     * Null when the launching Intent has no "mineModel" extra; setupWebView, onRightViewClick and
     * shareToQZone each check for that before using it.
     */
    private YKMineDataModel mineModel;

    /**
     * Created on the first onPageStarted and reused for every later load; shown at each page start
     * and dismissed when the page finishes.
     */
    private YKLoadingDialog loadingDialog;

    private TextView inviteTextView;    //邀请好友按钮

    /**
     * A single listener instance receives the results of every QZone share started from this
     * screen.
     */
    private UMShareListener shareListener = new ShareResultListener(this);

    /**
     * Read once at creation and reused by setupWebView and InviteClickListener; when null, both
     * URLs are built without the userid and token query.
     */
    AuthData authData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friend_activity);
        // initData must run first because setupWebView reads authData and mineModel, and
        // bindListeners needs the TextView that initViews finds.
        initData();
        initViews();
        bindListeners();
        setupWebView();
    }

    @Override
    public void onClick(View view) {
        // The back button goes through onBackPressed so the WebView history is walked before the
        // screen closes; any other id is ignored.
        switch (view.getId()) {
            case R.id.act_base_back_ib:     //返回按钮
                onBackPressed();
                break;
            case R.id.act_base_right_view_tv:
                onRightViewClick();
                break;
        }
    }

    @Override
    protected void onRightViewClick() {
        if (mineModel != null) {
            YKShowWebViewActivity.launch(this, UrlUtils.formatUrl("https://mobile.example/app" + mineModel.inviteFriendRulesUrl), "邀请规则");
        }
    }

    /**
     * 初始化数据
     */
    private void initData(){
        setTitleText("邀请好友");
        authData = AccountManager.getInstance().getAuthData();
        mineModel = (YKMineDataModel)getIntent().getSerializableExtra("mineModel");
        setRightViewText(R.string.invite_rule, R.color.white);
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        webView = (WebView) findViewById(R.id.invite_friend_web_view_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        // The WebView stores no form data or passwords, and LOAD_NO_CACHE sends every load to the
        // network.
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);     //允许网页嵌入变焦
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        inviteTextView = (TextView) findViewById(R.id.invite_friend_tv);
        // The button starts out visible; onPageFinished hides it on the invitation page and shows
        // it again on the list.
        inviteTextView.setVisibility(View.VISIBLE);

    }

    /**
     * 监听事件
     */
    private void bindListeners(){
        inviteTextView.setOnClickListener(new InviteClickListener(this));

    }

    /**
     * 初始化加载web
     */
    private void setupWebView(){
        // Both clients are installed through WebViewInstrumentation, which receives the WebView
        // and each client.
        WebViewInstrumentation.setWebViewClient(webView, new InviteWebViewClient());
        WebViewInstrumentation.setWebChromeClient(webView, new ProgressChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Stays empty without authData, so the list URL then has no query string.
        String token = "";
        if (mineModel != null) {
            StringBuilder url = new StringBuilder();
            if (authData != null) {
                // With userid 42 and token abc, this yields "?userid=42&token=abc".
                token = String.format("?userid=%s&token=%s", authData.getUserid(), authData.getToken());
            }
            url.append("https://mobile.example/app").append(INVITATION_LIST_PATH);
            // log the address without the user's token
            LogUtils.debug(TAG,url.toString());
            url.append(token);
            webView.loadUrl(url.toString());
        }
    }

    /**
     * 分享给QQ空间
     */
    private void shareToQZone() {
        if (mineModel != null) {
            // Each share creates a new dialog and hands it to the share SDK through the static
            // Config.dialog, which onDestroy clears.
            YKLoadingDialog loadingDialog = new YKLoadingDialog(this);
            UMImage image = TextUtils.isEmpty(mineModel.sharePicUrl) ? new UMImage(this, "") : new UMImage(this, mineModel.sharePicUrl);
            // QZone is the only channel sent through ShareAction here; the other channels go
            // through ShareHelper in shareInvite.
            ShareAction shareAction = new ShareAction(this)
                    .setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(shareListener)
                    .withTitle(mineModel.shareTitle)
                    .withText(mineModel.shareContent)
                    .withTargetUrl(mineModel.registerUrl)
                    .withMedia(image);
            Config.dialog = loadingDialog;
            shareAction.share();

            LogUtils.debug(TAG,"邀请好友QQ空间内容 : " +
                            "QQ空间跳转地址=="+mineModel.registerUrl + "--" +
                            "标题 == "+mineModel.shareTitle + "--" +
                            "内容 == "+mineModel.shareContent+ "--" +
                            "图片地址 == "+mineModel.sharePicUrl
            );
        } else {
            Toast.makeText(this, "分享数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享
     */
    private void shareInvite(Activity ac, SHARE_MEDIA shareMedia, YKMineDataModel mDataModel){
        // Each call builds a fresh ShareHelper, fills it from mDataModel and shares to the single
        // channel it is given.
        ShareHelper helper = new ShareHelper(ac,false);
        helper.setShareData(mDataModel,null,"");
        helper.share(shareMedia);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, then sets the app's initialized flag back to true,
        // after each share click set it to false.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        YKApp.getInstance().setInitialized(true);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history, e.g. from the invitation page back to the
        // list, and closes the activity only when there is no history left.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static dialog reference set in shareToQZone, so it no longer points at this
        // activity's dialog after destruction.
        Config.dialog = null;
    }

    class InviteWebViewClient extends WebViewClient {

        /**
         * Created from the first WebView that either callback receives, then reused.
         */
        private OneapmWebViewClientApi api;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(api == null){
                api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
            }
            // When the instrumentation api claims the URL, the method returns before any share
            // handling.
            boolean isProxy = api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(view),url);
            if(isProxy){
                return true;
            }

            // Keywords are checked in this order and the first match wins, so a URL containing
            // both "circle" and "qqFriends" shares to WEIXIN_CIRCLE; matching is case-sensitive,
            // so "zone" does not match "Zone".
            if (!TextUtils.isEmpty(url)) {
                LogUtils.debug(TAG,"好友分享 url == "+url);
                if(url.contains("weChatFriends")){  //点击微信分享
                    YKApp.getInstance().setInitialized(false);
                    shareInvite(YKInviteFriendActivity.this,SHARE_MEDIA.WEIXIN, mineModel);
                    EventStatUtils.onEvent(YKInviteFriendActivity.this,
                            "invite_friends", "share_WXSceneSession");
                }else if(url.contains("circle")){  //点击微信朋友圈分享
                    YKApp.getInstance().setInitialized(false);
                    shareInvite(YKInviteFriendActivity.this,SHARE_MEDIA.WEIXIN_CIRCLE, mineModel);
                    EventStatUtils.onEvent(YKInviteFriendActivity.this,
                            "invite_friends", "share_WXSceneTimeline");
                }else if(url.contains("qqFriends")){  //点击QQ分享
                    YKApp.getInstance().setInitialized(false);
                    shareInvite(YKInviteFriendActivity.this,SHARE_MEDIA.QQ, mineModel);
                    EventStatUtils.onEvent(YKInviteFriendActivity.this,
                            "invite_friends", "share_QQ");
                }else if(url.contains("Zone")) {   //点击QQ空间分享
                    // Unlike the other channels, QZone records the event before sharing and goes
                    // through shareToQZone, which checks mineModel for null.
                    YKApp.getInstance().setInitialized(false);
                    EventStatUtils.onEvent(YKInviteFriendActivity.this,
                            "invite_friends", "share_QZone");
                    shareToQZone();
                }
            }
            // Every URL offered here returns true, matched or not, so clicked links never navigate
            // the WebView; only loadUrl calls change its page.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(loadingDialog == null){
                loadingDialog = new YKLoadingDialog(YKInviteFriendActivity.this);
            }
            loadingDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if(api == null){
                api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
            }
            api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view), url);
            super.onPageFinished(view, url);
            loadingDialog.dismiss();
            // The list address contains "List" and the invitation address contains "Page", so the
            // button and rules link show on the list and hide on the invitation page; any other
            // URL leaves both as they were.
            if(url.contains("List")){
                inviteTextView.setVisibility(View.VISIBLE);
                setRightViewVisible(true);
            }else if(url.contains("Page")){
                inviteTextView.setVisibility(View.GONE);
                setRightViewVisible(false);
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Passes progress straight to WebChromeClient; the loading dialog is driven by
     * InviteWebViewClient instead.
     */
    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 点"邀请好友": 打开邀请页(带登录信息), 页面上的链接分享到各渠道
     */
    static class InviteClickListener implements View.OnClickListener {

        /**
         * Declared static with an explicit activity field; authData and webView are read from it
         * at click time, not when the listener is created.
         */
        private final YKInviteFriendActivity activity;

        InviteClickListener(YKInviteFriendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Builds base + page path and adds the same userid/token query as the list URL when
            // authData is present.
            StringBuilder url = new StringBuilder("https://mobile.example/app").append(INVITATION_PAGE_PATH);
            if (activity.authData != null) {
                url.append(String.format("?userid=%s&token=%s", activity.authData.getUserid(), activity.authData.getToken()));
            }
            // The WebView does not pass loadUrl calls to shouldOverrideUrlLoading, so this load is
            // not checked against the share keywords.
            activity.webView.loadUrl(url.toString());
        }
    }
}

