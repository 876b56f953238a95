/*
 * Builds a fixed notice with a title, a subtitle led by an inline success icon, a content text
 * with one tappable range that opens the phone dialer, and an OK button that closes the dialog.
 * All text comes from app string resources, and every view is set up once inside onCreateView, so
 * the class holds no state beyond its four view references.
 */
package com.norbetro.android.ui.dialog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ui.base.BaseDialogFragment;

public class NoticeDialog extends BaseDialogFragment {

    private TextView titleView;

    private TextView subTitleView;

    private TextView contentView;

    private TextView buttonView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with a null parent, so no container takes part in inflation; the returned view
        // becomes the dialog content.
        View view = inflater.inflate(R.layout.notice_dialog, null);

        titleView = (TextView) view.findViewById(R.id.notice_dialog_title);
        subTitleView = (TextView) view.findViewById(R.id.notice_dialog_sub_title);
        contentView = (TextView) view.findViewById(R.id.notice_dialog_content);
        buttonView = (TextView) view.findViewById(R.id.notice_dialog_btn);

        /**********标题*********/
        titleView.setText(YKApp.getInstance().getString(R.string.notice));

        /**********副标题*********/
        //副标题图标
        SpannableString subTitleText = new SpannableString("    " + YKApp.getInstance().getString(R.string.your_order_submit_success));
        Drawable userIcon = YKApp.getInstance().getResources().getDrawable(R.drawable.ic_circle_success);
        // Bounds must be set before wrapping the drawable in ImageSpan, since a drawable with
        // zero-size bounds draws nothing.
        userIcon.setBounds(0, 0, userIcon.getIntrinsicWidth(), userIcon.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(userIcon,ImageSpan.ALIGN_BOTTOM);
        subTitleText.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subTitleView.setText(subTitleText);

        /**********内容*********/
        //带超链接的文字
        SpannableString ss = new SpannableString(YKApp.getInstance().getString(R.string.money_lag));
        // The clickable range is characters 29 through 40 of the money_lag string (end 41 is
        // exclusive); setSpan throws if the string is shorter than 41 characters, so these indices
        // must match every localized version of that string.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent();
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:4000000000"));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_not_support_call), Toast.LENGTH_SHORT).show();
                }
            }
        }, 29, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(ss);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpan, so
        // the range would not respond.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        /**********按钮*********/
        buttonView.setText(YKApp.getInstance().getString(R.string.ok));
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Using the state-loss variant keeps a click that arrives after the host has saved
                // its state from throwing.
                dismissAllowingStateLoss();
            }
        });

        return view;
    }
}
