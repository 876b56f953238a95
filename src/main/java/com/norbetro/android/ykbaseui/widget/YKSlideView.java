/*
 * Adds a full-screen shade to an activity's content frame and holds a menu panel against its left
 * or right edge. showMenu makes the shade visible and slides the panel in; hideMenu hides
 * everything at once. menuShowing guards both, so repeated calls do nothing.
 */
package com.norbetro.android.ykbaseui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 从屏幕一侧滑出的菜单, 盖在页面内容之上; 点菜单外的阴影处收起
 */
public class YKSlideView extends FrameLayout {

    public enum Positon {
        LEFT, RIGHT
    }

    private final Positon position;
    private final FrameLayout menuContainer;
    private boolean menuShowing;

    /**
     * Private; create is the only way to get an instance, and it also attaches the view to the
     * activity.
     */
    private YKSlideView(Context context, Positon position) {
        super(context);
        this.position = position;
        // Half-transparent black shade behind the menu.
        setBackgroundColor(0x80000000);
        setVisibility(View.GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
        menuContainer = new FrameLayout(context);
        menuContainer.setBackgroundColor(Color.WHITE);
        // 菜单区域的点击不传到阴影
        menuContainer.setClickable(true);
        // Wrap-content width until setMenuWidth sets a size; full height, pinned to the chosen
        // side.
        addView(menuContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                position == Positon.LEFT ? Gravity.LEFT : Gravity.RIGHT));
    }

    /**
     * 在页面内容之上加一个侧滑菜单, 开始时收起
     */
    public static YKSlideView create(Activity activity, Positon position) {
        YKSlideView slideView = new YKSlideView(activity, position);
        // Adding the view to android.R.id.content lays the shade over the whole page content.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(slideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return slideView;
    }

    public void setMenu(Activity activity, View menu) {
        menuContainer.removeAllViews();
        menuContainer.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenuWidth(int width) {
        ViewGroup.LayoutParams params = menuContainer.getLayoutParams();
        // The width is in pixels.
        params.width = width;
        menuContainer.setLayoutParams(params);
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        menuShowing = true;
        setVisibility(View.VISIBLE);
        // Raises the shade above siblings that were added after it.
        bringToFront();
        int width = menuContainer.getLayoutParams().width;
        // WRAP_CONTENT and MATCH_PARENT are negative constants, so without a set width the panel
        // starts a full screen width off-screen.
        if (width < 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // Left menus start at -width and right menus at +width, then animate to 0 over 250 ms.
        menuContainer.setTranslationX(position == Positon.LEFT ? -width : width);
        menuContainer.animate().translationX(0).setDuration(250).start();
    }

    public void hideMenu() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        // There is no exit animation: a running slide-in is cancelled and the panel reset to 0, so
        // the next showMenu starts from a known state.
        menuContainer.animate().cancel();
        menuContainer.setTranslationX(0);
        setVisibility(View.GONE);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }
}
