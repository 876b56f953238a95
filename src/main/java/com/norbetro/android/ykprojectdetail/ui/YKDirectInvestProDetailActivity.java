/*
 * Shows one direct-investment project on a two-page vertical pager and drives the buy or reminder
 * flow from the detail the server returns. Every onResume sends a detail request (code 519).
 * onResponse routes the reply to handleProjectDetailResponse, which records the server clock
 * offset and calls fillData to set the texts, progress and floating button for the loan status.
 * The floating button's action is chosen in onClick by comparing its current label with string
 * resources, so the label fillData picks decides what a tap does. Buying first checks the account
 * (code 516) and then opens migration, card binding or the invest screen.
 */
package com.norbetro.android.ykprojectdetail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykaccount.model.YKUserAccountStatusBuilder;
import com.norbetro.android.ykaccount.model.YKUserAccountStatusParser;
import com.norbetro.android.ykannouncement.ui.YKAccountTransferWeb;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.AmountFormat;
import com.norbetro.android.ykbaselib.ykutils.DateUtil;
import com.norbetro.android.ykbaselib.ykutils.DialogUtils;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbaseui.widget.VerticalViewPager;
import com.norbetro.android.ykbindcard.ui.YKBindCardActivity;
import com.norbetro.android.ykhome.util.SpannableUtil;
import com.norbetro.android.ykinvest.model.YKInvestProject;
import com.norbetro.android.yknotification.ReminderManager;
import com.norbetro.android.ykprojectdetail.adapter.ProjectPagerAdapter;
import com.norbetro.android.ykprojectdetail.model.YKDirectProjectBuilder;
import com.norbetro.android.ykprojectdetail.model.YKDirectProjectDetail;
import com.norbetro.android.ykprojectdetail.model.YKDirectProjectParser;
import com.norbetro.android.ykregist.ui.YKRegistActivity;
import com.norbetro.android.ykwebview.ui.YKShowWebViewFragment;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 直投项目详情页面
 */
public class YKDirectInvestProDetailActivity extends YKBaseSwipBackActivity implements ViewPager.OnPageChangeListener, NetworkCallback {
    private static final String TAG = "YKDirectInvestProDetailActivity";
    public static final String EXTRA_INVEST_PROJECT = "invest_project";
    public static final String EXTRA_PROJECT_ID = "project_id";
    public static final String EXTRA_PROJECT_TITLE = "project_title";

    private View secondPage;
    private ProjectPagerAdapter pagerAdapter;
    private TextView projectFlagText;
    private TextView activityTitleText;
    private TextView rateText;
    private LinearLayout addRateLayout;
    private TextView addRateText;
    private TextView periodText;
    private TextView repayModeText;
    private LinearLayout rateLayout;
    private TextView rateView;
    private ProgressBar progressBar;
    private TextView remainTitleText;
    private TextView remainAmountText;
    private TextView soldText;
    private ImageView slideUpImage;
    private Animation blinkAnimation;
    /**
     * Latest parsed detail; it stays null until the first 519 response, and the rate link, paging
     * and buy paths read it.
     */
    YKDirectProjectDetail projectDetail;

    /**
     * Countdown started only for status 330; fillData and onDestroy cancel it so repeated loads do
     * not stack timers.
     */
    private CountDownTimer countDownTimer;
    private YKShowWebViewFragment detailFragment;
    private YKInvestProject investProject;
    private Button sellDescButton;
    Button fabButton;
    /**
     * Label chosen by fillData and written to fabButton; onClick later compares the button text
     * against string resources to choose an action.
     */
    String buttonText = "";
    private VerticalViewPager viewPager;
    private View firstPage;
    private String projectId = "";
    /**
     * Server time minus local time in milliseconds, set on each detail response and added to
     * System.currentTimeMillis() to estimate server "now".
     */
    private long serverTimeOffset = 0;
    /**
     * Index of the last selected pager page (0 = summary, 1 = web introduction), read when
     * scrolling settles.
     */
    private int currentPage = 0;
    /**
     * detailUrl of the web fragment currently built, used to reuse the fragment until the URL
     * changes.
     */
    private String loadedDetailUrl = "";

