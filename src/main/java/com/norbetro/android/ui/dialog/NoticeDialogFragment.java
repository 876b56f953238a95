/*
 * Shows a fixed notice that an order submission failed. An error icon is drawn before the
 * subtitle, and one part of the body text, when tapped, opens the phone dialer with a preset
 * number. The OK button dismisses the dialog, allowing state loss.
 */
package com.norbetro.android.ui.dialog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ui.base.BaseDialogFragment;

/**
 * 订单提交失败的提示对话框
 */
public class NoticeDialogFragment extends BaseDialogFragment {

    private TextView titleView;
    private TextView subTitleView;
    private TextView contentView;
    private TextView buttonView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.notice_dialog, null);
        titleView = (TextView) view.findViewById(R.id.notice_dialog_title);
        subTitleView = (TextView) view.findViewById(R.id.notice_dialog_sub_title);
        contentView = (TextView) view.findViewById(R.id.notice_dialog_content);
        buttonView = (TextView) view.findViewById(R.id.notice_dialog_btn);

        //设置标题
        titleView.setText(YKApp.getInstance().getString(R.string.notice));

        //设置子标题
        SpannableString subTitle = new SpannableString("    "
                + YKApp.getInstance().getString(R.string.your_order_submit_failed));
        Drawable drawable = YKApp.getInstance().getResources().getDrawable(R.drawable.ic_error);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The subtitle starts with four spaces. The `ImageSpan` replaces characters 0 to 3 (end
        // exclusive) with the icon, which is bottom-aligned and sized to its intrinsic bounds.
        subTitle.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subTitleView.setText(subTitle);

        //设置正文
        SpannableString content = new SpannableString(YKApp.getInstance().getString(R.string.rechare_later));
        // Characters 12 (inclusive) to 24 (exclusive) of the resource string become clickable. The
        // string resource must be at least 24 characters long, or `setSpan` throws.
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Any exception from building or starting the dial intent is caught and reported
                // with a toast saying calls are not supported.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:4000000000"));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();

                    Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_not_support_call), Toast.LENGTH_SHORT).show();
                }
            }
        }, 12, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(content);
        // Without `LinkMovementMethod`, the `TextView` would not send taps to the `ClickableSpan`.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        //设置按钮
        buttonView.setText(YKApp.getInstance().getString(R.string.ok));
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `dismissAllowingStateLoss` lets the button close the dialog even after the
                // activity has saved its state.
                dismissAllowingStateLoss();
            }
        });

        return view;
    }
}
