/*
 * Shows a debt-transfer purchase confirmation in one of two modes chosen by the "type" extra:
 * TYPE_PROFIT carries numeric money and income, and TYPE_CONFIRM carries preformatted strings plus
 * a part count. readIntent must run before initViews, because initViews branches on type and reads
 * the stored values. The confirm button logs an event, then opens a web view whose URL joins the
 * builder's request URL with post data built from debtId and either the amount or the part count.
 * The back icon and the back key both finish with a fade.
 */
package com.norbetro.android.ykprojectdetail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.ykutils.AmountFormat;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.ykbaseui.YKBaseActivity;
import com.norbetro.android.ykprojectdetail.model.YKDebtSwapInvestBuilder;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

public class YKDebtBuyInfoActivity extends YKBaseActivity implements View.OnClickListener {
    /**
     * Only 1 and 3 are handled; any other type, including the default 0, leaves the amount texts
     * as laid out, and goToBuy opens nothing.
     */
    public final static int TYPE_PROFIT = 1;
    public final static int TYPE_CONFIRM = 3;

    private final static String PROTOCOL_URL = "https://mobile.lender.example/app/static/service_agreement.shtml";

    private CheckBox protocolCheckBox;

    private TextView protocolTv;

    private ImageView backIv;

    private TextView moneyTv;

    private TextView incomeTv;

    private double money;

    private float income;

    private String buyMoney;

    private String norIncome;

    private int buyPart;

    private int type = 0;

    private int debtId;

    Button confirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debt_buy_info);
        readIntent();
        initViews();
        bindListeners();
    }

    private void readIntent() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        if (type == TYPE_PROFIT) {
            money = intent.getDoubleExtra("money", 0);
            income = intent.getFloatExtra("income", 0);
            buyPart = intent.getIntExtra("buyPart", 0);
        } else if (type == TYPE_CONFIRM) {
            buyMoney = intent.getStringExtra("buyMoney");
            norIncome = intent.getStringExtra("norIncome");
            buyPart = intent.getIntExtra("buyPart", 0);
        }
        // Read in both modes; the default 0 makes goToBuy show the failure toast instead of
        // opening the purchase page.
        debtId = intent.getIntExtra("debtId", 0);
    }

    private void initViews() {
        protocolTv = (TextView) findViewById(R.id.debt_buy_info_protocol);
        protocolTv.setOnClickListener(this);
        protocolCheckBox = (CheckBox) findViewById(R.id.debt_buy_protocol_cb);
        protocolCheckBox
                .setOnCheckedChangeListener(new ProtocolCheckListener(this));

        moneyTv = (TextView) findViewById(R.id.debt_buy_money);
        incomeTv = (TextView) findViewById(R.id.debt_buy_income);
        if (type == TYPE_PROFIT) {
            // The debt_buy_money format takes one argument, the formatted amount.
            moneyTv.setText(String.format(
                    getResources().getString(R.string.debt_buy_money),
                    AmountFormat.formatAmount(money)));
            incomeTv.setText(AmountFormat.formatAmount(income) + "元");
        } else if (type == TYPE_CONFIRM) {
            // This format takes two arguments: the formatted buyMoney string and the integer part
            // count.
            moneyTv.setText(String.format(getResources().getString(R.string.debt_buy_money_confirm), AmountFormat.formatAmount(buyMoney) , buyPart));
            incomeTv.setText(AmountFormat.formatAmount(norIncome) + "元");
        }
        confirmBtn = (Button) findViewById(R.id.debt_buy_confirm_btn);
        backIv = (ImageView) findViewById(R.id.debt_buy_back_iv);
    }

    private void bindListeners() {
        confirmBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    private void goToBuy() {

        // Rejects a missing or non-positive debt id before any URL is built.
        if (debtId <= 0) {
            Toast.makeText(this,"投资遇见故障，请返回，请您谅解！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (type == TYPE_PROFIT) {

            YKDebtSwapInvestBuilder builder = new YKDebtSwapInvestBuilder();
            // Profit mode sends the amount through String.valueOf, so 1000.0 becomes "1000.0";
            // confirm mode below sends the part count instead, so 5 becomes "5".
            YKShowWebViewActivity.launch(this, builder.getRequestURL() + builder.buildPostData(debtId, String.valueOf(money)),"","debt_buy");
            
        } else  if (type == TYPE_CONFIRM) {

            YKDebtSwapInvestBuilder builder = new YKDebtSwapInvestBuilder();
            YKShowWebViewActivity.launch(this, builder.getRequestURL() + builder.buildPostData(debtId, String.valueOf(buyPart)), "", "debt_buy");
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.debt_buy_back_iv:
                goBack();
                break;
            case R.id.debt_buy_info_protocol:
                // Uses the two-argument launch, unlike the four-argument purchase launches.
                YKShowWebViewActivity.launch(this, PROTOCOL_URL, "");
                break;
            case R.id.debt_buy_confirm_btn:
                // The event is logged before goToBuy, so it is recorded even when the debtId check
                // stops the purchase.
                EventStatUtils.onEvent(this, "buy018");
                goToBuy();
                break;
            default:
                break;
        }
    }

    private void goBack() {
        finishWithoutAnimation();
        // Called right after finishWithoutAnimation so the fade applies to that exit.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Sends the hardware back key through the same fade exit as the back icon.
        goBack();
    }
}
