/*
 * Hosts a partner web page in a WebView that keeps no cache, form data, passwords or app cache,
 * and opens it by POST or GET depending on the method argument. onActivityCreated reads the
 * arguments, and loadUrl either splits the address at '?' and posts the query as the body, or
 * loads the address as it is. PageWebViewClient keeps all navigation inside the view and drives a
 * loading/error overlay through the loadFailed flag, while ProgressWebChromeClient eases the
 * values shown on the top progress bar. On destroy the WebView's cache, form data and history are
 * cleared and all cookies are removed. Then one event is posted for each class name passed in the
 * type array, followed by an HFResultEvent.
 */
package com.norbetro.android.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import com.norbetro.android.support.Event.HFResultEvent;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.util.LogUtils;

import org.apache.http.util.EncodingUtils;

import de.greenrobot.event.EventBus;

/**
 * description:
 * 作用:网页展示
 * 合作公司 : 汇付天下
 */
public class HftxWebFragment extends BaseFragment {
    public static final String TAG20 = HftxWebFragment.class.getSimpleName();
    private YKActionBar actionBar;
    private ProgressBar progressBar;
    private WebView webView;
    private String url;//要显示的网页
    private View loadingContainer;
    private ProgressBar loadingProgress;
    private ImageView loadingErrorImage;
    private TextView loadingContent;
    /**
     * Fully qualified class names. Each one needs a public no-argument constructor, because
     * onDestroy instantiates them by reflection and posts them as events.
     */
    private String[] types = new String[0];
    /**
     * Set by a load error or by the missing-network check. Cleared at each page start, and read at
     * page finish to choose the overlay state.
     */
    private boolean loadFailed = false;
    /**
     * 获取合作公司的网页
     * @param url 网址
     * @param method  如果是post方式传过来的网站，method1;如果是get方式传过来的网站，method2.
     */
    public static HftxWebFragment newInstance(String url, int method,String[] type) {
        // A method of 1 posts the query part of url; any other value loads url by GET.
        HftxWebFragment fragment = new HftxWebFragment();
        Bundle args = new Bundle();
        args.putString(ParamName.URL.toString(), url);
        args.putInt(ParamName.METHOD.toString(), method);
        args.putStringArray(ParamName.TYPE.toString(), type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.hftx_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingContainer = view.findViewById(R.id.loading_container);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        loadingErrorImage = (ImageView) view.findViewById(R.id.loading_error_image);
        loadingContent = (TextView) view.findViewById(R.id.loading_content);
        webView = (WebView) view.findViewById(R.id.hftx_webview);
        // Clears earlier state before the first load, so no cached pages, history or form entries
        // from a previous session are reused.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient());
        progressBar = (ProgressBar) view.findViewById(R.id.hftx_progress);
        // Caching, database storage and saving of forms and passwords are all switched off, and
        // the app cache is disabled with a one-byte cap.
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAppCacheMaxSize(1);
        initActionBar();
    }

    /**
     * 设置actionbar
     */
    private void initActionBar() {
        actionBar = ((BaseActivity) getActivity()).getYKActionBar();
        actionBar.setTitleRes(R.string.HFTX);
        actionBar.setLeftAction(new YKActionBar.Action() {

            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                getActivity().onBackPressed();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here rather than in onCreate, and the load starts at once.
        url = getArguments().getString(ParamName.URL.toString());
        int method = getArguments().getInt(ParamName.METHOD.toString());
        types = getArguments().getStringArray(ParamName.TYPE.toString());
        loadUrl(method, url);
        if (!AppUtils.isNetworkAvailable(YKApp.getInstance())) {
            loadFailed = true;
        }
    }

    /**
     *  获取显示的网页，由Method 决定显示是post还是get方法
     * @param method  如果是post方式传过来的网站，method1;如果是get方式传过来的网站，method2.
     * @param url 网址
     */
    private void loadUrl(int method , String url){
        if (method == 1) {
            String[] u1 = url.split("\\?");
            String url1 = u1[0];
            String param = u1[1];
            webView.postUrl(url1, EncodingUtils.getBytes(param, "BASE64"));
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        //清理缓存
        super.onDestroy();
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        // The sync manager is created before CookieManager is used, as older platform versions
        // require. Then all cookies are removed, not only this page's.
        CookieSyncManager manager = CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().removeAllCookie();
        AppUtils.clearWebViewCache(getActivity());
        // 按传入的类名创建事件并发送
        try {
            // Each name is instantiated and posted in order. One of the three caught failures
            // stops the remaining names, but HFResultEvent below is still posted.
            if(null != types && types.length > 0 ){
                for (int i = 0 ; i < types.length ; i++) {
                    Object obj =Class.forName(types[i]).newInstance();
                    EventBus.getDefault().post(obj);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new HFResultEvent());
    }

    /**
     * 进度条配置器
     */
    class ProgressWebChromeClient extends WebChromeClient {

        /**
         * Eases progress values, so the bar starts and ends slowly and moves fastest in the
         * middle.
         */
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 0–100 is scaled to 0–1, eased and scaled back, with truncation. For example 25
            // becomes 14 and 75 becomes 85, while 0 and 100 stay the same.
            float rawProgress = newProgress / 100.0f;
            float interpolatedRatio = interpolator.getInterpolation(rawProgress);
            int interpolatedProgress = new Float(interpolatedRatio * 100.0f).intValue();
            LogUtils.debug(TAG20, "interpolator pre progress = " + newProgress + "  after progress" + interpolatedProgress);
            progressBar.setProgress(interpolatedProgress);
        }
    }

    /**
     * 页面配置
     */
    class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this view and none is handed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;
            loadingContainer.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            loadingErrorImage.setVisibility(View.VISIBLE);
            loadingContent.setText(YKApp.getInstance().getString(R.string.no_internet));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The overlay is hidden only if no error or missing network was flagged since the page
            // started.
            if (!loadFailed) {
                loadingContainer.setVisibility(View.GONE);
            } else {
                loadingContainer.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                loadingErrorImage.setVisibility(View.VISIBLE);
                loadingContent.setText(YKApp.getInstance().getString(R.string.no_internet));
            }
            // The bar is reset after 200 ms, so the finished value is visible briefly before the
            // bar empties.
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(0);
                }
            }, 200);
            LogUtils.debug("onPageFinished", url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.debug("onPageStarted", url);
            // Each new page starts with a clean flag, so only errors reported after this point
            // keep the overlay up at onPageFinished.
            loadFailed = false;
            // For addresses containing this host, the overlay is hidden as soon as the page starts
            // instead of at finish.
            if (url.contains("chinapnr.com")) {
                loadingContainer.setVisibility(View.GONE);
            }
        }
    }
}
