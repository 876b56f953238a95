/*
 * Shows one project's details in three vertically paged views: a summary, a detail sheet, and a
 * tabbed pager of child fragments. onCreate reads the project id and flags from the arguments, and
 * onCreateView inflates and binds every view. onActivityCreated then queues a ProjectDetailRequest
 * whose result reaches onResponse, which calls bindProject and fillProjectDetails. That step fills
 * the views, sets the action of the floating button from the project status, styles the tab strip
 * and rebuilds the tabs. EventBus events can trigger a fresh detail fetch (ProjectChangedEvent) or
 * an account refresh that rebuilds the tabs (HFResultEvent). The views must be bound before any
 * project is bound, and the tabs need a non-null project.
 */
package com.norbetro.android.ui.fragment;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ApiConfig;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.Account;
import com.norbetro.android.model.Investment;
import com.norbetro.android.model.LoanWelfare;
import com.norbetro.android.model.Project;
import com.norbetro.android.request.AccountCenterRequest;
import com.norbetro.android.request.ProjectDetailRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.alarm.AlarmHelper;
import com.norbetro.android.support.Event.HFResultEvent;
import com.norbetro.android.support.Event.ProjectChangedEvent;
import com.norbetro.android.support.Event.UserChangedEvent;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.InvestActivity;
import com.norbetro.android.ui.activity.RechargeActivity;
import com.norbetro.android.ui.adapter.ProjectPagerAdapter;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.callback.LogoutListener;
import com.norbetro.android.ui.callback.StateListener;
import com.norbetro.android.ui.dialog.OkCancelDialog;
import com.norbetro.android.ui.dialog.WebViewDialogFragment;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.widget.FloatActionButton;
import com.norbetro.android.ykbaseui.widget.PagerSlidingTabStrip;
import com.norbetro.android.ykbaseui.widget.VerticalViewPager;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.ui.widget.YKLoadingLayout;
import com.norbetro.android.util.DateUtils2;
import com.norbetro.android.util.DrawableUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.util.NumberUtils;
import com.norbetro.android.util.SpanUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the page-change listener for the inner tab strip, as both Volley listeners for the
 * detail request, and as the StateListener that child fragments use to show or hide the floating
 * button.
 */
