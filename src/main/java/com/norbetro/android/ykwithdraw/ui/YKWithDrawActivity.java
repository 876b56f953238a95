/*
 * Drives the withdraw screen, which shows either a bound card with an amount field or an add-card
 * prompt, chosen from the bindCardStatus read from the launching intent. Typing an amount enables
 * the confirm button only while it does not exceed the balance; confirming opens the withdraw page
 * in YKShowWebViewActivity for a bound card, or YKBindCardActivity otherwise. An
 * AccountChangedEvent from EventBus disables the button and sends an account status request with
 * code 516, and onResponse routes that reply and code 201 replies to handlers that redraw the card
 * details. Taps on the balance show a message dialog for withdraw codes 1 and 2.
 */
package com.norbetro.android.ykwithdraw.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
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
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykaccount.model.YKUserAccountStatusBuilder;
import com.norbetro.android.ykaccount.model.YKUserAccountStatusParser;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.ykutils.AmountFormat;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbaselib.ykconfig.YKEnumType;
import com.norbetro.android.ykbaseui.widget.YKCommonDialog;
import com.norbetro.android.ykbindcard.model.YKBankCard;
import com.norbetro.android.ykbindcard.ui.YKBindCardActivity;
import com.norbetro.android.ykmine.model.YKWithDrawInfoBean;
import com.norbetro.android.yktransfer.ui.YKRuleActivity;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;
import com.norbetro.android.ykwithdraw.model.WithDrawInfo;
import com.norbetro.android.ykwithdraw.model.YKToWithDrawBuilder;
import com.norbetro.android.ykwithdraw.model.YKWithDrawParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YKWithDrawActivity extends YKBaseSwipBackActivity
        implements
        TextWatcher,
        NetworkCallback {

    //tag
    private static final String TAG = "YKWithDrawActivity";
    /**
     * Intent extra holding BIND_CARD_BOUND or BIND_CARD_UNBOUND; any other value, including the -1
     * default, makes initViews show neither state and leaves onClick's confirm branch doing
     * nothing.
     */
    public static final String BIND_CARD_STATUS_KEY = "bind_card_status";
    public static final int BIND_CARD_BOUND = 0X100;//已绑卡
    public static final int BIND_CARD_UNBOUND = 0X101;//未绑卡
    public static final String WITHDRAW_INFO_BEAN_KEY = "withdraw_info_bean";
    public static final String USER_STATUS_KEY = "user_status";
    public static final int STATUS_IDLE = 0X111;
    /**
     * Set when an account of type 1 has no bank; onClick then adds to_bind_card to the bind-card
     * intent.
     */
    public static final int USER_STATUS_BOUND_PENDING = 0x112;//绑定未完成
    public static final String WITHDRAW_CODE_KEY = "withdraw_code";
    public static final String BANK_CARD_KEY = "bank_card";
    //views
    //已绑卡界面
    private LinearLayout containerLayout;
    //未绑卡界面
    private LinearLayout addBankCardLayout;
    //可提现余额
    private TextView balanceText;
    //提示图标
    private ImageView reminderIcon;
    //点击后弹出提现说明的布局
    private LinearLayout canWithdrawDescLayout;
    //银行logo图标
    private ImageView bankIcon;
    //银行名
    private TextView bankNameText;
    //银行尾号
    private TextView bankTailText;
    //提现金额填写框
    private EditText amountEdit;
    //确认按钮
    private Button confirmButton;



    //data
    private YKBankCard bankCard;
    /**
     * Required extra: loadIntentExtras dereferences it at once, so starting the activity without
     * WITHDRAW_INFO_BEAN_KEY fails in onCreate.
     */
    private YKWithDrawInfoBean withDrawInfo;
    private int userStatus = -1;
    /**
     * Balance as text, compared against typed amounts in onTextChanged, where an empty value is
     * treated as 0.
     */
    private String balanceAmount = "";
    private int bindCardStatus = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_withdraw);
        // Order matters: initViews reads withDrawInfo and bindCardStatus loaded here, and
        // bindListeners needs the views that initViews finds.
        loadIntentExtras();
        initViews();
        bindListeners();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        //bindCardStatus
        bindCardStatus = intent.getIntExtra(BIND_CARD_STATUS_KEY, -1);
        withDrawInfo = (YKWithDrawInfoBean) intent.getSerializableExtra(WITHDRAW_INFO_BEAN_KEY);
        userStatus = intent.getIntExtra(USER_STATUS_KEY, -1);
        bankCard = withDrawInfo.ykBankCard;
        balanceAmount = withDrawInfo.amount + "";
    }

    /**
     * The button starts enabled here because in this state a tap opens the bind-card screen
     * instead of submitting an amount.
     */
    private void showAddBankCardState() {
        containerLayout.setVisibility(View.GONE);
        addBankCardLayout.setVisibility(View.VISIBLE);
        //初始化确认按钮
        confirmButton.setText("添加");
        setConfirmButtonState(getResources().getDrawable(R.drawable.round_rect_009ff2_bg), getResources().getColor(R.color.white), true);
    }

    /**
     * The button starts disabled until onTextChanged sees an amount no larger than the balance;
     * bankCard must be non-null, coming from the bean or from handleAccountStatus.
     */
    private void showBoundCardState() {
        balanceText.setText(AmountFormat.formatAmount(balanceAmount));
        addBankCardLayout.setVisibility(View.GONE);
        containerLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(bankCard.imgurl).into(bankIcon);
        bankNameText.setText(bankCard.bankName);
        bankTailText.setText(String.format("尾号%s", bankCard.bankCardTailNum));
        //初始化确认按钮
        confirmButton.setText("确认提现");
        setConfirmButtonState(getResources().getDrawable(R.drawable.round_rect_dfdfe7_bg), getResources().getColor(R.color.gray_C8C8C8), false);
    }


    /**
     * All four clickable views share onClick, which tells them apart by view id.
     */
    private void bindListeners() {
        canWithdrawDescLayout.setOnClickListener(this);
        balanceText.setOnClickListener(this);
        addBankCardLayout.setOnClickListener(this);
        amountEdit.addTextChangedListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initViews() {
        setTitleText(getString(R.string.withdraw));
        setRightViewText(R.string.withdraw_rule, R.color.white);
        //可用余额
        balanceText = (TextView) findViewById(R.id.withdraw_account_balance_tv);
        //提示图标
        reminderIcon = (ImageView) findViewById(R.id.withdraw_reminder_iv);
        //提现说明
        canWithdrawDescLayout = (LinearLayout) findViewById(R.id.withdraw_can_withdraw_desc_ll);
        //未绑卡
        addBankCardLayout = (LinearLayout) findViewById(R.id.whitdraw_add_bank_card_ll);
        //已绑卡
        containerLayout = (LinearLayout) findViewById(R.id.withdraw_container_ll);
        //已绑卡界面，银行logo图标
        bankIcon = (ImageView) findViewById(R.id.withdraw_bank_icon_iv);
        //银行名
        bankNameText = (TextView) findViewById(R.id.withdraw_bank_name);
        //银行尾号
        bankTailText = (TextView) findViewById(R.id.withdraw_bank_tail_num);
        //输入框
        amountEdit = (EditText) findViewById(R.id.withdraw_amount_et);
        //底部按钮
        confirmButton = (Button) findViewById(R.id.withdraw_confirm_bt);

        // Codes 1 and 2 show the reminder icon and 3 hides it; any other code leaves the icon as
        // the layout defines it.
        switch (withDrawInfo.withDrawCode) {
            case 1:
            case 2:
                //点击时弹提示框
                reminderIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                reminderIcon.setVisibility(View.GONE);
                break;
        }


        //已绑卡界面
        if (bindCardStatus == BIND_CARD_BOUND) {
            showBoundCardState();
            //未绑卡界面
        } else if (bindCardStatus == BIND_CARD_UNBOUND) {
            showAddBankCardState();
        }

    }

    @Override
    protected void onRightViewClick() {
        Intent intent = new Intent(this, YKRuleActivity.class);
        intent.putExtra("entry", 17);
        startActivity(intent);
    }


    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {
        // Hidden before the error check so the loading dialog closes on failures too.
        hideLoading();
        if (error != null) {
            Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            byte[] data = request.getResponseData();
            // Bodies may arrive compressed; CompressUtil.isCompressed decides whether they are
            // inflated before decoding.
            data = CompressUtil.isCompressed(data) ? CompressUtil.decompress(data) : data;
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String content = new String(data);

            // 201 goes to handleWithdrawInfo and 516, sent from onEvent, to handleAccountStatus;
            // replies with other codes are decoded and then ignored.
            if (request.getRequestCode() == 201) {
                handleWithdrawInfo(content);
            }
            if (request.getRequestCode() == 516) {
                handleAccountStatus(content);
            }
        }
    }

    /**
     * Shows cardNoShort as received, without the prefix used by showBoundCardState, and falls back
     * to my_info_user_icon when the bank logo fails to load.
     */
    private void handleWithdrawInfo(String content) {
        YKWithDrawParser parser = new YKWithDrawParser();
        parser.parseJsonData(content);
        if (parser.isSuccess()) {
            WithDrawInfo withDrawInfo = parser.getWhithDrawInfo();
            Glide.with(this).load(withDrawInfo.imgUrl).error(R.mipmap.my_info_user_icon).into(bankIcon);
            balanceText.setText(AmountFormat.formatAmount(withDrawInfo.amount));
            bankNameText.setText(withDrawInfo.bankName);
            bankTailText.setText(withDrawInfo.cardNoShort);
        } else {
            Toast.makeText(this, parser.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkManager.getInstance().cancelRequests(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Built during field initialisation with this activity as its argument, and shared by every
     * dialog this screen shows.
     */
    YKCommonDialog.DialogCallback dialogListener = new WithdrawDialogListener(this);
    /**
     * Created on the first dialog request for code 1 or 2 and then reused, with fresh arguments
     * set each time it is shown.
     */
    YKCommonDialog dialog;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.withdraw_account_balance_tv: {
                showWithdrawDialog();

                break;
            }
            case R.id.withdraw_can_withdraw_desc_ll: {
                showWithdrawDialog();
                break;
            }

            case R.id.whitdraw_add_bank_card_ll:
            case R.id.withdraw_confirm_bt:
                // The event is recorded on every tap of either view, even when bindCardStatus
                // matches neither state.
                EventStatUtils.onEvent(this, "redeem001");
                if (bindCardStatus == BIND_CARD_BOUND) {
                    YKToWithDrawBuilder builder = new YKToWithDrawBuilder();
                    String amount = amountEdit.getText().toString().trim();
                    // The query from buildPostData is appended to builder.getRequestURL(), so the
                    // withdraw runs as a page load in the web view rather than through
                    // NetworkManager.
                    YKShowWebViewActivity.launch(YKWithDrawActivity.this, builder.getRequestURL() + builder.buildPostData(amount), "", "withdraw");
                } else if (bindCardStatus == BIND_CARD_UNBOUND) {
                    Intent intent = new Intent(this, YKBindCardActivity.class);
                    // userStatus comes either from the intent or from handleAccountStatus after an
                    // account change.
                    if (userStatus == USER_STATUS_BOUND_PENDING) {
                        intent.putExtra("to_bind_card", true);
                    }
                    intent.putExtra("entry", "withdraw");
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * 弹出提现框
     */
    private void showWithdrawDialog() {
        // Code 3 falls through to code 4's break, so both show nothing, as does any code other
        // than 1 or 2.
        switch (withDrawInfo.withDrawCode) {
            case 3:
                //没有 break;
            case 4:
                break;
            case 1:
            case 2:
                // YKCommonDialog reads its arguments by integer key; this map carries the bean's
                // message, a fixed label and the KSingleConfirm type.
                SparseArray<Object> map = new SparseArray<>();
                map.put(1, withDrawInfo.message);
                map.put(2, "知道了");
                map.put(4, YKEnumType.PageDialogType.KSingleConfirm.value);
                if (dialog == null) {
                    dialog = new YKCommonDialog(this, R.style.pageDialogStyle);
                }
                dialog.setArguments(map, dialogListener);
                dialog.show();
                break;
        }
    }

    /**
     * Subscribed to Object, so EventBus delivers every posted event here and the instanceof check
     * keeps only AccountChangedEvent.
     */
    @Subscribe
    public void onEvent(Object event) {
        if (event instanceof AccountChangedEvent && !isFinishing()) {
            // The button stays disabled and the loading dialog shown until onResponse handles the
            // 516 reply.
            setConfirmButtonState(getResources().getDrawable(R.drawable.round_rect_dfdfe7_bg), getResources().getColor(R.color.gray_C8C8C8), false);
            showLoading();
            YKUserAccountStatusBuilder statusBuilder = new YKUserAccountStatusBuilder();
            NetworkRequest statusRequest = new NetworkRequest();
            // buildPostData runs before setPostData so the builder already holds its body when
            // handed to the request.
            statusBuilder.buildPostData();
            statusRequest.init(statusBuilder, this);
            statusRequest.setPostData(statusBuilder);
            statusRequest.setRequestCode(516);
            NetworkManager.getInstance().addRequest(statusRequest);
        }
    }

    /**
     * Account type and bank status come from AccountManager's auth data, and only the bound card
     * comes from the parsed reply. Type 1 with bank status 1 shows the bound card, type 1 with
     * status 0 shows the add-card state and marks binding as pending, and type 0 shows add-card;
     * any other combination leaves the screen and the disabled button as they were.
     */
    private void handleAccountStatus(final String content) {
        YKUserAccountStatusParser statusParser = new YKUserAccountStatusParser();
        statusParser.parseJsonData(content);
        if (statusParser.isSuccess()) {
            AuthData authData = AccountManager.getInstance().getAuthData();
            if (authData.getAccountType() == 1) {
                if (authData.getBankStatus() == 1) {
                    bankCard = statusParser.getBankCard();
                    bindCardStatus = BIND_CARD_BOUND;
                    showBoundCardState();
                } else if (authData.getBankStatus() == 0) {
                    bindCardStatus = BIND_CARD_UNBOUND;
                    showAddBankCardState();
                    userStatus = USER_STATUS_BOUND_PENDING;
                }
            } else if (authData.getAccountType() == 0) {
                bindCardStatus = BIND_CARD_UNBOUND;
                showAddBankCardState();
            }
        } else {
            Toast.makeText(this, statusParser.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 下面几个方法实现 textwatcher 接口，用于实现监听文本变化
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text disables the button; otherwise the balance is subtracted from the typed
        // value, so with balance "100" typing "50" gives -50 and enables it, "100" gives 0 and
        // enables it, and "150" gives 50 and disables it.
        if (!TextUtils.isEmpty(s)) {
            if (TextUtils.isEmpty(balanceAmount)) {
                // An empty balance counts as 0, so any positive amount disables the button.
                balanceAmount = 0 + "";
            }
            double amount;
            try {
                // Text that does not parse, such as "." or "-", or a balance that does not parse,
                // lands in the catch and disables the button.
                amount = Double.valueOf(s.toString()) - Double.valueOf(balanceAmount);
            } catch (NumberFormatException e) {
                setConfirmButtonState(getResources().getDrawable(R.drawable.round_rect_dfdfe7_bg), getResources().getColor(R.color.gray_C8C8C8), false);
                return;
            }
            if (amount > 0) {
                setConfirmButtonState(getResources().getDrawable(R.drawable.round_rect_dfdfe7_bg), getResources().getColor(R.color.gray_C8C8C8), false);
            } else {
                setConfirmButtonState(getResources().getDrawable(R.drawable.round_rect_009ff2_bg), getResources().getColor(R.color.white), true);
            }
        } else {
            setConfirmButtonState(getResources().getDrawable(R.drawable.round_rect_dfdfe7_bg), getResources().getColor(R.color.gray_C8C8C8), false);
        }
    }

    /**
     * Background, text colour and enabled flag always change together, so the button's look
     * matches whether taps reach onClick.
     */
    private void setConfirmButtonState(Drawable drawable, int color, boolean enable) {
        confirmButton.setBackgroundDrawable(drawable) ;
        confirmButton.setTextColor(color);
        confirmButton.setEnabled(enable);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
