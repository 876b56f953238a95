/*
 * Lets the user enter an investment amount for a direct project, checks it against the project's
 * minimum unit and remaining amount, and shows the expected earnings. The project detail and bank
 * card come from the launching intent, and onCreate reads them before building the views, because
 * refreshProjectInfo needs the project at once. Each edit of the amount runs the TextWatcher,
 * which enables or disables the invest button; both paths auto-pick the best usable red bag and
 * recompute earnings. A chosen red bag can be replaced through the chooser screen via
 * onActivityResult. An AppEvent triggers a network refetch that replaces the project data and
 * redraws it.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.event.AppEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.ykutils.IntentKey;
import com.norbetro.android.ykbaselib.ykutils.AmountFormat;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.ScreenUtil;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaseui.YKBaseActivity;
import com.norbetro.android.ykbaselib.ykconfig.YKEnumType;
import com.norbetro.android.ykbaseui.widget.YKCommonDialog;
import com.norbetro.android.ykbaseui.widget.YKKeyBoardView;
import com.norbetro.android.ykbaseui.widget.YKMoneyEditText;
import com.norbetro.android.ykbindcard.model.YKBankCard;
import com.norbetro.android.ykprojectdetail.model.RedBagComparator;
import com.norbetro.android.ykprojectdetail.model.YKDirectProjectBuilder;
import com.norbetro.android.ykprojectdetail.model.YKDirectProjectDetail;
import com.norbetro.android.ykprojectdetail.model.YKDirectProjectParser;
import com.norbetro.android.ykprojectdetail.model.YKTradeRedBag;
import com.norbetro.android.ykrecharge.ui.YKRechargeActivity;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Handles its own clicks and network responses, so every listener and request callback routes back
 * into this instance.
 */
public class YKProjectDetailInvestNowActivity extends YKBaseActivity implements View.OnClickListener, NetworkCallback {

    private static final String TAG = YKProjectDetailInvestNowActivity.class.getSimpleName();
    public static final String DIRECT_PROJECT_KEY = "direct_project";
    public static final String BANK_CARD_INFO_KEY = "bank_card_info";
    private RelativeLayout foldKeyboardLayout;
    private RelativeLayout useRedBagLayout;
    private TextView redBagCountText;
    LinearLayout insetWarnLayout;
    LinearLayout moneyInfoLayout;
    private TextView accountBalanceText;
    LinearLayout operationLayout;
    TextView operationText;
    TextView predictEarnText;
    TextView inputWarnText;
    private Button investButton;
    private YKTradeRedBag selectedRedBag;
    YKCommonDialog commonDialog;
    TextView yuanText;

    private RelativeLayout keyboardLayout;
    private ImageView redTallyImage;
    private String incomeText;
    private String redGiftText;

    /**
     * Divisor for plannedTermInterest, which is treated as interest per million invested.
     */
    private final static int MILLION = 1000000;
    YKDirectProjectDetail projectDetail;
    private YKBankCard bankCard;
    private YKKeyBoardView keyBoardView;
    YKMoneyEditText moneyInput;
    /**
     * Starts from the project's userCash and is the base for the balance-all-in calculation.
     */
    double userCash = 0;
    private ArrayList<YKTradeRedBag> redBags = new ArrayList<>();

    /**
     * Last amount parsed from the input; 0 when the input is empty. It is reused when a red bag
     * result arrives and when the project is refreshed.
     */
    double investMoney = 0;
    /**
     * Sent to the recharge screen as recharge_amount; nothing shown here assigns it, so it stays
     * 0.
     */
    double rechargeAmount = 0;
    double extraAmount = 0;
    /**
     * REQUEST_RED_BAG starts the chooser. onActivityResult checks only for RESULT_RED_BAG_SELECTED
     * and ignores the request code.
     */
    public static final int REQUEST_RED_BAG = 1;
    public static final int RESULT_RED_BAG_SELECTED = 2;