public class ProjectFragment2 extends BaseFragment implements ViewPager.OnPageChangeListener,
        Response.ErrorListener, Response.Listener, StateListener {
    /**
     * Every request this fragment queues carries this tag, so onDestroyView can cancel all of them
     * with one call.
     */
    public static final String TAG = ProjectFragment2.class.getSimpleName();

    Resources resources;

    FloatActionButton floatButton;
    VerticalViewPager verticalPager;
    YKLoadingLayout loadingLayout;

    View pageOneView;
    View pageTwoView;
    ViewGroup pageThreeView;

    View part1View;
    TextView timeText;
    TextView time1Title;
    TextView leftTitle;
    TextView safeDescText;
    RatingBar ratingBar;
    View leftContainer;
    TextView leftValueText;
    LinearLayout promotionLayout;
    TextView rateText;
    TextView rateMoreAnnualText;
    TextView repayTypeOne;
    TextView guaranteeOne;
    TextView projectItemOneDesc;
    TextView projectItemTwoDesc;
    TextView projectItemThreeDesc;
    TextView projectItemOne;
    TextView projectItemTwo;
    TextView projectItemThree;
    TextView safeConfirmText;
    View rateAfterView;
    TextView projectRateTip;

    TextView timeTwo;
    TextView startDateText;
    TextView endDateText;
    TextView repayTypeTwo;
    View safeContainerTwo;
    TextView safeDescTwo;
    RatingBar ratingBarTwo;
    TextView guaranteeTwo;
    TextView guaranteeThree;
    TextView principleButton;
    TextView amountTitle;
    TextView amountTitleTwo;
    TextView amountTitleThree;
    TextView totalAmountText;
    TextView alreadyAmountText;
    TextView processText;

    ViewPager viewPager;
    PagerSlidingTabStrip pagerStrip;
    WebFragment webFragment;
    ProjectRepayFragment phaseFragment;
    ProjectEntryFragment infoFragment;
    /**
     * Index of the last tab selected in the inner pager. When the vertical pager reaches page 2,
     * this index is replayed through onPageSelected so the swipe-back mode matches the visible
     * tab.
     */
    int currentPage;

    /**
     * Replaced by a new list on every setupTabs call. Its order (web, entry, repay) gives the tab
     * indices that onPageSelected checks.
     */
    ArrayList<Fragment> pageFragments;
    /**
     * Shared by the page transformer so each scroll frame eases the colour blend without
     * allocating a new interpolator.
     */
    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Holds a color resource id, not a resolved color. It is resolved with getColor or passed to
     * setBackgroundResource wherever it is used. It is first replaced from the sort type in
     * onCreate and then from the project in fillProjectDetails.
     */
    private int themeColor = R.color.theme_color;
    private int transparentColor = R.color.transparent;

    /**
     * Project id from the arguments or from setProjectId. It keys every detail request and the
     * alarm lookup.
     */
    private int uniqueId;
    private int redBagType;
    private int isRookie;
    /**
     * Holds the last queued request. Detail and account requests both overwrite it.
     */
    private Request pendingRequest;
    /**
     * Stays null until the first successful detail response. The click listeners and setupTabs
     * read it when they run, not when they are created.
     */
    private Project project;

    private YKActionBar actionBar;

    @Override
    public void onResponse(Object response) {
        // Only the detail request uses this fragment as its response listener; the account request
        // has its own anonymous listener. That is why the cast to Project holds here.
        bindProject((Project) response);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceBundle) {
        super.onViewStateRestored(savedInstanceBundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Packs the four ints into the fragment arguments so they survive recreation of the fragment;
     * onCreate reads them back under the same ParamName keys.
     */
    public static ProjectFragment2 newInstance(int projectId, int type, int isRookie, int rebBagType) {
        Bundle bundle = new Bundle();
        bundle.putInt(ParamName.UNIQUEID.toString(), projectId);
        bundle.putInt(ParamName.TYPE.toString(), type);
        bundle.putInt(ParamName.ISROOKIE.toString(), isRookie);
        bundle.putInt(ParamName.REDBAGTYPE.toString(), rebBagType);
        ProjectFragment2 fragment = new ProjectFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.uniqueId = getArguments().getInt(ParamName.UNIQUEID.toString());
        int sortId = getArguments().getInt(ParamName.TYPE.toString());
        this.redBagType = getArguments().getInt(ParamName.REDBAGTYPE.toString());
        this.isRookie = getArguments().getInt(ParamName.ISROOKIE.toString());
        // A type of -1 keeps the default theme color. Any other value picks the color through
        // Investment.getThemeColor, so the action bar can be tinted before the project has loaded.
        if (sortId != -1) this.themeColor = Investment.getThemeColor(sortId);
    }

    public void onEvent(ProjectChangedEvent event) {
        // Refetches the current uniqueId. The reply goes through onResponse and rebinds every
        // view, the button and the tabs.
        requestProjectDetail(uniqueId);
    }

    public void onEvent(UserChangedEvent event) {
        if (this.isRookie == 1) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        YKApp.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the unregister in onDestroyView(), where every request tagged TAG is also cancelled,
        // covering both detail and account requests.
        EventBus.getDefault().register(this);
        resources = getActivity().getResources();

        // The layout is inflated with a null parent, so its root layout params are not applied
        // here. The result is returned as the fragment's view.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.project_fragment1, null);
        loadingLayout = (YKLoadingLayout) v.findViewById(R.id.loading_container);
        // The loading layout stays until bindProject hides it or onErrorResponse replaces it with
        // an error message.
        loadingLayout.initViews();
        // 初始化button浮动布局
        floatButton = (FloatActionButton) v.findViewById(R.id.button);
        // 初始化上下滑动的pager
        verticalPager = (VerticalViewPager) v.findViewById(R.id.pager);
        // There are exactly three pages, so a limit of 3 keeps every page attached. The view
        // fields bound below are never detached through destroyItem while the user scrolls.
        verticalPager.setOffscreenPageLimit(3);
        // Each page is inflated and bound here, before onActivityCreated issues the first request.
        // fillProjectDetails writes to these fields without null checks.
        pageOneView = inflater.inflate(R.layout.project_page_one, null);
        bindPart1Views(pageOneView);

        pageTwoView = inflater.inflate(R.layout.project_page_two, null);
        bindPart2Views(pageTwoView);

        pageThreeView = (ViewGroup) inflater.inflate(R.layout.projects_fragment, null);
        bindPagerViews(pageThreeView);


        // The order of this list fixes the page indices 0, 1 and 2 that the vertical
        // onPageSelected handler tests.
        List<View> pageViews = new ArrayList<View>();
        pageViews.add(pageOneView);
        pageViews.add(pageTwoView);
        pageViews.add(pageThreeView);

        // Only page three is transformed. Its position is 0 when it fills the screen and 1 when it
        // sits just below. The decelerated fraction blends from the theme color at 0 toward
        // transparent at 1. For example, position 0.5 gives 1-(1-0.5)^2 = 0.75, so the strip is
        // 75% of the way to transparent.
        verticalPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                if (pageThreeView == view) {
                    LogUtils.debug("transformPage", "" + position);

                    ArgbEvaluator evaluator = new ArgbEvaluator();

                    int colorTransparent = getResources().getColor(transparentColor);
                    // themeColor is read on every frame, so once fillProjectDetails swaps it, the
                    // blend uses the project's color.
                    int colorTheme = getResources().getColor(themeColor);
                    Integer color = (Integer) evaluator.evaluate(decelerateInterpolator.getInterpolation(position),
                            colorTheme,
                            colorTransparent);
                    pagerStrip.setBackgroundColor(color);
                }
            }
        });
        verticalPager.setAdapter(new ViewListPagerAdapter(pageViews));
        verticalPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Page 1 raises the floating button by the page2_button_margin dimension, and every
            // other page uses the plain show. Page 2 hands off to the fragment's own
            // onPageSelected with the remembered tab, so swipe-back follows the inner tab. Pages 0
            // and 1 re-enable full-screen sliding.
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    floatButton.showWithMargin(floatButton.getResources().getDimensionPixelOffset(R.dimen.page2_button_margin));
                } else {
                    floatButton.show();
                }

                if (position != 2) {
                    if (getBaseActivity() != null)
                        ((SwipeBackActivity) getBaseActivity()).enableFullscreenSlide();
                } else {
                    ProjectFragment2.this.onPageSelected(currentPage);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setupActionBar();

        return v;
    }

    /**
     * Runs once in onCreateView with the default or sort-type color, and again from
     * fillProjectDetails after themeColor changes, so the bar color tracks the project. Each call
     * replaces the back action. Nothing happens while there is no base activity.
     */
    private void setupActionBar() {
        if (getBaseActivity() != null) {
            actionBar = getBaseActivity().getYKActionBar();
            actionBar.setLeftAction(new YKActionBar.Action() {
                @Override
                public int getBackgroundRes() {
                    return R.drawable.ic_action_back;
                }

                @Override
                public void perform() {
                    getBaseActivity().onBackPressed();
                }
            });
            actionBar.setBackgroundColor(getBaseActivity().getResources().getColor(themeColor));
        }
    }

    /**
     * The fragment is both the error and response listener, so a reply lands in onResponse or
     * onErrorResponse. The TAG lets onDestroyView cancel it.
     */
    private void requestProjectDetail(int uniqueId) {
        pendingRequest = new ProjectDetailRequest(uniqueId, this, this);
        YKApp.getInstance().addToRequestQueue(pendingRequest, TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first fetch happens here, after onCreateView has bound all views and set up the
        // action bar that bindProject writes to.
        requestProjectDetail(this.uniqueId);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is shown only while the fragment still has its activity and its views.
        if (getBaseActivity() != null && loadingLayout != null)
            loadingLayout.showError(ErrorMessages.getErrorMessage(error, getBaseActivity()));
    }

    /**
     * Hides the loading state, stores the project, and sets the title before filling the views.
     * actionBar is assigned only in setupActionBar, so this relies on that having run with an
     * attached activity.
     */
    public void bindProject(Project project) {
        if (loadingLayout != null) loadingLayout.hide();
        this.project = project;
        actionBar.setTitle(this.project.getName());
        fillProjectDetails();
    }


    /**
     * Recomputes the theme from the project and then overwrites most views on every call. Some
     * visibility changes are never reverted by a later call, such as the extra rows revealed for
     * statuses 310 and 510.
     */
    private void fillProjectDetails() {
        this.themeColor = Investment.getThemeColor(this.project);

        setupActionBar();

        // Statuses 100 and 200 get a reminder button, and 300 and 310 get a purchase button.
        // Statuses 400, 500, 510 and 600 get a non-clickable image with no text. Any other status
        // leaves the button as it was.
        switch (project.getStatus()) {
            case 100:
            case 200: {
                // serverDate actually holds the parsed online time, and sysTime holds the parsed
                // server time. Each one falls back to the device clock when parsing fails.
                Date serverDate = new Date();
                try {
                    serverDate = DateUtils2.parseDate(project.getOnlineTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long sysTime = System.currentTimeMillis();
                try {
                    sysTime = DateUtils2.parseDate(project.getServerTime()).getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    new Date();
                }
                // Milliseconds from server time to online time, fixed at bind time. It does not
                // count down while the page stays open. For example, online at 10:30:00 and server
                // at 10:00:00 gives 1,800,000.
                final long twoHalf = serverDate.getTime() - sysTime;
                floatButton.setBackgroundResource(R.drawable.ic_blue_double);
                floatButton.setText(R.string.tixing);
                floatButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // The click stops here unless UserSession.requireLogin passes.
                        if (!UserSession.requireLogin(getActivity())) return;

                        if (twoHalf <= 300000L) {// 距上线不足五分钟
                            String toastText = v.getResources().getString(R.string.xiangmujijiangkaishi);
                            Toast.makeText(v.getContext(), toastText, Toast.LENGTH_SHORT).show();
                        } else {
                            // The confirm dialog shows the user's cash formatted by
                            // formatGroupedFloorAuto. Its positive callback, named onLogout, opens
                            // RechargeActivity in a new task from the clicked view's context.
                            OkCancelDialog dialog = OkCancelDialog.newInstance(
                                    v.getResources().getString(R.string.tixingchenggong),
                                    String.format(
                                            v.getResources().getString(R.string.xiangmuneirong),
                                            NumberUtils.formatGroupedFloorAuto(
                                                    new Double(UserSession.getInstance().getAuthData().getCash()).doubleValue())),
                                    v.getResources().getString(R.string.quchongzhi),
                                    v.getResources().getString(R.string.bule), new LogoutListener() {
                                        @Override
                                        public void onLogout() {
                                            Intent intent = new Intent(v.getContext(), RechargeActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            v.getContext().startActivity(intent);
                                        }
                                    });
                            DialogHelper.showDialog(getActivity(), dialog, "show_dialog");
                            // An alarm is scheduled only when AlarmHelper has none for uniqueId.
                            // It fires 300,000 ms before the online time, measured from the click.
                            // For example, a twoHalf of 1,800,000 sets the trigger at now +
                            // 1,500,000.
                            if (!AlarmHelper.isScheduled(v.getContext(), uniqueId)) {
                                AlarmHelper.schedule(v.getContext(),
                                        v.getContext().getString(R.string.tixingtongzhi),
                                        v.getContext().getString(R.string.noti_content, project.getShowRate() + "%"),
                                        project.getId(),
                                        System.currentTimeMillis() + twoHalf - 300000L);
                            }
                        }
                    }
                });
                break;
            }
            case 300:
                floatButton.setBackgroundResource(R.drawable.ic_red_double);
                floatButton.setText(R.string.qianggou);
                floatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserSession.requireLogin(getActivity())) return;
                        // Passes the current cash, the isRookie flag from the arguments, the
                        // constant 1 and the bound project to InvestActivity.
                        InvestActivity.start(getActivity(), new Double(UserSession.getInstance().getAuthData().getCash()).doubleValue(),
                                isRookie,
                                1, project);
                    }
                });
                break;
            // Status 310 gets the same purchase button and launch arguments as 300.
            case 310:
                floatButton.setBackgroundResource(R.drawable.ic_red_double);
                floatButton.setText(R.string.qianggou);
                floatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserSession.requireLogin(getActivity())) return;
                        InvestActivity.start(getActivity(), new Double(UserSession.getInstance().getAuthData().getCash()).doubleValue(),
                                isRookie,
                                1,
                                project);
                    }
                });
                break;
            case 400:
                // The text is cleared so only the status image drawable shows, and the button
                // stops accepting clicks.
                floatButton.setClickable(false);
                floatButton.setBackgroundResource(R.drawable.ic_yiqiangguang);
                floatButton.setText("");
                break;
            case 500:
                floatButton.setClickable(false);
                floatButton.setText("");
                floatButton.setBackgroundResource(R.drawable.ic_huikuanzhong);
                break;
            case 510:
                floatButton.setClickable(false);
                floatButton.setText("");
                floatButton.setBackgroundResource(R.drawable.ic_zhuanrangwanbi);
                break;
            case 600:
                floatButton.setClickable(false);
                floatButton.setText("");
                floatButton.setBackgroundResource(R.drawable.ic_huikuanwanbi);
                break;
            default:
                break;
        }

        bindPingji(this.project);

        // A weight of 0 hides the rating. Page one uses INVISIBLE, which keeps the layout space.
        // Page two uses GONE, which collapses the container.
        if (this.project.getRecommendweight() == 0) {
            this.safeDescText.setVisibility(View.INVISIBLE);
            this.ratingBar.setVisibility(View.INVISIBLE);

            this.safeContainerTwo.setVisibility(View.GONE);
        } else {
            this.safeDescText.setVisibility(View.VISIBLE);
            this.ratingBar.setVisibility(View.VISIBLE);

            this.safeContainerTwo.setVisibility(View.VISIBLE);
        }
        // themeColor is a color resource id, so setBackgroundResource accepts it directly.
        part1View.setBackgroundResource(this.themeColor);
        this.time1Title.setText(project.isNormal() ? "项目期限" : "剩余期限");
        this.timeText.setText(SpanUtils.shrinkIfChinese(project.getShowHaveCount()));
        this.ratingBar.setRating(project.getRecommendweight());

        // With add-interest set, the base rate and a "+extra%" label are shown separately.
        // Otherwise one string is built, for example showRate "8.5" becomes "8.5%年化收益率", and
        // passed to SpanUtils.shrinkAfter with "年" and .2f.
        if (project.getIsAddInterest() == 1) {
            this.rateAfterView.setVisibility(View.VISIBLE);
            this.rateText.setText(NumberUtils.toPlainString(project.getBorrowerInterest()) + "%");
            this.rateMoreAnnualText.setText("+" + NumberUtils.toPlainString(project.getPlatAddInterest()) + "%");
        } else {
            this.rateText.setText(
                    SpanUtils.shrinkAfter(
                            project.getShowRate() + "%年化收益率", "年", .2f));
            this.rateAfterView.setVisibility(View.GONE);
        }


        this.repayTypeOne.setText(project.getRepayType());
        this.guaranteeOne.setText(project.getNewGuarantyway());

        // The promotion area is cleared on every bind, then gets at most one row holding up to two
        // welfare names. The row is added only for a non-empty list, and the second name is set
        // only when the list has exactly two entries.
        promotionLayout.removeAllViews();
        ArrayList<LoanWelfare> welfares = project.getLoanWelfare();
        View v1 = LayoutInflater.from(promotionLayout.getContext()).inflate(R.layout.promotion_item, null);
        TextView title1 = (TextView) v1.findViewById(R.id.title_one);
        TextView title2 = (TextView) v1.findViewById(R.id.title_two);
        title1.setGravity(Gravity.CENTER);
        title2.setGravity(Gravity.CENTER);

        if (welfares != null && welfares.size() >= 1){
            title1.setText(welfares.get(0).getCampaignSetName());
            title1.setVisibility(View.VISIBLE);
            if(welfares.size() == 2) {
                title2.setText(welfares.get(1).getCampaignSetName());
                title2.setVisibility(View.VISIBLE);
            }
            promotionLayout.addView(v1);
        }
        // These labels are the defaults. Statuses 310 and 510 later relabel item three and replace
        // its value with a share count.
        this.projectItemOneDesc.setText("募集进度");
        this.projectItemTwoDesc.setText("已投人数");
        this.projectItemThreeDesc.setText("募集金额");
        this.projectItemOne.setText(
                SpanUtils.shrinkLastCharBy(project.getPrjLoad() + "%", .5f));
        this.projectItemTwo.setText("" + project.getCountTotal());
        this.projectItemThree.setText(SpanUtils.shrinkFromFirstChinese(SpanUtils.formatWanAmount(project.getAmount()) + "元"));
        this.safeConfirmText.setText(project.getSupervision());


        amountTitle.setText("项目总额");
        amountTitleTwo.setText("已募金额");
        totalAmountText.setText(NumberUtils.formatGroupedFloor(project.getAmount()) + "元");
        alreadyAmountText.setText(NumberUtils.formatGroupedFloor(project.getShowAlready()) + "元");
        // All listed statuses except 310 and 510 hide the remaining-amount block and show start
        // and end dates. Each date string must be at least 10 characters long, or substring
        // throws. Its first 10 characters are taken as the date.
        switch (project.getStatus()) {
            case 100:
            case 200:
            case 300:
            case 400:
            case 500:
            case 600:
                this.leftContainer.setVisibility(View.GONE);
                this.startDateText.setText(project.getShowStartTime().substring(0, 10) + " 起息");
                this.endDateText.setText(project.getEndTime().substring(0, 10) + " 结束");
                break;
            case 310:
            case 510:
                this.leftContainer.setVisibility(View.VISIBLE);

                // With a repay status of 1, the remaining transfer amount is shown with two
                // decimals. Otherwise the remaining shares are truncated. For example, (10000 -
                // 4000) / 100 = 60, which shows as "60份 (100元本金每份)".
                if (project.getRepayStatus() == 1) {
                    leftTitle.setText(YKApp.getInstance().
                            getResources().getString(R.string.moneyleft));

                    leftValueText.setText(
                            SpanUtils.shrinkAfter(SpanUtils.formatGroupedTwoDecimals(project.getTransAmount()) +
                                            YKApp.getInstance()
                                                    .getResources()
                                                    .getString(R.string.yuan)
                                    , "元", .5f));
                } else {
                    int perShareResult = new Double(
                            (project.getTransAmount() - project.getFinishTransAmount()) / project.getInvestLess()).intValue();
                    String perSharePrice = NumberUtils.formatGroupedFloorAuto(project.getInvestLess());
                    String perShareText = perShareResult + String.format("份 (%s元本金每份)", perSharePrice);
                    leftValueText.setText(SpanUtils.shrinkAfter(perShareText, "份", .5f));

                }
                this.projectItemThreeDesc.setText("募集份额");

                this.amountTitle.setText("原项目额");
                this.amountTitleTwo.setText("转让本金");
                this.amountTitleThree.setVisibility(View.VISIBLE);
                this.processText.setVisibility(View.VISIBLE);
                this.amountTitleThree.setText("还款进度");
                this.processText.setText(project.getCurPlanCount() + "/" + project.getTotalPlancount());

                this.totalAmountText.setText(NumberUtils.formatGroupedFloor(project.getAmount()) + "元");
                // The share count is truncated by intValue. For example, 10050 / 100 = 100.5
                // becomes 100 and is shown as "(合100份)" under the amount.
                int perShareCount = new Double(project.getTransAmount() / project.getInvestLess()).intValue();
                this.alreadyAmountText.setText(NumberUtils.formatGroupedFloor(project.getTransAmount()) + "元\n" + String.format("(合%s份)", perShareCount));

                // Recomputes the same truncated share count for item three on page one.
                double shareNum = new Double(project.getTransAmount() / project.getInvestLess()).intValue();
                this.projectItemThree.setText(SpanUtils.shrinkIfChinese(new Double(shareNum).intValue() + "份"));
                this.startDateText.setText(project.getTransPreEndDate().substring(0, 10) + " 挂牌截止");
                this.endDateText.setText(project.getEndTime().substring(0, 10) + " 项目结束");

                break;
            default:
                break;
        }

        // Page two repeats the duration, repayment type, rating and guarantee fields shown on page
        // one.
        this.timeTwo.setText(SpanUtils.shrinkIfChinese(project.getShowHaveCount()));

        this.repayTypeTwo.setText(project.getRepayType());
        this.ratingBarTwo.setRating(project.getRecommendweight());
        this.safeDescTwo.setText(project.getStardescription());
        guaranteeTwo.setText(project.getNewGuarantyway());
        guaranteeThree.setText(project.getGuarantyway());

        // Reads project when clicked and fills the %1$s slot of the fixed host format with the
        // protocol path before opening DefaultWebActivity.
        principleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultWebActivity.start(getActivity(),
                        String.format("https://www.lending-app.example%1$s", project.getProtocolURL()),
                        "协议范本");
            }
        });

        // Unselected tab titles use the theme color darkened by DrawableUtils.darkenColor with
        // .6f. Pressed, focused and selected titles are white. ColorStateList takes the first
        // matching state set, so the empty default set must stay last.
        pagerStrip.setIndicatorColorResource(this.themeColor);
        int textColor = pagerStrip.getResources().getColor(this.themeColor);
        int selectedTextColor = pagerStrip.getResources().getColor(R.color.white);
        int disabledColor = DrawableUtils.darkenColor(textColor, .6f);
        ColorStateList titleColorList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_selected},
                        new int[]{},
                },
                new int[]{
                        selectedTextColor,
                        selectedTextColor,
                        selectedTextColor,
                        disabledColor});
        pagerStrip.setBackgroundColor(textColor);
        pagerStrip.setTextColor(titleColorList);
        pagerStrip.setIndicatorColorResource(R.color.white);
        // The fragment becomes the tab listener, so tab changes reach its onPageSelected and
        // update currentPage.
        pagerStrip.setOnPageChangeListener(this);

        // Rebuilds all three tabs so they reflect the newly bound project.
        setupTabs();
    }

    //添加评级细节界面
    private void bindPingji(Project project) {
        // The tip is shown, with the project's theme background, only when pingji is non-empty.
        // The click listener is attached whether the tip is visible or not.
        if (null == project) { return; }
        if (!TextUtils.isEmpty(project.getPingji())) {
            projectRateTip.setBackgroundResource(Investment.getThemeBg(project));
            projectRateTip.setVisibility(View.VISIBLE);
            projectRateTip.setText(this.project.getPingji());
        } else {
            projectRateTip.setVisibility(View.GONE);
        }
        projectRateTip.setOnClickListener(new LoanDetailClickListener());
    }

    /**
     * Reads the bound project when clicked. It appends "loanId=<id>" to
     * ApiConfig.LOAN_GRADE_INFO_URL, so id 42 gives LOAN_GRADE_INFO_URL + "loanId=42", and shows
     * that URL in a web dialog.
     */
    class LoanDetailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String href = String.format("loanId=%s", project.getId());
            String url = ApiConfig.LOAN_GRADE_INFO_URL + href;
            WebViewDialogFragment dialog = WebViewDialogFragment.newInstance(url, null);
            DialogHelper.showDialog(getActivity(), dialog);
        }
    }

    public void onEvent(HFResultEvent event) {
        // new Handler() binds to the Looper of the thread delivering the event, so that thread
        // must have one. The refresh runs as a later message on that thread, not inside the event
        // dispatch.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                refreshUserAccount();
            }
        });
    }

    /**
     * Runs only when logged in, and errors are ignored. On success the account is stored in
     * UserSession and the tabs are rebuilt. setupTabs reads project, so the detail must already be
     * bound.
     */
    private void refreshUserAccount() {
        if (UserSession.isLoggedIn()) {
            String userid = UserSession.getInstance().getAuthData().getUserid();
            String token = UserSession.getInstance().getAuthData().getToken();
            pendingRequest = new AccountCenterRequest(userid, token,
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    },
                    new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {
                            Account account = (Account) response;
                            onAccountLoaded(account);
                        }

                        public void onAccountLoaded(Account account) {
                            if (account != null) {
                                UserSession.getInstance().setAccount(account);
                                setupTabs();
                            }
                        }
                    });
            YKApp.getInstance().addToRequestQueue(pendingRequest,
                    TAG);
        }
    }


    /**
     * Creates new child fragments on every call. The web tab's URL carries the project id, user id
     * and token, with empty strings when there is no auth data. The fragment registers itself as
     * the listener on all three tabs so they can toggle the floating button. A new adapter
     * replaces the old one, and the strip is re-attached to it.
     */
    private void setupTabs() {
        infoFragment = ProjectEntryFragment.newInstance(project);
        webFragment = WebFragment.newInstance(String.format("https://www.lending-app.example/openService/mobileAppsHg/details/%1$s?userid=%2$s&token=%3$s",
                project.getId(),
                UserSession.getInstance().getAuthData() == null ? "" :
                        UserSession.getInstance().getAuthData().getUserid(),
                UserSession.getInstance().getAuthData() == null ? "" :
                        UserSession.getInstance().getAuthData().getToken()),
                project.getName(), "" + project.getId());
        phaseFragment = ProjectRepayFragment.newInstance(project.getLoanphaselistMap());

        infoFragment.setHeaderListener(this);
        phaseFragment.setLoadListener(this);
        webFragment.setListener(this);

        pageFragments = new ArrayList<Fragment>();
        pageFragments.add(webFragment);
        pageFragments.add(infoFragment);
        pageFragments.add(phaseFragment);
        ProjectPagerAdapter pagerAdapter = new ProjectPagerAdapter(getChildFragmentManager(),
                pageFragments, project);
        viewPager.setAdapter(pagerAdapter);
        pagerStrip.setViewPager(viewPager);
    }

    public void setProjectId(int uniqueId) {
        // Ids of 0 or less are ignored. Otherwise the old project stays on screen until the new
        // response rebinds it.
        if (uniqueId > 0) {
            this.uniqueId = uniqueId;
            requestProjectDetail(uniqueId);
        }

    }

    /**
     * Caches page-one views in fields. It must run before fillProjectDetails, which writes to them
     * without null checks.
     */
    private void bindPart1Views(View v) {
        part1View = v.findViewById(R.id.part1);
        this.timeText = (TextView) v.findViewById(R.id.time);
        this.time1Title = (TextView) v.findViewById(R.id.time1_title);
        this.leftTitle = (TextView) v.findViewById(R.id.left_title);
        this.safeDescText = (TextView) v.findViewById(R.id.safe_desc);
        this.ratingBar = (RatingBar) v.findViewById(R.id.rating);
        this.leftContainer = v.findViewById(R.id.left_container);
        this.leftValueText = (TextView) v.findViewById(R.id.left);
        this.promotionLayout = (LinearLayout) v.findViewById(R.id.promotion);
        this.rateText = (TextView) v.findViewById(R.id.rate);
        this.rateMoreAnnualText = (TextView) v.findViewById(R.id.rate_more_annual);
        this.repayTypeOne = (TextView) v.findViewById(R.id.repayment1);
        this.guaranteeOne = (TextView) v.findViewById(R.id.guarantee1);
        this.rateAfterView = v.findViewById(R.id.rate_after);

        this.projectItemOneDesc = (TextView) v.findViewById(R.id.project_item1_desc);
        this.projectItemTwoDesc = (TextView) v.findViewById(R.id.project_item2_desc);
        this.projectItemThreeDesc = (TextView) v.findViewById(R.id.project_item3_desc);
        this.projectItemOne = (TextView) v.findViewById(R.id.project_item1);
        this.projectItemTwo = (TextView) v.findViewById(R.id.project_item2);
        this.projectItemThree = (TextView) v.findViewById(R.id.project_item3);
        this.safeConfirmText = (TextView) v.findViewById(R.id.safe_confirm);

        this.projectRateTip = (TextView) v.findViewById(R.id.tv_project_rate);
    }

    private void bindPart2Views(View v) {
        this.timeTwo = (TextView) v.findViewById(R.id.time2);
        this.startDateText = (TextView) v.findViewById(R.id.time2_start);
        this.endDateText = (TextView) v.findViewById(R.id.time2_end);
        this.repayTypeTwo = (TextView) v.findViewById(R.id.repayment2);
        this.safeContainerTwo = v.findViewById(R.id.safe_container2);

        this.safeDescTwo = (TextView) v.findViewById(R.id.safe2);
        this.ratingBarTwo = (RatingBar) v.findViewById(R.id.rating2);
        this.guaranteeTwo = (TextView) v.findViewById(R.id.guarantee2);
        this.guaranteeThree = (TextView) v.findViewById(R.id.guarantee3);
        this.principleButton = (TextView) v.findViewById(R.id.principle);
        this.amountTitle = (TextView) v.findViewById(R.id.amount_desc);
        this.totalAmountText = (TextView) v.findViewById(R.id.total_amount);
        this.amountTitleTwo = (TextView) v.findViewById(R.id.amount_desc2);
        this.amountTitleThree = (TextView) v.findViewById(R.id.amount_desc3);
        this.alreadyAmountText = (TextView) v.findViewById(R.id.already_amount);
        this.processText = (TextView) v.findViewById(R.id.process);

        // The progress row starts hidden. Only the 310 and 510 branch reveals it, and nothing
        // hides it again on a later bind.
        amountTitleThree.setVisibility(View.GONE);
        processText.setVisibility(View.GONE);
    }

    private void bindPagerViews(View v) {
        v.setPadding(0, 0, 0, 0);
        this.viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        // Clears the page padding. A limit of 3 keeps all three tab fragments alive while the user
        // switches tabs.
        this.viewPager.setOffscreenPageLimit(3);
        this.pagerStrip = (PagerSlidingTabStrip) v.findViewById(R.id.strip);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Always shows the button, then records the tab and refreshes it if it is the entry fragment.
     * Tab 0 enables full-screen swipe-back, and every other tab disables sliding touch. The cast
     * requires the host activity to be a SwipeBackActivity.
     */
    @Override
    public void onPageSelected(int position) {
        floatButton.show();

        if (pageFragments != null && pageFragments.size() >= position) {
            this.currentPage = position;
            if (pageFragments.get(position) instanceof ProjectEntryFragment) {
                ((ProjectEntryFragment) pageFragments.get(position)).refreshPage();
            }
            if (position == 0) {
                ((SwipeBackActivity) getBaseActivity()).enableFullscreenSlide();
            } else {
                ((SwipeBackActivity) getBaseActivity()).disableSlidingTouch();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Child fragments call onShow and onHide through StateListener to toggle the floating button.
     */
    @Override
    public void onShow() {
        floatButton.show();
    }

    @Override
    public void onHide() {
        floatButton.hide();
    }

    /**
     * Serves a fixed list of views that it copies into its own list. Each view is its own page
     * key, which isViewFromObject checks by identity. destroyItem removes a page from the
     * container before instantiateItem can add it again, since a view can have only one parent.
     */
    class ViewListPagerAdapter extends PagerAdapter {
        ArrayList<View> pages = new ArrayList<>();

        ViewListPagerAdapter(List<View> pages) {
            this.pages.clear();
            this.pages.addAll(pages);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
