/*
 * Stand-in for SlidingMenu's SlidingActivityHelper (com.jeremyfeinstein.slidingmenu.lib.app).
 * An activity creates it in onCreate, gives it the behind (menu) view and registers its content
 * view; in onPostCreate the helper moves that content into a SlidingMenu laid over the menu, so
 * the content can slide aside. The open state survives a saved instance state.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {

    private static final String KEY_MENU_OPEN = "SlidingActivityHelper.open";

    private final Activity activity;
    private SlidingMenu slidingMenu;
    private View viewAbove;
    private boolean slidingActionBarEnabled;

    public SlidingActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        slidingMenu = new SlidingMenu(activity);
    }

    /**
     * Moves the registered content view (or, if enabled, the whole window with its action bar)
     * into the sliding menu.
     */
    public void onPostCreate(Bundle savedInstanceState) {
        View content = slidingActionBarEnabled
                ? ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0) : viewAbove;
        if (content != null && content.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) content.getParent();
            parent.removeView(content);
            slidingMenu.setContent(content);
            parent.addView(slidingMenu, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_MENU_OPEN)) {
            slidingMenu.showMenu();
        }
    }

    /** Must be called before onPostCreate to take effect. */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
        this.slidingActionBarEnabled = slidingActionBarEnabled;
    }

    public View findViewById(int id) {
        return slidingMenu == null ? null : slidingMenu.findViewById(id);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_MENU_OPEN, slidingMenu.isMenuShowing());
    }

    public void registerAboveContentView(View view, LayoutParams layoutParams) {
        viewAbove = view;
    }

    public void setBehindContentView(View view, LayoutParams layoutParams) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    public void showContent() {
        slidingMenu.showContent();
    }

    public void showMenu() {
        slidingMenu.showMenu();
    }

    public void showSecondaryMenu() {
        slidingMenu.showSecondaryMenu();
    }

    /** Back closes an open menu. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            showContent();
            return true;
        }
        return false;
    }
}
