/*
 * Base activity that adds swipe-to-go-back through a SlidingMenu helper, plus a shared title bar.
 * The helper is created before super.onCreate, and lifecycle, view-lookup, key and state calls are
 * forwarded to it. The behind view is transparent with a zero offset, and when the menu finishes
 * opening, onOpened finishes the activity. setContentView(int) wraps the page in a title bar
 * layout whose back and right views drive onClick. onResume and onStop repeat the app-wide gesture
 * lock check of the other base activity, without a subclass opt-out.
 */
package com.norbetro.android.ykbaseui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;
import com.umeng.analytics.MobclickAgent;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.AppManager;
import com.norbetro.android.ykbaselib.ykutils.AppUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;

/**
 * ============================================
 * <p/>
 * 集成了滑动返回(SlidingMenu)的Activity.
 * <p/>
 * ============================================
 */
public class YKBaseSwipBackActivity extends FragmentActivity implements View.OnClickListener,
                                                                       SlidingMenu.OnOpenedListener {

    private static final String TAG = "YKBaseSwipBackActivity";

    /**
     * Owns the SlidingMenu and the above and behind views. setContentView and findViewById rely on
     * it, so it must exist before either is called.
     */
    private SlidingActivityHelper slidingHelper;

    private SlidingMenu slidingMenu;
    
    private RelativeLayout titleBarRoot;
    
    private ImageButton backButton;
    
    private TextView titleText;
    
    private TextView rightViewText;
    
    private View divider;
    
    /**
     * -1 means no custom layout, so setContentView(int) uses common_title_bar. Set a custom layout
     * through setTitleBarLayoutId before calling setContentView.
     */
    private int titleBarLayoutId = -1;
    
    /**
     * Created by the first showLoading call and reused afterwards.
     */
    private YKLoadingDialog loadingDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so that overrides invoked during it can reach the helper.
        slidingHelper = new SlidingActivityHelper(this);
        slidingHelper.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);

        View v = new View(this);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // A full-size transparent behind view. With a behind offset of 0, the menu opens across
        // the whole width, and onOpened then fires.
        setBehindContentView(v);

        slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.slide_shadow);
        slidingMenu.setBehindOffset(0);
        slidingMenu.setFadeDegree(0.35f);

        slidingMenu.setOnOpenedListener(this);

        // The numeric mode and touch mode are used as given, and the touch mode is replaced when a
        // subclass returns false from isSwipeBackEnabled. That hook runs before super.onCreate, so
        // overrides must not depend on fields set later in the subclass's onCreate.
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(1);
        if (!isSwipeBackEnabled()) {
            slidingMenu.setTouchModeAbove(2);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Forwarded after super so the helper attaches its views once the window content exists.
        slidingHelper.onPostCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#findViewById(int)
     */

    @Override
    public <T extends View> T findViewById(int id) {
        // Looks in the window first, then in the helper's views, so views inside the behind
        // content are also found. The cast is unchecked, so a wrong target type fails at the
        // caller's assignment.
        View v = super.findViewById(id);
        if (v != null)
            return (T) v;
        return (T) slidingHelper.findViewById(id);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
     */

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the helper store its own state beside the activity's.
        slidingHelper.onSaveInstanceState(outState);
    }

    /**
     * 初始化标题条
     */

    private void initTitleBar() {
        // Called only for the common title bar. With a custom title bar layout these fields stay
        // null.
        titleBarRoot = (RelativeLayout) findViewById(R.id.act_base_title_bar_root_rl);
        backButton = (ImageButton) findViewById(R.id.act_base_back_ib);
        titleText = (TextView) findViewById(R.id.act_base_title_tv);
        rightViewText = (TextView) findViewById(R.id.act_base_right_view_tv);
        divider = findViewById(R.id.horizional_line);

        backButton.setOnClickListener(this);
        rightViewText.setOnClickListener(this);
    }
    
    /**
     * 设置标题条的布局Id
     * 
     * @param titleBarLayoutId
     */
    
    public void setTitleBarLayoutId(int titleBarLayoutId) {
        this.titleBarLayoutId = titleBarLayoutId;
    }

    /**
     * Mimic {@link android.app.Activity#setContentView(int)}.
     * 
     * @param id The desired content to display.
     */

    @Override
    public void setContentView(int id) {
        // The choice between the custom and the common title bar is made here, so
        // setTitleBarLayoutId must come first. The chosen layout becomes the window content before
        // the page is added.
        if (-1 != titleBarLayoutId) {
        	super.setContentView(titleBarLayoutId);
        } else {
        	super.setContentView(R.layout.common_title_bar);
            initTitleBar();
        }
        
        ViewGroup titleRoot = (ViewGroup) findViewById(R.id.title_bar_root_ll);
        // Inflating with a parent attaches the page layout inside title_bar_root_ll and returns
        // that root. The root then goes through setContentView(View), so the helper registers the
        // combined tree as the above view.
        setContentView(getLayoutInflater().inflate(id, titleRoot));
    }

    /**
     * Mimic {@link android.app.Activity#setContentView(android.view.View)}.
     * 
     * @param view The desired content to display.
     */

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Mimic {@link android.app.Activity#setContentView(android.view.View, android.view.ViewGroup.LayoutParams)}.
     * 
     * @param view The desired content to display.
     * @param params Layout parameters for the view.
     */

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Every content view is registered with the helper, which places it above the behind view.
        slidingHelper.registerAboveContentView(view, params);
    }

    /**
     * Set the behind view content from a layout resource.
     * 
     * @param layoutResID Resource ID to be inflated.
     */

    public void setBehindLayout(int layoutResID) {
        View v = getLayoutInflater().inflate(layoutResID, null);
        setBehindContentView(v);
    }

    /**
     * Set the behind view content to an explicit view.
     * 
     * @param view The desired content to display.
     */

    public void setBehindContentView(View view) {
        setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Set the behind view content to an explicit view.
     * 
     * @param view The desired content to display.
     * @param layoutParams Layout parameters for the view.
     */

    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        slidingHelper.setBehindContentView(view, layoutParams);
    }

    /**
     * Gets the sliding menu.
     * 
     * @return the sliding menu
     */

    public SlidingMenu getSlidingMenu() {
        return slidingHelper.getSlidingMenu();
    }

    public void showMenu() {
        slidingHelper.showMenu();
    }

    public void showContent() {
        slidingHelper.showContent();
    }

    public void showSecondaryMenu() {
        slidingHelper.showSecondaryMenu();
    }

    public void showSecondaryContent() {
        slidingHelper.showContent();
    }

    /**
     * Sets the slide menu enabled.
     *
     * @param enable the new slide menu enabled
     */
    public void setSlidingEnabled(boolean enable) {
        slidingMenu.setSlidingEnabled(enable);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Gives the helper the first chance at key-up events; only unhandled ones reach the
        // default handling.
        boolean b = slidingHelper.onKeyUp(keyCode, event);
        if (b) {
            return b;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onOpened() {
        // Completing the swipe fully opens the menu, and that counts as going back.
        finish();
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    
    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen beneath; this one slides out to the right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }
    
    public void enableFullscreenTouch() {
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }
    
    public void setTouchModeMargin() {
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }
    
    public void disableSlidingTouch() {
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }
    
    public void enableFullscreenTouchFromMenu() {
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }
    
    /**
     * =======================
     * 功能描述 : 手势判断
     */
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Uses the same app-wide active flag as the other base activity. The first activity
        // resumed after the app returns from the background launches the gesture screen for a
        // logged-in user with the switch on (default true). No subclass hook skips the check here.
        if (!YKApp.getInstance().isActive()) {
            YKApp.getInstance().setActive(true);
            if (AccountManager.getInstance().isLogin()) {
                //后台切入前台时home键锁效果
                if (SharedPreUtils.getBoolean(SharedPreFile.YKAndroid, SharedPreKey.GESTURE_SWITCH, true)) {
                    String gestureStr = SharedPreUtils.getString(SharedPreFile.YKAndroid, SharedPreKey.GESTURE);
                    Intent intent = null;
                    // An empty stored gesture leads to create_pattern; otherwise verify_pattern
                    // runs in a new task.
                    if (gestureStr.equals("")) {
                        LogUtils.debug(TAG, "ACTION_CREATE_PATTERN");
                        intent = new Intent(YKBaseSwipBackActivity.this, YKGestureActivity.class);
                        intent.setAction("create_pattern");
                    } else {
                        LogUtils.debug(TAG, "ACTION_VERIFY_PATTERN");
                        intent = new Intent(YKBaseSwipBackActivity.this, YKGestureActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("verify_pattern");
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // Cleared only when the app as a whole is in the background.
        if (!AppUtils.isAppOnForeground(this)) {
            YKApp.getInstance().setActive(false);
        }
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    /**
     * 通过资源Id设置标题文字
     * 
     * @param titleText
     */
    public void setTitleRes(int titleText) {
        setTitleText(getResources().getString(titleText));
    }

    /**
     * 设置标题文字
     * 
     * @param titleText
     */
    public void setTitleText(String titleText) {
        // Needs the common title bar, because titleText is found only by initTitleBar.
        this.titleText.setText(titleText);
    }

    public void styleBlueTitleBarRes(int titleIdRes) {
        String titleText = getResources().getString(titleIdRes);
        styleBlueTitleBar(titleText);
    }

    public void styleBlueTitleBar(String titleText) {
        // Like styleWhiteTitleBar, this needs the common title bar, since divider, backButton and
        // the text views are found only by initTitleBar. setTitleBarBackground also makes the bar
        // visible.
        setTitleBarBackground(R.color.blue_base);
        divider.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.mipmap.back_white);
        this.titleText.setText(titleText);
        this.titleText.setTextColor(getResources().getColor(R.color.white));
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setTextColor(getResources().getColor(R.color.white));
    }

    public void styleWhiteTitleBar(String titleText) {
        setTitleBarBackground(R.color.white);
        divider.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.mipmap.back_blue);
        this.titleText.setText(titleText);
        this.titleText.setTextColor(getResources().getColor(R.color.black_202020));
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setTextColor(getResources().getColor(R.color.blue_base));
    }

    public void styleWhiteTitleBarRes(int titleIdRes) {
        String titleText = getResources().getString(titleIdRes);
        styleWhiteTitleBar(titleText);
    }

    public void setTitleBarBackground(int resId) {
        if (titleBarRoot != null) {
            // Setting a background also shows the bar; without a title bar root nothing happens.
            setTitleBarVisible(true);
            // resId is a color resource, resolved here to a color value.
            titleBarRoot.setBackgroundColor(getResources().getColor(resId));
        }
    }
    
    public void setTitleBarVisible(boolean visible) {
        if (titleBarRoot != null) {
            titleBarRoot.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }
    
    public void setBackVisible(boolean visible) {
        if (backButton != null) {
            backButton.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }
    
    public void setRightViewVisible(boolean visible) {
        if (rightViewText != null) {
            rightViewText.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }
    
    /**
     * res is a string resource and textColor a color resource, both resolved here.
     */
    public void setRightViewText(int res, int textColor) {
        setRightViewVisible(true);
        if (rightViewText != null) {
            rightViewText.setText(getResources().getString(res));
            rightViewText.setTextColor(getResources().getColor(textColor));
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_base_back_ib:
                // A visible loading dialog is closed first, whichever way back goes next.
                if (isLoading()) {
                    hideLoading();
                }
                // By default back finishes only when swipe back is enabled. Otherwise
                // showExitDialog runs, and it is empty unless overridden.
                if (shouldFinishOnBack()) {
                    finish();
                } else {
                    showExitDialog();
                }
                break;
            case R.id.act_base_right_view_tv:
                onRightViewClick();
                break;
            default:
                break;
        }
    }
    
    /**
     * 子类返回false时关闭滑动返回
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Defaults to the swipe-back setting; override it to separate the back button's behaviour from
     * swiping.
     */
    protected boolean shouldFinishOnBack() {
        return isSwipeBackEnabled();
    }

    /**
     * 不能返回(isSwipeBackEnabled为false)时点返回键: 子类覆写, 弹出确认退出的对话框
     */
    protected void showExitDialog() {
    }
    
    /**
     * 功能描述: 右侧自定义Text点击事件
     */
    
    protected void onRightViewClick() {
        //用于子类覆写 不写代码
    }

    public void showLoading(){
        // Does nothing once the activity is finishing.
        if(!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new YKLoadingDialog(this);
                // Touches outside the dialog do not cancel it.
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            // The isShowing check keeps repeat calls from showing the dialog again.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void hideLoading(){
        // No-op when the dialog was never created or the activity is finishing.
        if(loadingDialog != null && !isFinishing()){
            loadingDialog.dismiss();
        }
    }

    public boolean isLoading() {
        // True only while the dialog exists, the activity is not finishing and the dialog is on
        // screen.
        return loadingDialog != null && !isFinishing() && loadingDialog.isShowing();
    }
    
}
