/*
 * Base activity that wraps every page in a vertical LinearLayout inside the window's content
 * frame. It registers with the app-wide activity stack and with EventBus, and plays push and slide
 * animations when opening and finishing. onResume and onStop share an app-level active flag.
 * onStop clears the flag once the app leaves the foreground. The next onResume in any such
 * activity sets it again and, for a logged-in user with gestures on, launches the gesture lock
 * screen to create or verify a pattern.
 */
package com.norbetro.android.ykbaseui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.AppManager;
import com.norbetro.android.ykbaselib.ykutils.AppUtils;
import com.norbetro.android.ykbaselib.ykutils.ScreenUtil;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * ============================================
 *
 * Activity的基类.
 *
 * ============================================
 */
public class YKBaseActivity extends FragmentActivity {
    
    private static final String TAG = "YKBaseActivity";
    
    /**
     * Parent of all page content. It is null until onCreate runs initContentLayout, so subclasses
     * may call setContentView only after super.onCreate.
     */
    private LinearLayout contentLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Stays registered for the activity's lifetime; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initContentLayout();
    }

    /**
     * Call after setContentView. On API 19 and above this makes the status bar translucent, so
     * content extends beneath it, and it pads the top of the title bar by the status bar height so
     * the bar sits below it. Below API 19 nothing changes.
     */
    protected void applyTranslucentStatusBar(View titleBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (titleBar != null) {
                titleBar.setPadding(0, ScreenUtil.getStatusBarHeight(getBaseContext()), 0, 0);
            }
        }
    }
    
    
    private void initContentLayout() {
        ViewGroup formlayout = (ViewGroup) findViewById(android.R.id.content);
        // Clears whatever the content frame held, so the LinearLayout is its only child.
        formlayout.removeAllViews();
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        formlayout.addView(contentLayout);
    }


    /**
     * 功能描述: 将布局加入内容容器
     *
     * @param layoutResID 布局资源Id
     * @see android.support.v4.app.FragmentActivity#setContentView(int)
     */
    
    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated without a parent and added with -1, -1, which is MATCH_PARENT for
        // width and height. Repeated calls append below earlier content instead of replacing it.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        contentLayout.addView(view, -1, -1);
    }
    
    /**
     * 功能描述: 将View加入内容容器
     *
     * @param view 要显示的View
     * @see android.support.v4.app.FragmentActivity#setContentView(android.view.View)
     */
    
    @Override
    public void setContentView(View view) {
        contentLayout.addView(view);
    }
    
    /**
     * 功能描述: 打开Activity
     *
     * @param cls 要打开的Activity
     */
    
    public void openActivity(Class<?> cls) {
        openActivityWithExtras(cls, null);
    }
    
    /**
     * 功能描述: 打开Activity并携带参数数据
     */
    
    protected void openActivityWithExtras(Class<?> cls, Bundle bundle) {
        // Extras are copied only when a bundle is given.
        Intent intent = new Intent(getApplicationContext(), cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    /**
     * 功能描述: 打开一个全新的Activity
     */
    
    protected void openActivityNewTask(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getApplicationContext(), cls);
        if (bundle != null)
            intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK starts the target in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    @Override
    public void finish() {
        super.finish();
        // Applied right after finishing so the exit plays the right-slide animation;
        // finishWithoutAnimation skips this override.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    
    /**
     * 功能描述: Activity关闭时，不添加动画
     */
    
    protected void finishWithoutAnimation() {
        super.finish();
    }
    
    @Subscribe
    public void onEvent(Object event) {
    }

    // 子类可覆写以跳过手势锁检查
    protected boolean shouldCheckGesture() {
        return true;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The flag is set true before anything else, so only the first activity resumed after the
        // app returns from the background runs the check.
        if (!YKApp.getInstance().isActive()) {
            YKApp.getInstance().setActive(true);
            if (AccountManager.getInstance().isLogin()) {
                //后台切入前台时home键锁效果
                if (SharedPreUtils.getBoolean(SharedPreFile.YKAndroid, SharedPreKey.GESTURE_SWITCH, true) && shouldCheckGesture()) {
                    String gestureStr = SharedPreUtils.getString(SharedPreFile.YKAndroid, SharedPreKey.GESTURE);
                    Intent intent = null;
                    // An empty stored gesture leads to pattern creation. Any other value is
                    // verified, in a new task.
                    if (gestureStr.equals("")) {
                        LogUtils.debug(TAG, "ACTION_CREATE_PATTERN");
                        intent = new Intent(YKBaseActivity.this, YKGestureActivity.class);
                        intent.setAction("create_pattern");
                    } else {
                        LogUtils.debug(TAG, "ACTION_VERIFY_PATTERN");
                        intent = new Intent(YKBaseActivity.this, YKGestureActivity.class);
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
    protected void onStop() {
        // The active flag is cleared only when the whole app has left the foreground, not when
        // moving between its own activities.
        if (!AppUtils.isAppOnForeground(this)) {
            YKApp.getInstance().setActive(false);
        }
        super.onStop();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppManager.getInstance().removeActivity(this);
    }
    
}
