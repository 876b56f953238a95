/*
 * Stand-in for SlidingMenu's SlidingMenu view (com.jeremyfeinstein.slidingmenu.lib).
 * Holds a menu view behind a content view. Opening slides the content to the right so the menu
 * shows (leaving behindOffset pixels of content in view); closing slides it back. The user drags
 * the content sideways to open or close it, where the touch mode allows: from the left margin,
 * from anywhere, or not at all. While the menu shows, a tap on the content closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

    public static final int LEFT = 0;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /** Width, in dp, of the left strip where a TOUCHMODE_MARGIN drag may start. */
    private static final int MARGIN_DP = 48;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final float marginWidth;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private int behindOffset;
    private float fadeDegree;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private boolean menuShowing;
    private OnOpenListener onOpenListener;
    private OnOpenedListener onOpenedListener;
    private OnCloseListener onCloseListener;
    private OnClosedListener onClosedListener;

    private boolean dragAllowed;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downOffset;

    /**
     * This stub has only this constructor, so it cannot be inflated from a layout; the library
     * also offers a (Context, AttributeSet) constructor that reads its settings from XML
     * attributes.
     */
    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = MARGIN_DP * context.getResources().getDisplayMetrics().density;
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the view shown above the menu. */
    public void setContent(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        above.removeAllViews();
        above.addView(view, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the menu view, shown behind the content. */
    public void setMenu(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        behind.removeAllViews();
        behind.addView(view, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only LEFT, a menu on the left, is laid out. */
    public void setMode(int mode) {
        // The value is stored but never read; the library also lays out right-hand and two-sided
        // menus, while this stub always puts the menu on the left.
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** While disabled, no drag opens or closes the menu, whatever the touch mode. */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (onOpenListener != null) {
            onOpenListener.onOpen();
        }
        menuShowing = true;
        // The library scrolls the content aside with an animation and reports onOpened once it
        // settles; this stub moves it at once, so onOpen and onOpened run back to back.
        setContentOffset(openOffset());
        if (onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    /** Only a left menu is supported, so the secondary menu is the same menu. */
    public void showSecondaryMenu() {
        showMenu();
    }

    public void showContent() {
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
        menuShowing = false;
        setContentOffset(0);
        if (onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private float openOffset() {
        return Math.max(getWidth() - behindOffset, 0);
    }

    private void setContentOffset(float offset) {
        above.setTranslationX(offset);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setContentOffset(menuShowing ? openOffset() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = above.getTranslationX();
                dragging = false;
                if (menuShowing) {
                    // The menu takes its own touches; touches on the content close or drag it.
                    dragAllowed = downX >= downOffset;
                    return dragAllowed;
                }
                dragAllowed = slidingEnabled && (touchModeAbove == TOUCHMODE_FULLSCREEN
                        || (touchModeAbove == TOUCHMODE_MARGIN && downX <= marginWidth));
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (dragAllowed && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(event.getY() - downY) && (menuShowing || dx > 0)) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing in the content took the touch: keep following it if a drag may start.
                return dragAllowed;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    onInterceptTouchEvent(event);
                }
                if (dragging) {
                    float offset = downOffset + event.getX() - downX;
                    setContentOffset(Math.max(0, Math.min(offset, openOffset())));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // The library also weighs the fling speed when the finger lifts; this stub
                    // decides on position alone, opening only when the content is past half the
                    // open offset.
                    if (above.getTranslationX() > openOffset() / 2) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (menuShowing) {
                    showContent();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setContentOffset(menuShowing ? openOffset() : 0);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == above) {
            float offset = above.getTranslationX();
            float open = openOffset();
            if (fadeDegree > 0 && offset > 0 && open > 0) {
                int alpha = (int) (255 * fadeDegree * (1 - offset / open));
                canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            }
            if (shadowDrawable != null && offset > 0) {
                int left = (int) offset - shadowWidth;
                shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
                shadowDrawable.draw(canvas);
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
