/*
 * Converts dp values to whole pixels using the display density.
 */
package com.norbetro.android.ykbaselib.ykutils;

import android.content.Context;

/**
 * @description dp与像素换算
 */
public class DensityUtils {

    /**
     * dp转为像素, 四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }
}
