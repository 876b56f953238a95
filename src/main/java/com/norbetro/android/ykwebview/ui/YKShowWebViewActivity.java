/*
 * Hosts a WebView screen that loads a URL handed over by the static launch methods and turns
 * navigations to special URLs into native actions such as closing purchase, recharge or bind-card
 * screens, switching tabs, sharing or saving login data. launch stores the URL, title and source
 * type both in static fields and in Intent extras. onCreate loads that static URL, and onResume
 * copies the extras back into the statics. The source type string picks how the title bar,
 * right-hand button, back key and intercepted URLs behave for each business flow. EventBus is
 * registered in onCreate and unregistered in onDestroy, and it carries completion events out to
 * other screens.
 */
package com.norbetro.android.ykwebview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;

import com.blueware.agent.android.instrumentation.webview.WebViewInstrumentation;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApi;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.event.AccountActiveEvent;
import com.norbetro.android.event.AccountChangedEvent;
import com.norbetro.android.event.AppEvent;
import com.norbetro.android.event.LoginStateEvent;
import com.norbetro.android.event.TabSwitchEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykannouncement.ui.YKAccountTransferWeb;
import com.norbetro.android.ykbaselib.ykutils.AppManager;
import com.norbetro.android.ykbaselib.ykutils.AmountFormat;
import com.norbetro.android.ykbaselib.ykutils.UrlUtils;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.NetworkUtils;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbaseui.YKLoadingDialog;
import com.norbetro.android.ykbindcard.ui.YKBindCardActivity;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykprojectdetail.ui.YKDebtBuyInfoActivity;
import com.norbetro.android.ykprojectdetail.ui.YKDebtSwapProDetailActivity;
import com.norbetro.android.ykprojectdetail.ui.YKDirectInvestProDetailActivity;
import com.norbetro.android.ykprojectdetail.ui.YKInvestBuyInfoActivity;
import com.norbetro.android.ykprojectdetail.ui.YKProDetailDebtSwapInputMoneyActivity;
import com.norbetro.android.ykprojectdetail.ui.YKProjectDetailInvestNowActivity;
import com.norbetro.android.ykrecharge.ui.YKRechargeActivity;
import com.norbetro.android.ykregist.ui.YKRegistActivity;
import com.norbetro.android.ykshare.ShareHelper;
import com.norbetro.android.ykshare.ShareInfo;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能: 显示web视图
 */
public class YKShowWebViewActivity extends YKBaseSwipBackActivity {

    /**
     * Intent extra keys: launch writes them, and onResume and onNewIntent read them back.
     */
    public static final String URL_KEY = "url";
    public static final String TITLE_KEY = "title";
    private static final String SOURCE_KEY = "source_type";
    /**
     * Each source type value switches on one flow in refreshViewState, onRightViewClick,
     * onBackPressed and the URL interception. The values are all distinct, so a given sourceType
     * matches at most one of these checks.
     */
    public static final String registType = "regist"; // 注册
    public static final String debtBuyType = "debt_buy"; // 债权类的购买
    public static final String investBuyType = "invest_buy"; // 直投类的购买
    public static final String rechargeType = "recharge"; // 充值
    public static final String projectDetailRechargeType = "project_detail_recharge"; // 项目详情的充值
    public static final String withdrawType = "withdraw"; // 提现
    public static final String rechargeBindcardType = "recharge_bindcard"; // 充值的绑卡
    public static final String withdrawBindcardType = "withdraw_bindcard"; // 提现的绑卡
    public static final String bindCardFromProjectDetailType = "project_detail_bindcard"; // 绑卡
    public static final String backMoneyCalendarType = "back_money_calendar"; // 回款日历类
    public static final String modifyTradePwdType = "modify_trade_pwd"; // 修改交易密码
    public static final String projectEnhanceCheckType = "project_enhance_check"; // 项目详情-风险审核的充值
    public static final String enhanceCheckType = "enhance_check"; // 风险审核的充值
    public static final String accountActiveType = "account_active"; // 账户激活

