/*
 * Shows the user's red bags in a three-tab pager (unused, used, expired) under a title bar whose
 * drop-down popup picks a type filter. Page changes and filter picks are both broadcast as a
 * RedBagEvent on the default EventBus carrying the current page index and a filter, and each tab
 * fragment decides from that whether to reload. currentFilter is the shared state that lets a
 * later page switch resend the last picked filter. The unused tab reports its loaded list back
 * through RedBagListCallback, which switches the bottom button between a jump back to MainActivity
 * and an invite share built from the YKMineDataModel passed in the intent.
 */
package com.norbetro.android.ykmine.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.norbetro.android.ykwebview.ui.ShareResultListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.norbetro.android.R;
import com.norbetro.android.event.TabSwitchEvent;
import com.norbetro.android.event.RedBagEvent;
import com.norbetro.android.ykbaselib.ykutils.AppManager;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbaseui.YKLoadingDialog;
import com.norbetro.android.ykbaseui.widget.PagerSlidingTabStrip;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ui.adapter.RedBagPagerAdapter;
import com.norbetro.android.ykmine.model.YKMineDataModel;
import com.norbetro.android.ykmine.model.YKRedBag;
import com.norbetro.android.ykshare.ShareHelper;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包 红包歪主类ViewPager包含,未使用,已使用和已过期的红包
 */
public class YKRedBagActivity extends YKBaseSwipBackActivity implements ViewPager.OnPageChangeListener, YKRedBagUnUsedFragment.RedBagListCallback {

    /**
     * 红包筛选条件
     */
    public static final int FILTER_ALL = -1;
    /**
     * Type codes sent to the tab fragments in each RedBagEvent and used there to build the list
     * request; FILTER_ALL (-1) is the starting value of currentFilter.
     */
    public static final int FILTER_XIANJIN = 1;
    public static final int FILTER_JIAXI = 3;
    public static final int FILTER_FANXIAN = 9;

    /**
     * 未使用红包状态
     */
    public static final String STATUS_UNUSED = "unuse";

    /**
     * 以使用红包状态
     */
    public static final String STATUS_USED = "used";

    /**
     * 已过期红包状态
     */
    public static final String STATUS_INEFFECTIVE = "uneffictive";

    private static final String TAG = "YKRedBagContainerFragment";

    private ViewPager viewPager;

    private PagerSlidingTabStrip tabStrip;

    /**
     * Created on the first title-bar tap and reused afterwards; the four selection markers below
     * are looked up from it only then, so they stay null until the popup has been built.
     */
    private PopupWindow filterPopup;

    private TextView titleTv;

    private ImageView arrowIv;

    private TextView allSelectedTv;

    private TextView jiaxiSelectedTv;

    private TextView fanxianSelectedTv;

    private TextView xianjinSelectedTv;

    /**
     * Overlay shown while the filter popup is open and hidden again when it closes.
     */
    private View layerView;

    /**
     * Its label, set in onRedBagListLoaded, also decides what a click does in onBottomButtonClick.
     */
    private TextView bottomButton;

    private View lineAboveButton;

    /**
     * 我的资产基础数据
     */
    private YKMineDataModel mineModel;

    /**
     * 当前筛选标志
     */
    private int currentFilter = FILTER_ALL;

    private UMShareListener shareListener = new ShareResultListener(this);

    public YKRedBagActivity() {
        // 仅供热修复引用，不会执行
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSlidingMenu().setTouchModeAbove(0);

        setTitleBarLayoutId(R.layout.filter_title_head);

        setContentView(R.layout.fragment_my_red_bag);

        // initViews must run before initViewPager and bindBottomButton, since it looks up the
        // pager, tab strip and bottom button that both of them use.
        initViews();

        initViewPager();

        bindBottomButton();
    }

    private void bindBottomButton() {
        bottomButton.setOnClickListener(this);
    }