    public YKDirectInvestProDetailActivity() {
        if (Boolean.FALSE)
            System.out.println(AntilazyLoad.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().setTouchModeAbove(0);
        this.setContentView(R.layout.fragment_project_detail);
        // Order matters: the project id must be set before any request, and initViews binds
        // rateView and fabButton, which setClickListeners dereferences.
        this.loadIntentData();
        this.initViews();
        this.setClickListeners();
    }

    /**
     * A serialized YKInvestProject takes precedence and its loanId becomes the id; otherwise the
     * plain string extra is used, which may be null if neither extra was passed.
     */
    private void loadIntentData() {
        investProject = (YKInvestProject) getIntent().getSerializableExtra(EXTRA_INVEST_PROJECT);
        if (investProject != null) {
            projectId = String.valueOf(investProject.loanId);
        } else {
            projectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);
        }
    }

    /**
     * Both views route to this activity's onClick; rateView only exists after bindViews has run on
     * the first page.
     */
    private void setClickListeners() {
        rateView.setOnClickListener(this);
        fabButton.setOnClickListener(this);
    }

    /**
     * Finds the pager and buttons, inflates both page layouts, binds the first page's widgets and
     * installs the adapter with the summary page at index 0 and the web page at index 1.
     */
    private void initViews() {

        viewPager = (VerticalViewPager) findViewById(R.id.fragment_project_detail_viewpager);
        fabButton = (Button) findViewById(R.id.fragment_project_fab);
        sellDescButton = (Button) findViewById(R.id.sell_desc_bt);
        //设置页面标题
        setTitleText("项目详情");
        //初始化页面状态，显示第一页详情 第二页项目介绍
        if (!AccountManager.getInstance().isLogin()) {
            // Logged-out users never see the sell-time button here; fillData may show it again for
            // status 340 once logged in.
            sellDescButton.setVisibility(View.GONE);
        }
        // The second page is only a container; its web fragment is attached lazily in
        // onPageScrollStateChanged.
        secondPage = LayoutInflater.from(this).inflate(R.layout.project_detail_second_page, null);
        secondPage.setPadding(0, 0, 0, 0);
        firstPage = LayoutInflater.from(this).inflate(R.layout.project_detail_first_page, null);

        bindViews(firstPage);
        List<View> pages = new ArrayList<>();
        pages.add(firstPage);
        pages.add(secondPage);


        pagerAdapter = new ProjectPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);

    }

    /**
     * Shows the loading indicator and queues a non-form request with code 519; the reply comes
     * back through onResponse, which hides the indicator.
     */
    final void loadProjectDetail() {
        //获取项目详情接口
        this.showLoading();
        YKDirectProjectBuilder builder = new YKDirectProjectBuilder(this.projectId);
        builder.buildPostData();
        NetworkRequest request = new NetworkRequest();
        request.setFormPost(false);
        request.setRequestCode(519);
        request.init(builder, this);
        NetworkManager.getInstance().addRequest(request);

    }

    /**
     * The floating button has four possible actions, keyed on its label: login, buy now, cancel
     * reminder, set reminder; any other label (for example those of statuses 400 to 600) does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fragment_project_fab:
                // Reads the label back from the view, so this comparison only works if fillData
                // wrote one of these exact resource strings.
                String content = ((Button) view).getText().toString();
                if (this.getResources().getString(R.string.direct_invest_login_to_buy).equals(content)) {
                    //去登录
                    Intent intent = new Intent(this, YKRegistActivity.class);
                    intent.putExtra("entry", 274);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

                } else if (this.getResources().getString(R.string.direct_invest_buy_now).equals(content)) {
                    EventStatUtils.onEvent(this, "buy002");
                    // Stops a user who is flagged as not new (isNewUser 0) from buying a rookie
                    // project (isRookie 1) before any network call is made.
                    if (projectDetail.isNewUser == 0 && projectDetail.isRookie == 1) {
                        Toast.makeText(this, "您已不是首次投资，不能投资新手项目", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    checkAccountAndInvest();
                } else if (getString(R.string.project_status_reservated).equals(content)) {
                    Toast.makeText(this, "取消预约", Toast.LENGTH_SHORT).show();
                    ReminderManager.cancelReminder(this, projectDetail.loanId);
                    // Reloads the detail so fillData recomputes the label from the stored reminder
                    // flag.
                    loadProjectDetail();
                } else if (getString(R.string.project_status_reservate).equals(content)) {
                    // Setting a reminder is handed to ReminderDialogCallback, which the dialog
                    // invokes on confirmation.
                    DialogUtils.showDialog(this, "设置提醒成功", "项目开始前5分钟将发送通知提醒您", "确定", new ReminderDialogCallback(this));
                }
                break;

            case R.id.project_detail_rate:
                // The rate link opens only after a detail has loaded and carries a non-empty
                // rateUrl.
                if (projectDetail != null && !TextUtils.isEmpty(projectDetail.rateUrl)) {
                    Intent intent = new Intent(this, YKWebViewDialogActivity.class);
                    intent.putExtra("url", projectDetail.rateUrl);
                    this.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Queues an account-status request with code 516; handleAccountStatus decides the next screen
     * when it returns.
     */
    private void checkAccountAndInvest() {
        this.showLoading();
        YKUserAccountStatusBuilder builder = new YKUserAccountStatusBuilder();
        NetworkRequest request = new NetworkRequest();
        builder.buildPostData();
        request.init(builder, this);
        request.setPostData(builder);
        request.setRequestCode(516);
        NetworkManager.getInstance().addRequest(request);
    }

    /**
     * Single callback for both requests: it always hides the loading view first, shows network
     * errors as a toast, and otherwise decodes the bytes with the request's charset.
     */
    @Override
    public void onResponse(NetworkError networkError, NetworkRequest request) {
        hideLoading();
        if (networkError != null) {
            LogUtils.error(TAG, "networkError.getErrorMessage() = " + networkError.getErrorMessage()); // 取出错误信息
            Toast.makeText(this, networkError.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                String data = new String(request.getResponseData(), request.getCharset());
                // The request code set when queuing is the only routing key; a response with any
                // other code is decoded and dropped.
                if (request.getRequestCode() == 519) {
                    handleProjectDetailResponse(data);
                }
                if (request.getRequestCode() == 516) {
                    handleAccountStatus(data);
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.debug(TAG, e.toString());
            }
        }

    }

    /**
     * On success the branch follows the cached AuthData account type: 2 opens the migration page,
     * 0 opens card binding, 1 opens the invest screen; any other type does nothing. A failed parse
     * shows the server message.
     */
    private void handleAccountStatus(String json) {
        YKUserAccountStatusParser parser = new YKUserAccountStatusParser();
        parser.parseJsonData(json);
        if (parser.isSuccess()) {
            AuthData authData = AccountManager.getInstance().getAuthData();
            if (authData.getAccountType() == 2) {
                openAccountMigration(authData);
            } else if (authData.getAccountType() == 0) {
                Intent intent = new Intent(this, YKBindCardActivity.class);
                intent.putExtra("entry", "project_detail");
                this.startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else if (authData.getAccountType() == 1) {
                // Passes the current projectDetail and the bank card from this parse to the invest
                // screen.
                Intent intent = new Intent(this, YKProjectDetailInvestNowActivity.class);
                intent.putExtra("direct_project", projectDetail);
                intent.putExtra("bank_card_info", parser.getBankCard());
                this.startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } else {
            Toast.makeText(this, parser.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends the user id and token as query parameters to the migration page URL; nothing happens
     * when authData is null.
     */
    private void openAccountMigration(AuthData authData) {
        if (authData != null) {
            String params = String.format("?userid=%s&token=%s", authData.getUserid(), authData.getToken());
            Intent intent = new Intent(this, YKAccountTransferWeb.class);
            intent.putExtra("url", "https://mobile.app.example/app/usercenter/pnr/usermigration" + params);
            intent.putExtra("from", 2);
            startActivity(intent);
        }
    }

    private void handleProjectDetailResponse(String data) {
        YKDirectProjectParser parser = new YKDirectProjectParser();
        projectParser = parser;
        parser.parseJsonData(data);
        // Example: server time 1,000,050 and local 1,000,000 gives offset 50, so later countdowns
        // run 50 ms closer to the server clock.
        serverTimeOffset = parser.getServerTime() - System.currentTimeMillis();
        this.projectDetail = parser.getDirectProjectDetail();
        fillData(projectDetail);
    }

    /**
     * Keeps the parser from the latest detail response.
     */
    YKDirectProjectParser projectParser;

    /**
     * Binds the first page's widgets and attaches a blink animation to the slide-up hint.
     */
    private void bindViews(View rootView) {
        slideUpImage = (ImageView) rootView.findViewById(R.id.slide_up_iv);
        projectFlagText = (TextView) rootView.findViewById(R.id.project_detail_project_flag);
        activityTitleText = (TextView) rootView.findViewById(R.id.project_detail_activity_title);
        rateText = (TextView) rootView.findViewById(R.id.project_detail_project_rate);
        addRateLayout = (LinearLayout) rootView.findViewById(R.id.project_detail_has_add_rate_ll);
        addRateText = (TextView) rootView.findViewById(R.id.project_detail_has_add_rate_tv);
        periodText = (TextView) rootView.findViewById(R.id.project_detail_period);
        repayModeText = (TextView) rootView.findViewById(R.id.project_detail_repay_mode);
        rateLayout = (LinearLayout) rootView.findViewById(R.id.project_detail_rate_ll);
        rateView = (TextView) rootView.findViewById(R.id.project_detail_rate);
        progressBar = (ProgressBar) rootView.findViewById(R.id.project_details_page1_pro_progress_pb);
        soldText = (TextView) rootView.findViewById(R.id.project_details_page1_has_saled);
        remainTitleText = (TextView) rootView.findViewById(R.id.project_detail_remain_title);
        remainAmountText = (TextView) rootView.findViewById(R.id.project_detail_remain_amount);
        // Alpha goes from 1.0 to 0.2 over 2000 ms and back (REVERSE), repeating 100 times, and
        // keeps its last frame when finished.
        blinkAnimation = new AlphaAnimation(1.0f, 0.2f);
        blinkAnimation.setRepeatCount(100);
        blinkAnimation.setDuration(2000);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setFillAfter(true);
        slideUpImage.setAnimation(blinkAnimation);
    }

    /**
     * Stops the blink while hidden; onResume starts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.blinkAnimation != null) {
            blinkAnimation.cancel();
        }
    }

    /**
     * Cancels any running countdown, then fills each first-page widget from the detail and picks
     * the remaining-amount title, amount, button label and button colour from loanStatus.
     */
    private void fillData(YKDirectProjectDetail detail) {
        LogUtils.debug(TAG, "fillData directProjectDetail:" + detail.toString());
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        setTitleText(detail.loanTitle);
        // Only isRookie 0 and 1 change the flag's visibility; other values leave it as it was.
        if (detail.isRookie == 0) {
            this.projectFlagText.setVisibility(View.GONE);
        } else if (detail.isRookie == 1) {
            this.projectFlagText.setVisibility(View.VISIBLE);
        }
        // Only the first welfare entry is shown; a null or empty list hides the title.
        if (detail.loanWelfare == null || detail.loanWelfare.size() <= 0) {
            activityTitleText.setVisibility(View.GONE);
        } else {
            activityTitleText.setVisibility(View.VISIBLE);
            activityTitleText.setText(detail.loanWelfare.get(0));
        }
        rateText.setText(SpannableUtil.getRateText(detail.borrowerInterest + "%", this.getResources().getInteger(R.integer.project_detail_rate_size), this.getResources().getInteger(R.integer.project_detail_precent_size)));
        if (detail.platAddInterest > 0) {
            addRateLayout.setVisibility(View.VISIBLE);
            addRateText.setText(SpannableUtil.getRateText(detail.platAddInterest + "%", this.getResources().getInteger(R.integer.project_detail_rate_size), this.getResources().getInteger(R.integer.project_detail_precent_size)));
        } else {
            addRateLayout.setVisibility(View.GONE);
        }
        periodText.setText(detail.dayCounts + "天");
        repayModeText.setText(detail.realRepayType);
        if (TextUtils.isEmpty(detail.rate)) {
            rateLayout.setVisibility(View.GONE);
        } else {
            rateLayout.setVisibility(View.VISIBLE);
            rateView.setText(detail.rate);
        }
        // The progress bar is clamped to 0 to 100 while the text keeps the raw value, e.g. prjLoad
        // 120 draws a full bar labelled "120%".
        int temPrjtInt = detail.prjLoad;
        temPrjtInt = temPrjtInt < 0 ? 0 : temPrjtInt;
        temPrjtInt = temPrjtInt > 100 ? 100 : temPrjtInt;
        progressBar.setProgress(temPrjtInt);
        soldText.setText(detail.prjLoad + "%");
        int bgColor = this.getResources().getColor(R.color.orange_FE8200);
        // Milliseconds until onlineTime on the estimated server clock; a start time already passed
        // gives a negative value.
        long leftTime = detail.onlineTime - (System.currentTimeMillis() + serverTimeOffset);
        String replaceContent = "";
        int remainMoney = 0;
        LogUtils.debug(TAG, "directProjectDetail.loanStatus:" + detail.loanStatus);
        // An unmatched status keeps the defaults: empty title, amount 0, the default orange colour
        // and the previous buttonText.
        switch (detail.loanStatus) {
            // Status 300 shows remainingAmount, while every other handled status shows
            // totalAmount; the label depends on login state.
            case 300:
                sellDescButton.setVisibility(View.GONE);
                fabButton.setVisibility(View.VISIBLE);
                replaceContent = "剩余金额:";
                remainMoney = detail.remainingAmount;
                bgColor = this.getResources().getColor(R.color.orange_CCFE8200);
                if (!AccountManager.getInstance().isLogin()) {
                    //还未登录
                    buttonText = this.getString(R.string.direct_invest_login_to_buy);
                } else {
                    buttonText = this.getString(R.string.direct_invest_buy_now);
                }
                break;
            case 330:
                sellDescButton.setVisibility(View.GONE);
                fabButton.setVisibility(View.VISIBLE);
                replaceContent = "剩余金额:";
                remainMoney = detail.totalAmount;
                bgColor = this.getResources().getColor(R.color.orange_7FFE8200);
                // Ticks every 1000 ms until leftTime has elapsed, by server-adjusted time.
                countDownTimer = new ProjectCountDownTimer(this, leftTime, 1000).start();
                break;
            // Logged out: login label and button enabled. Logged in: the sell-time button shows
            // the formatted online time, and the stored ALARM flag for this loanId selects the
            // "reservated" (blue) or "reservate" (orange) label.
            case 340:
                fabButton.setVisibility(View.VISIBLE);
                replaceContent = "剩余金额:";
                remainMoney = detail.totalAmount;
                if (!AccountManager.getInstance().isLogin()) {
                    sellDescButton.setVisibility(View.GONE);
                    buttonText = this.getString(R.string.direct_invest_login_to_buy);
                    bgColor = this.getResources().getColor(R.color.orange_FE8200);
                    fabButton.setEnabled(true);
                } else {
                    sellDescButton.setVisibility(View.VISIBLE);
                    sellDescButton.setText(DateUtil.formatOnlineTime(detail.onlineTime));
                    if (SharedPreUtils.getBoolean(SharedPreFile.ALARM, detail.loanId + "", false)) {
                        buttonText = this.getString(R.string.project_status_reservated);
                        bgColor = this.getResources().getColor(R.color.blue_base);
                    } else {
                        buttonText = this.getString(R.string.project_status_reservate);
                        bgColor = this.getResources().getColor(R.color.orange_FE8200);
                    }

                }

                break;
            // Statuses 400, 500 and 600 only differ in their fixed label; each disables the button
            // and greys it.
            case 400:
                sellDescButton.setVisibility(View.GONE);
                fabButton.setVisibility(View.VISIBLE);
                replaceContent = "募集金额:";
                buttonText = "募集成功";
                remainMoney = detail.totalAmount;
                fabButton.setEnabled(false);
                bgColor = this.getResources().getColor(R.color.gray_CCA4A4A4);
                break;
            case 500:
                sellDescButton.setVisibility(View.GONE);
                fabButton.setVisibility(View.VISIBLE);
                replaceContent = "募集金额:";
                buttonText = "正在回款";
                remainMoney = detail.totalAmount;
                fabButton.setEnabled(false);
                bgColor = this.getResources().getColor(R.color.gray_CCA4A4A4);
                break;
            case 600:
                sellDescButton.setVisibility(View.GONE);
                fabButton.setVisibility(View.VISIBLE);
                replaceContent = "募集金额:";
                buttonText = "回款完毕";
                remainMoney = detail.totalAmount;
                fabButton.setEnabled(false);
                bgColor = this.getResources().getColor(R.color.gray_CCA4A4A4);
                break;
        }
        // Applied after the switch so every status, including unmatched ones, writes title,
        // amount, label and colour in one place.
        remainTitleText.setText(replaceContent);
        remainAmountText.setText(String.format("%s元", AmountFormat.formatAmount(remainMoney)));
        fabButton.setText(buttonText);
        fabButton.setBackgroundColor(bgColor);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only records the page; loading waits until scrolling stops.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    /**
     * State 0 is the idle state; the web page loads only once the pager has settled on page 1 and
     * a detail exists.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // 滑动停止在第二页时加载项目详情网页
        if (state == 0 && 1 == currentPage && projectDetail != null) {
            // Builds a new fragment on first use or when detailUrl differs from the one already
            // loaded; otherwise the same fragment is reused.
            if (detailFragment == null || !loadedDetailUrl.equals(projectDetail.detailUrl)) {
                detailFragment = YKShowWebViewFragment.newInstance(projectDetail.detailUrl);
                loadedDetailUrl = projectDetail.detailUrl;
            }
            // commitAllowingStateLoss lets the replace go through even if the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.web_root_container_ll, detailFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means returning from login, binding or investing refreshes the
        // status, amounts and button label.
        loadProjectDetail();
        if (blinkAnimation != null) {
            blinkAnimation.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests registered with this callback, then stops the timer and the
        // animation.
        NetworkManager.getInstance().cancelRequests((NetworkCallback) this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
            blinkAnimation = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
