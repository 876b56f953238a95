/*
 * Lets a user buy a debt-transfer listing, either as one fixed whole amount (repay type 1) or as a
 * typed number of parts. onCreate hands off to readIntent, which copies the listing fields, builds
 * the views and binds listeners, in that order. In parts mode each edit of the amount box runs
 * onAmountChanged and then updateAmountPreview, which prices the parts, compares the cost with the
 * balance and switches the invest button and the recharge row. An AppEvent triggers a fresh
 * request (code 519) whose parsed reply refreshes the balance and the preview; the invest button
 * then opens YKDebtBuyInfoActivity.
 */
package com.norbetro.android.ykprojectdetail.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.event.AppEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.ykutils.AmountFormat;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.MoneyCalc;
import com.norbetro.android.ykbaselib.ykutils.ScreenUtil;
import com.norbetro.android.ykbaseui.YKBaseActivity;
import com.norbetro.android.ykbaseui.YKLoadingDialog;
import com.norbetro.android.ykbaselib.ykconfig.YKEnumType;
import com.norbetro.android.ykbaseui.widget.YKCommonDialog;
import com.norbetro.android.ykbaseui.widget.YKKeyBoardView1;
import com.norbetro.android.ykbaseui.widget.YKMoneyEditText;
import com.norbetro.android.ykbindcard.model.YKBankCard;
import com.norbetro.android.ykprojectdetail.model.YKDebtSwapBuilder;
import com.norbetro.android.ykprojectdetail.model.YKDebtSwapInfo;
import com.norbetro.android.ykprojectdetail.model.YKDebtSwapParser;
import com.norbetro.android.ykrecharge.ui.YKRechargeActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.Subscribe;

public class YKProDetailDebtSwapInputMoneyActivity extends YKBaseActivity implements View.OnClickListener, NetworkCallback {

    private static final String TAG = YKProDetailDebtSwapInputMoneyActivity.class.getSimpleName();
    private static final String EMPTY = "";
    /**
     * Used as a text size in sp for the amount box and unit label, not as a character count.
     */
    private static final int DEFAULT_INPUT_LENGTH = 25;
    /**
     * A repayType equal to this selects the whole-amount flow; any other value selects the
     * part-count flow.
     */
    private static final int REPAY_TYPE_ONE = 1;
    /**
     * Account balance, taken first from the intent's listing and later from each refreshed reply.
     */
    private double userCash = 0;
    /** 显示账户余额 */
    private TextView balanceTv;
    /** 输入金额 */
    private YKMoneyEditText amountEdit;
    /** 显示单位 */
    private TextView partTv;
    private TextView predictEarnTv;
    /** 存放钱和利息的信息布局 */
    private LinearLayout moneyInfoLayout;
    private LinearLayout goPayLayout;
    private RelativeLayout foldKeyboardLayout;
    private RelativeLayout keyboardLayout;
    /**自定义键盘*/
    private YKKeyBoardView1 keyboardView;
    private YKLoadingDialog loadingDialog;
    /** 银行卡信息*/
    private YKBankCard bankCard;

    /** 列表跳转传递过来的数据*/
    private String debtId;
    /** 标的信息*/
    private YKDebtSwapInfo debtSwapInfo;
    /** 标的利息率*/
    private float incomeRate = 0;
    /** 标的发布时预期收益*/
    private float preBeIncome = 0;
    /** 标的每次可投份额*/
    private float perMoney = 0;
    /** 标的每次可投金额*/
    private double perMoneyDouble = 0;
    /** 标的剩余份额*/
    private int remainingAmount = 0;
    /** 标的还款方式*/
    private short repayType = 0;
    /** 输入的转让金额或份数*/
    private String inputAmount ="";

    /** 投资总额*/
    private double transAmount;
    /** 标的Id*/
    private int debtSwapId = 0;
    private double swapAmount = 0;
    /** 投资份数*/
    private int investAmount = 0;
    /** 预期收益*/
    private String norIncome;
    /** 投资金额*/
    private String buyMoney;

