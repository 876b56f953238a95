/*
 * Adds swipe-to-close to BaseActivity by placing the window content above a SlidingMenu with a
 * left-side behind view. Dragging the content fully open fires onOpened, which calls finish, and
 * finish adds a slide-out-right exit animation. Every setContentView overload ends in the
 * two-argument one, which registers the view with SlidingActivityHelper. Most SlidingActivityBase
 * methods, findViewById misses and key-up events also go to the helper.
 */
package com.norbetro.android.ui.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;
import com.norbetro.android.R;

public class SwipeBackActivity extends BaseActivity implements SlidingMenu.OnOpenedListener, SlidingActivityBase {

    private SlidingActivityHelper slidingHelper;
    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate and before any content view is set, because the
        // setContentView and findViewById overrides use it.
        slidingHelper = new SlidingActivityHelper(this);
        slidingHelper.onCreate(savedInstanceState);
        setBehindContentView(R.layout.behind_view);
        slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.slide_shadow);
        // With a behind offset of 0 the content can slide fully off screen; reaching that open
        // state calls onOpened and so finish.
        slidingMenu.setBehindOffset(0);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setOnOpenedListener(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        slidingHelper.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns true with no action, so the default up navigation of ActionBarActivity does not
        // run.
        return true;
    }

    @Override
    public View findViewById(int id) {
        // Only when the window hierarchy has no view with this id is the helper's lookup tried.
        View v = super.findViewById(id);
        if (v != null) return v;
        return slidingHelper.findViewById(id);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        slidingHelper.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置内容视图，并同时注册到SlidingActivityHelper作为上层内容.
     *
     * @param view       The desired content to display.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // super sets the view first, then the helper records it with the same params as the
        // content above the menu.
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
        // Unlike setContentView there is no super call, so the behind view goes only to the
        // helper.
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
    public void setSlidingActionBarEnabled(boolean b) {
        slidingHelper.setSlidingActionBarEnabled(b);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper sees the key first; a true result consumes it.
        boolean b = slidingHelper.onKeyUp(keyCode, event);
        if (b) return b;

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onOpened() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finish so the transition applies; 0 means no enter animation for the
        // activity underneath.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    public void disableSlidingTouch() {
        // slidingMenu is set in onCreate, so these mode switches work only after it has run; with
        // TOUCHMODE_NONE a swipe can no longer close the activity.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    public void enableFullscreenSlide() {
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    public void enableMarginSlide() {
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }
}
