/*
 * Hosts a web view that loads a URL passed in through arguments, with a loading and error panel
 * over it. newInstance stores url, title and detailId in the arguments, onCreate reads them back,
 * onViewCreated configures the web view and action bar, and onActivityCreated starts the load.
 * YKWebViewClient intercepts each link: marker substrings in the URL open the login screen, an
 * account-activation dialog or a user-detail dialog, and any other URL loads in the same view. The
 * loadFailed flag is shared by the initial load, onReceivedError and onPageFinished, and decides
 * whether the error panel stays up once a page finishes.
 */
package com.norbetro.android.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ApiConfig;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.YKWebViewCallBackEvent;
import com.norbetro.android.ui.activity.LoginActivity;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.StateListener;
import com.norbetro.android.ui.dialog.WebViewDialogFragment;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.ui.widget.YKObservableWebView;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.util.LogUtils;

import de.greenrobot.event.EventBus;

/**
 * 默认web界面.
 *
 */
public class WebFragment extends BaseFragment {

    /******************** Views ****************************************************/
    private YKObservableWebView webView;
    private YKActionBar actionBar;
    private View loadingContainer;
    private ProgressBar progressBar;
    private ImageView errorImage;
    private TextView errorText;
    /**
     * Set when a load fails or when there is no network at start; cleared only when a link is
     * followed inside the view.
     */
    private boolean loadFailed = false;

    private String url;
    private String title;
    private String detailId;

    /**
     * The values travel in the arguments bundle, so they are available again when the system
     * recreates the fragment.
     */
    public static WebFragment newInstance(String url, String title,String detailId) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("detailId", detailId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, all three fields stay null, and the null title makes onPageFinished
        // use the page's own title.
        if (args != null) {
            url = args.getString("url");
            title = args.getString("title");
            detailId = args.getString("detailId");
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.default_web_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingContainer = view.findViewById(R.id.loading_container);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        errorImage = (ImageView) view.findViewById(R.id.loading_error_image);
        errorText = (TextView) view.findViewById(R.id.loading_content);
        webView = (YKObservableWebView) view.findViewById(R.id.project_detail_webview);
        webView.setWebViewClient(new YKWebViewClient());
        // JavaScript, built-in zoom controls and the wide viewport are on, caching is off, and
        // over-scroll is disabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webView.getSettings().setBuiltInZoomControls(true);// 设支持缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // The current value of listener is handed over here, so setListener must be called before
        // the view is created for the web view to receive it.
        webView.setScrollListener(listener);
        setupActionBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts before the network check. With no network, loadFailed is set so that
        // onPageFinished shows the error panel even if the web view reports a finished page.
        webView.loadUrl(url);
        if (!AppUtils.isNetworkAvailable(YKApp.getInstance())) {
            loadFailed = true;
        }
    }

    private void setupActionBar() {
        actionBar = ((BaseActivity) getActivity()).getYKActionBar();
        actionBar.setTitle(title);
        actionBar.setLeftAction(new YKActionBar.Action() {

            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                // The back action finishes the host activity rather than going back in the web
                // history.
                getActivity().finish();
            }
        });
    }

    class YKWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            LogUtils.debug(TAG, "shouldOverrideUrlLoading, url = " + url);
            // The checks run in order and the first matching substring wins; only the last check
            // ignores case.
            if (url.contains("yinkerlogin")) {
                LogUtils.debug(TAG, "yinkerlogin");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("source", "source");
                startActivity(intent);
            } else if (url.contains("toopenuser")) {
                LogUtils.debug(TAG, "toopenuser");
                // 未开户
                UserSession.requireActivationWithDialog(getActivity(), getActivity().getResources().getString(R.string.detail_hint), getActivity().getResources().getString(R.string.detail_message),
                        getActivity().getResources().getString(R.string.detail_confirm), getActivity().getResources().getString(R.string.cancel));
            }else if (url.toLowerCase().contains("borrowersupplement")) {
                LogUtils.error(TAG, "borrowersupplement");
            	// The query string carries detailId plus the current session's user id and token.
            	// It is appended to ApiConfig.USER_INFO_DETAIL_URL, and a DetailLoader is passed
            	// as the confirm callback.
            	final String detailUrl = String.format("uniqueId=%s&userid=%s&token=%s", detailId,
            			UserSession.getInstance().getAuthData().getUserid(), UserSession.getInstance().getAuthData().getToken());
            	WebViewDialogFragment dialog = WebViewDialogFragment.newInstance(ApiConfig.USER_INFO_DETAIL_URL+detailUrl, new DetailLoader());
                DialogHelper.showDialog(getActivity(), dialog);
            } else {
                // Cleared so that an earlier failure does not keep the error panel up after this
                // navigation finishes.
                loadFailed = false;
                view.loadUrl(url);
            }
            // Returning true in every branch means the web view never loads a link on its own;
            // only the last branch loads it, explicitly.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any reported error code shows the same no-internet panel, and the flag keeps that
            // panel up when onPageFinished runs.
            loadingContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            errorText.setText(YKApp.getInstance().getString(R.string.no_internet));
            loadFailed = true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The page's own title is used only when no title was passed in.
            if (TextUtils.isEmpty(title)) {
                actionBar.setTitle(getWebView().getTitle());
            }
            if (!loadFailed) {
                loadingContainer.setVisibility(View.GONE);
            } else {
                loadingContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorImage.setVisibility(View.VISIBLE);
                errorText.setText(YKApp.getInstance().getString(R.string.no_internet));
            }
            Log.i(TAG, "finish" + url);
            // Every finished page, failed or not, posts an event with its URL on the default
            // EventBus.
            YKWebViewCallBackEvent event = new YKWebViewCallBackEvent();
            event.setUrl(url);
            EventBus.getDefault().post(event);
            // The cache is cleared after every page, in addition to the LOAD_NO_CACHE setting.
            view.clearCache(true);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /******************** Events **************************************************/
    public static final String TAG = WebFragment.class.getSimpleName();
    StateListener listener;

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
    
    /**
     * The confirm callback for the user-detail dialog opened from the link handler.
     */
    class DetailLoader implements ConfirmCallback {

		@Override
		public void onConfirm() {

            // Builds the detail URL from detailId, with empty strings for the user id and token
            // parameters. It then logs out the session and loads that URL in this fragment's web
            // view.
            final String detailUrl = String.format("https://www.lending.example/openService/mobileAppsHg/details/%1$s?userid=%2$s&token=%3$s",
                   detailId,"","");
            UserSession.getInstance().logout();
            getWebView().loadUrl(detailUrl);
	}
   }
}
