/*
 * A Dialog that shows only a default indeterminate ProgressBar, with no title and a transparent
 * window background.
 */
package com.norbetro.android.ykbaseui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中对话框: 透明背景上的转圈进度
 */
public class YKLoadingDialog extends Dialog {

    public YKLoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
