/*
 * Confirmation screen for a purchase: it shows the amount, expected income and any red bag from
 * the intent, and opens a payment web page. onCreate binds views before reading extras, because
 * readIntentData writes into those views, then sets listeners. The confirm button calls
 * startPayment, which builds the payment URL from AccountManager's auth data plus the amount, red
 * bag ID and loanId. ProtocolCheckListener receives changes of the agreement box.
 */
package com.norbetro.android.ykprojectdetail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.ykutils.AmountFormat;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.ykbaseui.YKBaseActivity;
import com.norbetro.android.ykprojectdetail.model.YKTradeRedBag;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import io.github.bunnyblue.droidfix.AntilazyLoad;

/**
 * 购买信息确认界面
 */
public class YKInvestBuyInfoActivity extends YKBaseActivity implements View.OnClickListener {
    private TextView protocolText;
    private ImageView backButton;
    Button confirmButton;
    private CheckBox protocolCheckBox;
    private TextView moneyText;
    private TextView incomeText;
    private TextView redText;
    private LinearLayout redBagLayout;

    private String buyMoney;
    private String income;
    private String redGift;
    /**
     * Optional; when absent, the red-bag row is hidden and the payment URL sends an empty
     * campaignsID.
     */
    private YKTradeRedBag redBag;
    /**
     * Defaults to 0 when the "id" extra is missing.
     */
    private int loanId;
    private static final String SERVICE_AGREEMENT_URL = "https://mobile.app.example/app/static/service_agreement.shtml";

    public YKInvestBuyInfoActivity() {
        if (Boolean.FALSE)
            System.out.println(AntilazyLoad.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView; the window feature cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_buy_info_activity);
        bindViews();
        readIntentData();
        setListeners();
    }

    private void bindViews() {
        protocolText = (TextView) findViewById(R.id.invest_buy_info_protocol);
        backButton = (ImageView) findViewById(R.id.invest_buy_back_iv);
        confirmButton = (Button) findViewById(R.id.invest_buy_confirm_btn);
        protocolCheckBox = (CheckBox) findViewById(R.id.invest_buy_protocol_cb);
        moneyText = (TextView) findViewById(R.id.invest_buy_money);
        incomeText = (TextView) findViewById(R.id.invest_buy_income);
        redText = (TextView) findViewById(R.id.invest_red_li);
        redBagLayout = (LinearLayout) findViewById(R.id.red_bag_linear);


    }

    private void readIntentData() {
        Intent intent = getIntent();
        buyMoney = intent.getStringExtra("buyMoney");
        income = intent.getStringExtra("income");
        redGift = intent.getStringExtra("redGift");
        redBag = (YKTradeRedBag) intent.getSerializableExtra("redBag");
        loanId = intent.getIntExtra("id", 0);
        // The amount string is formatted by AmountFormat and inserted into the invest_buy_money
        // template.
        moneyText.setText(String.format(getResources().getString(R.string.invest_buy_money), AmountFormat.formatAmount(buyMoney)));
        if (redBag != null) {
            redText.setVisibility(View.VISIBLE);
            // awardType 3 shows rateCoupon with the gift templates and 9 shows number with the red
            // templates; any other type leaves the row visible and incomeText unset.
            if (redBag.awardType == 3) {
                redText.setText(String.format(getResources().getString(R.string.invest_gift_certificate), redBag.rateCoupon));
                incomeText.setText(String.format(getResources().getString(R.string.invest_income_gift), income, redGift));
            } else if (redBag.awardType == 9) {
                redText.setText(String.format(getResources().getString(R.string.invest_red), redBag.number));
                incomeText.setText(String.format(getResources().getString(R.string.invest_income_red), income, redGift));
            }
        } else {
            // Without a red bag the income is shown bare with the yuan suffix.
            redBagLayout.setVisibility(View.GONE);
            incomeText.setText(income + "元");
        }
    }

    private void setListeners() {
        protocolText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Agreement box changes are handled by ProtocolCheckListener, which receives this
        // activity.
        protocolCheckBox.setOnCheckedChangeListener(new ProtocolCheckListener(this));
    }

    /**
     * Dispatches by view id: agreement page, close, or confirm, which logs event buy019 and then
     * starts payment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invest_buy_info_protocol:
                YKShowWebViewActivity.launch(this, SERVICE_AGREEMENT_URL, "");
                break;
            case R.id.invest_buy_back_iv:
                finish();
                break;
            case R.id.invest_buy_confirm_btn:
                EventStatUtils.onEvent(this, "buy019");
                startPayment();
                break;
        }
    }

    /**
     * Does nothing when no auth data exists.
     */
    private void startPayment() {
        AuthData data = AccountManager.getInstance().getAuthData();
        if (data != null) {
            // The amount is formatted via Double.parseDouble, so buyMoney "500" is sent as
            // "500.0"; a null or non-numeric buyMoney throws before the page opens.
            String Params = String.format("/usercenter/yeepay/invest?userid=%s&token=%s&amount=%s&campaignsID=%s&loanId=%s",
                    data.getUserid(),
                    data.getToken(),
                    Double.parseDouble(buyMoney),
                    redBag == null ? "" : redBag.ID, loanId);
            String url = "https://mobile.app.example/app" + Params;
            // Opens the payment page in the web activity, passing "invest_buy" as the extra
            // argument.
            YKShowWebViewActivity.launch(this, url, "", "invest_buy");
        }
    }


}