    /**
     * Boolean extra, read only in onNewIntent. When true, the right-hand title view shows the
     * invite rule text.
     */
    public static final String fromInviteKey = "from_invite";

    private static final String LOG_TAG = "YKShowWebViewActivity";

    /**
     * These statics are shared by every instance of the screen. launch writes them before the
     * activity starts, so onCreate can load the page without reading the Intent.
     */
    private static String currentUrl;
    private static String pageTitle;
    private WebView webView;
    private TextView loadingText;
    private Button investButton;
    /**
     * Package-visible static. It is set to "" by the four-argument launch with an empty source and
     * by the login relaunch, and in that case none of the flow-specific branches match.
     */
    static String sourceType;
    /**
     * Static, so it keeps its value across instances until the next onNewIntent sets it.
     */
    private static boolean fromInvite = false;
    /**
     * Set after shouldOverrideUrlLoading handles a URL and cleared at the end of each
     * onPageStarted.
     */
    private boolean urlOverridden;

    ShareHelper shareDialog; // 分享的dialog
    /**
     * The onlyWeChat mode that shareDialog was built with, so showShareDialog can tell when it
     * must rebuild the helper.
     */
    private boolean shareOnlyWeChat;

    /**
     * Static switch set through setFeedbackEnabled before launch. onDestroy resets it to false, so
     * the next screen hides feedback unless it is enabled again.
     */
    private static boolean feedbackEnabled = false; // 反馈是否显示

    /**
     * Set when a page load reports an error, or when onResume finds no network.
     */
    private boolean loadError = false;
    /**
     * Share content parsed from the most recent share URL. shareToQzone reads it, and it stays
     * null until a share URL has been parsed.
     */
    private ShareInfo shareData;

    /**
     * Umeng callback attached to the QQ Zone ShareAction in shareToQzone.
     */
    private UMShareListener shareListener = new ShareResultListener(this);

    /**
     * 功能: 启动页面
     *
     * @param context
     * @param url
     * @param title
     */
    public static void launch(Context context, String url, String title) {
        // A null context or an empty URL starts nothing. The statics keep their earlier values in
        // that case.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, YKShowWebViewActivity.class);
        // The statics are written before startActivity because onCreate reads currentUrl directly.
        // An empty source extra is still added, so onResume's hasExtra(SOURCE_KEY) check passes
        // and the values get restored from the Intent.
        currentUrl = url;
        pageTitle = title;
        sourceType = "";
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(SOURCE_KEY, "");
        LogUtils.info(LOG_TAG, "url:" + url);
        // 为了防止context传递进来的不是Activity类型
        if (!(context instanceof Activity)) {
            // A non-Activity context, such as the application, can only start an activity in a new
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument launch, except that the caller's source type drives the
     * flow-specific behaviour.
     */
    public static void launch(Context context, String url, String title, String source) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, YKShowWebViewActivity.class);
        currentUrl = url;
        pageTitle = title;
        sourceType = source;
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(SOURCE_KEY, source);
        LogUtils.info(LOG_TAG, "url:" + url);
        // 为了防止context传递进来的不是Activity类型
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy. This lets onEvent receive LoginStateEvent
        // while the screen exists.
        EventBus.getDefault().register(this);

        getSlidingMenu().setTouchModeAbove(0);
        setContentView(R.layout.fragment_show_webview);
        initViews();
    }

