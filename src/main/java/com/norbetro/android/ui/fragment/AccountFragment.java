/*
 * Shows the signed-in user's account summary and links to the recharge, withdraw, red bag and
 * account-opening screens. refreshAccount queues an AccountCenterRequest with this fragment as
 * both listeners. onResponse passes the Account to onAccountLoaded, which caches it in UserSession
 * and fills the text views through showAccountInfo. onErrorResponse falls back to that cached
 * Account or shows the error panel. Refreshes start from onResume, onHiddenChanged,
 * pull-to-refresh and a delayed AccountChangedEvent. The action buttons stay disabled until the
 * first successful load, and the cached Account is cleared when the view is destroyed.
 */
package com.norbetro.android.ui.fragment;

import android.animation.LayoutTransition;
import com.norbetro.android.BuildConfig;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.Account;
import com.norbetro.android.request.AccountCenterRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.support.Event.YKWebViewCallBackEvent;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.support.storage.PrefKey;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.support.storage.PrefsHelper;
import com.norbetro.android.ui.activity.ExperienceActivity;
import com.norbetro.android.ui.activity.HFTXActivity;
import com.norbetro.android.ui.activity.RechargeActivity;
import com.norbetro.android.ui.activity.RedBagActivity;
import com.norbetro.android.ui.activity.WithdrawActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.dialog.NoRechargeDialogFragment;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.util.NumberUtils;
import com.norbetro.android.util.SdkUtils;

