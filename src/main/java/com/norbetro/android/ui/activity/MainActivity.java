/*
 * Main screen that holds the content and a SlidingMenuFragment placed behind it. onCreate sets
 * both layouts, attaches the fragment and registers it as the menu's open and close listener. Both
 * onCreate and onNewIntent send the intent through handleLogin, so a LOGIN extra opens the login
 * page whether the activity is new or reused.
 */
package com.norbetro.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norbetro.android.R;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.base.SwipeBackActivity;
import com.norbetro.android.ui.fragment.SlidingMenuFragment;

/**
 * 主界面：左侧为侧滑菜单SlidingMenuFragment，内容页可调用toggle()打开菜单，
 * 并按需要开启或关闭滑动手势。滑动部分沿用SwipeBackActivity，只是菜单打开时由菜单页接收，不关闭本页
 */
public class MainActivity extends SwipeBackActivity {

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        setBehindContentView(R.layout.menu_frame);

        SlidingMenuFragment menuFragment = SlidingMenuFragment.getInstance();
        // replace rather than add, so a re-created activity does not stack a second menu fragment
        // in menu_frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();

        SlidingMenu slidingMenu = getSlidingMenu();
        // The open menu stops one action-bar height short of the edge, leaving that strip of
        // content visible.
        slidingMenu.setBehindOffset(getResources().getDimensionPixelSize(R.dimen.actionbar_height));
        // The same fragment instance receives all four open and close callbacks.
        slidingMenu.setOnOpenListener(menuFragment);
        slidingMenu.setOnOpenedListener(menuFragment);
        slidingMenu.setOnCloseListener(menuFragment);
        slidingMenu.setOnClosedListener(menuFragment);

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
        // The extra defaults to false, so a plain start() never opens the login page.
        if (intent.getBooleanExtra(ParamName.LOGIN.toString(), false)) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * 内容页在第一页时允许滑出菜单
     */
    public void enableSlidingTouch() {
        // Delegates to the base class's full-screen slide setting.
        enableFullscreenSlide();
    }
}