    public YKProjectDetailInvestNowActivity() {
        // Never runs; only references AntilazyLoad
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, so it runs before the layout is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projecct_detail_invest_now);
        // Order matters: initViews ends in refreshProjectInfo, which reads projectDetail, and
        // listeners can only be bound once initViews has found the views.
        loadIntentData();
        initViews();
        bindListeners();
    }

    /**
     * Both extras are cast directly. If the project extra is absent, userCash and redBags keep
     * their defaults, but refreshProjectInfo still reads projectDetail.
     */
    private void loadIntentData() {
        projectDetail = (YKDirectProjectDetail) getIntent().getSerializableExtra(DIRECT_PROJECT_KEY);
        bankCard = (YKBankCard) getIntent().getSerializableExtra(BANK_CARD_INFO_KEY);
        if (projectDetail != null) {
            userCash = projectDetail.userCash;
            // redBags points at the project's own list, so the chooser and the auto-pick filter
            // work on the same list.
            redBags = projectDetail.tradeRedBags;
        }
    }

    private void bindListeners() {
        foldKeyboardLayout.setOnClickListener(this);
        // Attaching the watcher after initViews means the hint and any prefilled text set there do
        // not trigger validation.
        moneyInput.addTextChangedListener(moneyWatcher);
        operationText.setOnClickListener(this);
        investButton.setOnClickListener(this);
        useRedBagLayout.setOnClickListener(this);
    }

    /**
     * Looks up every view, styles the invest button in its initial disabled colour, wires the
     * custom keyboard to the amount input, then fills in the project figures.
     */
    private void initViews() {
        keyboardLayout = (RelativeLayout) findViewById(R.id.keyboard_relative_layout);
        keyBoardView = (YKKeyBoardView) findViewById(R.id.kbv);

        moneyInput = (YKMoneyEditText) findViewById(R.id.project_invest_money_input_et);
        useRedBagLayout = (RelativeLayout) findViewById(R.id.use_red_bag_rl);
        accountBalanceText = (TextView) findViewById(R.id.project_invest_account_balance_tv);
        operationText = (TextView) findViewById(R.id.project_invest_operation_tv);
        predictEarnText = (TextView) findViewById(R.id.project_invest_predict_earn_tv);
        inputWarnText = (TextView) findViewById(R.id.project_invest_input_money_warn_tv);
        redBagCountText = (TextView) findViewById(R.id.project_invest_redbag_many_tv);

        insetWarnLayout = (LinearLayout) findViewById(R.id.project_inset_warn_ll);
        moneyInfoLayout = (LinearLayout) findViewById(R.id.money_info_rl);


        investButton = (Button) findViewById(R.id.project_invest_investment_btn);

        yuanText = (TextView) findViewById(R.id.project_invest_yuan_tv);
        redTallyImage = (ImageView) findViewById(R.id.red_tally_iv);
        // The button width is a third of the screen width, so it scales with the device.
        investButton.setWidth(ScreenUtil.getScreenWidth() / 3);
        investButton.setBackgroundColor(getResources().getColor(R.color.orange_FFD39B));
        // Binds the custom keyboard to the amount field; the 6 is passed to the keyboard view as
        // its length limit for this field.
        bindKeyboard(moneyInput, 6);
        foldKeyboardLayout = (RelativeLayout) findViewById(R.id.fold_keyboard_ll);
        operationLayout = (LinearLayout) findViewById(R.id.project_invest_operation_ll);
        refreshProjectInfo();
    }

    /**
     * Shows the balance and offers the all-in action only when there is a positive balance. If an
     * amount was already entered, it writes that amount back into the field, which fires the
     * watcher and revalidates it against the new project data.
     */
    private void refreshProjectInfo() {
        accountBalanceText.setText(AmountFormat.formatAmount(projectDetail.userCash));
        if (projectDetail.userCash > 0) {
            operationText.setText(R.string.balance_all_in);
        } else {
            operationText.setText("");
        }

        if (investMoney > 0) {
            // removeTrailingZeros turns a value such as 2500.0 into 2500 before it is put back in
            // the field, and the cursor is moved to the end.
            String buyMoney = AmountFormat.removeTrailingZeros(String.valueOf(investMoney));
            moneyInput.setText(buyMoney);
            moneyInput.setSelection(buyMoney.length());
        } else {
            // With no amount entered, the hint shows the project's remaining amount instead.
            moneyInput.setHint(String.format("剩余金额:%s元", AmountFormat.formatAmount(projectDetail.remainingAmount)));
        }

    }

    /**
     * Stops the system keyboard from showing for this field and routes input through keyBoardView
     * instead. The original input type is saved first and restored at the end, because the old-SDK
     * branch overwrites it with TYPE_NULL.
     */
    private void bindKeyboard(EditText editText, int length) {
        int inputType = editText.getInputType();
        // On SDK 10 and below, TYPE_NULL alone suppresses the soft keyboard. Newer versions hide
        // it at window level and turn off setShowSoftInputOnFocus through reflection, and a
        // reflection failure is only printed.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Keep the system soft keyboard from showing; the custom keyboard view is used instead
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        keyBoardView.attachEditText(editText, length);
        editText.setFocusable(true);
        // The field is given focus so that keys from the custom keyboard go into it straight away.
        editText.requestFocus();
        editText.setInputType(inputType);
    }

    /**
     * Routes clicks by view id: the fold area closes the screen, the operation text acts on its
     * current label, the button continues to the buy-info screen, and the red bag row opens the
     * chooser.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fold_keyboard_ll:
                foldKeyboard();
                break;
            case R.id.project_invest_operation_tv:
                handleTextClick(v);
                break;
            case R.id.project_invest_investment_btn:
                EventStatUtils.onEvent(this, "buy004");
                String buyMoney = moneyInput.getText().toString().trim();
                // The amount is passed on only when it is a whole multiple of minMoney. For
                // example, with minMoney 100, 300 passes and 250 is silently ignored. The income
                // and bonus texts are those from the last updateEarnings call.
                if (!TextUtils.isEmpty(buyMoney) && isValidMultiple(Double.valueOf(buyMoney), projectDetail.minMoney)) {
                    Intent intent = new Intent(YKProjectDetailInvestNowActivity.this, YKInvestBuyInfoActivity.class);
                    intent.putExtra("buyMoney", buyMoney);
                    intent.putExtra("redGift", redGiftText);
                    intent.putExtra("income", incomeText);
                    intent.putExtra("redBag",  selectedRedBag);
                    intent.putExtra("id", projectDetail.loanId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            case R.id.use_red_bag_rl:
                openRedBagChooser();
                break;
        }
    }

    /**
     * An empty field is treated as "0". The chooser opens for 0 or for a valid multiple, and it
     * gets the full red bag list, the amount and the current selection's ID (0L when nothing is
     * selected).
     */
    private void openRedBagChooser() {
        String investMoney = moneyInput.getText().toString();
        if (TextUtils.isEmpty(investMoney)) {
            investMoney = "0";
        }
        // The literal "0" skips isValidMultiple, which would reject it because 0 is below
        // minMoney. "0.0" is not caught by this check and is rejected.
        if ("0".equals(investMoney) || isValidMultiple(Double.valueOf(investMoney), projectDetail.minMoney)) {
            Double money = new Double(investMoney);
            Intent intent = new Intent(this, YKChooseRedBagActivity.class);
            intent.putExtra(IntentKey.REDBAGS.toString(), redBags);
            intent.putExtra(IntentKey.INVEST_MONEY.toString(), money);
            intent.putExtra(IntentKey.UNIQUEID.toString(), selectedRedBag == null ? 0L : selectedRedBag.ID);
            startActivityForResult(intent, REQUEST_RED_BAG);
        }
    }

    /**
     * The keyboard container is shown only while the screen is in the foreground and is hidden
     * again in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        keyboardLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        keyboardLayout.setVisibility(View.GONE);
    }


    /**
     * A non-YKTradeRedBag or missing result means "no red bag": the selection is cleared and the
     * tally icon hidden. Either way, earnings are recomputed with the stored investMoney.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_RED_BAG_SELECTED && data != null) {
            Serializable result = data.getSerializableExtra(IntentKey.REDBAGS.toString());
            if (result != null && result instanceof YKTradeRedBag) {
                selectedRedBag = (YKTradeRedBag) result;
                // Only award types 9 and 3 get a label here. Any other type keeps the previous
                // text but still shows the tally icon.
                if (selectedRedBag.awardType == 9) {
                    redBagCountText.setTextColor(getResources().getColor(R.color.blue_base));
                    redBagCountText.setText(String.format("%s元投资返现红包", selectedRedBag.number));
                } else if (selectedRedBag.awardType == 3) {
                    redBagCountText.setTextColor(getResources().getColor(R.color.blue_base));
                    redBagCountText.setText(selectedRedBag.rateCoupon + "%加息券");
                }
                redTallyImage.setVisibility(View.VISIBLE);
            } else {
                selectedRedBag = null;
                redBagCountText.setText("不使用红包");
                redTallyImage.setVisibility(View.GONE);
            }
            updateEarnings(investMoney);

        }
    }

    /**
     * Acts on the operation text by comparing its current label with string resources, so it does
     * nothing when the label matches neither resource (for example the empty label shown at zero
     * balance).
     */
    private void handleTextClick(View v) {
        TextView tv = (TextView) v;
        if (tv.getText().equals(getString(R.string.go_to_recharge))) {
            EventStatUtils.onEvent(this, "buy005");
            AuthData authData = AccountManager.getInstance().getAuthData();
            Intent intent = new Intent(YKProjectDetailInvestNowActivity.this, YKRechargeActivity.class);
            if (authData != null) {
                // The recharge target depends on the account state. Account type 0, or type 1 with
                // bank status 0, goes straight to recharge with status 257. Type 1 with bank
                // status 1 either shows a dialog, when toUnbundFlag is 1, or recharges with the
                // bound card and status 256. Any other combination does nothing.
                if (authData.getAccountType() == 0) {
                    intent.putExtra("bind_card_status", 257);
                    startActivity(intent);
                } else if (authData.getAccountType() == 1) {
                    if (authData.getBankStatus() == 0) {
                        intent.putExtra("bind_card_status", 257);
                        intent.putExtra("entry", "open_account_no_card");
                        startActivity(intent);
                    } else if (authData.getBankStatus() == 1) {
                        if (bankCard.toUnbundFlag == 1) {
                            // Builds the single-confirm dialog's arguments keyed by slot index,
                            // holding title, message with the bank name, button text and dialog
                            // type. The dialog instance is created once and reused on later
                            // clicks.
                            SparseArray sparseArray = new SparseArray<>();
                            sparseArray.put(1, String.format(getString(R.string.bind_card_remind), bankCard.bankName));
                            sparseArray.put(0, "温馨提示");
                            sparseArray.put(2, "知道了");
                            sparseArray.put(4, YKEnumType.PageDialogType.KSingleConfirm.value);
                            if (commonDialog == null) {
                                commonDialog = new YKCommonDialog(this, R.style.pageDialogStyle);
                            }
                            commonDialog.setArguments(sparseArray, redBagDialogListener);
                            commonDialog.show();
                        } else {
                            intent.putExtra("bank_card", bankCard);
                            intent.putExtra("bind_card_status", 256);
                            intent.putExtra("entry", "project_detail_recharge");
                            intent.putExtra("recharge_amount", rechargeAmount);
                            startActivity(intent);
                        }
                    }
                }
            }
        } else if (tv.getText().equals(getString(R.string.balance_all_in))) {
            EventStatUtils.onEvent(this, "buy017");
            // All-in hides the operation row, then fills the field with the largest amount the
            // balance allows.
            operationLayout.setVisibility(View.GONE);
            // Integer division picks the number of whole units the balance covers. For example,
            // userCash 2550 with minMoney 100 gives 25, so 2500.
            int multiples = (int) (userCash / projectDetail.minMoney);
            String buyMosney;
            // If the balance is below one unit, the raw balance is used with no decimals (80 gives
            // "80"). The watcher then flags it as below the minimum.
            if (multiples <= 0) {
                buyMosney = String.format("%.0f", userCash);
            } else {
                // If the whole units exceed what the project has left, the remaining amount is
                // used instead and a toast reports the shortfall.
                if (projectDetail.minMoney * multiples > projectDetail.remainingAmount) {
                    buyMosney = String.valueOf(projectDetail.remainingAmount);
                    Toast.makeText(YKProjectDetailInvestNowActivity.this, String.format(getString(R.string.invest_money_insufficient), buyMosney), Toast.LENGTH_SHORT).show();
                } else {
                    buyMosney = String.valueOf(multiples * projectDetail.minMoney);
                }
            }


            if (TextUtils.isEmpty(buyMosney) || !buyMosney.equals(moneyInput.getText())) {
                moneyInput.setText(buyMosney);
                moneyInput.setSelection(buyMosney.length());
            }
        }
    }

    /**
     * True only for amounts of at least minMoney that divide exactly. For example, with minMoney
     * 100: 300 is valid, while 250 (remainder 50), 100.5 and 50 are not.
     */
    private boolean isValidMultiple(double investMoney, int minMoney) {
        if (investMoney < minMoney || investMoney % minMoney != 0) return false;
        return true;
    }

    /**
     * Clears both the warning and the earnings line, as for an empty input.
     */
    final void hideWarnings() {
        inputWarnText.setVisibility(View.GONE);
        predictEarnText.setVisibility(View.GONE);
    }

    /**
     * Greys out and disables the button, then still runs the red bag auto-pick, which clears the
     * selection for an invalid amount.
     */
    private void disableInvestButton(double investMoney) {
        investButton.setTextColor(getResources().getColor(R.color.white_0_6));
        investButton.setBackgroundColor((getResources().getColor(R.color.orange_FFD39B)));
        investButton.setEnabled(false);
        updateRedBagForAmount(String.valueOf(investMoney));
    }

    /**
     * Hides the warning, shows the earnings line, enables the button, then auto-picks a red bag
     * and recomputes earnings for this amount.
     */
    private void enableInvestButton(double investMoney) {
        inputWarnText.setVisibility(View.GONE);
        predictEarnText.setVisibility(View.VISIBLE);
        investButton.setTextColor(getResources().getColor(R.color.white));
        investButton.setBackgroundColor((getResources().getColor(R.color.orange_FF6000)));
        investButton.setEnabled(true);
        updateRedBagForAmount(String.valueOf(investMoney));
    }

    /**
     * Builds the earnings line and also stores incomeText and redGiftText, which the invest click
     * forwards. The total is the base interest plus the selected red bag's bonus: a type-9 bag
     * adds its fixed number, and a type-3 coupon adds interest at rateCoupon percent.
     */
    private void updateEarnings(double investMoney) {
        String text = "";
        // Base interest is plannedTermInterest per million invested, rounded to 2 places. Example:
        // plannedTermInterest 50000 and 1000 invested gives 50.00. For investRepayType 1 this
        // figure is replaced by the amortized total, with or without a red bag.
        String rawInterest = AmountFormat.formatDecimal(projectDetail.plannedTermInterest * investMoney / MILLION, 2);
        double interest = Double.parseDouble(rawInterest);
        if (projectDetail.investRepayType==1){
            interest = calcRepaymentInterest(investMoney, projectDetail);
            rawInterest=String.valueOf(interest);
        }
        double redGift = 0;
        double redRate=0;

        // With no red bag selected, incomeText is the base interest alone and redGiftText is left
        // as it was.
        if (selectedRedBag == null) {
            incomeText = rawInterest;
            text = String.format("预期收益：%s元", rawInterest);

        } else {
            // The cash-back amount is added on top of the base interest.
            if(selectedRedBag.awardType == 9) {
                String rawRedGift = AmountFormat.formatDecimal(selectedRedBag.number, 2);
                redGift = Double.parseDouble(rawRedGift);
                String rawTotal = AmountFormat.formatAmount(interest + redGift, true);
                text = String.format("预期收益%s元(包含红包收益%s元)", rawTotal, rawRedGift);
                incomeText = AmountFormat.formatAmount(interest + redGift, true);
                redGiftText = rawRedGift;
            }else if(selectedRedBag.awardType == 3){
                double total;
                double redInterest;
                double redRate_;
                // The coupon applies to at most upperUse; the base interest stays that of the
                // whole amount.
                double couponMoney = investMoney;
                if(!TextUtils.isEmpty(selectedRedBag.upperUse)&&investMoney>Double.parseDouble(selectedRedBag.upperUse)){
                    couponMoney= Double.parseDouble(selectedRedBag.upperUse);
                }
                // Coupon interest is simple daily interest over 365 days. For example, rateCoupon
                // 2 for 30 effect days on 10000 gives 2*30*10000/36500 = 16.438, which rounds to
                // 16.44. Without effect days, the project's dayCounts is used, or the amortized
                // schedule for repay type 1.
                if(selectedRedBag.effectDays>0){
                    redRate = roundDecimal(selectedRedBag.rateCoupon * selectedRedBag.effectDays * couponMoney / 36500.0, 2);
                }else{
                    if (projectDetail.investRepayType == 1) {
                        redRate = calcCouponInterest(couponMoney, selectedRedBag);
                    } else {
                        redRate = roundDecimal(selectedRedBag.rateCoupon * projectDetail.dayCounts * couponMoney / 36500.0, 2);
                    }
                }
                redRate_=redRate;
                String redRate_str = String.valueOf(redRate_);
                // The coupon bonus is shown unformatted via String.valueOf, while the total goes
                // through formatAmount.
                total = interest + redRate_;
                redInterest = redRate_;
                text = String.format("预期收益%s元(包含加息券收益%s元)", AmountFormat.formatAmount(total, true), redRate_str);
                incomeText = AmountFormat.formatAmount(redInterest + interest, true);
                redGiftText = redRate_str;
            }
        }
        predictEarnText.setText(text);
    }

    /**
     * Rounds half up to the given number of places by scaling by a power of ten. For example,
     * 3.14159 with 2 places gives round(314.159) = 314, then 3.14.
     */
    private double roundDecimal(double d, int decimalCount){
        double temp = Math.round(Math.pow(10, decimalCount) * d);
        temp = temp / Math.pow(10, decimalCount);
        return temp;
    }

    /**
     * Same equal-instalment schedule as calcRepaymentInterest, but at the coupon's rate and over
     * the project's periods. It returns the interest part of the coupon amount.
     */
    private double calcCouponInterest(double investMoney, YKTradeRedBag couoon) {
        double monthRate = couoon.rateCoupon / 1200.0;//月利率
        double repayMonthAmount = roundDecimal(monthRate * Math.pow(1 + monthRate, projectDetail.periods) * investMoney / (Math.pow(1 + monthRate, projectDetail.periods) - 1), 2);//每月还款额本息设定为还款额期间不变
        double investgeInterest = 0.0;
        for (int i = 0; i < projectDetail.periods; i++) {
            double repayInterest = roundDecimal(investMoney * monthRate, 2);//每月还款利息
            investMoney -= repayMonthAmount - repayInterest;
            investgeInterest += repayInterest;
        }
        return roundDecimal(investgeInterest, 2);
    }

    /**
     * Total interest of an equal-monthly-instalment loan at borrowerInterest percent a year. The
     * fixed payment is rounded first; then each month's interest is rounded, and the principal
     * part of the payment is taken off the balance. For example, 12% over 2 periods on 1000: the
     * payment is 507.51, month 1 interest is 10.00 leaving 502.49, and month 2 interest is 5.02,
     * for a total of 15.02.
     */
    private double calcRepaymentInterest(double investMoney, YKDirectProjectDetail projectDetail) {
        double monthRate = projectDetail.borrowerInterest / 1200.0;//月利率
        double repayMonthAmount = roundDecimal(monthRate * Math.pow(1 + monthRate, projectDetail.periods) * investMoney / (Math.pow(1 + monthRate, projectDetail.periods) - 1), 2);//每月还款额本息设定为还款额期间不变
        double investgeInterest = 0.0;
        for (int i = 0; i < projectDetail.periods; i++) {
            double repayInterest = roundDecimal(investMoney * monthRate, 2);//每月还款利息
            investMoney -= repayMonthAmount - repayInterest;
            investgeInterest += repayInterest;
        }
        return roundDecimal(investgeInterest, 2);
    }


    /**
     * Shows the multiple warning and hides earnings when the amount is not a whole multiple;
     * otherwise it does the reverse.
     */
    private void validateMultiple(Double investMoney, int minMoney) {
        if (!isValidMultiple(investMoney, minMoney)) {
            inputWarnText.setVisibility(View.VISIBLE);
            predictEarnText.setVisibility(View.GONE);
            inputWarnText.setText(String.format("购买金额必须为%s的整数倍", minMoney));
        } else {
            predictEarnText.setVisibility(View.VISIBLE);
            inputWarnText.setVisibility(View.GONE);
        }
    }

    /**
     * Like validateMultiple, but it only shows the warning and never touches the earnings line.
     */
    private void showMultipleError(Double investMoney, int minMoney) {
        if (!isValidMultiple(investMoney, minMoney)) {
            inputWarnText.setVisibility(View.VISIBLE);
            inputWarnText.setText(String.format("购买金额必须为%s的整数倍", minMoney));
        }
    }

    /**
     * Runs on every validation result and replaces any earlier choice, so each edit resets the red
     * bag to the auto-picked one. An unparsable string counts as 0, which is never a valid
     * multiple.
     */
    private void updateRedBagForAmount(String investMoney) {
        double money = 0.0;
        try {
            money = new Double(investMoney);
        } catch (Exception e) {
        }
        if (projectDetail != null && projectDetail.tradeRedBags != null) {
            useRedBagLayout.setVisibility(View.VISIBLE);
            // For an invalid amount, no red bag applies. The row shows a placeholder and returns
            // early, so earnings are not recomputed on this path.
            if (!isValidMultiple(money, projectDetail.minMoney)) {
                selectedRedBag = null;
                redBagCountText.setTextColor(getResources().getColor(R.color.blue_base));
                redBagCountText.setText(" - - -");

                redTallyImage.setVisibility(View.GONE);
                return;
            } else {
                List<YKTradeRedBag> canUseRedBags = new ArrayList<>();
                // A cash-back bag qualifies when the amount reaches its reBackAmount, and a coupon
                // when the amount reaches its lowUse. Other award types are never offered.
                for (int i = 0; i < redBags.size(); i++) {
                    if ((redBags.get(i).awardType == 9 && money >= redBags.get(i).reBackAmount)
                    || (redBags.get(i).awardType == 3 && money >= redBags.get(i).lowUse)){//红包使用金额小于投资金额，才显示
                        canUseRedBags.add(redBags.get(i));
                    }
                }
                // After sorting with RedBagComparator, the first usable bag becomes the selection.
                Collections.sort(canUseRedBags, new RedBagComparator());
                if (canUseRedBags != null && canUseRedBags.size() > 0) {
                    selectedRedBag = canUseRedBags.get(0);
                    if (selectedRedBag.awardType == 3) {
                        redBagCountText.setTextColor(getResources().getColor(R.color.blue_base));
                        redBagCountText.setText(selectedRedBag.rateCoupon + "%加息券");
                        redTallyImage.setVisibility(View.VISIBLE);
                    } else {
                        redBagCountText.setTextColor(getResources().getColor(R.color.blue_base));
                        redBagCountText.setText(String.format("%s元投资返现红包", selectedRedBag.number));
                        redTallyImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectedRedBag = null;
                    redBagCountText.setTextColor(getResources().getColor(R.color.blue_base));
                    redBagCountText.setText(" - - -");

                    redTallyImage.setVisibility(View.GONE);
                }
            }
        } else {
            selectedRedBag = null;
            redBagCountText.setTextColor(getResources().getColor(R.color.blue_base));
            redBagCountText.setText(" - - -");

            redTallyImage.setVisibility(View.GONE);
        }
        // Recomputes earnings with the newly chosen red bag, or with none.
        updateEarnings(money);
    }

    private TextWatcher moneyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String sMoney = moneyInput.getText().toString().trim();
            if (!TextUtils.isEmpty(sMoney)) {
                double userInputInvestMoney = Double.parseDouble(sMoney);
                investMoney = userInputInvestMoney;
                // An amount exactly equal to minMoney is a valid multiple and enables the button
                // while the project has that much left. Below minMoney or above remainingAmount
                // shows a toast instead.
                if (userInputInvestMoney == projectDetail.minMoney && userInputInvestMoney <= projectDetail.remainingAmount) {
                    enableInvestButton(userInputInvestMoney);
                } else if (userInputInvestMoney <= projectDetail.minMoney || userInputInvestMoney > projectDetail.remainingAmount) {
                    disableInvestButton(userInputInvestMoney);
                    String tip = "";
                    if (userInputInvestMoney > projectDetail.remainingAmount) {
                        tip = String.format(getString(R.string.invest_money_insufficient), AmountFormat.formatAmount(projectDetail.remainingAmount));
                    } else {
                        tip = String.format(getString(R.string.invest_projcet_min), AmountFormat.formatAmount(projectDetail.minMoney));
                    }
                    Toast.makeText(YKProjectDetailInvestNowActivity.this, tip, Toast.LENGTH_SHORT).show();
                } else {
                    // Both the in-range warning and the button state depend on the same multiple
                    // check; the invalid path shows the warning twice, harmlessly.
                    validateMultiple(userInputInvestMoney, projectDetail.minMoney);
                    if (isValidMultiple(userInputInvestMoney, projectDetail.minMoney)) {
                        enableInvestButton(userInputInvestMoney);
                    } else {
                        disableInvestButton(userInputInvestMoney);
                        showMultipleError(userInputInvestMoney, projectDetail.minMoney);
                    }
                }
            } else {
                investMoney = 0;
                disableInvestButton(0);
                hideWarnings();
            }
        }
    };

    /**
     * Closing the keyboard closes the whole screen with a fade, and the back key takes the same
     * path.
     */
    private void foldKeyboard() {
        finishWithoutAnimation();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        foldKeyboard();
    }

    @Override
    @Subscribe
    public void onEvent(Object o) {

        if (o instanceof AppEvent) {
            sendProjectRequest();
        }
    }

    /**
     * Sends the project request without a loading indicator, tagged with request code 519 so
     * onResponse can recognise its reply.
     */
    private void sendProjectRequest() {
        YKDirectProjectBuilder mNetWorkPacket = new YKDirectProjectBuilder("" + "" + projectDetail.loanId);
        mNetWorkPacket.buildPostData();

        NetworkRequest mNetworkRequest = new NetworkRequest();
        mNetworkRequest.setShowLoading(false);
        mNetworkRequest.setRequestCode(519);
        mNetworkRequest.init(mNetWorkPacket, this);
        NetworkManager.getInstance().addRequest(mNetworkRequest);
    }

    /**
     * A network error is logged and shown as a toast. A success is decoded with the request's
     * charset, and only request code 519 is handled.
     */
    @Override
    public void onResponse(NetworkError networkError, NetworkRequest networkRequest) {
        if (networkError != null) {
            LogUtils.debug(TAG, "networkError.getErrorMessage() = " + networkError.getErrorMessage());
            Toast.makeText(this, networkError.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                String data = new String(networkRequest.getResponseData(), networkRequest.getCharset());
                if (networkRequest.getRequestCode() == 519) {
                    applyProjectResponse(data);
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.error(TAG, e.toString());
            }
        }
    }

    /**
     * Only a successful parse replaces the project. The balance is copied into the account's auth
     * data as text, and refreshProjectInfo then re-runs validation of any entered amount.
     */
    private void applyProjectResponse(String data) {
        YKDirectProjectParser parser = new YKDirectProjectParser();
        parser.parseJsonData(data);
        if (parser.isSuccess()) {
            projectDetail = parser.getDirectProjectDetail();
            userCash = projectDetail.userCash;
            AccountManager.getInstance().getAuthData().setCash(String.valueOf(userCash));
            redBags = projectDetail.tradeRedBags;
            refreshProjectInfo();
        }
    }

    /**
     * The dialog has a single confirm button, which just dismisses it; the other callbacks do
     * nothing.
     */
    YKCommonDialog.DialogCallback redBagDialogListener = new YKCommonDialog.DialogCallback() {

        @Override
        public void onPositiveButtonClicked() {
            if (commonDialog != null) {
                commonDialog.dismiss();
            }
        }

        @Override
        public void onNegativeButtonClicked() {
        }

        public void onDismiss() {
        }
    };
}
