/*
 * Recharge screen that shows the balance and the bound bank card, checks a typed amount against
 * the card's single-transaction limit, and hands the payment itself to a web page. Its state comes
 * from intent extras, or, when the intent carries an action, from an account-status network
 * request whose parsed reply selects the bound or unbound layout. showBoundCard and
 * showUnboundCard switch layouts, and the text watcher feeds updateAmountState, which enables or
 * disables confirm. Confirm opens card binding, a verification page or a recharge URL built by
 * YKRechargeBuilder. Account change events from EventBus trigger a status reload.
 */
package com.norbetro.android.ykrecharge.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norbetro.android.R;
import com.norbetro.android.event.AccountChangedEvent;
import com.norbetro.android.event.AccountActiveEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykaccount.model.YKUserAccountStatusBuilder;
import com.norbetro.android.ykaccount.model.YKUserAccountStatusParser;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.ykutils.AmountFormat;
import com.norbetro.android.ykbaselib.ykutils.UrlUtils;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbindcard.model.YKBankCard;
import com.norbetro.android.ykbindcard.ui.YKBindCardActivity;
import com.norbetro.android.ykrecharge.model.YKRechargeBuilder;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description:充值页
 */
public class YKRechargeActivity extends YKBaseSwipBackActivity implements TextWatcher, NetworkCallback {
    private static final String TAG = "YKRechargeActivity";
    public static final String EXTRA_BIND_CARD_STATUS = "bind_card_status";
    public static final String EXTRA_ENTRY = "entry";
    /**
     * Values stored in bindCardStatus; any other value, such as the default -1, makes handleIntent
     * show neither the bound nor the unbound layout.
     */
    public static final int BIND_STATUS_BOUND = 0x100;
    public static final int BIND_STATUS_UNBOUND = 0x101;
    public static final String ENTRY_PROJECT_DETAIL_RECHARGE = "project_detail_recharge";
    public static final String ENTRY_PROJECT_DETAIL_ENHANCE = "project_detail_enchance";
    public static final String EXTRA_BANK_CARD = "bank_card";
    public static final String EXTRA_RECHARGE_AMOUNT = "recharge_amount";
    public static final String EXTRA_REQ_ACCOUNT_STATUS = "req_account_status";
    public static final String ENTRY_OPEN_ACCOUNT_NO_CARD = "open_account_no_card";

    private TextView balanceTv;         //余额
    private LinearLayout addBankCardLayout; //添加银行卡
    private LinearLayout containerLayout; //已绑定银行状态容器
    private ImageView bankIcon; //银行icon
    private TextView bankNameTv;    //银行名称
    private TextView bankTailNumTv; //银行卡号尾号
    private TextView bankCardDescTv;    //单笔单日限额等
    private EditText amountEdit;  //金额
    private Button confirmButton;   //确认按钮
    private LinearLayout limitAmountLayout; //提示金额状态
    private TextView notInvalidateTv;   //未通过
    private TextView limitWarnTv;       //超过大限额
    private TextView rechargedMoneyTv;  //预计总资金
    private ImageView cardNotThroughIv; //未通过icon
    private String entry;          //从何处进入
    /**
     * Stays -1 until an intent extra or parseAccountStatus sets it; onClick tests only for
     * BIND_STATUS_UNBOUND, so -1 takes the bound branch.
     */
    private int bindCardStatus = -1;        //绑卡状态（已绑、未绑）
    private YKBankCard bankCard;    //银行卡
    /**
     * Empty means no preset; handleIntent fills it only when the amount extra is greater than
     * zero.
     */
    private String presetAmount = "";
    private AuthData authData;      //授权数据
    /**
     * Balance string from AuthData; updateAmountState parses it with Double.valueOf to show the
     * balance plus the typed amount.
     */
    private String cash;        //账户余额
    /**
     * Last trimmed amount text handled by updateAmountState; unchanged text is skipped against it,
     * and confirm sends it as the recharge amount.
     */
    private String lastAmount = "";     //上次金额
    /**
     * True when the card type is 0, in which case the screen offers verification instead of
     * recharge.
     */
    private boolean needVerify = false; //是否需要验证
    /**
     * A non-empty action makes handleIntent load account status from the network instead of
     * reading extras.
     */
    private String action = "";

