/*
 * Builds a dialog in code with a title, a message and a row of two equal-width buttons, negative
 * on the left and positive on the right. setArguments fills it by index from a SparseArray, picks
 * which buttons to show from the type, and stores the callback that the button handlers call.
 */
package com.norbetro.android.ykbaseui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.android.ykbaselib.ykconfig.YKEnumType;

/**
 * 通用提示框. 参数: 0标题, 1内容, 2确定按钮文字, 3取消按钮文字, 4类型(YKEnumType.PageDialogType的value).
 * 点任一按钮先关闭对话框, 再回调.
 */
public class YKCommonDialog extends Dialog {

    public interface DialogCallback {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    private TextView titleText;
    private TextView messageText;
    private Button positiveButton;
    private Button negativeButton;
    private DialogCallback callback;
    private String message;

    public YKCommonDialog(Context context, int theme) {
        super(context, theme);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp, used for the outer padding and for the gap above and below the message.
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        titleText = new TextView(context);
        titleText.setTextSize(18);
        titleText.setTextColor(Color.BLACK);
        titleText.setGravity(Gravity.CENTER);
        root.addView(titleText);

        messageText = new TextView(context);
        messageText.setTextSize(15);
        messageText.setTextColor(Color.DKGRAY);
        messageText.setGravity(Gravity.CENTER);
        messageText.setPadding(0, padding, 0, padding);
        root.addView(messageText);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null callback is allowed; the button then only closes the dialog.
                if (callback != null) {
                    callback.onPositiveButtonClicked();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onNegativeButtonClicked();
                }
            }
        });
        setContentView(root);
    }

    public void setArguments(SparseArray<?> args, DialogCallback callback) {
        // Replaces any earlier callback; each call resets every part of the dialog, so one
        // instance can be reused.
        this.callback = callback;
        Object title = args.get(0);
        // Any object is turned into text with toString; a missing message becomes an empty string.
        message = args.get(1) == null ? "" : args.get(1).toString();
        Object positive = args.get(2);
        Object negative = args.get(3);
        Object type = args.get(4);
        // A missing or non-Integer type falls back to the value of KDefault.
        int dialogType = type instanceof Integer ? (Integer) type : YKEnumType.PageDialogType.KDefault.value;

        titleText.setText(title == null ? "" : title.toString());
        // An empty or missing title hides the title row entirely.
        titleText.setVisibility(TextUtils.isEmpty(titleText.getText()) ? View.GONE : View.VISIBLE);
        messageText.setText(message);
        // Missing labels fall back to fixed default texts for confirm and cancel.
        positiveButton.setText(positive == null ? "确定" : positive.toString());
        negativeButton.setText(negative == null ? "取消" : negative.toString());
        // KSingleCancel hides the positive button and KSingleConfirm hides the negative one; any
        // other type shows both. For example, {1: "Done", 4: KSingleConfirm.value} gives no title,
        // the message Done and a single positive button with the default label.
        positiveButton.setVisibility(dialogType == YKEnumType.PageDialogType.KSingleCancel.value ? View.GONE : View.VISIBLE);
        negativeButton.setVisibility(dialogType == YKEnumType.PageDialogType.KSingleConfirm.value ? View.GONE : View.VISIBLE);
    }

    /**
     * 当前显示的内容
     */
    public String getMessage() {
        // Null until setArguments has run.
        return message;
    }
}
