/*
 * Shows a web page built by filling the caller's URL pattern with the logged-in session's token
 * and user id, or with empty strings when nobody is logged in. The page loads once the activity is
 * created and reloads on each resume. UrlWebViewClient routes links that carry certain markers to
 * native screens or to the share dialog, and loads every other link in the view. Titles reported
 * by TitleWebChromeClient are pushed onto mTitleStack, and the back action pops one while stepping
 * back through web history. When a page finishes, the loading overlay follows the networkError
 * flag, the flag is reset, and a YKWebViewCallBackEvent carrying the page URL is posted on the
 * default EventBus.
 */
package com.norbetro.android.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.YKWebViewCallBackEvent;
import com.norbetro.android.ui.activity.ExperienceActivity;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.ProjectActivity;
import com.norbetro.android.ui.activity.RedBagActivity;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.StateListener;
import com.norbetro.android.ui.widget.ShareMenu;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.ui.widget.YKObservableWebView;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Stack;

import de.greenrobot.event.EventBus;

/**
 * description:活动
 */
public class ExperienceWebFragment extends BaseFragment
{
    /**
     * Address patterns meant for newInstance: onCreate puts the token in %1$s and the user id in
     * %2$s.
     */
    public static final String INVITE_LIST_URL = "https://www.finance-app.example/openService/experienceTwo/toInviteList?token=%1$s&userid=%2$s";//邀友得现金
    public static final String EXPERIENCE_GOLD_INDEX_URL = "https://www.finance-app.example/openService/experienceTwo/experienceGoldIndex?token=%1$s&userid=%2$s";//体验金帮助
    public static final String EXPERIENCE_NOTICE_URL = "https://www.finance-app.example/openService/experienceTwo/experienceNotice?token=%1$s&userid=%2$s";// 体验金公告

    public static final String TAG18 = ExperienceWebFragment.class.getSimpleName();
    /**
     * These match the method values that HftxWebFragment.loadUrl tests: 1 posts and any other
     * value loads by GET.
     */
    public static final int METHOD_POST = 1;
    public static final int METHOD_GET = 2;

    private YKObservableWebView webView;
    private View loadingContainer;
    private ProgressBar loadingProgress;
    private ImageView loadingErrorImage;
    private TextView loadingContent;

    /**
     * Set when no network is found at load time or when a load error is reported. onPageFinished
     * reads it to choose the overlay state and then clears it.
     */
    private boolean networkError = false;
    public static int sCount = 0;
    public static int sIndex = 0;

    private Stack<String> mTitleStack = new Stack<>();      // 用于记录打开的嵌套页面的标题
    private ShareMenu shareDialog;
    private YKActionBar actionBar;
    /**
     * This must be set through setCallback before onViewCreated, because that is the only point
     * where it is handed to the web view as its scroll listener.
     */
    StateListener callback;
    private String userId, token, mURL;