    /**
     * 初始化ViewPager的以及绑定相关事件
     */
    private void initViewPager() {
        // Read once here; stays null if the intent has no such extra, a case shareToQzone checks
        // for and reports with a toast.
        mineModel = (YKMineDataModel) getIntent().getSerializableExtra("mineModel");

        ArrayList<Fragment> list = new ArrayList<>();
        //加入三个fragment进行数据加载和展示
        YKRedBagUnUsedFragment frag1 = YKRedBagUnUsedFragment.newInstance("");
        // Only the unused tab gets the callback, so the bottom button reflects the unused list
        // alone.
        frag1.setCallback(this);
        list.add(frag1);
        list.add(YKRedBagUsedFragment.newInstance(""));
        list.add(YKRedBagExpiredFragment.newInstance(""));

        RedBagPagerAdapter adapter = new RedBagPagerAdapter(getSupportFragmentManager(), list);

        viewPager.setAdapter(adapter);
        //保留全部页面
        viewPager.setOffscreenPageLimit(3);

        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        initTitleBar();
        layerView = findViewById(R.id.my_redbag_layer);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.my_redbag_plts_strip);
        viewPager = (ViewPager) findViewById(R.id.my_redbag_pager);
        bottomButton = (TextView) findViewById(R.id.red_bag_bottom_bt);
        lineAboveButton = findViewById(R.id.red_bag_line_aboveButton);
    }

    /**
     * 初始化头部
     */
    private void initTitleBar() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title_bar_root_rl);
        ImageButton backButton = (ImageButton) findViewById(R.id.filter_back_bt);
        titleTv = (TextView) findViewById(R.id.filter_center_title_tv);
        arrowIv = (ImageView) findViewById(R.id.filter_center_arrow_iv);

        titleBar.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each selection reposts currentFilter with the new index, so a tab reloads with the last
        // chosen filter; e.g. picking the jiaxi filter on tab 0 and then swiping to tab 2 posts
        // index 2 with filter 3, which the expired fragment answers with a fresh load.
        if (position == 0) {
            enableFullscreenTouch();
        } else {
            disableSlidingTouch();
        }
        LogUtils.debug(TAG, "onPageSelected:" + position);
        // 通知各页面当前页和筛选条件
        EventBus.getDefault().post(new RedBagEvent(position, currentFilter));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 隐藏筛选选项弹窗
     */
    private void dismissFilterPopup() {
        // Dismisses the popup and hides the overlay only if the popup is open, but always resets
        // the arrow, so it can be called before the popup exists, as onDestroy may.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            if (layerView != null) {
                layerView.setVisibility(View.GONE);
            }
        }
        arrowIv.setBackgroundResource(R.mipmap.filter_down);
    }

    /**
     * 控制标题设置栏弹出
     */
    private void toggleFilterPopup(View view) {
        // The first call builds the popup and binds its rows; later calls only toggle it open or
        // closed.
        if (filterPopup == null) {
            filterPopup = createPopupWindow(this, R.layout.popup_redbag_list);
            bindPopupViews(filterPopup);
        }

        if (filterPopup.isShowing()) {
            dismissFilterPopup();
        } else {
            // Opening flips the arrow up and shows the overlay; dismissFilterPopup undoes both.
            arrowIv.setBackgroundResource(R.mipmap.filter_up);
            if (layerView != null) {
                layerView.setVisibility(View.VISIBLE);
            }
            filterPopup.showAsDropDown(view);
        }
    }

    private void bindPopupViews(PopupWindow filterPopup) {
        View contentView = filterPopup.getContentView();

        RelativeLayout allRl = (RelativeLayout) contentView.findViewById(R.id.filter_red_bag_all_rl);
        RelativeLayout jiaxiRl = (RelativeLayout) contentView.findViewById(R.id.filter_red_bag_jiaxi_rl);
        RelativeLayout fanxianRl = (RelativeLayout) contentView.findViewById(R.id.filter_red_bag_fanxian_rl);
        RelativeLayout xianjinRl = (RelativeLayout) contentView.findViewById(R.id.filter_red_bag_xianjin_rl);

        allSelectedTv = (TextView) contentView.findViewById(R.id.filter_red_bag_all_selected_tv);
        jiaxiSelectedTv = (TextView) contentView.findViewById(R.id.filter_red_bag_jiaxi_selected_tv);
        fanxianSelectedTv = (TextView) contentView.findViewById(R.id.filter_red_bag_fanxian_selected_tv);
        xianjinSelectedTv = (TextView) contentView.findViewById(R.id.filter_red_bag_xianjin_selected_tv);

        allRl.setOnClickListener(this);
        jiaxiRl.setOnClickListener(this);
        fanxianRl.setOnClickListener(this);
        xianjinRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Title bar, back button, bottom button and the four popup rows all share this handler;
        // any other id goes to the base class.
        switch (v.getId()) {
            case R.id.title_bar_root_rl:
                toggleFilterPopup(v);
                break;
            case R.id.filter_back_bt:
                finish();
                break;
            case R.id.red_bag_bottom_bt:
                onBottomButtonClick();
                break;
            case R.id.filter_red_bag_all_rl:
                // applyFilter posts the value it is passed, so setting currentFilter after it does
                // not change the event; currentFilter only feeds later page switches.
                applyFilter(FILTER_ALL);
                currentFilter = FILTER_ALL;
                break;
            case R.id.filter_red_bag_jiaxi_rl:
                applyFilter(FILTER_JIAXI);
                currentFilter = FILTER_JIAXI;
                break;
            case R.id.filter_red_bag_fanxian_rl:
                applyFilter(FILTER_FANXIAN);
                currentFilter = FILTER_FANXIAN;
                break;
            case R.id.filter_red_bag_xianjin_rl:
                applyFilter(FILTER_XIANJIN);
                currentFilter = FILTER_XIANJIN;
                break;
            default:
                super.onClick(v);

        }
    }

    private void onBottomButtonClick() {
        // Dispatch is by the button's current label; if the label is neither of these two strings,
        // a click does nothing here.
        if (bottomButton.getText().equals("立即使用")) {
            // Pops the activity stack back to MainActivity, then posts a TabSwitchEvent carrying 1
            // for whatever subscribes to tab switches.
            AppManager.getInstance().popTo(MainActivity.class);
            EventBus.getDefault().post(new TabSwitchEvent(1));
        } else if (bottomButton.getText().equals("邀请好友赚取红包")) {
            shareInvite();
        }
    }

    // 分享邀请
    ShareHelper shareHelper;

    private void shareInvite() {
        if (shareHelper == null)
            shareHelper = new ShareHelper(this, false);
        shareHelper.setShareData(mineModel, null, "red_packets");
        shareHelper.setShareListener(new InviteShareListener(this));
        shareHelper.show();
    }

    /**
     * 调用QQ空间分享功能
     */
    final void shareToQzone() {
        // Without the model there is nothing to share, so only a toast is shown.
        if (mineModel != null) {
            YKLoadingDialog progressDialog = new YKLoadingDialog(this);

            UMImage qzoneImage;

            if (!TextUtils.isEmpty(mineModel.sharePicUrl)) {
                qzoneImage = new UMImage(this, mineModel.sharePicUrl);
            } else {
                qzoneImage = new UMImage(this, "");
            }

            ShareAction shareAction = new ShareAction(this);
            shareAction.setPlatform(SHARE_MEDIA.QZONE);
            shareAction.setCallback(shareListener);
            shareAction.withTitle(mineModel.shareTitle);
            shareAction.withText(mineModel.shareContent);
            shareAction.withTargetUrl(mineModel.registerUrl);
            shareAction.withMedia(qzoneImage);

            // The loading dialog is handed to the share SDK through the static Config.dialog
            // field; onDestroy sets it back to null so the static field does not keep this
            // activity's dialog.
            Config.dialog = progressDialog;

            shareAction.share();

        } else {
            Toast.makeText(this, "分享数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share SDK can complete flows that went through
        // another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置筛选选项全部隐藏
     */
    private void hideFilterSelections() {
        allSelectedTv.setVisibility(View.GONE);
        jiaxiSelectedTv.setVisibility(View.GONE);
        fanxianSelectedTv.setVisibility(View.GONE);
        xianjinSelectedTv.setVisibility(View.GONE);
    }

    /**
     * 调用event bus，通知修改筛选条件
     */
    private void applyFilter(int filter) {
        updateFilterTitle(filter);
        // Posts the page on screen with the new filter, so only that tab reloads now; the expired
        // fragment still records the filter from any event it receives.
        EventBus.getDefault().post(new RedBagEvent(viewPager.getCurrentItem(), filter));
    }

    /**
     * 修改标题栏筛选条件显示文字
     */
    private void updateFilterTitle(int filter) {
        // Clears all four markers first so exactly one is visible afterwards; an unknown value
        // leaves none visible and the title unchanged, and the popup is closed in every case.
        hideFilterSelections();
        switch (filter) {
            case FILTER_ALL:
                allSelectedTv.setVisibility(View.VISIBLE);
                titleTv.setText("全部");
                break;
            case FILTER_XIANJIN:
                xianjinSelectedTv.setVisibility(View.VISIBLE);
                titleTv.setText("现金红包");
                break;
            case FILTER_JIAXI:
                jiaxiSelectedTv.setVisibility(View.VISIBLE);
                titleTv.setText("加息券");
                break;
            case FILTER_FANXIAN:
                fanxianSelectedTv.setVisibility(View.VISIBLE);
                titleTv.setText("投资返现红包");
                break;
            default:
                break;
        }
        dismissFilterPopup();
    }

    /**
     * 创建弹出窗口
     */
    private PopupWindow createPopupWindow(Context context, int layoutResId) {
        View contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        // Full-screen and not focusable, so focus stays with the activity; setTouchable lets the
        // rows inside receive touches.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setTouchable(true);
        return popupWindow;
    }

    /**
     * 用来确定红包列表底部红包按钮状态
     */
    @Override
    public void onRedBagListLoaded(List<YKRedBag> redBagList) {
        // A non-empty list offers "立即使用"; a null or empty one offers the invite label and shows
        // the divider above the button.
        if (redBagList != null && redBagList.size() > 0) {
            bottomButton.setText("立即使用");
            bottomButton.setTextColor(getResources().getColor(R.color.white));
            bottomButton.setBackgroundDrawable( getResources().getDrawable(R.drawable.rect_fe8200_bg));
            lineAboveButton.setVisibility(View.GONE);
        } else {
            bottomButton.setText("邀请好友赚取红包");
            bottomButton.setTextColor(getResources().getColor(R.color.blue_base));
            bottomButton.setBackgroundResource(R.color.white_0_1);
            lineAboveButton.setVisibility(View.VISIBLE);
        }
        // Applied after either branch so both backgrounds end at 200 of 255 opacity, about 78
        // percent.
        bottomButton.getBackground().setAlpha(200);
    }

    @Override
    protected void onDestroy() {
        // Closes the popup before the window goes away; after the base teardown the share SDK's
        // static dialog reference is cleared.
        dismissFilterPopup();
        super.onDestroy();
        Config.dialog = null;
    }
}
