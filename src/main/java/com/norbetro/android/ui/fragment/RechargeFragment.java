/*
 * Drives a recharge screen that loads the user's recharge limits, lets them enter an amount and
 * pick a bank card, and then opens a web payment page. onActivityCreated queues a
 * RechargeLimitRequest; its response arrives in onResponse, and showRechargeLimit switches the
 * screen between two modes on qpRechargeFlag. In quick-pay mode one bound card is shown and its id
 * is used directly. Otherwise the user picks from a popup bank list, and the confirm button goes
 * through RechargeRuleDialog first. onActivityResult reads a payment result, shows a notice and
 * queries the limits again.
 */
package com.norbetro.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.BankInfo;
import com.norbetro.android.model.RechargeLimit;
import com.norbetro.android.request.RechargeLimitRequest;
import com.norbetro.android.request.TransNumberRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.RechargeOrderActivity;
import com.norbetro.android.ui.adapter.BankInfoAdapter;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.CancelListener;
import com.norbetro.android.ui.dialog.NoRechargeDialogFragment;
import com.norbetro.android.ui.dialog.NoticeDialog;
import com.norbetro.android.ui.dialog.NoticeDialogFragment;
import com.norbetro.android.ui.dialog.ProgressDialogFragment;
import com.norbetro.android.ui.dialog.RechargeRuleDialog;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

import java.util.List;

/**
 * Acts as both the success and error listener for every RechargeLimitRequest it queues, so any
 * reload lands in onResponse or onErrorResponse.
 */
