/*
 * Drives the app's home tab: a scrolling page with a banner carousel, a recommended project card,
 * a center button that depends on login state, a red-bag reminder strip and three bottom pictures,
 * under a header that fades in as the page scrolls. Page data is rendered by handleHomeResponse.
 * It is fed first from JSON cached under a login-specific key, then by the reply to request code
 * 100, which is cached again. Code 527 carries the red-bag check and is sent only when logged in.
 * Refreshes start from onResume or from a FragmentSelectedEvent for index 0, and both go ahead
 * only while the host MainActivity reports tab 0.
 */
package com.norbetro.android.ykhome.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.event.FragmentSelectedEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaselib.ykutils.DensityUtils;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.NetworkUtils;
import com.norbetro.android.ykbaselib.ykutils.ScreenUtil;
import com.norbetro.android.ykbaselib.ykutils.DateUtil;
import com.norbetro.android.ykbaseui.YKMainBaseFragment;
import com.norbetro.android.ykbaseui.YKPullToRefreshScrollViewImpl;
import com.norbetro.android.ykbaseui.banner.SliderLayout;
import com.norbetro.android.ykbaseui.banner.SliderTypes.BaseSliderView;
import com.norbetro.android.ykbaseui.banner.SliderTypes.ImageSliderView;
import com.norbetro.android.ykhome.model.YKBanner;
import com.norbetro.android.ykhome.model.YKBottomSecurityPic;
import com.norbetro.android.ykhome.model.YKCheckRedBagBuilder;
import com.norbetro.android.ykhome.model.YKCheckRedBagParser;
import com.norbetro.android.ykhome.model.YKHomeData;
import com.norbetro.android.ykhome.model.YKHomeDataBuilder;
import com.norbetro.android.ykhome.model.YKHomeDataParser;
import com.norbetro.android.ykhome.model.YKHomeProject;
import com.norbetro.android.ykhome.util.SpannableUtil;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykmine.ui.YKRedBagActivity;
import com.norbetro.android.ykprojectdetail.ui.YKDirectInvestProDetailActivity;
import com.norbetro.android.ykregist.ui.YKRegistActivity;
import com.norbetro.android.yksetting.model.YKUserLogoutBuilder;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own listener for four roles: clicks, dispatched by view id in onClick; the
 * one-time layout pass that measures viewportBottom; network replies, routed by request code in
 * onResponse; and scroll changes, which drive the header fade and the bottom-picture pop-ins.
 */
public class YKHomeFragment extends YKMainBaseFragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, NetworkCallback, YKPullToRefreshScrollViewImpl.OnContentScrollChangedListener {
    /**
     * Which key is used is decided by AccountManager.isLogin() at read and at write time.
     * Logged-in and logged-out data therefore sit in separate entries and never overwrite each
     * other.
     */
    private static final String UNLOGIN_CACHE_KEY = "home_unlogin";//未登录时banner等信息的缓存key
    private static final String LOGIN_CACHE_KEY = "home_login";//登录后banner等信息的缓存key
    private static final String LOG_TAG = "YKHomeFragment";
    //头部view
    private View headView;
    //根view
    private FrameLayout rootLayout;
    //包含展开详情页等操作的scrollview
    private YKPullToRefreshScrollViewImpl pullToRefreshScroll;
    //banner容器
    private SliderLayout bannerSlider;
    //初始透明状态区域的高度，超过则认为是不透明状态
    private int transparentHeight;
    //头部按钮
    private Button topRightButton;
    //头部描述文字
    private TextView securityDescText;
    //红包信息容器
    private RelativeLayout redbagInfoLayout;
    //红包信息文字
    private TextView redbagInfoText;
    //关闭红包提醒的按钮
    private ImageView descCloseImage;
    //红包图片
    private ImageView redbagInfoImage;
    //跟项目信息相关的view
    private LinearLayout projectDetailLayout;
    /**
     * handleHomeResponse fills the card views from homeData.homeProject and blanks or hides them
     * when there is no project.
     */
    private TextView projectTitleText, projectNewUserText, projectActivityText, recommendReasonText;
    private TextView rateText, ratePercentText, addRateText, repayTypeText, projectDaysText, investAmountText;
    private TextView repayTypeLineText, investAmountLineText;
    private LinearLayout addRateLayout;
    //按钮
    private Button loginCenterButton, unloginCenterButton;
    //未登录时显示的layer区域
    private FrameLayout unloginCenterLayout;
    //按钮的逐帧动画和层级容器
    private ImageView unloginLayerImage;
    /**
     * Taken from unloginLayerImage's background in bindViews. It is started and stopped by
     * onEvent, refreshLoginState, onResume, onPause and onDestroy.
     */
    private AnimationDrawable unloginAnimation;
    //项目保障文字
    private TextView accountSafeText;
    //底部三个推荐图片
    private ImageView bottomPicImage1, bottomPicImage2, bottomPicImage3;
    //底部图片弹出动画
    private ScaleAnimation[] scaleAnimations;
    //当前显示的底部图片在数组中的位置
    //-1 表示已经播放完三张推荐图的弹出动画
    //0 表示第一张动画的index
    private int animIndex = -1;
    //首页数据
    private YKHomeData homeData;
    //登录按钮当前的文字
    private String buttonText = "";
    //项目保障标题
    private String securityTitle = "";
    //banner列表
    private List<YKBanner> bannerList = new ArrayList<>();
    //底部三张推荐图的数据
    private List<YKBottomSecurityPic> bottomSecurityPics = new ArrayList<>();
    //红包提醒文字
    private String remindMsgText = "";
    //最新的服务器时间，关闭红包提醒时记录
    private long lastCloseRedbagTime = 0;
    //底部三张推荐图内容展示区域的底部坐标
    private int viewportBottom;