    /** 投资按钮*/
    private Button investButton;
    /** 弹出的确认框*/
    YKCommonDialog confirmDialog;
    /**
     * Both buttons only close the dialog; it exists to show the bank-card reminder in
     * goToRecharge.
     */
    YKCommonDialog.DialogCallback dialogCallback = new YKCommonDialog.DialogCallback() {
        @Override
        public void onPositiveButtonClicked() {
            confirmDialog.dismiss();
        }

        @Override
        public void onNegativeButtonClicked() {
            confirmDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_detail_debt_swap_input_money);
        // All view setup happens inside readIntent, so the layout must be inflated before this
        // call.
        readIntent();
    }

    /**
     * 初始化控件
     */
    private void initViews(){

        keyboardLayout = (RelativeLayout) findViewById(R.id.keyboard_relative_layout1);
        keyboardView = (YKKeyBoardView1) findViewById(R.id.debt_swap_kbv);
        foldKeyboardLayout = (RelativeLayout) findViewById(R.id.debt_swap_fold_keyboard_ll);
        moneyInfoLayout = (LinearLayout) findViewById(R.id.debt_swap_money_info_ll);
        balanceTv = (TextView) findViewById(R.id.debt_swap_account_balance_tv);
        predictEarnTv = (TextView) findViewById(R.id.debt_swap_predict_earn_tv);
        amountEdit = (YKMoneyEditText) findViewById(R.id.debt_swap_number_input_et);
        goPayLayout = (LinearLayout) findViewById(R.id.debt_swap_go_pay_ll);
        investButton = (Button) findViewById(R.id.debt_swap_invest_btn);
        // Fixes the button to one third of the screen width.
        investButton.setWidth(ScreenUtil.getScreenWidth() / 3);
        partTv = (TextView) findViewById(R.id.debt_swap_input_part_tv);

        // Starts disabled; only the balance checks in updateInvestState or updateAmountPreview
        // enable it.
        disableInvest();

        // The custom keyboard lets at most 6 characters into the amount box.
        setupKeyboard(amountEdit, 6);

        // Whole-amount listings prefill the box with the full price; part listings leave it empty
        // and show the remaining parts as a hint.
        if(REPAY_TYPE_ONE == repayType){
            initInputMode();
        } else {
            amountEdit.setHint(getResources().getString(R.string.surplus_part) + AmountFormat.formatPart(remainingAmount) +
                    debtSwapInfo.debtUnit);
            balanceTv.setText(AmountFormat.formatAmount(userCash));
        }
    }

    /**
     * 绑定UI事件
     */
    private void bindListeners(){
        foldKeyboardLayout.setOnClickListener(this);
        investButton.setOnClickListener(this);
        goPayLayout.setOnClickListener(this);
        amountEdit.addTextChangedListener(textWatcher);
    }

