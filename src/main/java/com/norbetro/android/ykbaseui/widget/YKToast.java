/*
 * Passes straight through to Toast.makeText; the caller still has to call show.
 */
package com.norbetro.android.ykbaseui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示条
 */
public class YKToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