/**
 * Implements the click, Volley success/error and pull-refresh callbacks itself, so the click
 * registrations and the account request below pass this and their results all arrive on this
 * instance.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener, Response.ErrorListener,
        Response.Listener<Account>, PullRefreshHelper.OnRefreshListener {
    /**
     * Used both as the log tag and as the Volley request tag, so onDestroyView can cancel this
     * fragment's queued requests with cancelPendingRequests.
     */
    public static final String TAG3 = AccountFragment.class.getSimpleName();

    private TextView mCash, mTotalEarnedInterest, mAwaitInterest;
    private Button mRecharge, mWithdraw, mActiveButton;
    private View mLoadingContainer, mActive,mRedBag;
    private View mFrozenContainer;
    private ProgressBar mLoadingProgressBar;
    private ImageView mLoadingErrorImage;
    private TextView mLoadingContent, mTvAwaitPrincipal, mTvRedBagCount, mFrozenAmount, mActiveDesc,experienceContent;// 待收本金// 红包个数

    private EditText mName, mIdCard;
    private ImageButton mOpenExperience;

    private YKActionBar mActionBar;
    private ScrollView mScrollView;
    private Request<?> mAccountRequest;
    /** tyj */
    private View tyjContainer,tyjCloseButton;

    /**
     * Parent of the tyj panel; the panel is dismissed by removing it from this container, which
     * the layout transition set in onViewCreated animates.
     */
    private LinearLayout contentContainer;
    /**
     * Created once in onViewCreated and reused for every no-recharge prompt shown from onClick.
     */
    NoRechargeDialogFragment dialogHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.account_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingContainer = view.findViewById(R.id.loading_container);
        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        mLoadingErrorImage = (ImageView) view.findViewById(R.id.loading_error_image);
        mLoadingContent = (TextView) view.findViewById(R.id.loading_content);
        mScrollView = (ScrollView) view.findViewById(R.id.account_ll_all);
        mCash = (TextView) view.findViewById(R.id.account_cash);
        mTotalEarnedInterest = (TextView) view.findViewById(R.id.account_tv_totalEarnedInterest);
        mAwaitInterest = (TextView) view.findViewById(R.id.account_tv_awaitInterest);
        mRecharge = (Button) view.findViewById(R.id.account_recharge);
        mWithdraw = (Button) view.findViewById(R.id.account_withdraw);
        mActive = view.findViewById(R.id.account_activation);
        mName = (EditText) view.findViewById(R.id.activation_et_name);
        mIdCard = (EditText) view.findViewById(R.id.activation_et_indentity_card);
        mActiveButton = (Button) view.findViewById(R.id.activation_btn);
        mTvAwaitPrincipal = (TextView) view.findViewById(R.id.account_tv_awaitPrincipal);

        mTvRedBagCount = (TextView) view.findViewById(R.id.account_tv_redBagCount);
        mRedBag=view.findViewById(R.id.account_redBag_container);
        mFrozenContainer = view.findViewById(R.id.account_frozen_container);
        mFrozenAmount = (TextView) view.findViewById(R.id.account_tv_frozenAmount);
        mActiveDesc = (TextView) view.findViewById(R.id.active_desc);
        mOpenExperience = (ImageButton) view.findViewById(R.id.account_experience);

        // Finds where the searched text starts in hftx_desc; the span below colours exactly four
        // characters from that index, the length of the searched text.
        int startIndex = getResources().getString(R.string.hftx_desc).indexOf("民生银行");
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.hftx_desc));
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.invest_red)),
                startIndex, startIndex + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mActiveDesc.setText(spannableString);

        contentContainer = (LinearLayout) view.findViewById(R.id.account_content_container);
        if(SdkUtils.hasHoneycomb()){
            // LayoutTransition exists only from API 11, hence the version check; it animates the
            // removal of the tyj panel from this container.
            contentContainer.setLayoutTransition(new LayoutTransition());
        }
        tyjContainer = view.findViewById(R.id.account_tyj_container);
        // Stays hidden until onAccountLoaded sees the account flag together with the preference
        // that allows it.
        tyjContainer.setVisibility(View.GONE);
        /** 第二处字体设置 */
        experienceContent=(TextView)view.findViewById(R.id.account_tiyanjin_content);
        String experience= YKApp.getInstance().getString(R.string.chenggongcanjiatiyanjin);
        SpannableString spannableString2 = new SpannableString(experience);
        // The span starts at the found text and covers three characters, the length of the
        // searched string; those characters are enlarged by 1.2 and bolded.
        int wanInIndex = experience.indexOf("10万");
        spannableString2.setSpan(
                new RelativeSizeSpan(1.2f),wanInIndex, wanInIndex +3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new StyleSpan(Typeface.BOLD),wanInIndex, wanInIndex +3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        experienceContent.setText(spannableString2);

        tyjCloseButton = view.findViewById(R.id.account_tyj_close);
        // Tapping anywhere on the panel dismisses it the same way as the close button: the view
        // leaves the container and IS_FIRST_CLICK_TYJ is stored as false, so onAccountLoaded will
        // not show it again.
        tyjContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentContainer.removeView(tyjContainer);
                PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.IS_FIRST_CLICK_TYJ, false);
            }
        });
        tyjCloseButton.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
        mWithdraw.setOnClickListener(this);
        mActiveButton.setOnClickListener(this);
        mRedBag.setOnClickListener(this);

        // The actions stay disabled until onAccountLoaded enables them after a successful
        // response; onErrorResponse does not enable them, so if the first load fails they stay
        // off.
        mRecharge.setEnabled(false);
        mWithdraw.setEnabled(false);
        mActiveButton.setEnabled(false);
        mRedBag.setEnabled(false);
        dialogHelper=NoRechargeDialogFragment.newDefault();
        // setupRefresh binds pull-to-refresh on the scroll view to onRefreshStarted, which calls
        // refreshAccount.
        setupActionBar();
        setupRefresh();
        // first time show account-activation
        if (TextUtils.isEmpty(UserSession.getInstance().getAuthData().getPnrUserCusId())) {
            mActive.setVisibility(View.VISIBLE);
        } else {
            mActive.setVisibility(View.GONE);
        }

        // 是否显示体验金按钮
        if (BuildConfig.type == 1 && BuildConfig.mode == 2) {
            mOpenExperience.setVisibility(View.VISIBLE);
        } else {
            mOpenExperience.setVisibility(View.GONE);
        }

        mOpenExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.debug(TAG3, "mOpenExperience clicked");
                Intent intent = new Intent(getActivity(), ExperienceActivity.class);
                intent.putExtra(ParamName.URL.toString(),
                        "https://www.lending.example/openService/experienceTwo/experienceGoldIndex?token=%1$s&userid=%2$s");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // set up the screen again and reload once the fragment is shown
        if (!hidden) {
            setupActionBar();
            setupRefresh();
            refreshAccount();
        }
    }

    private void setupActionBar() {
        mActionBar = getBaseActivity().getYKActionBar();
        // reset() clears whatever was set on the shared action bar before the title is applied,
        // aligned left and centred vertically.
        mActionBar.reset();
        mActionBar.setTitleWithGravity(getString(R.string.sliding_navigation_account), Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }
    private void setupRefresh() {
        // Skipped while the fragment has no host activity, since the refresh hook is attached
        // through it.
        if (getBaseActivity() != null) {
            getBaseActivity().attachToActionBar(mScrollView, this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the onEvent handlers below run
        // only while the view exists; EventBus finds them by the onEvent method name.
        de.greenrobot.event.EventBus.getDefault().register(this); // Register itself to be notified to account
        // changes
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, which is what fills the screen initially.
        refreshAccount();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the cache cleared, an error before the next successful load in a recreated view
        // shows the error panel rather than old figures.
        UserSession.getInstance().setAccount(null);
        // Cancels requests queued under TAG3 so their callbacks are not delivered to views that
        // are gone.
        YKApp.getInstance().cancelPendingRequests(TAG3);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    // ******************** OnRefreshListener ************************
    @Override
    public void onRefreshStarted(View view) {
        refreshAccount();
    }

    /**
     * if the activation finishes,then request the the account info,update the
     * view.
     */
    public void onEvent(AccountChangedEvent event) {
        LogUtils.info(TAG3, "onEvent" + event);
        // The refresh runs 500 ms after the event; the Handler is bound to the thread delivering
        // the event, which must have a Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAccount();
            }
        }, 500);

    }

    public void onEvent(YKWebViewCallBackEvent event) {
        LogUtils.info(TAG3, "onEvent" + event);

        // Acts only when the callback URL equals this address exactly (contentEquals is
        // case-sensitive). Three seconds later it logs how many base activities YKApp tracks and
        // calls finishBaseActivities().
        if (event.getUrl().contentEquals("https://www.lending.example/openService/pnrHandler/qpRechangeByMobile.shtml")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("activity_count", "" + YKApp.getInstance().getBaseActivities().size());
                    YKApp.getInstance().finishBaseActivities();

                }
            }, 3000);
        }

    }

    public void refreshAccount() {
        // Does nothing when no user is logged in, so the screen keeps what it already shows.
        if (UserSession.isLoggedIn()) {
            final String userId = UserSession.getInstance().getAuthData().getUserid();
            final String token = UserSession.getInstance().getAuthData().getToken();
            // The fragment is both the success and the error listener, and the TAG3 tag lets
            // onDestroyView cancel the request. Each call queues a new request, and
            // mAccountRequest keeps only the latest one.
            mAccountRequest = new AccountCenterRequest(userId, token, this, this);
            YKApp.getInstance().addToRequestQueue(mAccountRequest, TAG3);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        if (getBaseActivity() != null) {
            getBaseActivity().hideActionBar();
            Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
        }

        // With no cached Account, the spinner is swapped for the error image and message. With
        // one, the panel is hidden and the cached figures are shown again, so a failed refresh
        // keeps the previous values on screen.
        if (UserSession.getInstance().getAccount() == null) {
            mLoadingContainer.setVisibility(View.VISIBLE);
            mLoadingProgressBar.setVisibility(View.GONE);
            mLoadingErrorImage.setVisibility(View.VISIBLE);
            mLoadingContent.setText(ErrorMessages.getErrorMessage(error, YKApp.getInstance()));
        } else {
            mLoadingContainer.setVisibility(View.GONE);
            showAccountInfo();
        }

    }

    // ******************** >Listener ***********************
    @Override
    public void onResponse(Account account) {
        onAccountLoaded(account);
    }

    private void showAccountInfo() {
        // Reads the Account cached in UserSession instead of taking a parameter; both callers
        // reach here only when that cache is non-null, which this method depends on.
        Account account = UserSession.getInstance().getAccount();
        SpannableString ms = new SpannableString(YKApp.getInstance().getString(R.string.money_rmb)
                + NumberUtils.formatGroupedFloor(account.getCash()));
        // Shrinks only the first character of the text, the first character of money_rmb, to 60%
        // size; the formatted amount after it keeps full size.
        ms.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCash.setText(ms);
        // The frozen figure is the sum of frozen investment and frozen withdrawal, added before
        // formatting; for example 100.5 and 20.7 become 121.2, which formatGroupedFloor then
        // formats.
        mFrozenAmount.setText(NumberUtils.formatGroupedFloor(account.getFrozenInvest() + account.getFrozenWithdraw()));
        mTotalEarnedInterest.setText(NumberUtils.formatGroupedFloor(account.getTotalEarnedInterest()));
        mAwaitInterest.setText(NumberUtils.formatGroupedFloor(account.getAwaitInterest()));
        mTvAwaitPrincipal.setText(NumberUtils.formatGroupedFloor(account.getAwaitPrincipal()));

        // The count is concatenated with the string resource ge; a count of 3 becomes "3" followed
        // by that string.
        mTvRedBagCount.setText(account.getRedBagCount() + YKApp.getInstance().getString(R.string.ge));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_redBag_container:
                openRedBag();
                break;

            case R.id.account_recharge:
                Intent rechargeIntent;
                Account accountLocal;
                accountLocal=UserSession.getInstance().getAccount();
                // Recharge opens only when the cached Account has rechargeSwitch 1; any other
                // value shows the no-recharge dialog. Without a cached Account the dialog is shown
                // as well, and a reload is queued so the next tap can use fresh data.
                if (accountLocal != null) {
                    if (accountLocal.getRechargeSwitch() == 1) {
                        rechargeIntent = new Intent(getActivity(), RechargeActivity.class);
                        getActivity().startActivity(rechargeIntent);
                    } else {
                        DialogHelper.showDialog(getBaseActivity(), dialogHelper,"norecharge");
                    }
                } else {
                    DialogHelper.showDialog(getBaseActivity(), dialogHelper, "norecharge");
                    refreshAccount();
                }

                break;

            case R.id.account_withdraw:
                Intent withDrawIntent = new Intent(getActivity(), WithdrawActivity.class);
                getActivity().startActivity(withDrawIntent);
                break;

            case R.id.activation_btn:
                submitActivation();
                break;

            case R.id.account_tyj_close:
                // Same dismissal as tapping the panel itself: removed from the container and the
                // preference is turned off.
                contentContainer.removeView(tyjContainer);
                PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.IS_FIRST_CLICK_TYJ, false);
                break;
        }
    }

    private void openRedBag() {
        Intent intent = new Intent(getBaseActivity(), RedBagActivity.class);
        getActivity().startActivity(intent);
    }
    private void submitActivation() {
        // Both inputs are trimmed. An empty name is rejected first, then AppUtils.isIdCard checks
        // the ID number, and the account-opening page is launched only when both checks pass.
        String name = mName.getText().toString().trim();
        String idCard = mIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getBaseActivity(), YKApp.getInstance().getString(R.string.please_enter_realName), Toast.LENGTH_SHORT)
                    .show();
        } else if (!AppUtils.isIdCard(idCard)) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.please_enter_correct_idCard),
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent hftxIntent = new Intent(getBaseActivity(), HFTXActivity.class);
            // The order is user id, token, real name, id card number. The trimmed real name is
            // URL-encoded before it is placed into the query.
            String url = String
                    .format("https://www.lending.example/openService/v19/mobileApps/mobileopenUser?userId=%1$s&token=%2$s&realName=%3$s&idCardNo=%4$s",
                            UserSession.getInstance().getAuthData().getUserid(),
                            UserSession.getInstance().getAuthData().getToken(),
                            Uri.encode(name),
                            idCard);
            hftxIntent.putExtra(ParamName.URL.toString(),url);
            // POST and the AccountChangedEvent class name go to HFTXActivity as extras; that event
            // type is the one onEvent(AccountChangedEvent) above turns into a delayed refresh.
            hftxIntent.putExtra(ParamName.METHOD.toString(), Request.Method.POST);
            hftxIntent.putExtra(ParamName.TYPE.toString(), new String[] { AccountChangedEvent.class.getName() });
            getActivity().startActivity(hftxIntent);
        }
    }

    /**
     * post onLoaded.
     */
    public void onAccountLoaded(Account account) {
        // Activation visibility is recomputed on every load from UserSession.hasPnrUserCusId(),
        // whether or not account is null.
        if (!UserSession.hasPnrUserCusId()) {
            mActive.setVisibility(View.VISIBLE);
        } else {
            mActive.setVisibility(View.GONE);
        }

        // The loading panel is hidden even for a null account; in that case the cache and the
        // figures already on screen are left as they were.
        mLoadingContainer.setVisibility(View.GONE);
        if (account != null) {
            UserSession.getInstance().setAccount(account);
            showAccountInfo();
        }

        if (getBaseActivity() != null) {
            getBaseActivity().hideActionBar();
        }

        /** 体验金 内部变量 on || off **/
        if (account != null && account.getIsExperienceGold() == 1
                && PrefsHelper.getBooleanValue(PrefKey.IS_FIRST_CLICK_TYJ)) {
            // Shown only when getIsExperienceGold() returns 1 and IS_FIRST_CLICK_TYJ is still
            // true; once dismissed, the panel is no longer in its container, so making it visible
            // does not bring it back on screen.
            tyjContainer.setVisibility(View.VISIBLE);
        }
        // Enabled after any successful response, even a null account; this is the first point at
        // which recharge, withdraw, activation and red bag become clickable.
        mRecharge.setEnabled(true);
        mWithdraw.setEnabled(true);
        mActiveButton.setEnabled(true);
        mRedBag.setEnabled(true);
    }
}
