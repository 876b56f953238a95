package com.norbetro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;
import com.norbetro.android.R;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.fragment.SlidingMenuFragment;

/**
 * 主界面：左侧为侧滑菜单SlidingMenuFragment，内容页可调用toggle()打开菜单，
 * 并按需要开启或关闭滑动手势
 */
public class MainActivity extends BaseActivity implements SlidingActivityBase {

    private SlidingActivityHelper slidingHelper;
    private SlidingMenu slidingMenu;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 注册完成后回到主界面，关闭其上的页面
     */
    public static void startMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        slidingHelper = new SlidingActivityHelper(this);
        slidingHelper.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        setBehindContentView(R.layout.menu_frame);

        SlidingMenuFragment menuFragment = SlidingMenuFragment.getInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();

        slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.slide_shadow);
        slidingMenu.setBehindOffset(getResources().getDimensionPixelSize(R.dimen.actionbar_height));
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setOnOpenListener(menuFragment);
        slidingMenu.setOnOpenedListener(menuFragment);
        slidingMenu.setOnCloseListener(menuFragment);
        slidingMenu.setOnClosedListener(menuFragment);
        enableSlidingTouch();

        handleLogin(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleLogin(intent);
    }

    /**
     * 退出登录后带着LOGIN打开主界面时，转到登录页
     */
    private void handleLogin(Intent intent) {
        if (intent.getBooleanExtra(ParamName.LOGIN.toString(), false)) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        slidingHelper.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        slidingHelper.onSaveInstanceState(outState);
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v != null) return v;
        return slidingHelper.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        slidingHelper.registerAboveContentView(view, params);
    }

    @Override
    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setBehindContentView(View view) {
        setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
        slidingHelper.setBehindContentView(view, params);
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return slidingHelper.getSlidingMenu();
    }

    @Override
    public void toggle() {
        slidingHelper.toggle();
    }

    @Override
    public void showContent() {
        slidingHelper.showContent();
    }

    @Override
    public void showMenu() {
        slidingHelper.showMenu();
    }

    @Override
    public void showSecondaryMenu() {
        slidingHelper.showSecondaryMenu();
    }

    @Override
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
        slidingHelper.setSlidingActionBarEnabled(slidingActionBarEnabled);
    }

    /**
     * 内容页在第一页时允许滑出菜单
     */
    public void enableSlidingTouch() {
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    /**
     * 内容页有横向滑动的控件时关闭滑动手势，以免冲突
     */
    public void disableSlidingTouch() {
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = slidingHelper.onKeyUp(keyCode, event);
        if (handled) return true;
        return super.onKeyUp(keyCode, event);
    }
}