public class RechargeFragment extends BaseFragment implements
        View.OnClickListener, Response.ErrorListener, Response.Listener<RechargeLimit> {

    public static final String TAG6 = RechargeFragment.class.getSimpleName();
    /**
     * Index into bankList and rechargeLimit.banklist, set on each popup item click; it keeps its
     * last value after a cancel.
     */
    private int selectedBank = 0;

    private TextView bankInfoText;
    private EditText amountEdit;

    private RechargeLimit rechargeLimit;
    private Button confirmButton;

    private TextView rechargeText;
    private ImageView bankImage;
    private List<BankInfo> bankList;

    private Button cancelButton;
    private Button okButton;
    private ListView bankListView;
    /**
     * True only while the last limit response had qpRechargeFlag == 1; it decides whether confirm
     * skips the rule dialog.
     */
    private boolean quickPayEnabled = false;

    /**
     * 选择银行卡的弹出窗口
     */
    private PopupWindow bankPopup;
    private RelativeLayout rechargeLayout;
    private View wholeLayout;
    private View loadingContainer;
    private TextView loadingContent;
    private ProgressBar loadingProgress;
    private ImageView loadingErrorImage;
    private View warningContainer;
    private ProgressDialogFragment loadingDialog;
    private YKActionBar actionBar;
    private TextView warningText;
    private TextView rechargeRule;
    /**
     * Tagged TAG6 when queued, so requests tagged TAG6 can be cancelled as a group.
     */
    private Request rechargeLimitRequest;

    /**
     * Holds the last non-null trans-number response and is passed back into the fail and cancel
     * queries in onActivityResult.
     */
    private String rechargeToken;
    private LinearLayout bankLineLayout;
    /**
     * Bank id placed in the payment URL; isAmountValid checks it against the empty value that
     * resetBankSelection assigns.
     */
    private String openBankId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.recharge_fragment, null);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bankLineLayout = (LinearLayout) view.findViewById(R.id.rechargebank_line);
        rechargeText = (TextView) view.findViewById(R.id.recharge_text);
        bankImage = (ImageView) view.findViewById(R.id.image_recharge);
        rechargeRule = (TextView) view.findViewById(R.id.recharge_rule);
        bankInfoText = (TextView) view.findViewById(R.id.recharge_bank_info);
        wholeLayout = view.findViewById(R.id.recharge_fragment_whole);
        confirmButton = (Button) view.findViewById(R.id.recharge_confirm);
        amountEdit = (EditText) view.findViewById(R.id.recharge_et_amount);
        warningContainer = view.findViewById(R.id.recharge_warning_container);
        warningText = (TextView) view.findViewById(R.id.recharge_tv_warning2);
        loadingContainer = view.findViewById(R.id.loading_container);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        loadingErrorImage = (ImageView) view.findViewById(R.id.loading_error_image);
        loadingContent = (TextView) view.findViewById(R.id.loading_content);

        rechargeRule.setOnClickListener(this);
        bankInfoText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the confirm state on every keystroke, so the button follows both the
                // amount and the bank choice.
                String amount = s.toString().trim();
                boolean isValid = isAmountValid(amount);
                confirmButton.setEnabled(isValid);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 最多保留两位小数
                String amount = s.toString().trim();
                // Example: "12.345" has idx 2 and 3 decimals, so the char at 5 is deleted, giving
                // "12.34"; editing s here calls the watcher again, so a longer pasted tail is cut
                // one char per pass.
                int idx = amount.indexOf(".");
                if (idx >= 0) {
                    if (amount.length() - idx - 1 > 2) {
                        s.delete(idx + 3, idx + 4);
                    }
                }

            }
        });

        setupActionBar();
    }

    /**
     * A string that cannot be parsed leaves amount at 0 and returns false, so text like "." or
     * empty input keeps confirm disabled.
     */
    private boolean isAmountValid(String amountString) {

        boolean enable = false;
        double amount = 0;
        try {
            amount = new Double(amountString);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Enabling needs both a non-zero amount and a bank id, which comes from a popup pick or
        // from quick-pay mode.
        if (amount != 0d && amount != 0.0 && amount != 0) {
            if (openBankId != "") {
                enable = true;
            }
        }
        return enable;
    }

    /**
     * Requires the host activity to be a BaseActivity; the right text action opens the recharge
     * order list.
     */
    void setupActionBar() {
        actionBar = ((BaseActivity) getActivity()).getYKActionBar();
        actionBar.setLeftAction(new YKActionBar.Action() {

            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                getActivity().onBackPressed();
            }
        });
        actionBar.setTitle(YKApp.getInstance().getString(R.string.recharge));
        actionBar.setRightTextAction(new YKActionBar.TextAction() {

            @Override
            public String getText() {
                return YKApp.getInstance().getString(R.string.recharge_order);
            }

            @Override
            public void perform() {
                openRechargeOrder();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, because the listener callbacks touch views bound in
        // onViewCreated.
        requestRechargeLimit();
    }

    /**
     * Ignores its argument and reloads the limits.
     */
    public void onEvent(String username) {

        requestRechargeLimit();
    }

    private void requestRechargeLimit() {

        // A new request object is built each time, because a Volley request is queued only once.
        rechargeLimitRequest = new RechargeLimitRequest(this, this);
        YKApp.getInstance().addToRequestQueue(rechargeLimitRequest, TAG6);
    }

    private void openRechargeOrder() {
        Intent i = new Intent(getActivity(), RechargeOrderActivity.class);
        getActivity().startActivity(i);
    }

    private void openRechargeRule() {
        Intent i = new Intent(getActivity(), DefaultWebActivity.class);
        i.putExtra(ParamName.TITLE.toString(), YKApp.getInstance()
                .getString(R.string.recharge_rule));
        i.putExtra(ParamName.URL.toString(), "https://www.lender.example/openService/mobileApps/rechargeruleNew");
        getActivity().startActivity(i);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.recharge_confirm:

                // Quick-pay users go straight to the payment page; others must confirm
                // RechargeRuleDialog, whose onConfirm opens the same page.
                if (quickPayEnabled) {
                    openRechargeWebPage();
                } else {
                    RechargeRuleDialog rechargeRuleDialog = new RechargeRuleDialog(getBaseActivity(), new RechargeRuleDialog.OnRuleConfirmListener() {
                        @Override
                        public void onConfirm() {
                            openRechargeWebPage();
                        }
                    });
                    rechargeRuleDialog.show();
                }

                break;
            case R.id.recharge_rule:
                openRechargeRule();
                break;
            case R.id.recharge_fragment_whole:
                AppUtils.hideKeyboard(wholeLayout);
                break;
            case R.id.recharge_bank_info:
                AppUtils.hideKeyboard(bankInfoText);
                showBankPopup();
                // showBankPopup builds a fresh popup on each tap, so bankPopup is never null when
                // it is shown here.
                bankPopup.showAsDropDown(v);
                break;
            case R.id.bt_ok:
                // The icon becomes visible only after an item click and is hidden again by
                // resetBankSelection, so OK applies a choice only when one was made since the last
                // reset.
                if (bankImage.getVisibility() == View.VISIBLE) {
                    // bankList is the same list as rechargeLimit.banklist (assigned in
                    // showRechargeLimit), so one index is valid for both.
                    if (selectedBank >= 0 && selectedBank < bankList.size()) {
                        openBankId = bankList.get(selectedBank).openCardId;
                        String limitInfo = "单笔限额:" + formatAmount(rechargeLimit.banklist.get(selectedBank).singleLimit).trim() + "/" + "单日限额:" + formatAmount(rechargeLimit.banklist.get(selectedBank).singleDayLimit).trim();
                        bankInfoText.setText(rechargeLimit.banklist.get(selectedBank).bankName + " " + limitInfo.trim());
                    }
                }
                bankPopup.dismiss();
                break;
            case R.id.bt_cancel:
                // Cancel drops the chosen bank entirely and disables confirm, not just the popup.
                resetBankSelection();
                bankPopup.dismiss();
                break;

            default:
                break;
        }
    }

    private void resetBankSelection() {
        bankImage.setVisibility(View.GONE);
        bankInfoText.setText("");
        confirmButton.setEnabled(false);
        openBankId = "";
    }

    /**
     * Inflates the list layout, binds a BankInfoAdapter over bankList and wires the OK and cancel
     * buttons back to onClick.
     */
    private void showBankPopup() {

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.banklist, null);
        bankListView = (ListView) view.findViewById(R.id.lv_popup_list);

        bankPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key and touch focus, so its list and buttons respond and the
        // back key dismisses it.
        bankPopup.setFocusable(true);
        BankInfoAdapter banklistAdapter = new BankInfoAdapter(getActivity(), bankList);
        bankListView.setAdapter(banklistAdapter);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedBank = position;
                if (bankImage.getVisibility() == View.GONE) {
                    bankImage.setVisibility(View.VISIBLE);
                }
                // Applies the choice right away on click, so the text and icon already show the
                // bank before OK is pressed.
                ImageLoader.getInstance().displayImage(rechargeLimit.banklist.get(position).bankIcon.toString(), bankImage);
                String limitInfo = "单笔限额:" + formatAmount(rechargeLimit.banklist.get(position).singleLimit).trim() + "/" + "单日限额:" + formatAmount(rechargeLimit.banklist.get(position).singleDayLimit).trim();
                bankInfoText.setText(rechargeLimit.banklist.get(position).bankName + " " + limitInfo.trim());
                openBankId = bankList.get(position).openCardId;
                // Takes the amount already typed into account, so picking a bank after entering an
                // amount enables confirm at once.
                boolean isValid = openBankId != "" &&
                        isAmountValid(amountEdit.getText().toString());
                confirmButton.setEnabled(isValid);
            }
        });
        okButton = (Button) view.findViewById(R.id.bt_ok);
        cancelButton = (Button) view.findViewById(R.id.bt_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        bankPopup.setBackgroundDrawable(getResources().getDrawable(R.color.black));

        // Touches outside do not dismiss it; the user has to press OK or cancel.
        bankPopup.setOutsideTouchable(false);
    }

    /**
     * Builds the payment URL from openBankId, the session's user id and token and the trimmed
     * amount, then opens it in DefaultWebActivity.
     */
    private void openRechargeWebPage() {
        String url = "https://www.lender.example/openService/mobileQp?openBankId=" + openBankId +
                "&userid=" + UserSession.getInstance().getAuthData().getUserid() + "&" +
                "token=" + UserSession.getInstance().getAuthData().getToken() + "&" +
                "orderAmount=" + amountEdit.getText().toString().trim();
        Intent i = new Intent(getActivity(), DefaultWebActivity.class);
        i.putExtra(ParamName.URL.toString(), url);
        i.putExtra(ParamName.TITLE.toString(), YKApp.getInstance().getResources().getString(R.string.HFTX));
        startActivity(i);
    }

    /**
     * Checks the amount against zero and canRechargeAmount, then fetches a trans number under a
     * cancellable progress dialog.
     */
    private void submitRecharge() {

        String amountString = amountEdit.getText().toString().trim();
        double amount = 0;
        try {
            amount = new Double(amountString);
        } catch (Exception e) {

        }

        // An unparseable amount stays 0, so it gets the same must-not-be-empty toast as zero or a
        // negative value.
        if (amount <= 0) {
            Toast.makeText(
                    getActivity(),
                    YKApp.getInstance().getString(
                            R.string.error_input_must_not_null), Toast.LENGTH_SHORT).show();
            return;
        } else if (rechargeLimit != null && amount > rechargeLimit.canRechargeAmount) {
            Toast.makeText(getActivity(),
                    YKApp.getInstance().getString(R.string.recharge_over_limit),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {

            // Cancelling the dialog cancels every request tagged "tn", which covers the
            // TransNumberRequest queued below with that tag.
            loadingDialog = ProgressDialogFragment.newInstance(new CancelListener() {
                @Override
                public void onCancel() {
                    YKApp.getInstance().cancelPendingRequests("tn");
                }
            });

            // Both callbacks dismiss the dialog first, so it closes on success and on failure.
            TransNumberRequest tnRequest = new TransNumberRequest(amount,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (loadingDialog != null) {
                                dismissDialog(loadingDialog, "recharge");
                            }
                            rechargeToken = response;

                            // The amount is cleared only when a token comes back; an empty
                            // response leaves the input as it was.
                            if (!TextUtils.isEmpty(rechargeToken)) {
                                amountEdit.setText("");
                                handleRechargeToken(rechargeToken);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (loadingDialog != null) {
                        dismissDialog(loadingDialog, "recharge");
                    }
                    if (error instanceof ApiException) {
                        // Error codes -4 and -6 show a dialog instead of a toast; every other
                        // ApiException falls through to the generic message.
                        if (((ApiException) error).getErrorCode() == -4 || ((ApiException) error).getErrorCode() == -6) {
                            showDialog(NoRechargeDialogFragment.newInstance(YKApp.getInstance().getString(R.string.error_recharge_over_limit)),
                                    "recharge_over_limit");
                        } else
                            Toast.makeText(
                                    YKApp.getInstance(),
                                    ErrorMessages.getErrorMessage(
                                            error,
                                            getActivity() == null ? YKApp.getInstance() : getActivity()), Toast.LENGTH_SHORT).show();
                    } else {
                        // Falls back to the application context when the fragment is detached,
                        // because getActivity() is then null.
                        Toast.makeText(YKApp.getInstance(), ErrorMessages.getErrorMessage(
                                error,
                                getActivity() == null ? YKApp.getInstance() : getActivity()), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            );

            // The request is queued before the dialog is shown; the dialog was built first so its
            // cancel listener already exists.
            YKApp.getInstance().addToRequestQueue(tnRequest, "tn");
            DialogHelper.showDialog(getActivity(), loadingDialog);
        }
    }

    /**
     * Example: 5000 gives "5000元"; 25000 gives 2.5 padded to width 10 by "%10.1f", so callers
     * trim() the leading spaces.
     */
    public static String formatAmount(int amount) {
        if (amount < 10000) {
            return String.format("%d元", amount);
        } else {
            // The cast to float happens before the division, so the result carries float
            // precision.
            double n = (float) amount / 10000.0;
            return String.format("%10.1f万元", n);
        }
    }

    private void handleRechargeToken(String token) {
    }

    /**
     * Disables amount entry and shows the error in the loading container; a later successful
     * response re-enables the input.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        amountEdit.setEnabled(false);

        loadingContainer.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        loadingErrorImage.setVisibility(View.VISIBLE);
        loadingContent.setText(ErrorMessages
                .getErrorMessage(error, YKApp.getInstance()));

        // The toast needs a live activity, but the inline error text above uses the application
        // context.
        if (getBaseActivity() != null) {

            Toast.makeText(getBaseActivity(),
                    ErrorMessages.getErrorMessage(error, getBaseActivity()),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void focusBankInfo() {
        bankInfoText.setFocusable(true);
        bankInfoText.setFocusableInTouchMode(true);
        AppUtils.hideKeyboard(bankInfoText);
    }

    @Override
    public void onResponse(RechargeLimit response) {
        showRechargeLimit(response);
    }

    public void showRechargeLimit(RechargeLimit limit) {
        loadingContainer.setVisibility(View.GONE);
        rechargeLimit = limit;
        // A value of 1 selects quick-pay mode with one fixed card; any other value selects the
        // popup bank list.
        if (rechargeLimit.qpRechargeFlag == 1) {

            quickPayEnabled = true;
            rechargeText.setVisibility(View.VISIBLE);
            bankLineLayout.setVisibility(View.GONE);
            bankInfoText.setVisibility(View.GONE);

            // Quick-pay takes the bank id straight from the response, so confirm can enable once
            // an amount is typed.
            openBankId = rechargeLimit.openBankId;
            String text = "充值银行卡：" + rechargeLimit.bankName + " (" + rechargeLimit.cardNo + ")";
            rechargeText.setText(text);

            String limitInfo = "单笔限额:" + formatAmount(rechargeLimit.singleLimit).trim() + "/" + "单日限额:" + formatAmount(rechargeLimit.singleDayLimit).trim();
            warningText.setText(limitInfo);

        } else {

            quickPayEnabled = false;
            // Clears any earlier bank choice, because the list may have changed since the last
            // load.
            resetBankSelection();
            bankLineLayout.setVisibility(View.VISIBLE);
            bankInfoText.setVisibility(View.VISIBLE);
            rechargeText.setVisibility(View.GONE);

            bankList = rechargeLimit.banklist;
        }

        // Re-enables the amount field after an earlier onErrorResponse disabled it.
        if (rechargeLimit != null) {

            amountEdit.setEnabled(true);
            amountEdit.setHint(R.string.rechargemoney);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG6, "fragment onActivityResult");
        // Returns early when no result extras came back, so no dialog is shown and no reload
        // happens.
        if (data == null || data.getExtras() == null) {
            return;
        }

        String payResult = data.getExtras().getString("pay_result");
        if (payResult.equalsIgnoreCase("success")) {
            NoticeDialog dialog = new NoticeDialog();
            DialogHelper.showDialog(getActivity(), dialog);
            // Posts AccountChangedEvent for other subscribers, then reloads this screen's limits.
            de.greenrobot.event.EventBus.getDefault().post(new AccountChangedEvent());
            requestRechargeLimit();
            return;
        }

        if (payResult.equalsIgnoreCase("fail")) {
            NoticeDialogFragment dialog = new NoticeDialogFragment();
            DialogHelper.showDialog(getActivity(), dialog);

            // Passes the stored rechargeToken with 2 here, versus 1 on cancel; both responses land
            // in onResponse.
            RechargeLimitRequest queryRequest = new RechargeLimitRequest(rechargeToken, 2, this, this);
            YKApp.getInstance().addToRequestQueue(queryRequest, TAG6);
            return;
        }

        if (payResult.equalsIgnoreCase("cancel")) {
            Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT).show();
            RechargeLimitRequest queryRequest = new RechargeLimitRequest(rechargeToken, 1, this, this);
            YKApp.getInstance().addToRequestQueue(queryRequest, TAG6);
        }
    }
}