    public YKShowWebViewActivity() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Wires the views and WebView clients, then loads currentUrl. It must run after
     * setContentView, because every findViewById here depends on that layout.
     */
    private void initViews() {
        investButton = (Button) findViewById(R.id.go_to_invest);
        loadingText = (TextView) findViewById(R.id.loading_content);
        investButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.show_web_view_wv);
        // Setting the clients through the instrumentation helper lets the performance agent
        // observe them. Page lifecycle and URL interception still go through PageWebViewClient.
        WebViewInstrumentation.setWebViewClient(webView, new PageWebViewClient());
        WebViewInstrumentation.setWebChromeClient(webView, new ProgressWebChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);// 启用js
        webView.getSettings().setSaveFormData(false);// 不保存表单数据
        webView.getSettings().setSavePassword(false);// 不保存密码
        // LOAD_NO_CACHE, together with clearCache in onPageFinished, makes every load fetch fresh
        // content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 加载不使用缓存
        webView.getSettings().setBuiltInZoomControls(true); // 启用缩放器
        webView.getSettings().setUseWideViewPort(true); // 双击时能够自动适应屏幕大小 或设置宽页面支持
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放比例

        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);// 关闭滑动到边缘时的回弹效果

        // The URL goes through UrlUtils.formatUrl here, and isFromLaunchHost formats it the same
        // way. onNewIntent, however, loads its new URL unformatted.
        webView.loadUrl(UrlUtils.formatUrl(currentUrl));
        refreshViewState();
    }

    /**
     * 功能: 刷新页面标题状态
     */
    private void refreshViewState() {
        // 充值、提现、绑卡、是有标题的
        if (rechargeType.equals(sourceType) || withdrawType.equals(sourceType) || rechargeBindcardType.equals(sourceType)
                || withdrawBindcardType.equals(sourceType) || bindCardFromProjectDetailType.equals(sourceType)
                || investBuyType.equals(sourceType) || projectDetailRechargeType.equals(sourceType) || backMoneyCalendarType.equals(sourceType)
                || registType.equals(sourceType) || modifyTradePwdType.equals(sourceType) || enhanceCheckType.equals(sourceType)
                || debtBuyType.equals(sourceType) || accountActiveType.equals(sourceType) || projectEnhanceCheckType.equals(sourceType)) {
            // Both branches set the title from pageTitle, so every source type starts with the
            // launch title. onPageFinished later replaces it with the page's own title.
            setTitleText(pageTitle);
        } else {
            setTitleText(pageTitle);
        }

        // The register flow hides the back button and shows the go-to-invest button. Every other
        // flow hides that button.
        if (registType.equals(sourceType)) {
            setBackVisible(false);
            refreshTitleBar();
            investButton.setVisibility(View.VISIBLE);
        } else {
            investButton.setVisibility(View.GONE);
        }
        if (accountActiveType.equals(sourceType)) {// 账户激活的标题特殊
            setBackVisible(true);
            refreshTitleBar();
        }
        // Two ordered steps settle the right-hand view. If fromInvite is true and feedback is off,
        // it shows the invite rule. If feedback is on, the feedback text wins, because it is set
        // last. If both are off, the view is hidden.
        if (fromInvite) {
            setRightViewText(R.string.invite_rule, R.color.black);
        } else {
            setRightViewVisible(false);
        }
        if (feedbackEnabled) {
            setRightViewText(R.string.feed_back, R.color.blue_base);
        } else if (!fromInvite) {
            setRightViewVisible(false);
        }
    }

    @Override
    protected void onRightViewClick() {
        // 反馈
        if (feedbackEnabled) {
            // Feedback is handled on its own, not through the source type chain, so it can run
            // together with one flow branch below.
            prepareFeedback();
            UdeskSDKManager.getInstance().showRobot(this);
        }

        // 修改交易密码
        if (modifyTradePwdType.equals(sourceType)) {
            finish();
        }
        // 充值和提现
        if (rechargeType.equals(sourceType) || withdrawType.equals(sourceType)) {
            // Both recharge and withdraw return to MainActivity. Only the stat event name differs:
            // recharge004 for recharge and redeem002 for withdraw.
            if (rechargeType.equals(sourceType)) {
                EventStatUtils.onEvent(this, "recharge004");
            }
            if (withdrawType.equals(sourceType)) {// 提现完成
                EventStatUtils.onEvent(this, "redeem002");
            }
            // popTo is called before finish. It pops the activity stack back to MainActivity, and
            // finish then closes this screen as well.
            AppManager.getInstance().popTo(MainActivity.class);
            finish();
        }
        // 项目详情的充值
        if (projectDetailRechargeType.equals(sourceType)) {
            // Closes the recharge screen under this one and posts an AppEvent, so subscribers can
            // react to the finished recharge before this screen finishes.
            AppManager.getInstance().finishActivity(YKRechargeActivity.class);
            EventBus.getDefault().post(new AppEvent());
            finish();
        }
        // 项目详情的风险审核的充值
        if (projectEnhanceCheckType.equals(sourceType)) {
            AppManager.getInstance().finishActivity(YKRechargeActivity.class);
            EventBus.getDefault().post(new AppEvent());
            finish();
        }
        // 债权类的购买
        if (debtBuyType.equals(sourceType)) {
            // After a purchase, the amount-entry and buy-info screens are closed with this one, so
            // the user lands back on the project detail.
            AppManager.getInstance().finishActivity(YKProDetailDebtSwapInputMoneyActivity.class);
            AppManager.getInstance().finishActivity(YKDebtBuyInfoActivity.class);
            finish();
        } else if (investBuyType.equals(sourceType)) {
            AppManager.getInstance().finishActivity(YKProjectDetailInvestNowActivity.class);
            AppManager.getInstance().finishActivity(YKInvestBuyInfoActivity.class);
            finish();
        }
        // 充值、提现、项目详情的绑卡
        if (rechargeBindcardType.equals(sourceType) || withdrawBindcardType.equals(sourceType) || bindCardFromProjectDetailType.equals(sourceType)) {
            // Closes the bind-card screen and posts AccountChangedEvent after finish. Subscribers
            // elsewhere can then refresh the account state.
            EventStatUtils.onEvent(this, "account003");
            AppManager.getInstance().finishActivity(YKBindCardActivity.class);
            finish();
            EventBus.getDefault().post(new AccountChangedEvent());
        }

        // 风险审核的充值
        if (enhanceCheckType.equals(sourceType)) {
            // The risk-check flow and account activation both post AccountActiveEvent. Only
            // account activation also closes the transfer web screen.
            EventBus.getDefault().post(new AccountActiveEvent());
            finish();
        }
        // 账户激活
        if (accountActiveType.equals(sourceType)) {
            AppManager.getInstance().finishActivity(YKAccountTransferWeb.class);
            EventBus.getDefault().post(new AccountActiveEvent());
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuse of a running instance updates only the invite flag and the URL. pageTitle and
        // sourceType keep their earlier values.
        fromInvite = intent.getBooleanExtra(fromInviteKey, false);
        currentUrl = intent.getStringExtra(URL_KEY);
        // The new URL is copied into the activity's own Intent, so onResume, which rereads
        // URL_KEY, does not bring back the old one.
        getIntent().putExtra(URL_KEY, currentUrl);
        if (fromInvite) {
            setRightViewText(R.string.invite_rule, R.color.black);
        } else {
            setRightViewVisible(false);
        }
        // Reapplies title and button state. For the invite rule this repeats the right-view
        // decision made just above.
        refreshViewState();
        if (webView != null) {
            webView.loadUrl(currentUrl);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent startIntent = getIntent();
        // Restores the statics from this activity's Intent. Another instance launched meanwhile
        // could have overwritten them, because they are shared.
        if (startIntent != null && startIntent.hasExtra(SOURCE_KEY)) {
            currentUrl = startIntent.getStringExtra(URL_KEY);
            pageTitle = startIntent.getStringExtra(TITLE_KEY);
            sourceType = startIntent.getStringExtra(SOURCE_KEY);
        }
        if (webView != null) {
            webView.onResume();
        }
        // Uses the application context, so the check does not depend on this activity's state.
        if (!NetworkUtils.isNetworkAvailable(YKApp.getInstance())) {
            loadError = true;
        }
    }

    /**
     * Returns true only when the WebView's current page and the launch URL have the same host,
     * compared case-insensitively. It returns false when either URL, or the page host, is null.
     */
    private boolean isFromLaunchHost(WebView view) {
        String pageUrl = view.getUrl();
        if (pageUrl == null || currentUrl == null) {
            return false;
        }
        // The launch URL is passed through formatUrl first, matching the way it was loaded in
        // initViews.
        String pageHost = Uri.parse(pageUrl).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(UrlUtils.formatUrl(currentUrl)).getHost());
    }

    private void saveAuthFromUrl(String url) {
        try {
            // Takes everything after the first '?'. With no '?', indexOf gives -1 and the whole
            // URL is used.
            String value = url.substring(url.indexOf("?") + 1);
            String[] params = value.split("&");
            String userid = params[0].split("=")[1];
            String token = params[1].split("=")[1];
            AuthData authData = new AuthData();
            authData.setUserid(userid);
            authData.setToken(token);
            AccountManager.getInstance().setAuthData(authData);
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.info(LOG_TAG, "onBackPressed:" + sourceType);
        // Purchase, project-detail recharge, risk-check and debt-buy pages close at once on back
        // and skip the WebView history.
        if (investBuyType.equals(sourceType)) {
            finish();
            return;
        }
        if (projectDetailRechargeType.equals(sourceType)) {
            finish();
            return;
        }
        if (enhanceCheckType.equals(sourceType)) {
            finish();
            return;
        }
        if (debtBuyType.equals(sourceType)) {
            finish();
            return;
        }
        // Account activation ignores the back key entirely. It leaves only through the title back
        // button or the right-hand view.
        if (accountActiveType.equals(sourceType)) {
            return;
        }

        // For other flows, back steps through the WebView history first, and only leaves the
        // screen when there is no earlier page.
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
    public void finish() {
        // After super.finish, every view is removed from the decor view, so the WebView is
        // detached and its page cannot keep running in the background.
        super.finish();
        // 在这将将webView移除，防止webView的一些操作影响到其他的WebView，如音频等
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.go_to_invest:
                // Returns to MainActivity and asks it to switch to tab index 1.
                AppManager.getInstance().popTo(MainActivity.class);
                EventBus.getDefault().post(new TabSwitchEvent(1));
                break;
            case R.id.act_base_back_ib:
                // The title back button only acts in the account activation flow. It does the same
                // as the right-hand view does there.
                if (accountActiveType.equals(sourceType)) {// 账户激活
                    AppManager.getInstance().finishActivity(YKAccountTransferWeb.class);
                    EventBus.getDefault().post(new AccountActiveEvent());
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载分享数据
     *
     * @param shareUrl
     * @param onlyWeChat 只有在渠道为微信的情况下使用
     */
    private void loadShareData(String shareUrl, boolean onlyWeChat) {
        // Returns quietly when parsing gives no ShareInfo.
        shareData = AmountFormat.parseShareInfo(shareUrl);
        if (shareData == null) {
            return;
        }

        // Shares when the flag is "1" or when there is no flag. Any other flag value suppresses
        // the dialog.
        if (shareData.shareFlag != null) {// 是否分享
            if (shareData.shareFlag.equals("1")) {
                showShareDialog(onlyWeChat);
            }
        } else {// 没有就默认分享
            showShareDialog(onlyWeChat);
        }
    }

    /**
     * 分享界面
     */
    public void showShareDialog(boolean onlyWeChat) {
        // Keeps the ShareHelper between calls. A new one is built only the first time, or when the
        // WeChat-only mode differs from the one the cached helper was built with.
        if (shareDialog == null || shareOnlyWeChat != onlyWeChat) {
            shareDialog = new ShareHelper(this, onlyWeChat);
            shareOnlyWeChat = onlyWeChat;
        }
        // 微信的分享来源
        String wechatFromType = "activity";
        // 购买完成页的微信分享使用对应的来源参数
        if (debtBuyType.equals(sourceType) || investBuyType.equals(sourceType)) {
            // Debt-buy and invest-buy pages tag WeChat shares as "invest_finished". Every other
            // source uses "activity".
            wechatFromType = "invest_finished";
        } else {
            wechatFromType = "activity";
        }

        // A fresh callback is attached on every show, so the latest activity reference receives
        // the share result.
        shareDialog.setShareData(null, shareData, wechatFromType);
        shareDialog.setShareListener(new ShareDialogCallback(this));
        shareDialog.show();
    }

    /**
     * 功能: 分享到QQ空间
     */
    final void shareToQzone() {
        if (shareData != null) {
            final YKLoadingDialog shareLoadingDialog = new YKLoadingDialog(this);
            UMImage thumb;
            if (!TextUtils.isEmpty(shareData.imageUrl)) {
                if (!shareData.imageUrl.startsWith("http")) {
                    thumb = new UMImage(this, "http://" + shareData.imageUrl);
                } else {
                    thumb = new UMImage(this, shareData.imageUrl);
                }
            } else {
                // With no image URL, the share still carries an image object built from an empty
                // path.
                thumb = new UMImage(this, "");
            }

            ShareAction shareAction = new ShareAction(this);
            shareAction.setPlatform(SHARE_MEDIA.QZONE);// 设置分享的渠道
            shareAction.setCallback(shareListener);
            shareAction.withTitle(shareData.title);// 设置分享的标题
            shareAction.withText(shareData.content);// 设置分享的文本的内容
            if (!TextUtils.isEmpty(shareData.targetUrl)) {
                // The target link is prefixed the same way as the image. With an empty targetUrl
                // no target is set.
                if (!shareData.targetUrl.startsWith("http")) {
                    shareAction.withTargetUrl("http://" + shareData.targetUrl);// 设置点击哪个要跳转的地址
                } else {
                    shareAction.withTargetUrl(shareData.targetUrl);
                }
            }
            shareAction.withMedia(thumb);
            // Config.dialog is a static field of the Umeng library, so the loading dialog applies
            // to any share started later. onDestroy clears it.
            Config.dialog = shareLoadingDialog;// 设置要显示的菊花图片
            shareAction.share();

            LogUtils.info("YKShowWebViewActivity", "购买成功QQ空间内容 : " + "QQ空间跳转地址==" + shareData.targetUrl + "--标题 == " + shareData.title + "--内容 == " + shareData.content + "--图片地址 == "
                    + shareData.imageUrl);
        } else {
            Toast.makeText(this, "分享数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns page navigations into native actions. shouldOverrideUrlLoading and onPageFinished
     * share one lazily created performance-agent api object.
     */
    class PageWebViewClient extends WebViewClient {
        private OneapmWebViewClientApi api;

        PageWebViewClient() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The api is created by whichever of the two callbacks runs first. When the agent says
            // it has handled the URL, nothing else here runs.
            if (api == null) {
                api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
            }
            if (api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(view), url)) {
                return true;
            }
            // 登录回调的链接带有token，不写入日志
            LogUtils.info(LOG_TAG, "要访问的链接为：" + (url != null && url.contains("native://didLogin") ? "native://didLogin" : url));
            // Every check below works on the formatted URL and uses plain contains. An earlier
            // branch therefore wins: for example, any URL with both "native" and "charge" anywhere
            // in it takes the bind-card branch before any share or login checks.
            url = UrlUtils.formatUrl(url);
            // On the payment callback page the back button is hidden, and the right view becomes a
            // finish action handled by onRightViewClick.
            if (url.contains("yeepaycallback")) // 易宝 充值 或者 绑卡 回调 界面的时候隐藏掉back 按钮
            {
                setRightViewText(R.string.finish, R.color.white);
                setBackVisible(false);
                refreshTitleBar();
            } else if (url.contains("myAccount")) {
                // In the withdraw and purchase flows, going to the account page returns to
                // MainActivity. The purchase flows also switch to tab index 2.
                if (withdrawType.equals(sourceType)) { // 提现
                    AppManager.getInstance().popTo(MainActivity.class);
                } else if (investBuyType.equals(sourceType)) { // 直投的投资的购买处理
                    EventStatUtils.onEvent(YKShowWebViewActivity.this, "buy014");
                    EventBus.getDefault().post(new TabSwitchEvent(2));
                    AppManager.getInstance().popTo(MainActivity.class);
                } else if (debtBuyType.equals(sourceType)) { // 债权类的投资的购买处理
                    EventStatUtils.onEvent(YKShowWebViewActivity.this, "buy016");
                    EventBus.getDefault().post(new TabSwitchEvent(2));
                    AppManager.getInstance().popTo(MainActivity.class);
                }
            } else if (url.contains("projectDetail")) { // 查看项目详情（购买完成）
                // Viewing the project detail after a purchase closes the buy-info screen and this
                // one, leaving the project detail screen underneath.
                if (investBuyType.equals(sourceType)) { // 直投类的投资的购买处理
                    AppManager.getInstance().finishActivity(YKInvestBuyInfoActivity.class);
                } else if (debtBuyType.equals(sourceType)) { // 债权类的投资的购买处理
                    AppManager.getInstance().finishActivity(YKDebtBuyInfoActivity.class);
                }

                // Without a purchase source type, this branch simply closes this screen.
                finish();
            } else if (url.contains("projectList")) { // 查看其他项目
                if (investBuyType.equals(sourceType)) {
                    EventStatUtils.onEvent(YKShowWebViewActivity.this, "buy013");
                    AppManager.getInstance().finishActivity(YKInvestBuyInfoActivity.class);
                    AppManager.getInstance().finishActivity(YKProjectDetailInvestNowActivity.class); // 同时销毁界面
                    AppManager.getInstance().finishActivity(YKDirectInvestProDetailActivity.class);
                } else if (debtBuyType.equals(sourceType)) {
                    EventStatUtils.onEvent(YKShowWebViewActivity.this, "buy015");
                    AppManager.getInstance().finishActivity(YKDebtBuyInfoActivity.class);
                    AppManager.getInstance().finishActivity(YKProDetailDebtSwapInputMoneyActivity.class);
                    AppManager.getInstance().finishActivity(YKDebtSwapProDetailActivity.class);// 同时销毁界面
                } else {
                    // Without a purchase source type, the register screen is closed and the stack
                    // returns to MainActivity. Every source type then switches to tab index 1.
                    AppManager.getInstance().finishActivity(YKRegistActivity.class);
                    AppManager.getInstance().popTo(MainActivity.class);
                }
                EventBus.getDefault().post(new TabSwitchEvent(1));// 跳转到标的类
                finish();
            } else if (url.contains("native") && url.contains("charge")) { // (重新)绑卡
                // Each bind-card flow first starts the recharge screen with the req_account_status
                // action, then closes the bind-card screen. The project-detail flow also closes
                // both project detail screens.
                if (bindCardFromProjectDetailType.equals(sourceType)) { // 项目详情的绑卡
                    requestAccountStatus();
                    AppManager.getInstance().finishActivity(YKBindCardActivity.class);
                    AppManager.getInstance().finishActivity(YKDirectInvestProDetailActivity.class);
                    AppManager.getInstance().finishActivity(YKDebtSwapProDetailActivity.class);
                    finish();
                } else if (withdrawBindcardType.equals(sourceType)) {
                    requestAccountStatus();
                    AppManager.getInstance().finishActivity(YKBindCardActivity.class);
                    finish();
                } else if (rechargeBindcardType.equals(sourceType)) {
                    requestAccountStatus();
                    AppManager.getInstance().finishActivity(YKBindCardActivity.class);
                    finish();
                } else {
                    finish();
                }
            } else if (url.contains("addBankCard")) { // 添加新的银行卡
                finish();
            } else if (url.contains("native://back")) { // 返回
                // A page-requested back behaves exactly like tapping the right-hand view, so it
                // follows the per-flow completion steps there.
                onRightViewClick();
            } else if (url.contains("native://toShareOnlyWX")) { // 只分享到微信
                loadShareData(url, true);
            } else if (url.contains("native://login")) {
                Intent intent = new Intent(YKShowWebViewActivity.this, YKRegistActivity.class);
                intent.putExtra("entry", 274);
                startActivity(intent);
            } else if (url.contains("native://toShare")) { // 分享
                loadShareData(url, false);
            } else if (url.contains("native://didLogin")) { // 保存userid和token
                // Login data is saved only when the current page's host matches the launch URL's
                // host.
                if (isFromLaunchHost(view)) {
                    saveAuthFromUrl(url);
                }
            } else {
                // URLs that are not intercepted are loaded into this same WebView, and the method
                // still returns true.
                view.loadUrl(url);
            }
            // Every path through the interception ends here or returns true above, so the WebView
            // never handles a navigation on its own.
            urlOverridden = true;
            return true;
        }

        /**
         * 请求用户信息
         */
        private void requestAccountStatus() {
            // Asks YKRechargeActivity to refresh the account status through a custom action,
            // rather than opening its recharge form.
            Intent intent = new Intent(YKShowWebViewActivity.this, YKRechargeActivity.class);
            intent.setAction("req_account_status");
            startActivity(intent);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only records the error. The page and its title are left as the WebView shows them.
            loadError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Lazy creation, because a page can finish before any URL has been intercepted.
            if (api == null) {
                api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
            }
            api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view), url);
            super.onPageFinished(view, url);
            hideLoading();
            // The loaded page's own title replaces the launch title once the page has loaded.
            setTitleText(view.getTitle());
            LogUtils.debug(LOG_TAG, "finish" + url);

            // Clears the WebView cache after each page, including files on disk, which fits the
            // LOAD_NO_CACHE setting.
            view.clearCache(true);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
            LogUtils.info("YKShowWebViewActivity", "onPageStarted，url为：" + url);
            // The callback URL is matched case-insensitively here, while shouldOverrideUrlLoading
            // matches it case-sensitively. Pages reached by redirect or a direct load therefore
            // still hide the back button.
            if (url.toLowerCase().contains("yeepaycallback")) {
                LogUtils.info("YKShowWebViewActivity", "拦截到回掉地址，为：" + url);
                setRightViewText(R.string.finish, R.color.white);
                setBackVisible(false);
                refreshTitleBar();
            }
            if (!urlOverridden) {
            }
            // Cleared after each start, so the flag only describes the navigation just handled.
            urlOverridden = false;
        }
    }

    class ProgressWebChromeClient extends WebChromeClient {
        ProgressWebChromeClient() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 功能: 标题条的返回键、右侧文字改动后重新布局标题条
     */
    private void refreshTitleBar() {
        // Changes to the back button and right view in the title bar need a fresh layout pass to
        // show.
        findViewById(R.id.act_base_title_bar_root_rl).requestLayout();
    }

    /**
     * 功能: 打开客服前的准备; 客服(Udesk)为替身, 不登记用户信息, 只记日志
     */
    private void prepareFeedback() {
        // Logs the current source type before the customer service robot opens. No user data is
        // passed on.
        LogUtils.info(LOG_TAG, "feedback, sourceType:" + sourceType);
    }

    /**
     * 功能: 设置页面是显示反馈还是隐藏
     *
     * @param enabled
     */
    public static void setFeedbackEnabled(boolean enabled) {
        // Static, so it must be called before launch to affect the next screen. onDestroy turns it
        // off again.
        feedbackEnabled = enabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results back to the Umeng share API, so share callbacks such as the QQ Zone one
        // complete after the share screen returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);// 回到原生页面进行相关的资源释放
        // Any activity result marks the application as initialized.
        YKApp.getInstance().setInitialized(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        // Clears the library-wide dialog so the loading dialog of a destroyed screen is not reused
        // by a later share.
        Config.dialog = null;
        // Resets the static feedback switch. A screen opened later shows feedback only if
        // setFeedbackEnabled(true) is called again.
        feedbackEnabled = false;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(Object msg) {
        // The subscription takes Object, so every event posted on the default bus arrives here.
        // Only LoginStateEvent is acted on.
        if (msg instanceof LoginStateEvent) {
            finish();
            AppManager.getInstance().finishActivity(YKRegistActivity.class);
            // After login, this screen and the register screen close, and the same URL reopens in
            // a new screen with an empty title. Because the three-argument launch resets
            // sourceType to "", the reopened page loses its flow-specific behaviour.
            launch(this, UrlUtils.formatUrl(currentUrl), "");
        }
    }
}
