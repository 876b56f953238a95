/*
 * Shows a debt-transfer project on a two-page vertical pager: page one holds rate, period,
 * repayment and progress filled from a server response, and page two is a web fragment attached
 * only when the user settles on it. Every onResume sends the detail request with code 519;
 * onResponse routes by request code to parseDebtSwap (519) or parseAccountStatus (516). The
 * floating button's text doubles as its state. "Buy now" sends the account status request, whose
 * result leads to a migration page, card binding or the amount input screen. "Login to buy" opens
 * registration. debtSwapInfo and bankCard carry data from the responses to the click and page
 * handlers.
 */
package com.norbetro.android.ykprojectdetail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykaccount.model.YKUserAccountStatusBuilder;
import com.norbetro.android.ykaccount.model.YKUserAccountStatusParser;
import com.norbetro.android.ykannouncement.ui.YKAccountTransferWeb;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbaseui.widget.VerticalViewPager;
import com.norbetro.android.ykbindcard.model.YKBankCard;
import com.norbetro.android.ykbindcard.ui.YKBindCardActivity;
import com.norbetro.android.ykhome.util.SpannableUtil;
import com.norbetro.android.ykinvest.model.YKTransferProject;
import com.norbetro.android.ykprojectdetail.adapter.ProjectPagerAdapter;
import com.norbetro.android.ykprojectdetail.model.YKDebtSwapBuilder;
import com.norbetro.android.ykprojectdetail.model.YKDebtSwapInfo;
import com.norbetro.android.ykprojectdetail.model.YKDebtSwapParser;
import com.norbetro.android.ykregist.ui.YKRegistActivity;
import com.norbetro.android.ykwebview.ui.YKShowWebViewFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class YKDebtSwapProDetailActivity extends YKBaseSwipBackActivity implements ViewPager.OnPageChangeListener, NetworkCallback {

    /**
     * The caller either passes a serialized YKTransferProject under INVEST_PROJECT_KEY, or a title
     * and id string under the other two keys.
     */
    public static final String INVEST_PROJECT_KEY = "invest_project";
    public static final String PROJECT_TITLE_KEY = "project_title";
    public static final String PROJECT_ID_KEY = "project_id";
    private static final String TAG = YKDebtSwapProDetailActivity.class.getSimpleName();

    /**
     * debtStatus values compared in showDebtSwapInfo; any other status leaves the status-dependent
     * layouts as inflated.
     */
    private static final int STATUS_FINISHED = 510;
    private static final int STATUS_TRANSFERRING = 310;

    private View firstPage;
    private View secondPage;

    private VerticalViewPager viewPager;
    private ProjectPagerAdapter pagerAdapter;

    private Button fabBtn;
    private Button sellDescBtn;

    private String title = "";
    private String projectId = "";
    private int loanId = 0;
    private int repayType = 0;
    private int bankStatus = -1;
    private TextView rateTv;
    private TextView periodTv;
    private TextView repayModeTv;
    private TextView rateDetailTv;
    /**
     * Written by onPageSelected and read by onPageScrollStateChanged to decide when to attach the
     * web page.
     */
    private int pageIndex = 0;
    private LinearLayout rateLayout;
    private ProgressBar progressBar;
    private TextView soldTv;
    private TextView remainAmountTv;
    private TextView remainTitleTv;
    private TextView repayPlanTv;
    private LinearLayout notSplitLayout;
    private RelativeLayout progressLayout;
    private TextView perMoneyTv;
    private LinearLayout remainLayout;
    private int debtStatus = 0;
    private YKShowWebViewFragment webFragment;
    /**
     * URL the current webFragment was built with; it is compared with each new detail so the
     * fragment is rebuilt only when the URL changes.
     */
    private String secondUrl = "";
    private YKDebtSwapInfo debtSwapInfo;
    private YKBankCard bankCard;

    private ImageView slideUpIv;
    private Animation blinkAnimation;

    private YKTransferProject transferProject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // touch mode 0: swipe only from the margin
        getSlidingMenu().setTouchModeAbove(0);
        setContentView(R.layout.fragment_project_detail);
        // The order matters: bindListeners uses fabBtn and rateDetailTv, which only exist after
        // initViews has found them.
        readIntentExtras();
        initViews();
        bindListeners();

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent, title and projectId keep their empty-string defaults.
        if (intent != null) {
            transferProject = (YKTransferProject) intent.getSerializableExtra(INVEST_PROJECT_KEY);
            if (transferProject != null) {
                title = transferProject.loanTitle;
                // The numeric debtApplyId becomes the string id sent with the detail request and
                // later passed on as "debtID".
                projectId = String.valueOf(transferProject.debtApplyId);
            } else {

                // Without a project object both values come from string extras and are null when
                // those extras are absent.
                title = intent.getStringExtra(PROJECT_TITLE_KEY);
                projectId = intent.getStringExtra(PROJECT_ID_KEY);
            }
        }
    }

    private void requestDetail() {
        // Paired with hideLoading at the start of onResponse, which runs on both success and
        // error.
        showLoading();
        YKDebtSwapBuilder request = new YKDebtSwapBuilder(projectId);
        NetworkRequest requestVO = new NetworkRequest();
        request.buildPostData();
        requestVO.setNeedLogin(false);
        // onResponse uses this code to send the body to parseDebtSwap.
        requestVO.setRequestCode(519);
        requestVO.init(request, this);
        NetworkManager.getInstance().addRequest(requestVO);
    }

    private void bindListeners() {
        // Both views report to this activity, so their clicks arrive in onClick below.
        fabBtn.setOnClickListener(this);
        rateDetailTv.setOnClickListener(this);
    }

    private void initViews() {

        if (transferProject != null) {
            title = transferProject.loanTitle;
        }
        setTitleText(title);

        viewPager = (VerticalViewPager) findViewById(R.id.fragment_project_detail_viewpager);
        fabBtn = (Button) findViewById(R.id.fragment_project_fab);
        sellDescBtn = (Button) findViewById(R.id.sell_desc_bt);
        sellDescBtn.setVisibility(View.GONE);

        // Inflated without a parent; the pager adapter attaches both pages.
        secondPage = LayoutInflater.from(this).inflate(R.layout.project_detail_second_page, null);
        secondPage.setPadding(0, 0, 0, 0);
        firstPage = LayoutInflater.from(this).inflate(R.layout.project_detail_debt_swap_first_page, null);

        bindFirstPageViews(firstPage);

        // Index 0 is the native detail and index 1 the web page; onPageScrollStateChanged relies
        // on the web page being at index 1.
        List<View> pageList = new ArrayList<View>();
        pageList.add(firstPage);
        pageList.add(secondPage);

        pagerAdapter = new ProjectPagerAdapter(pageList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void bindFirstPageViews(View firstPage) {

        slideUpIv = (ImageView) firstPage.findViewById(R.id.slide_up_iv);

        rateTv = (TextView) firstPage.findViewById(R.id.debt_swap_project_rate);
        periodTv = (TextView) firstPage.findViewById(R.id.debt_swap_period);
        repayModeTv = (TextView) firstPage.findViewById(R.id.debt_swap_repay_mode);
        rateDetailTv = (TextView) firstPage.findViewById(R.id.debt_swap_project_rate_tv);

        progressBar = (ProgressBar) firstPage.findViewById(R.id.debt_swap_page1_pro_progress_pb);
        soldTv = (TextView) firstPage.findViewById(R.id.debt_swap_page1_has_saled);
        remainAmountTv = (TextView) firstPage.findViewById(R.id.debt_swap_detail_remain_amount);
        remainTitleTv = (TextView) firstPage.findViewById(R.id.debt_swap_detail_remain_title);
        repayPlanTv = (TextView) firstPage.findViewById(R.id.debt_swap_detail_repay_plan_tv);
        notSplitLayout = (LinearLayout) firstPage.findViewById(R.id.debt_swap_not_split);
        progressLayout = (RelativeLayout) firstPage.findViewById(R.id.debt_project_details_progress);
        perMoneyTv = (TextView) firstPage.findViewById(R.id.debt_swap_per_money_tv);

        rateLayout = (LinearLayout) firstPage.findViewById(R.id.project_detail_rate_ll);
        remainLayout = (LinearLayout) firstPage.findViewById(R.id.debt_remain_or_money);

        // Fades from full to 0.2 opacity over 2000 ms and reverses; 100 repeats after the first
        // run give 101 passes, about 202 seconds in all.
        blinkAnimation = new AlphaAnimation(1, 0.2f);
        blinkAnimation.setRepeatCount(100);
        blinkAnimation.setDuration(2000);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setFillAfter(true);
        slideUpIv.setAnimation(blinkAnimation);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopped while hidden and started again in onResume.
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
            blinkAnimation = null;
        }
    }

    @Override
    public void onResponse(NetworkError error, NetworkRequest response) {
        // Hides the loader for either request code before looking at the result.
        hideLoading();
        if (error != null) {
            LogUtils.error(TAG, "networkError.getErrorMessage() = " + error.getErrorMessage());
            Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {

                // Decodes with the charset the response reports; an unsupported charset is only
                // logged, so the screen shows nothing new.
                String result = new String(response.getResponseData(), response.getCharset());
                LogUtils.debug(TAG, result);
                // Responses with any other request code are ignored.
                if (response.getRequestCode() == 519) {
                    parseDebtSwap(result);
                } else if (response.getRequestCode() == 516) {
                    parseAccountStatus(result);
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.debug(TAG, "Exception :" + e.toString());
            }
        }
    }

    /**
     * 解析项目详情数据
     * @param data
     */
    private void parseDebtSwap(String data) {
        YKDebtSwapParser parser = new YKDebtSwapParser();
        parser.parseJsonData(data);
        if (parser.isSuccess()) {
            debtSwapInfo = parser.getYKDebtSwapInfo();
            // A successful parse without info leaves every view unchanged.
            if (debtSwapInfo != null) {
                showDebtSwapInfo(debtSwapInfo);
            }

        } else {
            Toast.makeText(this, parser.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示项目详情数据
     * @param debtSwapInfo
     */
    private void showDebtSwapInfo(YKDebtSwapInfo debtSwapInfo) {
        // The button appears only once a detail response has arrived.
        fabBtn.setVisibility(View.VISIBLE);

        // These two strings are what onClick compares against, so the label chosen here decides
        // what a tap does.
        if (AccountManager.getInstance().isLogin()) {
            fabBtn.setText(getResources().getString(R.string.direct_invest_buy_now));
        } else {
            fabBtn.setText(getResources().getString(R.string.direct_invest_login_to_buy));
        }


        loanId = debtSwapInfo.loanId;
        repayType = debtSwapInfo.repayType;
        debtStatus = debtSwapInfo.debtStatus;
        // The interest value is shown with "%" appended.
        rateTv.setText(SpannableUtil.getRateText(debtSwapInfo.borrowerInterest + "%", 85, 30));
        periodTv.setText(String.valueOf(debtSwapInfo.dayCounts) + "天");
        repayModeTv.setText(debtSwapInfo.realRepayType);
        // The rate row is hidden when the server sends no rate text, and the row's tap target then
        // has nothing visible.
        if (TextUtils.isEmpty(debtSwapInfo.rate)) {
            rateLayout.setVisibility(View.GONE);
        } else {
            rateLayout.setVisibility(View.VISIBLE);
            rateDetailTv.setText(debtSwapInfo.rate);
        }

        // repayType 1 shows the non-split layout and hides the progress bar; every other type
        // takes the split branch below.
        if (repayType == 1) {
            progressLayout.setVisibility(View.GONE);
            notSplitLayout.setVisibility(View.VISIBLE);
            if (debtStatus == STATUS_FINISHED) {
                remainLayout.setVisibility(View.GONE);
                // Replacing the label with the status title also means onClick no longer matches
                // either label, besides the button being disabled.
                fabBtn.setText(debtSwapInfo.debtStatusTitle);
                fabBtn.setBackgroundColor(getResources().getColor(R.color.gray_A4A4A4));
                fabBtn.setEnabled(false);
            } else if (debtStatus == STATUS_TRANSFERRING) {
                remainTitleTv.setText(getResources().getString(R.string.transfer_money));
                // In this branch the remaining row shows the transfer amount in yuan.
                remainAmountTv.setText(debtSwapInfo.realTransAmount + "元");
            }

            repayPlanTv.setText(String.format(getResources().getString(R.string.repayment_progress), debtSwapInfo.currentRepay, debtSwapInfo.totalRepay));
        } else {

            // A finished split project hides both the remaining row and the progress bar.
            if (debtStatus == STATUS_FINISHED) {
                remainLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                fabBtn.setText(debtSwapInfo.debtStatusTitle);
                fabBtn.setBackgroundColor(getResources().getColor(R.color.gray_A4A4A4));
                fabBtn.setEnabled(false);
            } else if (debtStatus == STATUS_TRANSFERRING) {
                notSplitLayout.setVisibility(View.GONE);
                remainLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                remainTitleTv.setText(getResources().getString(R.string.surplus_part));
                // Clamps the load percentage to 0..100 before it drives the bar and the label,
                // e.g. 120 becomes 100 and -5 becomes 0.
                short progressValue = debtSwapInfo.prjLoad;
                if (progressValue < 0) {
                    progressValue = 0;
                }
                if (progressValue > 100) {
                    progressValue = 100;
                }
                // Split projects show the remaining amount in parts (份) rather than yuan.
                remainAmountTv.setText(debtSwapInfo.remainingAmount + "份");
                progressBar.setProgress(progressValue);
                soldTv.setText(progressValue + "%");
                perMoneyTv.setText(String.format((getResources().getString(R.string.per_money)), debtSwapInfo.perMoney));
            }

            repayPlanTv.setText(String.format(getResources().getString(R.string.repayment_progress), debtSwapInfo.currentRepay, debtSwapInfo.totalRepay));
        }

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from login or a purchase reloads the detail and
        // refreshes the button label.
        requestDetail();
        if (blinkAnimation != null) {
            blinkAnimation.start();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fragment_project_fab:
                // Compares the trimmed label with the two resource strings; any other label, such
                // as a status title, does nothing.
                String buttonTextString = fabBtn.getText().toString().trim();
                if (buttonTextString.equals(getResources().getString(R.string.direct_invest_buy_now))) {
                    // The event is logged first; routing waits for the account status response.
                    EventStatUtils.onEvent(this, "buy007");
                    requestAccountStatus();
                } else if (buttonTextString.equals(getResources().getString(R.string.direct_invest_login_to_buy))) {
                    Intent loginIntent = new Intent(YKDebtSwapProDetailActivity.this, YKRegistActivity.class);
                    loginIntent.putExtra("entry", 274);
                    startActivity(loginIntent);
                }
                break;

            case R.id.debt_swap_project_rate_tv:
                // Only acts when the detail has loaded and carries a non-empty rate URL.
                if (debtSwapInfo != null && !TextUtils.isEmpty(debtSwapInfo.rateUrl)) {
                    Intent intent = new Intent(YKDebtSwapProDetailActivity.this, YKWebViewDialogActivity.class);
                    intent.putExtra("url", debtSwapInfo.rateUrl);
                    startActivity(intent);
                }
                break;

            default: {
                // Clicks from other views go to the base class handler.
                super.onClick(v);
            }
        }
    }

    /**
     * Routes on the cached auth data: type 0 opens card binding and type 1 opens the amount input.
     * Any other type, or null auth data, does nothing.
     */
    private void routeAfterAccountCheck(YKUserAccountStatusParser parser) {
        AuthData authData = AccountManager.getInstance().getAuthData();
        if (authData != null) {  //授权信息不为空
            if (authData.getAccountType() == 0) {
                Intent intent = new Intent(YKDebtSwapProDetailActivity.this, YKBindCardActivity.class);
                intent.putExtra("entry", "project_detail");
                startActivity(intent);
            } else if (authData.getAccountType() == 1) {
                Intent investIntent = new Intent(YKDebtSwapProDetailActivity.this, YKProDetailDebtSwapInputMoneyActivity.class);
                // Without loaded detail the input screen is not opened.
                if (debtSwapInfo != null) {
                    investIntent.putExtra("debtSwap", debtSwapInfo);
                    investIntent.putExtra("userbankin", bankCard);
                    investIntent.putExtra("debtID", projectId);
                    startActivity(investIntent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        }
    }

    private void requestAccountStatus() {
        showLoading();
        YKUserAccountStatusBuilder builder = new YKUserAccountStatusBuilder();
        NetworkRequest requestVO = new NetworkRequest();
        builder.buildPostData();
        requestVO.init(builder, this);
        requestVO.setPostData(builder);
        // onResponse uses this code to send the body to parseAccountStatus.
        requestVO.setRequestCode(516);
        NetworkManager.getInstance().addRequest(requestVO);
    }

    private void parseAccountStatus(String data) {
        YKUserAccountStatusParser parser = new YKUserAccountStatusParser();
        parser.parseJsonData(data);
        if (parser.isSuccess()) {
            AuthData authData = AccountManager.getInstance().getAuthData();
            bankStatus = authData.getBankStatus();
            // Kept so routeAfterAccountCheck can pass it to the input screen as "userbankin".
            bankCard = parser.getBankCard();

            // Only type 2 goes to migration; every other type is handled by
            // routeAfterAccountCheck.
            if (authData.getAccountType() == 2) {  //账户迁移
                openAccountMigration(authData);
            } else {
                routeAfterAccountCheck(parser);
            }
        } else {
            Toast.makeText(this, parser.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void openAccountMigration(AuthData authData) {
        // Builds a query string from the user id and token, e.g. userid 42 and token abc give
        // "?userid=42&token=abc".
        String params = String.format("?userid=%s&token=%s", authData.getUserid(), authData.getToken());
        Intent intent = new Intent(YKDebtSwapProDetailActivity.this, YKAccountTransferWeb.class);
        intent.putExtra("url", "https://mobile.lender.example/app/usercenter/pnr/usermigration" + params);
        intent.putExtra("from", 2);
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        pageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Acts only once scrolling has settled on the second page, not while it is moving.
        if (state == ViewPager.SCROLL_STATE_IDLE && pageIndex == 1) {
            // Without loaded detail there is no URL to show, so the web page stays empty.
            if (debtSwapInfo == null) {
                return;
            }

            // Reuses the fragment unless none exists yet or a refresh brought a different second
            // URL.
            if (webFragment == null || !(TextUtils.equals(secondUrl, debtSwapInfo.secondUrl))) {
                secondUrl = debtSwapInfo.secondUrl;
                webFragment = YKShowWebViewFragment.newInstance(secondUrl);
            }

            // Re-attached each time the second page settles; commitAllowingStateLoss avoids the
            // exception a normal commit throws after the state is saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.web_root_container_ll, webFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