    /**
     * 获取上个页面传递过来的数据
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            debtSwapInfo = (YKDebtSwapInfo) intent.getSerializableExtra("debtSwap");
            bankCard = (YKBankCard) intent.getSerializableExtra("userbankin");
            debtId = intent.getStringExtra("debtID");

            // Must run before initViews, which reads repayType, remainingAmount and userCash from
            // these fields.
            applyDebtSwapInfo();

            initViews();
            bindListeners();
        } else {
            Toast.makeText(this, "项目信息初始化失败！", Toast.LENGTH_SHORT).show();
            goBack();
        }
    }

    private void applyDebtSwapInfo(){
        userCash = debtSwapInfo.userCash;
        incomeRate = debtSwapInfo.incomeRate;
        preBeIncome = debtSwapInfo.preBeIncome;
        perMoney = debtSwapInfo.perMoney;
        perMoneyDouble = debtSwapInfo.perMoneyDouble;
        remainingAmount = debtSwapInfo.remainingAmount;
        repayType = debtSwapInfo.repayType;
        // Integer.parseInt throws NumberFormatException if the listing id text is not a plain
        // integer.
        debtSwapId = Integer.parseInt(debtSwapInfo.debtSwapID);
    }

    /**
     * 请求债权转让标的信息
     */
    private void requestDebtSwap(){
        showLoading();
        // Builds a detail request for the id passed in as "debtID", not the numeric debtSwapId.
        YKDebtSwapBuilder builder = new YKDebtSwapBuilder(debtId);

        NetworkRequest request = new NetworkRequest();
        builder.buildPostData();
        // The request's own loading UI is off because showLoading already displays this screen's
        // dialog.
        request.setShowLoading(false);
        // Code 519 is the only code onResponse dispatches on, so it must match the check there.
        request.setRequestCode(519);
        request.init(builder, this);
        // 网络请求
        NetworkManager.getInstance().addRequest(request);
    }

