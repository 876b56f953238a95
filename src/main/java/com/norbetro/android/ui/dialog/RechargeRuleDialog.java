/*
 * A plain themed Dialog that shows recharge rules loaded from a fixed web page in a WebView, with
 * one confirm button. onCreate sets the layout and calls initViews, which wires the button and
 * starts the page load; the button reports to the caller's OnRuleConfirmListener and then closes
 * the dialog.
 */
package com.norbetro.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norbetro.android.R;

/**
 * 充值规则提示
 */
public class RechargeRuleDialog extends Dialog{

    private static int themeResId = R.style.Theme_dialog;

    private Context context = null;
    private OnRuleConfirmListener listener;

    private WebView webView;
    private TextView confirmButton;

    public RechargeRuleDialog(Context context,OnRuleConfirmListener listener){
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView, so initViews has to run after it.
        this.setContentView(R.layout.webview_dialog);
        initViews();
    }

    public void initViews(){
        webView = (WebView)findViewById(R.id.webView_dialog);
        confirmButton = (TextView)findViewById(R.id.btn_dialog);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss and must be non-null, as the constructor stores
                // it unchecked.
                listener.onConfirm();
                RechargeRuleDialog.this.dismiss();
            }
        });

        loadRules();

    }

    private void loadRules(){
        if (webView != null) {
            // This encoding is used when the page does not declare its own charset.
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.loadUrl("https://www.finance.example/openService/mobileApps/rechargeruleNew");
        }
    }

    public interface OnRuleConfirmListener{
        void onConfirm();
    }

}
