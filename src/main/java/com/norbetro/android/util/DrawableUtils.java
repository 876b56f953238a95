/*
 * Builds GradientDrawable backgrounds with a fill color, corner rounding and an optional stroke,
 * and darkens ARGB colors. The solid and radii-only helpers delegate to the stroke variants with a
 * width and color of 0. Pixel sizes for one to six dp are computed once, from the application
 * instance, when the class is first initialized.
 */
package com.norbetro.android.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.norbetro.android.YKApp;
import com.norbetro.android.ykbaselib.ykutils.DensityUtils;

public class DrawableUtils {
    /**
     * These constants are evaluated at class load, so YKApp.getInstance() must already return the
     * application by the first use of this class.
     */
    public static final int ONE_DP = DensityUtils.dpToPx(YKApp.getInstance(),1);
    public static final int TWO_DP = DensityUtils.dpToPx(YKApp.getInstance(),2);
    public static final int THREE_DP = DensityUtils.dpToPx(YKApp.getInstance(),3);
    public static final int FOUR_DP = DensityUtils.dpToPx(YKApp.getInstance(),4);
    public static final int FIVE_DP = DensityUtils.dpToPx(YKApp.getInstance(),5);
    public static final int SIX_DP = DensityUtils.dpToPx(YKApp.getInstance(),6);
    
    public static Drawable createRoundedDrawable(int color, float radius, int strokeWidth, int strokeColor) {
        GradientDrawable mBackDrawable = new GradientDrawable();  
        mBackDrawable.setColor(color);  
        mBackDrawable.setCornerRadius(radius);
        // A zero stroke width, as passed by the solid variants, draws no border.
        mBackDrawable.setStroke(strokeWidth, strokeColor);
        return mBackDrawable;
    }
    
    public static Drawable createRadiiDrawable(int color, float[] radii) {
        return createRadiiStrokeDrawable(color, radii, 0, 0);
    }

    public static Drawable createRadiiStrokeDrawable(int color, float[] radii, int strokeWidth, int strokeColor) {
        GradientDrawable mBackDrawable = new GradientDrawable();  
        mBackDrawable.setColor(color);  
        // GradientDrawable expects eight values here: an x/y radius pair for each corner, in
        // top-left, top-right, bottom-right, bottom-left order.
        mBackDrawable.setCornerRadii(radii);
        mBackDrawable.setStroke(strokeWidth, strokeColor);
        return mBackDrawable;
    }
    
    public static Drawable createSolidRoundedDrawable(int color, float radius) {
        return createRoundedDrawable(color, radius, 0, 0);
    }
    
    /** 扣除color 一定的颜色百分比 */
    public static int darkenColor(int color, float ratio) {
        // Each RGB channel is multiplied by ratio and truncated while alpha is kept. For example,
        // 0xFF804020 with ratio 0.5 gives 0xFF402010. Only the lower bound is clamped, at 0.
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, Math.max((int)(r * ratio), 0), Math.max((int)(g * ratio), 0), Math.max((int)(b * ratio), 0));
    }
    
}