    private void showLoading() {
        if (null == loadingDialog) {
            loadingDialog = new YKLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResponse(NetworkError networkError, NetworkRequest request) {
        // 网络请求失败
        if (networkError != null) {
            LogUtils.info(TAG, "networkError.getErrorMessage() = " + networkError.getErrorMessage());
            hideLoading();
            Toast.makeText(this, networkError.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                byte[] data = request.getResponseData();
                // Decodes with the charset the request reports; an unknown charset is only logged,
                // and the loading dialog then stays open.
                String response = new String(data, request.getCharset());
                LogUtils.info(TAG, response);
                if (request.getRequestCode() == 519) {
                    processDebtsDetailResult(response);
                }
            } catch (UnsupportedEncodingException exp) {
                LogUtils.error(TAG, "Exception :" + exp.toString());
            }
        }
    }

    /**
     * 处理请求标的详情之后的结果
     *
     * @param result 请求结果，json字符串
     */
    private void processDebtsDetailResult(String result) {
        YKDebtSwapParser parser = new YKDebtSwapParser();
        parser.parseJsonData(result);
        hideLoading();
        // Replaces the listing from the intent with the fresh reply, so later reads see current
        // data.
        debtSwapInfo = parser.getYKDebtSwapInfo();

        userCash = debtSwapInfo.userCash;
        balanceTv.setText(AmountFormat.formatAmount(userCash));

        // Writes the new balance into the shared account data so other screens read the same cash
        // value.
        AccountManager.getInstance().getAuthData().setCash(String.valueOf(userCash));

        // Re-copies every listing field, so remainingAmount, perMoneyDouble and repayType follow
        // the server.
        applyDebtSwapInfo();

        // Recomputes the button state for the current mode against the refreshed balance.
        if(repayType == REPAY_TYPE_ONE){
            updateInvestState();
        } else {
            updateAmountPreview();
        }

    }

    /**
     * 点击事件
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.debt_swap_fold_keyboard_ll: {
                goBack();
            }
            break;
            case R.id.debt_swap_go_pay_ll: {
                //去充值
                EventStatUtils.onEvent(this, "buy010");
                goToRecharge();
            }
            break;
            case R.id.debt_swap_invest_btn: {
                //去确认页面
                // 投资按钮埋点
                EventStatUtils.onEvent(this, "buy009");
                // Whole-amount mode sends the full transfer price; parts mode sends the part count
                // from the last preview.
                if (repayType == REPAY_TYPE_ONE) {
                    goToBuyInfo(debtSwapId, debtSwapInfo.realTransAmount);
                } else {
                    goToBuyInfoWithPart(debtSwapId, investAmount);
                }
            }
            break;
            default:
                break;
        }

    }

    @Override
    @Subscribe
    public void onEvent(Object eventArgs) {
        //收到事件后重新请求标的信息
        if (!isFinishing() && eventArgs instanceof AppEvent) {
            // Skipped once the activity is finishing, since the reply would update views that are
            // going away.
            requestDebtSwap();
        }
    }
    /**
     * 去充值页面
     */
    private void goToRecharge(){
        if(null == bankCard){
            Toast.makeText(this,"充值遇见故障，请返回，请您谅解！",Toast.LENGTH_SHORT).show();
            return;
        }
        double rechargeAmount = 0.0;
        if (repayType == REPAY_TYPE_ONE) {
            // Shortfall for the whole amount, for example a price of 1000 and a balance of 300
            // gives 700.
            rechargeAmount = debtSwapInfo.realTransAmount - userCash;
        } else {
            // transAmount comes from the last call to updateAmountPreview (parts times price per
            // part).
            rechargeAmount = MoneyCalc.subtract(transAmount, userCash);//计算所需充值金额
        }

        AuthData data = AccountManager.getInstance().getAuthData();
        Intent intent = new Intent(this,YKRechargeActivity.class);

        if (null != data) {
            // Account type 0 and bank status 0 both open recharge with status 257; only bound
            // cards take the branch below.
            if (data.getAccountType() == 0) {
                //0 未开户
                intent.putExtra("bind_card_status", 257);
                startActivity(intent);
            } else if (data.getAccountType() == 1) {
                //1 已开户

                if (data.getBankStatus() == 0) {
                    //0 未绑卡
                    intent.putExtra("bind_card_status", 257);
                    intent.putExtra("entry", "open_account_no_card");
                    startActivity(intent);
                } else if (data.getBankStatus() == 1) {
                    //1 已绑卡
                    if(1 == bankCard.toUnbundFlag){
                        // Keys set the dialog's message (1), title (0), button text (2) and dialog
                        // type (4).
                        SparseArray infoArr = new SparseArray<>();
                        infoArr.put(1, String.format(getString(R.string.bind_card_remind), bankCard.bankName));
                        infoArr.put(0,"温馨提示");
                        infoArr.put(2,"知道了");
                        infoArr.put(4, YKEnumType.PageDialogType.KSingleConfirm.value);
                        if (confirmDialog == null) {
                            confirmDialog = new YKCommonDialog(this, R.style.pageDialogStyle);
                        }
                        confirmDialog.setArguments(infoArr, dialogCallback);
                        confirmDialog.show();
                    } else {
                        intent.putExtra("bank_card", bankCard);
                        intent.putExtra("bind_card_status", 256);
                        // Passes the shortfall through toMoneyString and back to double, so the
                        // value sent is the formatted money amount.
                        intent.putExtra("recharge_amount", Double.valueOf(MoneyCalc.toMoneyString(rechargeAmount)));
                        intent.putExtra("entry", "project_detail_recharge");
                        startActivity(intent);
                    }
                }
            }
         }
    }

    private void goToBuyInfo(int debtId,double money) {
        // A zero id or zero amount shows an error toast and does not navigate.
        if (debtId != 0 && money != 0) {
            Intent intent = new Intent(this, YKDebtBuyInfoActivity.class);
            // Sends the listing's realTransAmount rather than the money argument; in this class
            // both come from the same field.
            intent.putExtra("money", debtSwapInfo.realTransAmount);
            intent.putExtra("income", debtSwapInfo.incomeRate);
            intent.putExtra("debtId", debtId);
            intent.putExtra("type",1);
            // Whole-amount buys send every remaining part.
            intent.putExtra("buyPart", debtSwapInfo.remainingAmount);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            Toast.makeText(this, getResources().getString(R.string.invest_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void goToBuyInfoWithPart(int debtId,int part) {

        // A part count of 0, such as after an empty or non-numeric entry, is refused here.
        if (debtId != 0 && part != 0) {
            Intent intent = new Intent(this, YKDebtBuyInfoActivity.class);
            intent.putExtra("type",3);
            intent.putExtra("debtId", debtId);
            // buyMoney and norIncome are the strings last built by updateAmountPreview and
            // showExpectIncome.
            intent.putExtra("buyMoney", buyMoney);
            intent.putExtra("norIncome", norIncome);
            intent.putExtra("buyPart", part);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            Toast.makeText(this, getResources().getString(R.string.invest_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard panel is hidden while paused and shown again in onResume.
        keyboardLayout.setVisibility(View.GONE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        keyboardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 返回操作
     */
    private void goBack(){
        finishWithoutAnimation();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 设置自定义输入键盘
     * @param editText 一个文本编辑框控件
     * @param maxLength 允许输入的字符长度
     */
    private void setupKeyboard(EditText editText, int maxLength){
        // The original input type is saved and restored at the end, because TYPE_NULL would
        // otherwise stay set.
        int kbType = editText.getInputType();
        // API level 10 and below only blocks the system keyboard by clearing the input type.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            // 隐藏系统软键盘，保留光标
            this.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                // Looks up setShowSoftInputOnFocus by reflection and calls it with false so focus
                // keeps the cursor but does not raise the system keyboard; any failure is only
                // printed.
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After this call the custom keyboard writes into this box, and focus is requested so a
        // cursor shows.
        keyboardView.attachEditText(editText, maxLength);
        editText.setFocusable(true);
        editText.requestFocus();
        editText.setInputType(kbType);
    }

    /**
     * 设置编辑框为指定状态的模式
     */
    private void showInputMode(){
        // Whole-amount mode shows the price in yuan and puts the cursor at the end of the
        // prefilled text.
        keyboardView.hideFrame();
        moneyInfoLayout.setVisibility(View.VISIBLE);
        partTv.setVisibility(View.VISIBLE);

        partTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DEFAULT_INPUT_LENGTH);
        partTv.setText("元");

        balanceTv.setText(AmountFormat.formatAmount(userCash));

        amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,DEFAULT_INPUT_LENGTH);
        // Formatted as a money string, avoiding forms like "1000.0" and E notation.
        String realTransAmount = MoneyCalc.toMoneyString(debtSwapInfo.realTransAmount);//字符串化
        amountEdit.setText(realTransAmount);//显示
        amountEdit.setSelection(realTransAmount.length());//光标移到末尾
    }

    /**
     * 更新一次性标的
     */
    private void updateInvestState(){
        // With too little cash, transAmount is set to the full price so goToRecharge can work out
        // the shortfall.
        if (debtSwapInfo.realTransAmount > userCash) {//账户余额不足
            transAmount = debtSwapInfo.realTransAmount;
            goPayLayout.setVisibility(View.VISIBLE);
            showIncomeRate(incomeRate);
            disableInvest();
        } else {//账户余额足够
            goPayLayout.setVisibility(View.GONE);
            showIncomeRate(incomeRate);
            enableInvest();
        }
    }

    private void initInputMode() {
        showInputMode();
        updateInvestState();
    }

    private void onAmountChanged(CharSequence s) {
        // Trimmed text is what is checked; spaces alone count as empty.
        inputAmount = s.toString().trim();

        // Text starting with "0", such as "05", is treated like empty input: unit hidden, hint
        // restored, button disabled.
        if (TextUtils.isEmpty(inputAmount) || inputAmount.startsWith("0")) {
            goPayLayout.setVisibility(View.GONE);
            predictEarnTv.setText(getResources().getString(R.string.anticipated_income));
            partTv.setVisibility(View.GONE);
            amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            amountEdit.setHint(getResources().getString(R.string.surplus_part) + AmountFormat.formatPart(remainingAmount) + debtSwapInfo.debtUnit);
            disableInvest();
        } else {
            showAmountUnitMode();
            updateAmountPreview();
        }
    }

    private void showAmountUnitMode(){
        amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_INPUT_LENGTH);
        moneyInfoLayout.setVisibility(View.VISIBLE);
        partTv.setVisibility(View.VISIBLE);
        partTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_INPUT_LENGTH);
        partTv.setText(debtSwapInfo.debtUnit);

        // Clears the hint only when one is set, so repeated edits do not reset it each time.
        if (!amountEdit.getHint().toString().equals(EMPTY)) {
            amountEdit.setHint(EMPTY);
        }
    }

    private void updateAmountPreview(){
        String s = amountEdit.getText().toString().trim();
        try{
            // Non-numeric text, or text too long for an int, falls back to 0 parts.
            investAmount = Integer.valueOf(s);
        }catch (Exception e){
            investAmount = 0;
        }

        // Clamps to the remaining parts, for example 8 typed with 5 left becomes 5; setText fires
        // the text watcher again, and that nested pass sees 5 and does not clamp.
        if (investAmount > remainingAmount) {
            investAmount = remainingAmount;
            String investAmtString = String.valueOf(investAmount);
            amountEdit.setText(investAmtString);
            amountEdit.setSelection(investAmtString.length());
            Toast.makeText(this, String.format(getResources().getString(R.string.debt_surplus), remainingAmount), Toast.LENGTH_SHORT).show();
        }

        // Total cost is parts times the money per part, for example 3 parts at 100.5 gives 301.5.
        transAmount = MoneyCalc.multiply(investAmount, perMoneyDouble);//计算总额

        String itransAmt= MoneyCalc.toMoneyString(transAmount);//转字符串

        // Pads to two decimals: "301.5" becomes "301.50", "300" becomes "300.00", and two or more
        // decimals stay as they are.
        int rounded=AmountFormat.getDecimalCount(itransAmt);
        if (rounded==1) {
            buyMoney=itransAmt+"0";//只有一位小数时补0
        } else if (rounded==0){
            buyMoney=itransAmt+".00";//没有小数时补.00
        } else{
            buyMoney=itransAmt;//保持原值
        }

        // Shortfall from the formatted total; a positive value means the balance cannot cover the
        // purchase.
        double chargeAmount=Double.valueOf(itransAmt)-userCash;

        // The two branches cover every value, so the button always ends up either enabled or
        // disabled.
        if (chargeAmount > 0) {
            goPayLayout.setVisibility(View.VISIBLE);
            disableInvest();
        } else if (chargeAmount <= 0) {
            goPayLayout.setVisibility(View.GONE);
            enableInvest();
        }
        showExpectIncome(investAmount, preBeIncome);
    }

    private void showIncomeRate(float incomeRate){
        predictEarnTv.setText(String.format(getResources().getString(R.string.debt_income), AmountFormat.formatRate(incomeRate)));
    }

    private void showExpectIncome(int part,float preBeIncome){
        // Expected income is parts times the per-part income, shown with 2 decimals, for example 3
        // times 1.25 gives 3.75.
        String preBeIncomeString= AmountFormat.formatDecimal(part * preBeIncome, 2);//计算预期收益
        norIncome=preBeIncomeString;

        // Uses buyMoney, so it must run after updateAmountPreview has built it.
        predictEarnTv.setText(String.format(getResources().getString(R.string.expect_income_and_invest_money),  AmountFormat.formatAmount(buyMoney), norIncome));
    }

    private void disableInvest(){
        // Disabled state uses faded text on a light orange background as well as turning off
        // clicks.
        investButton.setTextColor(getResources().getColor(R.color.white_0_6));
        investButton.setBackgroundColor(getResources().getColor(R.color.orange_FFD39B));
        investButton.setEnabled(false);
    }

    private void enableInvest(){
        investButton.setTextColor(getResources().getColor(R.color.white));
        investButton.setBackgroundColor(getResources().getColor(R.color.orange_FF6000));
        investButton.setEnabled(true);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, including programmatic setText calls made from
            // updateAmountPreview.
            onAmountChanged(s);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