    public YKRechargeActivity() {
        //引用AntilazyLoad类，永不执行
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole lifetime of the activity; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_recharge);
        // Views must be found before handleIntent, because the extras path can call showBoundCard,
        // which writes to them at once.
        findViews();
        handleIntent();
        // Listeners are bound last, so the preset setText in showBoundCard during handleIntent
        // does not fire onTextChanged; showBoundCard calls updateAmountState itself instead.
        bindListeners();
    }

    private void bindListeners() {
        // The activity itself handles clicks for all three views, and onClick dispatches on the
        // view id.
        addBankCardLayout.setOnClickListener(this);
        amountEdit.addTextChangedListener(this);
        amountEdit.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }


    //初始化UI控件
    private void findViews() {
        limitAmountLayout = (LinearLayout) findViewById(R.id.recharge_limit_amount_ll);
        notInvalidateTv = (TextView) findViewById(R.id.recharge_not_invalidate_tv);
        balanceTv = (TextView) findViewById(R.id.recharge_account_balance);
        addBankCardLayout = (LinearLayout) findViewById(R.id.recharge_add_bank_card_ll);
        containerLayout = (LinearLayout) findViewById(R.id.recharge_container_ll);
        bankIcon = (ImageView) findViewById(R.id.recharge_bank_icon_iv);
        bankNameTv = (TextView) findViewById(R.id.recharge_bank_name);
        bankTailNumTv = (TextView) findViewById(R.id.recharge_bank_tail_num);
        cardNotThroughIv = (ImageView) findViewById(R.id.recharge_card_not_through);
        bankCardDescTv = (TextView) findViewById(R.id.recharge_bank_card_desc);
        amountEdit = (EditText) findViewById(R.id.recharge_amount);
        confirmButton = (Button) findViewById(R.id.recharge_confirm_bt);
        limitWarnTv = (TextView) findViewById(R.id.recharge_limit_warn_tv);
        rechargedMoneyTv = (TextView) findViewById(R.id.recharged_money);
    }

    //初始化页面状态
    private void handleIntent() {
        Intent intent = getIntent();
        // getAction can return null; TextUtils.isEmpty treats null like empty, so such intents
        // take the extras path.
        action = intent.getAction();
        // Read once here; showBoundCard and onClick use this field, while parseAccountStatus reads
        // its own local copy.
        authData = AccountManager.getInstance().getAuthData();
        if (!TextUtils.isEmpty(action)) {
            loadAccountStatus();
        } else {
            // A missing extra gives -1, which matches neither status check below.
            bindCardStatus = intent.getIntExtra(EXTRA_BIND_CARD_STATUS, -1);
            bankCard = (YKBankCard) intent.getSerializableExtra(EXTRA_BANK_CARD);
            entry = intent.getStringExtra(EXTRA_ENTRY);
            double presetMoney = intent.getDoubleExtra(EXTRA_RECHARGE_AMOUNT, 0);
            if (presetMoney > 0) {
                // Example: 100.0 becomes "100.0", which contains a dot and ends with 0, so it goes
                // to AmountFormat.removeTrailingZeros; 100.5 becomes "100.5" and is kept as is.
                String sPresetMoney = String.valueOf(presetMoney);
                if (sPresetMoney.contains(".") && sPresetMoney.endsWith("0")){
                    presetAmount = AmountFormat.removeTrailingZeros(sPresetMoney);
                }else{
                    presetAmount = sPresetMoney;
                }
            }
            if (bindCardStatus == BIND_STATUS_BOUND) {
                showBoundCard();
            } else if (bindCardStatus == BIND_STATUS_UNBOUND) {
                showUnboundCard();
            }
        }
    }


    //显示已绑卡状态
    private void showBoundCard() {
        // Dereferences authData and bankCard without checks; bankCard comes from the intent extra
        // or from parser.getBankCard().
        cash = authData.getCash();
        balanceTv.setText(AmountFormat.formatAmount(cash));
        addBankCardLayout.setVisibility(View.GONE);
        containerLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(bankCard.imgurl).into(bankIcon);
        bankNameTv.setText(bankCard.bankName);
        bankTailNumTv.setText(String.format("尾号%s", bankCard.bankCardTailNum));
        bankCardDescTv.setText(String.format("单笔限额%s元 单日限额%s元", bankCard.oneTimeLimit, bankCard.oneDayLimit));
        // Once the text watcher is attached, as on the network path, this setText also triggers
        // onTextChanged before the explicit call below.
        amountEdit.setText(presetAmount);

        // Verify mode hides limitAmountLayout, and updateAmountState does nothing while that
        // layout is GONE, so amounts are not checked in this mode.
        if (authData.getCardType() == 0) {//未通过
            setTitleText("增强验证");
            cardNotThroughIv.setVisibility(View.VISIBLE);
            rechargedMoneyTv.setVisibility(View.GONE);
            limitAmountLayout.setVisibility(View.GONE);
            notInvalidateTv.setVisibility(View.VISIBLE);
            notInvalidateTv.setText(String.format(getResources().getString(R.string.recharge_not_invalidate), bankCard.bankName, bankCard.hotline));
            confirmButton.setText("立即验证");
            // Enabled whatever the amount field holds, since the verify action uses no amount.
            setConfirmButtonStyle(getResources().getDrawable(R.drawable.round_rect_009ff2_bg),
                    getResources().getColor(R.color.white), true);
            needVerify = true;
        } else {
            setTitleText("充值");
            cardNotThroughIv.setVisibility(View.GONE);
            limitAmountLayout.setVisibility(View.VISIBLE);
            notInvalidateTv.setVisibility(View.GONE);
            confirmButton.setText("确认充值");
            needVerify = false;
        }
        // Validates the preset amount, which is needed because the watcher may not be attached yet
        // when this runs from handleIntent.
        updateAmountState(amountEdit.getText(), needVerify);
    }

    //显示添加银行卡状态
    private void showUnboundCard() {
        setTitleText("充值");
        containerLayout.setVisibility(View.GONE);
        addBankCardLayout.setVisibility(View.VISIBLE);
        confirmButton.setText("添加");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.recharge_add_bank_card_ll:    //添加银行卡
                // Same stats event id as the unbound confirm branch, which starts the same
                // bind-card screen.
                EventStatUtils.onEvent(this, "account004");
                Intent intent = new Intent(this, YKBindCardActivity.class);
                // When authData is null the click does nothing.
                if (authData != null) {
                    // Account type 1 with bank status 0 adds the to_bind_card flag; otherwise only
                    // the entry extra is passed.
                    if (authData.getAccountType() == 1 && authData.getBankStatus() == 0) {
                        intent.putExtra("to_bind_card", true);
                    }
                    intent.putExtra(EXTRA_ENTRY, "recharge");
                    startActivity(intent);
                }
                break;
            case R.id.recharge_confirm_bt:
                if (bindCardStatus == BIND_STATUS_UNBOUND) {    //如果处于未绑卡状态，跳转到绑卡页面
                    EventStatUtils.onEvent(this, "account004");
                    Intent intent1 = new Intent(this, YKBindCardActivity.class);
                    if (authData.getAccountType() == 1 && authData.getBankStatus() == 0) {
                        intent1.putExtra("to_bind_card", true);
                    }
                    intent1.putExtra(EXTRA_ENTRY, "recharge");
                    startActivity(intent1);
                } else {
                    String url;
                    // Card type 0 opens a fixed web page, tagged project_enhance_check for the
                    // project-detail enhance entry and enhance_check otherwise.
                    if (authData.getCardType() == 0) {
                        url = UrlUtils.formatUrl("https://mobile.app.example/app/usercenter/yeepay/toModifyMobile");
                        if(ENTRY_PROJECT_DETAIL_ENHANCE.equals(entry)){
                            YKShowWebViewActivity.launch(this, url, "", "project_enhance_check");
                        }else{
                            YKShowWebViewActivity.launch(this, url, "","enhance_check");
                        }
                    } else {
                        EventStatUtils.onEvent(this, "recharge003");
                        YKRechargeBuilder builder = new YKRechargeBuilder();
                        // Example: with lastAmount "200" the URL is the request URL followed by
                        // userid, token, amount=200 and the card's bankShortName. The amount is
                        // lastAmount, not a fresh read of the field.
                        url = builder.getRequestURL() + builder.buildPostData(lastAmount, bankCard.bankShortName);
                        // The project-detail and open-account entries use the "project_detail_recharge"
                        // tag. Any other entry, or none, uses the "recharge" tag.
                        if(entry != null && (entry.equals(ENTRY_PROJECT_DETAIL_RECHARGE) || entry.equals(ENTRY_OPEN_ACCOUNT_NO_CARD))){
                            YKShowWebViewActivity.launch(this, url, "", "project_detail_recharge");
                        }else{
                            YKShowWebViewActivity.launch(this, url, "", "recharge");
                        }
                    }
                }
                break;
            case R.id.recharge_amount:
                // Tapping the amount field only records a stats event.
                EventStatUtils.onEvent(this, "recharge002");
                break;
        }
    }


    /**
     * The Object parameter makes this receive every event posted to the default bus; only account
     * change and activation events are acted on.
     */
    @Subscribe
    public void onEvent(Object event) {
        LogUtils.debug("YKRechargeActivity", "event:" + event.toString());
        // Skips events arriving while the activity is finishing, so no request starts for a
        // closing screen.
        if(isFinishing()){return;}
        if (event instanceof AccountChangedEvent || event instanceof AccountActiveEvent) {
            // Confirm is disabled first; only the verify branch of showBoundCard or
            // updateAmountState enables it again.
            setConfirmButtonStyle(getResources().getDrawable(R.drawable.round_rect_dfdfe7_bg),
                    getResources().getColor(R.color.gray_C8C8C8), false);
            loadAccountStatus();
        }
    }

    /**
     * showLoading here pairs with hideLoading at the start of onResponse; the request is given
     * this activity as its NetworkCallback, and request code 516 is how onResponse recognises the
     * reply.
     */
    private void loadAccountStatus() {
        showLoading();
        YKUserAccountStatusBuilder builder = new YKUserAccountStatusBuilder();
        NetworkRequest request = new NetworkRequest();
        builder.buildPostData();
        request.init(builder, this);
        request.setPostData(builder);
        request.setRequestCode(516);    //账户状态请求
        NetworkManager.getInstance().addRequest(request);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passes the current needVerify field, so the check follows the mode last set by
        // showBoundCard.
        updateAmountState(s, needVerify);
    }

    /**
     * Runs only when the trimmed text differs from lastAmount, or lastAmount is empty, and
     * limitAmountLayout is not GONE. Example with oneTimeLimitDouble 5000 and cash "1000": "6000"
     * shows the limit warning and disables confirm, "300" shows a projected 1300 and enables it,
     * and "abc" disables it. The parameter shadows the field of the same name.
     */
    private void updateAmountState(CharSequence s, boolean needVerify) {
        String amount = s.toString().trim();
        if (("".equals(lastAmount) || !lastAmount.equals(amount)) && limitAmountLayout.getVisibility() != View.GONE) {
            if (!TextUtils.isEmpty(amount)) {
                double dAmount = 0;
                try {
                    // Unparsable text disables confirm.
                    dAmount = Double.valueOf(amount);
                } catch (Exception e) {
                    limitWarnTv.setVisibility(View.GONE);
                    rechargedMoneyTv.setVisibility(View.GONE);
                    setConfirmButtonStyle(getResources().getDrawable(R.drawable.round_rect_dfdfe7_bg),
                            getResources().getColor(R.color.gray_C8C8C8), false);
                    lastAmount = amount;
                    return;
                }
                // Strict comparison, so an amount exactly equal to the single-transaction limit is
                // accepted.
                if (dAmount - bankCard.oneTimeLimitDouble > 0) {
                    limitWarnTv.setVisibility(View.VISIBLE);
                    rechargedMoneyTv.setVisibility(View.GONE);
                    limitWarnTv.setText(String.format(getResources().getString(R.string.recharge_one_time_limit), AmountFormat.formatAmount(bankCard.oneTimeLimitDouble)));
                    setConfirmButtonStyle(getResources().getDrawable(R.drawable.round_rect_dfdfe7_bg),
                            getResources().getColor(R.color.gray_C8C8C8), false);
                } else {
                    limitWarnTv.setVisibility(View.GONE);
                    rechargedMoneyTv.setVisibility(View.VISIBLE);
                    rechargedMoneyTv.setText(String.format(getResources().getString(R.string.recharged_money),
                            AmountFormat.formatAmount(Double.valueOf(cash) + dAmount)));
                    setConfirmButtonStyle(getResources().getDrawable(R.drawable.round_rect_009ff2_bg),
                            getResources().getColor(R.color.white), true);
                }
                amountEdit.setSelection(amount.length());
            } else {
                if (!needVerify) {
                    setConfirmButtonStyle(getResources().getDrawable(R.drawable.round_rect_dfdfe7_bg),
                            getResources().getColor(R.color.gray_C8C8C8), false);
                }
                rechargedMoneyTv.setVisibility(View.GONE);
            }
            // Recorded for every handled change; the unparsable branch above records its text
            // before returning.
            lastAmount = amount;
        }
    }

    /**
     * Background, text colour and enabled state change together; every caller passes either the
     * gray disabled set or the blue enabled set.
     */
    private void setConfirmButtonStyle(Drawable background, int textColor, boolean clickable) {
        confirmButton.setBackgroundDrawable(background);
        confirmButton.setTextColor(textColor);
        confirmButton.setEnabled(clickable);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {
        hideLoading();
        if (error != null) {
            Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                byte[] mByteDatas = request.getResponseData();
                boolean isZIP = CompressUtil.isCompressed(mByteDatas);
                byte[] result = mByteDatas;
                if (isZIP) {
                    result = CompressUtil.decompress(mByteDatas);
                }
                String resultStr = new String(result);
                LogUtils.debug(TAG, resultStr);
                if (request.getRequestCode() == 516) {
                    parseAccountStatus(resultStr);
                }
            } catch (Exception e) {
                LogUtils.debug(TAG, e.toString());
            }
        }
    }

    /**
     * Account type 1 with bank status 1 becomes bound using the parser's card, bank status 0
     * becomes unbound, account type 0 becomes unbound, and any other combination leaves the screen
     * unchanged. A failed parse shows the parser's message.
     */
    private void parseAccountStatus(String resultStr) {
        YKUserAccountStatusParser parser = new YKUserAccountStatusParser();
        parser.parseJsonData(resultStr);
        if (parser.isSuccess()) {
            // This local shadows the field; showBoundCard below still reads the field set in
            // handleIntent.
            AuthData authData = AccountManager.getInstance().getAuthData();
            if (authData.getAccountType() == 1) {
                if (authData.getBankStatus() == 1) {    //已绑定
                    bankCard = parser.getBankCard();
                    bindCardStatus = BIND_STATUS_BOUND;
                    showBoundCard();
                } else if (authData.getBankStatus() == 0) { //未绑定
                    bindCardStatus = BIND_STATUS_UNBOUND;
                    showUnboundCard();
                }
            } else if (authData.getAccountType() == 0) {
                bindCardStatus = BIND_STATUS_UNBOUND;
                showUnboundCard();
            }
        } else {
            Toast.makeText(this, parser.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