    /**
     * The url is stored as a pattern, not as the final address. Formatting with the session values
     * happens in onCreate.
     */
    public static ExperienceWebFragment newInstance(String url )
    {
        ExperienceWebFragment fragment = new ExperienceWebFragment();
        Bundle args = new Bundle();
        args.putString(ParamName.URL.toString(), url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A logged-out user gets empty strings, so both placeholders are still filled, e.g.
        // "...?token=&userid=".
        if (UserSession.isLoggedIn())
        {
            userId = UserSession.getInstance().getAuthData().getUserid();
            token = UserSession.getInstance().getAuthData().getToken();
        }
        else
        {
            userId = "";
            token = "";
        }
        // The positional specifiers put the token in %1$s and the user id in %2$s whatever order
        // they appear in. Extra arguments are ignored when the pattern has no placeholders.
        mURL = String.format(getArguments().getString(ParamName.URL.toString()), token, userId);
        // Logs the pattern from the arguments, not the formatted mURL, so the token and user id do
        // not appear in this line.
        LogUtils.debug(TAG18, "onCreate, mURL = " + getArguments().getString(ParamName.URL.toString()));

        // Created once so every jumpshare link reuses the same dialog. Its bitmap is released in
        // onDestroy.
        shareDialog = new ShareMenu(getActivity());

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.default_web_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        loadingContainer = view.findViewById(R.id.loading_container);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        loadingErrorImage = (ImageView) view.findViewById(R.id.loading_error_image);
        loadingContent = (TextView) view.findViewById(R.id.loading_content);
        webView = (YKObservableWebView) view.findViewById(R.id.project_detail_webview);
        webView.setWebViewClient(new UrlWebViewClient());
        webView.setWebChromeClient(new TitleWebChromeClient());
        // JavaScript is on and caching is off, so each load or reload fetches the page from the
        // network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setScrollListener(callback);
        initActionBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug(TAG18, "onActivityCreated");

        // Any networkError set below is consumed by the next onPageFinished, which then shows the
        // no-internet overlay even if the WebView reported no error.
        webView.loadUrl(mURL);
        if (!AppUtils.isNetworkAvailable(YKApp.getInstance()))
        {
            networkError = true;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        LogUtils.debug(TAG18, "onStart");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LogUtils.debug(TAG18, "onResume");
        // Runs on every resume, including the first resume that follows the loadUrl in
        // onActivityCreated.
        webView.reload();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtils.debug(TAG18, "onDestroy");
        // Drops the titles collected for this page history and frees the share dialog's bitmap.
        mTitleStack.clear();
        if (null != shareDialog)
        {
            shareDialog.releaseBitmap();
        }
    }

    private void initActionBar()
    {
        // The host activity must be a BaseActivity; the action bar is shared with it, not owned by
        // this fragment.
        actionBar = ((BaseActivity) getActivity()).getYKActionBar();
        actionBar.resetRightAction();
        actionBar.setLeftAction(new YKActionBar.Action()
        {

            @Override
            public int getBackgroundRes()
            {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform()
            {
                LogUtils.debug(TAG18, "performAction");
                // Each step back in web history pops one entry from mTitleStack and shows it as
                // the title.
                if (webView.canGoBack())
                {
                    webView.goBack();
                    actionBar.setTitle(mTitleStack.pop());
                }
                else
                {
                    // With no web history left, MainActivity gets toggle() and ExperienceActivity
                    // is finished; any other host gets no action.
                    if (getActivity() instanceof MainActivity)
                    {
                        ((MainActivity) getActivity()).toggle();
                    }
                    else if (getActivity() instanceof ExperienceActivity)
                    {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * onPageFinished reads the current page title through this.
     */
    public WebView getWebView()
    {
        return webView;
    }
    public void setCallback(StateListener callback){
        this.callback= callback;
    }
    /**
     * Showing the fragment again reinstalls its back action on the shared action bar. Hiding it
     * requires the host to be a MainActivity, whose sliding touch is then enabled.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            initActionBar();
        }
        else
        {
            ((MainActivity) getActivity()).enableSlidingTouch();
        }
    }

    class UrlWebViewClient extends WebViewClient
    {

        /**
         * Returns true for every link, so the WebView never navigates by itself. Links are matched
         * by substring in the order jumpxinshoubiao, jumpshare, openredpackage, and anything else
         * is loaded explicitly.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url1)
        {
            LogUtils.debug(TAG18, "shouldOverrideUrlLoading, url = " + url1);
            String str[] ;
            if (url1.contains("jumpxinshoubiao"))
            {
                LogUtils.debug(TAG18, "jumpxinshoubiao");
                // Parts 1 and 2 must parse as integers, e.g. "jumpxinshoubiao::12::3" starts the
                // project screen with 12 and 3. Non-numeric parts are only logged.
                str = url1.split("::");
                for (int i = 0; i < str.length; i++)
                {
                    LogUtils.debug(TAG18, "str[index] = " + str[i]);
                }
                if (str.length >= 3)
                {
                    try
                    {
                        ProjectActivity.startProject(getActivity(), Integer.valueOf(str[1]), Integer.valueOf(str[2]), 1, 1);
                    } catch (NumberFormatException e)
                    {
                        LogUtils.debug(TAG18, "jumpxinshoubiao, invalid params = " + url1);
                    }
                }
            }
            else if (url1.contains("jumpshare"))
            {
                LogUtils.debug(TAG18, "jumpshare");
                try
                {
                    // Decoding happens before the split, so encoded separators and share text
                    // become literal. UTF-8 is always supported, so the catch does not run in
                    // practice.
                    url1 = URLDecoder.decode(url1, "UTF-8");
                } catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                LogUtils.debug(TAG18, "jumpshare, url = " + url1);
                str = url1.split("::");
                for (int i = 0; i < str.length; i++)
                {
                    LogUtils.debug(TAG18, "str[index] = " + str[i]);
                }
                // At least five parts are required. "jumpshare::a::b::c::d" gives
                // updateShareInfo("type", "b", "c", "d", "a"), so part 1 is passed last.
                if (str.length >= 5)
                {
                    shareDialog.updateShareInfo("type", str[2], str[3], str[4], str[1]);
                    shareDialog.show();
                }
            }
            else if (url1.contains("openredpackage"))
            {
                LogUtils.debug(TAG18, "openredpackage");
                getActivity().startActivity(new Intent(ExperienceWebFragment.this.getBaseActivity(), RedBagActivity.class));
            }
            else
            {
                view.loadUrl(url1);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Switches the overlay to its error state and sets networkError, so onPageFinished
            // keeps the overlay visible.
            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            loadingErrorImage.setVisibility(View.VISIBLE);
            loadingContent.setText(YKApp.getInstance().getString(R.string.no_internet));
            networkError = true;
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);

        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            actionBar.setTitle(getWebView().getTitle());
            // The overlay is hidden only if neither the load-time network check nor
            // onReceivedError flagged a failure since the last finish.
            if (!networkError)
            {
                loadingContainer.setVisibility(View.GONE);
            }
            else
            {
                loadingContainer.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                loadingErrorImage.setVisibility(View.VISIBLE);
                loadingContent.setText(YKApp.getInstance().getString(R.string.no_internet));
            }
            // Reset so that a failure is shown for this finish only and the next load starts
            // clean.
            networkError = false;
            YKWebViewCallBackEvent eventBus = new YKWebViewCallBackEvent();
            eventBus.setUrl(url);
            EventBus.getDefault().post(eventBus);
            // Passing true also removes the on-disk cache files.
            view.clearCache(true);
        }
    }

    class TitleWebChromeClient extends WebChromeClient
    {

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
            LogUtils.debug(TAG18, "onReceivedTitle, title =  " + title);
            // Each reported title is shown and pushed, which gives the back action an entry to
            // pop.
            actionBar.setTitle(title);
            mTitleStack.push(title);
        }

    }

}