    /**
     * Registers with EventBus as soon as the fragment is constructed, so onEvent can receive
     * events before any view exists. onDestroy unregisters it. The app cache is initialised here
     * so that refreshLoginState and onResponse can read and write cached home JSON.
     */
    public YKHomeFragment() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        EventBus.getDefault().register(this);
        YKApp.getInstance().getCache().init();
    }

    /**
     * Both parameters are ignored. The fragment gets an empty arguments Bundle, and its
     * constructor has already done the EventBus registration.
     */
    public static YKHomeFragment newInstance(String param1, String param2) {
        LogUtils.debug(LOG_TAG, "YKHomeFragment newInstance");
        YKHomeFragment fragment = new YKHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the header fade distance in pixels. For example, with a value of 200, scrolling 50 px
     * gives the header an alpha of 0.25, and any scroll of 200 or more makes it fully opaque.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取头部透明区域的高度
        transparentHeight = (int) getActivity().getResources().getDimension(R.dimen.transparent_height);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root FrameLayout stacks the inflated page first and headView second, so the header
        // is drawn over the top of the scrolling content. The -1, -1 arguments mean MATCH_PARENT
        // for both width and height.
        rootLayout = new FrameLayout(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        rootLayout.setLayoutParams(params);

        // Both layouts are inflated without attaching them to container, then added to rootLayout
        // in the order that sets their stacking.
        headView = inflater.inflate(R.layout.main_base_fragment_head, container, false);

        View view = inflater.inflate(R.layout.fragment_finace_unlogin, container, false);
        rootLayout.addView(view);

        rootLayout.addView(headView);
        // This must run after headView and rootLayout are assigned: bindViews passes headView to
        // setupHeadView, and bindListeners adds the layout listener on rootLayout.
        initViews(view);
        return rootLayout;
    }

    /**
     * Subscribing to Object delivers every posted event here. Only FragmentSelectedEvent and
     * YKUserLogoutBuilder instances are acted on, by two independent type checks.
     */
    @Subscribe
    public void onEvent(Object object) {
        if (object instanceof FragmentSelectedEvent) {
            LogUtils.debug(LOG_TAG, "接受到event，" + object.toString());
            // Index 0 is this fragment's tab. Any other index goes to the else branch, which
            // pauses the carousel and the frame animation while the fragment is off screen.
            if (((FragmentSelectedEvent) object).getIndex() == 0) {//当前显示是该fragment
                LogUtils.debug(LOG_TAG, "YKHomeFragment selected" + System.currentTimeMillis());
                if (isAdded()) {
                    // The cast requires getActivity() to be a MainActivity. The extra tab check skips the
                    // refresh unless tab 0 is also the current tab there.
                    int currentTab = ((MainActivity) getActivity()).getCurrentTab();
                    if (currentTab == 0) {
                        refreshLoginState();
                        // Sends the home request with code 100. refreshLoginState has already
                        // drawn the cached copy, so the reply repaints over it.
                        requestHomeData();
                        //有新红包，更新首页中的红包图片
                        requestRedBagCheck();
                        //开启banner自动滑动
                        if (bannerSlider != null) {
                            bannerSlider.startAutoCycle();
                        }
                        //开始按钮背景图片动画
                        if (unloginAnimation != null) {
                            unloginAnimation.start();
                        }
                    }
                }
            } else {
                //当前有另外的fragment显示
                if (bannerSlider != null) {
                    bannerSlider.stopAutoCycle();
                    LogUtils.debug(LOG_TAG, "stopAutoCycle()...");
                }
                if (unloginAnimation != null) {
                    unloginAnimation.stop();
                }
            }
        }
        // After logout, the logged-out layout is restored. refreshLoginState then hides the
        // red-bag strip and redraws from the logged-out cache entry.
        if (object instanceof YKUserLogoutBuilder) {//用户退出登录
            unloginCenterButton.setVisibility(View.VISIBLE);
            refreshLoginState();
        }
    }

    //UI依据登录状态进行变化
    private void refreshLoginState() {
        // The string stays empty when isAdded() is false or nothing is cached. handleHomeResponse("")
        // then renders from a new YKHomeData. Otherwise the page is drawn from cached JSON first
        // and redrawn when the request 100 reply arrives.
        String cache = "";

        // Logged in: the top-right login button and the animated register layer are hidden, and
        // loginCenterButton takes their place. The frame animation stops because its layer is no
        // longer visible.
        if (AccountManager.getInstance().isLogin()) {
            topRightButton.setVisibility(View.GONE);
            unloginCenterLayout.setVisibility(View.GONE);
            loginCenterButton.setVisibility(View.VISIBLE);
            if (unloginAnimation != null) {
                unloginAnimation.stop();
            }
            if (isAdded()) {
                cache = YKApp.getInstance().getCache().get(LOGIN_CACHE_KEY);
            }
        } else {//未登录
            // Logged out: the red-bag strip is hidden, because requestRedBagCheck sends nothing
            // for a logged-out user and nothing would update the strip.
            redbagInfoLayout.setVisibility(View.GONE);
            topRightButton.setVisibility(View.VISIBLE);
            unloginCenterLayout.setVisibility(View.VISIBLE);
            loginCenterButton.setVisibility(View.GONE);
            topRightButton.setText("登录");
            if (unloginAnimation != null) {
                unloginAnimation.start();
            }
            if (isAdded()) {
                cache = YKApp.getInstance().getCache().get(UNLOGIN_CACHE_KEY);
            }
        }
        // Rendering the cached string also rebuilds banners, the project card and the bottom
        // pictures. An empty string gives an empty page with the default banner.
        handleHomeResponse(cache);
        refreshButtonText();
    }


    /**
     * Order matters here. Views must be bound before listeners are attached to them, and
     * initScaleAnimations sets animIndex to 0, which arms the bottom-picture pop-in sequence.
     */
    private void initViews(View view) {
        bindViews(view);
        bindListeners();
        initScaleAnimations();
    }

    //动画效果
    private void initScaleAnimations() {
        // Setting the index to 0 lets onContentScrollChanged start with the first picture. Until
        // this runs, the field's initial -1 matches no case, so no picture animates.
        animIndex = 0;
        scaleAnimations = new ScaleAnimation[3];
        for (int i = 0; i < 3; i++) {
            // Each picture gets its own animation that scales from 80% to 100% around its own
            // center (pivot 0.5, 0.5 relative to itself) over 1000 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(1000);
            scaleAnimations[i] = scaleAnimation;
        }
    }

    private void bindViews(View view) {
        // setupHeadView comes from the base fragment. The header starts hidden, and
        // onContentScrollChanged shows it once the scroll position leaves 0.
        setupHeadView(headView, false);
        //headview起始隐藏...
        headView.setVisibility(View.GONE);

        pullToRefreshScroll = (YKPullToRefreshScrollViewImpl) view.findViewById(R.id.home_root_ptrf_sv);

        topRightButton = (Button) view.findViewById(R.id.home_right_top_bt);

        bannerSlider = (SliderLayout) view.findViewById(R.id.home_sliderlayout);
        bannerSlider.setPresetTransformer(SliderLayout.Transformer.Default); //轮播效果
        bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        bannerSlider.setDuration(3000);  //间隔时间
        // The banner is screen-wide with a height of 0.625 times the width. For example, on a
        // screen 1080 px wide it is 675 px tall.
        LinearLayout.LayoutParams sliderLayoutParams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(), (int) (ScreenUtil.getScreenWidth() * 0.625f));
        bannerSlider.setLayoutParams(sliderLayoutParams);

        securityDescText = (TextView) view.findViewById(R.id.home_operation_desc);

        // Must run after topRightButton is found above, because it replaces that button's
        // LayoutParams.
        applyTopRightMargin();

        redbagInfoLayout = (RelativeLayout) view.findViewById(R.id.home_redbag_info_rl);
        redbagInfoText = (TextView) view.findViewById(R.id.home_redbag_info_tv);
        descCloseImage = (ImageView) view.findViewById(R.id.home_desc_close);
        redbagInfoImage = (ImageView) view.findViewById(R.id.home_redbag_info_iv);

        projectDetailLayout = (LinearLayout) view.findViewById(R.id.home_project_detail_ll);
        projectTitleText = (TextView) view.findViewById(R.id.home_project_title_tv);
        projectNewUserText = (TextView) view.findViewById(R.id.home_project_new_user_tv);
        projectActivityText = (TextView) view.findViewById(R.id.home_project_activity_tv);
        recommendReasonText = (TextView) view.findViewById(R.id.home_project_recommend_reason_tv);
        rateText = (TextView) view.findViewById(R.id.home_project_rate_tv);
        ratePercentText = (TextView) view.findViewById(R.id.home_project_rate_percent_tv);
        addRateLayout = (LinearLayout) view.findViewById(R.id.home_project_add_rate_ll);
        addRateText = (TextView) view.findViewById(R.id.home_project_add_rate_tv);
        repayTypeText = (TextView) view.findViewById(R.id.home_project_repay_type_tv);
        repayTypeLineText = (TextView) view.findViewById(R.id.home_project_repay_type_line_tv);
        projectDaysText = (TextView) view.findViewById(R.id.home_project_days_tv);
        investAmountLineText = (TextView) view.findViewById(R.id.home_project_invest_amount_line_tv);
        investAmountText = (TextView) view.findViewById(R.id.home_project_invest_amount_tv);

        loginCenterButton = (Button) view.findViewById(R.id.home_login_center_bt);
        unloginCenterLayout = (FrameLayout) view.findViewById(R.id.home_unlogin_center_fl);
        unloginCenterButton = (Button) view.findViewById(R.id.home_unlogin_center_bt);
        unloginLayerImage = (ImageView) view.findViewById(R.id.home_unlogin_bt_layer_iv);
        // The layer image's background must be an AnimationDrawable, or this cast throws a
        // ClassCastException during onCreateView.
        unloginAnimation = (AnimationDrawable) unloginLayerImage.getBackground();

        accountSafeText = (TextView) view.findViewById(R.id.home_account_safe_tv);

        bottomPicImage1 = (ImageView) view.findViewById(R.id.home_bottom_pic_iv1);
        bottomPicImage2 = (ImageView) view.findViewById(R.id.home_bottom_pic_iv2);
        bottomPicImage3 = (ImageView) view.findViewById(R.id.home_bottom_pic_iv3);

        //调整底部图片的宽高比例...
        int width = ScreenUtil.getScreenWidth() - DensityUtils.dpToPx(getActivity(), 30);
        // The pictures span the screen width minus 30 dp, with a height of 0.4761905 times that
        // width. For example, a width of 1000 px gives a height of 476 px after the int cast.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width * 0.4761905f));
        bottomPicImage1.setLayoutParams(params);
        // A second params object carries a 10 dp top margin. Pictures 2 and 3 share this one
        // instance, while picture 1 keeps the first params, which have no margin.
        params = new LinearLayout.LayoutParams(width, (int) (width * 0.4761905f));
        params.setMargins(0, DensityUtils.dpToPx(getActivity(), 10), 0, 0);
        bottomPicImage2.setLayoutParams(params);
        bottomPicImage3.setLayoutParams(params);

    }

    /**
     * One click listener, this fragment, serves every clickable view, and onClick tells them apart
     * by id. The global layout listener removes itself after its first call.
     */
    private void bindListeners() {
        redbagInfoLayout.setOnClickListener(this);
        pullToRefreshScroll.setOnContentScrollChangedListener(this);
        topRightButton.setOnClickListener(this);
        projectDetailLayout.setOnClickListener(this);

        unloginCenterButton.setOnClickListener(this);
        loginCenterButton.setOnClickListener(this);
        descCloseImage.setOnClickListener(this);

        bottomPicImage1.setOnClickListener(this);
        bottomPicImage2.setOnClickListener(this);
        bottomPicImage3.setOnClickListener(this);

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Opens the jump URL for a tapped banner. It reads the "url" string that refreshBanners put
     * into each slider's bundle, and does nothing when the bundle is missing or the URL is empty.
     */
    class SliderClickListener implements BaseSliderView.OnSliderClickListener {
        SliderClickListener() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
        public void onSliderClick(BaseSliderView slider) {
            Bundle bundle = slider.getBundle();
            if (bundle != null) {
                String url = (String) bundle.get("url");
                if (!TextUtils.isEmpty(url)) {
                    EventStatUtils.onEvent(getActivity(), "homepage02006", url);
                    YKShowWebViewActivity.launch(getActivity(), url, "");
                }
            }
        }
    }

    /**
     * 跟服务器端获取数据，刷新banner
     */
    private void updateBanners(List<YKBanner> bannerList) {
        // The lists are compared element by element, in order, using each YKBanner's equals. An
        // equal list leaves the carousel untouched, so it is not rebuilt or restarted on every
        // refresh.
        if (!Arrays.equals(this.bannerList.toArray(), bannerList.toArray())) {
            // The incoming elements are copied into this fragment's own list, so the next
            // comparison runs against this snapshot.
            this.bannerList.clear();
            this.bannerList.addAll(bannerList);
            refreshBanners();
        } else {
            LogUtils.debug(LOG_TAG, "banner未变，不刷新数据...");
        }
    }

    /**
     * 新添加了一些banner，需要刷新
     */
    private void refreshBanners() {
        // All sliders are rebuilt from scratch. An empty list shows the default banner background
        // and stops cycling, one banner is shown still, and two or more cycle every 3000 ms as set
        // in bindViews.
        bannerSlider.removeAllSliders();

        if (bannerList.isEmpty()) {
            bannerSlider.setBackgroundResource(R.mipmap.default_banner);
            bannerSlider.stopAutoCycle();
        } else {
            for (YKBanner banner : bannerList) {
                ImageSliderView sliderView = new ImageSliderView(getActivity());
                sliderView.imageUrl(banner.imgUrl).placeholderImage(R.mipmap.default_banner).errorImage(R.mipmap.default_banner)
                        .scaleType(BaseSliderView.ScaleType.Fit).clickListener(new SliderClickListener());

                // Each slider carries its banner's jumpUrl in a fresh Bundle under "url".
                // SliderClickListener reads it back when the slider is tapped.
                sliderView.bundle(new Bundle());
                sliderView.getBundle().putString("url", banner.jumpUrl);
                bannerSlider.addSlider(sliderView);
            }
            if (bannerList.size() == 1) {
                bannerSlider.stopAutoCycle();
            } else {
                bannerSlider.startAutoCycle();
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The stat event is logged on every tap, but registration opens only for a logged-out
            // user. Its "entry" extra differs from the one the center register button sends.
            case R.id.home_right_top_bt://去登录
            {
                EventStatUtils.onEvent(getActivity(), "homepage02007");
                if (!AccountManager.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), YKRegistActivity.class);
                    intent.putExtra("entry", 274);
                    startActivity(intent);
                }
                break;
            }
            case R.id.home_redbag_info_rl://红包提醒信息
            {
                Intent intent = new Intent(getActivity(), YKRedBagActivity.class);
                startActivity(intent);
                break;
            }
            // Hides the reminder and stores lastCloseRedbagTime, the server time from the latest
            // successful red-bag reply, or 0 if none has arrived. handleRedBagResponse measures
            // the 24-hour hiding period from this stored value.
            case R.id.home_desc_close://关闭红包提醒信息
            {
                if (redbagInfoLayout != null) {
                    redbagInfoLayout.setVisibility(View.GONE);
                    //缓存
                    SharedPreUtils.put(SharedPreFile.YKAndroid,
                            SharedPreKey.LAST_CLOSE_REDBAG_TIME, lastCloseRedbagTime);
                }
                break;
            }
            // The project card and the logged-in center button open the same detail page. The loan
            // id is passed as a string by concatenation, and nothing happens while homeData or its
            // project is null.
            case R.id.home_project_detail_ll://推荐项目详情
            case R.id.home_login_center_bt://登录后中间按钮
            {
                if (homeData != null && homeData.homeProject != null) {
                    Intent intent = new Intent(getActivity(), YKDirectInvestProDetailActivity.class);
                    intent.putExtra("project_id", "" + homeData.homeProject.loanId);
                    intent.putExtra("project_title", homeData.homeProject.title);
                    startActivity(intent);
                }
                break;
            }
            case R.id.home_unlogin_center_bt://去注册
            {
                EventStatUtils.onEvent(getActivity(), "register001");
                Intent intent = new Intent(getActivity(), YKRegistActivity.class);
                intent.putExtra("entry", 273);
                startActivity(intent);
                break;
            }
            // Picture n opens the n-th jump URL only when homeData has at least n bottom pictures.
            // The stat event is logged even when nothing opens.
            case R.id.home_bottom_pic_iv1://底部推荐图片点击事件
            {
                EventStatUtils.onEvent(getActivity(), "homepage02002");
                if (homeData != null && homeData.bottomSecurityPics.size() >= 1) {
                    String url = homeData.bottomSecurityPics.get(0).jumpUrl;
                    openWebView(url);
                }
                break;
            }
            case R.id.home_bottom_pic_iv2: {
                EventStatUtils.onEvent(getActivity(), "homepage02003");
                if (homeData != null && homeData.bottomSecurityPics.size() >= 2) {
                    String url = homeData.bottomSecurityPics.get(1).jumpUrl;
                    openWebView(url);
                }
                break;
            }
            case R.id.home_bottom_pic_iv3: {
                EventStatUtils.onEvent(getActivity(), "homepage02004");
                if (homeData != null && homeData.bottomSecurityPics.size() >= 3) {
                    String url = homeData.bottomSecurityPics.get(2).jumpUrl;
                    openWebView(url);
                }
                break;
            }
            default:
                break;
        }
    }

    private void openWebView(String url) {
        YKShowWebViewActivity.launch(getActivity(), url, "");
    }

    //滚动scrollview，实现手势区域渐变，按钮动画等
    @Override
    public void onContentScrollChanged(float currentY) {
        //透明效果
        if (currentY == 0) {//处于最顶部，隐藏
            // At exactly 0 the header is hidden. Any other offset, including a negative overscroll
            // value, shows it.
            headView.setVisibility(View.GONE);
        } else {//处于不同不同位置，显示
            headView.setVisibility(View.VISIBLE);
            // Alpha grows linearly with the scroll offset. For example, with transparentHeight at
            // 200, currentY 50 gives 0.25, 150 gives 0.75, and 200 or more gives 1.0.
            if (currentY < transparentHeight) {//从透明到不透明中间的变化过程
                headView.setAlpha(currentY / transparentHeight);
            } else if (currentY >= transparentHeight) {//已经不透明
                headView.setAlpha(1.0f);
            }
        }
        //依次播放底部三张图片的缩放动画
        int[] location = new int[2];
        // This works as a small state machine. Each callback checks only the picture at animIndex,
        // animates it once its top edge in the window lies above viewportBottom, then moves on: 0
        // to 1 to 2 to -1. With viewportBottom at 1800, a picture whose top is at 1900 waits, and
        // it animates once scrolling brings its top to 1750. If all three come into view at once,
        // they pop on three successive callbacks.
        switch (animIndex) {
            case 0://第一张动画
                bottomPicImage1.getLocationInWindow(location);
                if (viewportBottom > location[1]) {
                    bottomPicImage1.startAnimation(scaleAnimations[animIndex]);
                    animIndex = 1;
                }
                break;
            case 1://第二张动画
                bottomPicImage2.getLocationInWindow(location);
                if (viewportBottom > location[1]) {
                    bottomPicImage2.startAnimation(scaleAnimations[animIndex]);
                    animIndex = 2;
                }
                break;
            case 2://第三张动画
                bottomPicImage3.getLocationInWindow(location);
                if (viewportBottom > location[1]) {
                    bottomPicImage3.startAnimation(scaleAnimations[animIndex]);
                    animIndex = -1;
                }
                break;
        }
    }

    /**
     * 由于需要获取view的屏幕位置，必须在View树构造完成后才可以获得...
     * 所以在此处获取
     */
    @Override
    public void onGlobalLayout() {
        // viewportBottom is the window y of the root's bottom edge, for example a top of 0 plus a
        // height of 1920 gives 1920. It is only meaningful after layout, and
        // onContentScrollChanged compares picture tops against it.
        int[] location = new int[2];
        rootLayout.getLocationInWindow(location);
        viewportBottom = location[1] + rootLayout.getHeight();
        //只需要更新一次
        rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    //设置头部右上角按钮的margin值
    private void applyTopRightMargin() {
        // The integer resource supplies both the top and the right margin. With a margin of 10 and
        // a status bar of 60 px, the button sits 70 px from the top when a network is available
        // and 10 px from the top otherwise, and always 10 px from the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int topMargin = getResources().getInteger(R.integer.home_right_top_bt_margin);
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            params.setMargins(0, ScreenUtil.getStatusBarHeight(getActivity()) + topMargin, topMargin, 0);
        } else {
            params.setMargins(0, topMargin, topMargin, 0);
        }
        // Pins the button to the top-right corner.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        topRightButton.setLayoutParams(params);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.debug(LOG_TAG, "YKHomeFragment onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.debug(LOG_TAG, "YKHomeFragment onDetach");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug(LOG_TAG, "YKHomeFragment onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(LOG_TAG, "YKHomeFragment onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(LOG_TAG, "YKHomeFragment onResume");
        // This is the same refresh as the FragmentSelectedEvent path, run only when isAdded() is true
        // and tab 0 is current. Auto-cycle restarts only when banners exist, so an empty list
        // keeps the default background still.
        if (isAdded()) {
            int currentTab = ((MainActivity) getActivity()).getCurrentTab();
            if (currentTab == 0) {
                refreshLoginState();

                // The cached copy drawn by refreshLoginState stays on screen until the code 100
                // reply replaces it.
                requestHomeData();
                //红包的信息每次进入首页都要更新
                requestRedBagCheck();

                if (bannerSlider != null) {
                    if (bannerList != null && !bannerList.isEmpty()) {
                        bannerSlider.startAutoCycle();
                    }
                }
                // The animation starts here whatever the login state. refreshLoginState has just
                // chosen which center view is visible.
                if (unloginAnimation != null) {
                    unloginAnimation.start();
                }
            }
        }
    }

    //用户如果登录了，请求红包信息
    private void requestRedBagCheck() {
        AccountManager.getInstance();
        // The check is sent only for a logged-in user. Code 527 routes the reply to
        // handleRedBagResponse.
        if (AccountManager.getInstance().isLogin()) {
            YKCheckRedBagBuilder redBagBuilder = new YKCheckRedBagBuilder();
            redBagBuilder.buildPostData();

            NetworkRequest request = new NetworkRequest();
            // Registers this fragment as the callback, so the reply comes back through onResponse.
            request.init(redBagBuilder, this);
            request.setPostData(redBagBuilder);
            request.setRequestCode(527);
            NetworkManager.getInstance().addRequest(request);
        }
    }

    //发起请求，获取首页信息
    private void requestHomeData() {
        // Unlike the red-bag check, this request goes out in both login states. The builder is
        // given the activity.
        YKHomeDataBuilder builder = new YKHomeDataBuilder(getActivity());
        NetworkRequest request = new NetworkRequest();
        builder.buildPostData();

        request.init(builder, this);
        request.setPostData(builder);
        // 100 is the code onResponse checks to send this reply to handleHomeResponse and
        // the cache. The two values must stay in step, as must 527 for the red bag check.
        request.setRequestCode(100);
        NetworkManager.getInstance().addRequest(request);
    }

    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {
        // On an error, only a toast appears. The page keeps whatever was last rendered, and the
        // cache is not touched.
        if (error != null) {
            Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                byte[] data = request.getResponseData();

                byte[] output;
                // The body may arrive compressed. CompressUtil detects that and inflates it,
                // otherwise the raw bytes are used as they are.
                if (CompressUtil.isCompressed(data)) {
                    output = CompressUtil.decompress(data);
                } else {
                    output = data;
                }
                // Decoded with the platform default charset.
                String objectString = new String(output);

                //处理数据
                if (request.getRequestCode() == 100) {//获取首页banner等信息
                    // The page is rendered before caching. The cache key follows the login state
                    // when the reply arrives, and the isAdded() guard skips the write once the
                    // fragment is detached.
                    handleHomeResponse(objectString);
                    //缓存
                    AccountManager.getInstance();
                    String cacheKey;
                    if (AccountManager.getInstance().isLogin()) {
                        cacheKey = LOGIN_CACHE_KEY;
                    } else {
                        cacheKey = UNLOGIN_CACHE_KEY;
                    }
                    if (isAdded()) {
                        YKApp.getInstance().getCache().put(cacheKey, objectString);
                    }
                }
                // Two separate checks are used, so a code other than 100 or 527 is decoded and
                // then ignored.
                if (request.getRequestCode() == 527) {//红包信息
                    handleRedBagResponse(objectString);
                }

            } catch (Exception e) {
                LogUtils.debug(LOG_TAG, e.toString());
            }
        }
    }

    //处理主页红包信息的显示相关
    private void handleRedBagResponse(String objectString) {
        // Any parse failure hides the whole strip. On success, the strip's text and icon are
        // decided independently of each other.
        YKCheckRedBagParser parser = new YKCheckRedBagParser();
        parser.parseJsonData(objectString);
        if (parser.isSuccess()) {
            //最新的服务器时间，存储之
            lastCloseRedbagTime = parser.getServerTime();
            //SharedPref读取之前关闭红包提醒时记录的服务器时间
            long previousServerTime = SharedPreUtils.getLong(SharedPreFile.YKAndroid, SharedPreKey.LAST_CLOSE_REDBAG_TIME);

            //距离上次关闭超过24小时，则显示
            boolean showRedBag = lastCloseRedbagTime - previousServerTime > 24 * 60 * 60 * 1000;
            // The strip shows only when the message is non-empty and more than 86,400,000 ms (24
            // h) have passed since the stored close time. If nothing was ever stored and the read
            // gives 0, any server time above 86,400,000 shows it. A close at T followed by a reply
            // at T + 3,600,000 keeps it hidden, and exactly 86,400,000 also hides it because the
            // test is strict.
            if (TextUtils.isEmpty(parser.getRemindMsg()) || !showRedBag) {
                redbagInfoLayout.setVisibility(View.GONE);
            } else {
                redbagInfoLayout.setVisibility(View.VISIBLE);
                remindMsgText = parser.getRemindMsg();
                redbagInfoText.setText(remindMsgText);
            }

            // The icon is loaded through Glide with a center crop whenever a path is given, even
            // if the strip itself is hidden above.
            if (!TextUtils.isEmpty(parser.getIconPath())) {//图标路径不为空,图标显示之
                redbagInfoImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(Uri.parse(parser.getIconPath())).centerCrop().into(redbagInfoImage);
            } else {
                redbagInfoImage.setVisibility(View.GONE);
            }

        } else {
            redbagInfoLayout.setVisibility(View.GONE);
        }
    }

    //处理首页业务数据
    private void handleHomeResponse(String objectString) {
        // Rendering always starts from a new parser. A non-empty string is parsed and its captcha
        // flag stored, while an empty string gives a fresh YKHomeData, so empty data gives an
        // empty page rather than keeping old content.
        YKHomeDataParser parser = new YKHomeDataParser();
        homeData = parser.getHomeData();//先清空旧数据
        homeData.bannerList.clear();
        homeData.bottomSecurityPics.clear();
        homeData.securityDescHighlight.clear();
        if (!TextUtils.isEmpty(objectString)) {
            parser.parseJsonData(objectString);
            homeData = parser.getHomeData();
            //保存服务器端返回的判断登录时否输入验证码的结果
            SharedPreUtils.put(SharedPreFile.ForceShowCaptcha, SharedPreKey.FORCE_INPUT_CAPTCHA, (Object) parser.getIsShowCaptcha());
        } else {
            homeData = new YKHomeData();
        }

        //如果banner列表有变化，则更新banner
        updateBanners(homeData.bannerList);
        //更新头部描述文字
        refreshSecurityDesc(homeData);
        //主题按钮文字
        refreshButtonText();

        // The project card is filled only from this object. A null project clears the card in the
        // else branch below.
        YKHomeProject homeProject = homeData.homeProject;
        if (homeProject != null) {
            projectTitleText.setText(homeProject.title);
            // An isRookie value of 1 shows the new-user badge, and any other value hides it.
            projectNewUserText.setVisibility(homeProject.isRookie == 1 ? View.VISIBLE : View.GONE);//新手标识

            if (!TextUtils.isEmpty(homeProject.activityMark)) {
                String s = homeProject.activityMark;
                // Only marks prefixed "R_" or "W_" are shown, with the two-character prefix
                // removed, so "R_Bonus" displays "Bonus". Any other mark hides the label.
                if (s.startsWith("R_") || s.startsWith("W_")) {
                    projectActivityText.setVisibility(View.VISIBLE);
                    String mark = homeProject.activityMark.substring(2, homeProject.activityMark.length());
                    projectActivityText.setText(mark);
                } else {
                    projectActivityText.setVisibility(View.GONE);
                }
            } else {
                projectActivityText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(homeProject.recommendReason)) {
                recommendReasonText.setVisibility(View.VISIBLE);
                recommendReasonText.setText(homeProject.recommendReason);
            } else {
                recommendReasonText.setVisibility(View.GONE);
            }

            // When the rate is empty, neither view is touched, so they keep what the last render
            // set.
            if (!TextUtils.isEmpty(homeProject.borrowerInterest)) {
                rateText.setText(homeProject.borrowerInterest);
                ratePercentText.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(homeProject.platAddInterest)) {
                addRateLayout.setVisibility(View.VISIBLE);
                addRateText.setText(homeProject.platAddInterest);
            } else {
                addRateLayout.setVisibility(View.GONE);
            }

            projectDaysText.setText(homeProject.loanPeriod);

            // isRookie 1 hides the repay type and remaining amount rows, and 0 shows them with
            // their values. Any other value leaves those rows as they were.
            if (homeProject.isRookie == 1) {//新手
                repayTypeText.setVisibility(View.GONE);
                repayTypeLineText.setVisibility(View.GONE);

                projectDaysText.setText(homeProject.loanPeriod);

                investAmountLineText.setVisibility(View.GONE);
                investAmountText.setVisibility(View.GONE);
            } else if (homeProject.isRookie == 0) {//非新手
                repayTypeText.setVisibility(View.VISIBLE);
                repayTypeLineText.setVisibility(View.VISIBLE);

                projectDaysText.setText(homeProject.loanPeriod);

                investAmountLineText.setVisibility(View.VISIBLE);
                investAmountText.setVisibility(View.VISIBLE);

                //剩余可投金额
                investAmountText.setText(homeProject.surplusAmount);

                repayTypeText.setText(homeProject.repayType);
            }

            // The safety text is rewritten only when the stored title is empty or differs from the
            // project's title. The field remembers the last title shown across renders.
            if (TextUtils.isEmpty(securityTitle) || !securityTitle.equals(homeProject.securityTitle)) {
                securityTitle = homeProject.securityTitle;
                accountSafeText.setText(securityTitle);
            }
        } else {
            //项目为null
            projectTitleText.setText("");
            // With no project, the card is blanked. The repay type and amount texts stay visible
            // but empty, while their line views are hidden.
            projectNewUserText.setVisibility(View.GONE);
            projectActivityText.setVisibility(View.GONE);
            rateText.setText("");
            ratePercentText.setVisibility(View.GONE);
            recommendReasonText.setVisibility(View.GONE);

            addRateLayout.setVisibility(View.GONE);

            repayTypeText.setVisibility(View.VISIBLE);
            repayTypeLineText.setVisibility(View.GONE);

            projectDaysText.setText("");
            investAmountLineText.setVisibility(View.GONE);
            investAmountText.setVisibility(View.VISIBLE);
            investAmountText.setText("");
            repayTypeText.setText("");
        }

        // Copies the pictures into this fragment's list, then loads them only when there are at
        // least three.
        loadBottomPics(homeData.bottomSecurityPics);
    }

    /**
     * 刷新头部文字，排除空值
     *
     * @param data 取值对象
     */
    private void refreshSecurityDesc(YKHomeData data) {
        if (data != null) {
            // The text appears only when there is both a description and at least one highlight
            // entry. SpannableUtil then colors the highlights with the orange color resource.
            if (!TextUtils.isEmpty(data.securityDesc) && data.securityDescHighlight.size() != 0) {
                securityDescText.setVisibility(View.VISIBLE);
                securityDescText.setText(SpannableUtil.buildHighlightText(data.securityDesc, data.securityDescHighlight, getResources().getColor(R.color.orange_FF6000)));
            } else {
                securityDescText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 按钮显示的内容，有项目的状态依据项目
     * 没项目内容依据后台推送，可能会为空
     */
    private void refreshButtonText() {
        AccountManager.getInstance();
        // Logged out, the register button shows homeData.buttonText, which may be empty. Logged
        // in, the text follows the project status, and any status not listed leaves the button
        // text unchanged.
        if (!AccountManager.getInstance().isLogin()) {
            if (homeData != null) {
                buttonText = homeData.buttonText;
                unloginCenterButton.setText(buttonText);
            }
        } else {
            if (homeData != null && homeData.homeProject != null) {
                if (homeData.homeProject.status == 300) {//开始投资
                    loginCenterButton.setText("立即购买");
                } else if (homeData.homeProject.status == 330 || homeData.homeProject.status == 340) {//尚未开始，显示开始时间
                    loginCenterButton.setText(DateUtil.formatOnlineTime(homeData.homeProject.onlineTime));
                } else if (homeData.homeProject.status == 400 || homeData.homeProject.status == 500) {//显示查看详情
                    loginCenterButton.setText("查看详情");
                }
            }
        }
    }

    //更新底部推荐图数据并加载
    private void loadBottomPics(List<YKBottomSecurityPic> bottomSecurityPics) {
        // The incoming list is copied into this fragment's own list before loading, so this list
        // only changes here.
        this.bottomSecurityPics.clear();
        this.bottomSecurityPics.addAll(bottomSecurityPics);
        loadBottomPics();
    }

    private void loadBottomPics() {
        // With fewer than three entries nothing is loaded, and the images keep whatever they
        // showed before.
        if (bottomSecurityPics == null || bottomSecurityPics.size() < 3) {
            return;
        }
        // DiskCacheStrategy.SOURCE keeps only the original downloaded data on disk. The same
        // placeholder and error drawable cover all three slots. The first URL is passed as a
        // string, the other two as parsed Uris.
        Glide.with(this).load(bottomSecurityPics.get(0).imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.bottom_banner_default)
                .error(R.mipmap.bottom_banner_default)
                .into(bottomPicImage1);

        Glide.with(this).load(Uri.parse(bottomSecurityPics.get(1).imgUrl))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.bottom_banner_default)
                .error(R.mipmap.bottom_banner_default)
                .into(bottomPicImage2);

        Glide.with(this).load(Uri.parse(bottomSecurityPics.get(2).imgUrl))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.bottom_banner_default)
                .error(R.mipmap.bottom_banner_default)
                .into(bottomPicImage3);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(LOG_TAG, "YKHomeFragment onPause");
        // Stops the banner cycling and the frame animation that onResume and onEvent start.
        if (bannerSlider != null) {
            // Without this, the carousel and the frame animation would keep running while the
            // fragment is not in the foreground.
            bannerSlider.stopAutoCycle();
        }
        if (unloginAnimation != null) {
            unloginAnimation.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug(LOG_TAG, "YKHomeFragment onStop");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug(LOG_TAG, "YKHomeFragment onDestoryView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(LOG_TAG, "YKHomeFragment onDestory");
        // This pairs with the registration in the constructor. After this call, no more events
        // reach onEvent.
        EventBus.getDefault().unregister(this);
        // Pending requests that use this fragment as their callback are cancelled, so no reply
        // reaches onResponse afterwards.
        NetworkManager.getInstance().cancelRequests(this);
        if (unloginAnimation != null) {
            unloginAnimation.stop();
        }
    }
}
