/*
 * Runs the purchase screen for a transfer project. onCreate reads the Project from the arguments,
 * with a fallback cash value, and derives how many shares are still open and the ratio paid per
 * unit of face value. Once the view exists it sends the investment-info request, and each onStart
 * sends an account request; both go through the app queue under TAG22 and onStop cancels them. An
 * all-buy project locks the input to the whole payable amount, while other projects let the user
 * type a share count that the text watcher checks and turns into expected income. The inputCleared
 * flag is shared by the watcher, the click and focus handlers and updateInfo, and makes sure a
 * prefilled placeholder is wiped on the first real edit.
 */
package com.norbetro.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.Account;
import com.norbetro.android.model.InvestInfo;
import com.norbetro.android.model.Project;
import com.norbetro.android.request.AccountCenterRequest;
import com.norbetro.android.request.InvestInfoRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.support.Event.ProjectChangedEvent;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.HFTXActivity;
import com.norbetro.android.ui.activity.RechargeActivity;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.LogoutListener;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.dialog.OkCancelDialog;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.ui.widget.YKLoadingLayout;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.util.NumberUtils;
import com.norbetro.android.util.SpanUtils;

/**
 * 立即购买
 */
public class InvestNowFragment extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener, Response.ErrorListener, Response.Listener<InvestInfo> {

    /**
     * Puts the project in the arguments as a Parcelable and stores cash next to it; onCreate reads
     * that cash only when the project itself reports zero.
     */
    public static Fragment newInstance(Project p, double cash) {
        InvestNowFragment fragment = new InvestNowFragment();
        Bundle args = new Bundle();
        args.putParcelable(ParamName.PROJECT.toString(), p);
        args.putDouble(ParamName.CASH.toString(), cash);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Number of shares still open to buy, truncated toward zero. It caps the share input and, in
     * all-buy mode, is the size of the whole purchase.
     */
    private int maxShares;
    /**
     * Share of the transfer amount that is actually paid. payAmount is this ratio times the face
     * value.
     */
    private double preRatio;
    private Project project;
    private int projectId;
    private double cash;
    private double annualRate;

    /**
     * Tag attached to every request this fragment queues, so onStop can cancel all of them in one
     * call.
     */
    public static final String TAG22 = InvestNowFragment.class.getSimpleName();
    private ScrollView scrollView;

    // 当前余额
    private TextView balanceText;

    // 输入框
    private EditText investInput;

    // 公告
    private TextView noticeText;

    // 预计收益
    private TextView expectIncomeText;

    // 百万元预期收益
    private double millionIncome;

    // 确认按钮
    private Button confirmButton;

    // 查看协议
    private View protocolView;

    // 状态切换
    private YKLoadingLayout loadingLayout;

    // 投资信息请求
    private Request infoRequest;

    /**
     * 是否全部买入
     */
    private boolean allBuy;

    // 充值
    private Button rechargeButton;

    //剩余部分
    private TextView remainPartText;

    // 是否清空过投资金额
    private boolean inputCleared;

    // 投资金额单位
    private TextView unitLabel;

    // 待支付金额
    private double payAmount;

    // 投资金额
    private double investAmount;

    // 预期收益值
    private double expectIncome;

    // 投资可投金额/份额
    private TextView investBalanceDesc;


    /**
     * 投资信息返回时更新界面
     */
    @Override
    public void onResponse(InvestInfo path) {
        // Success callback of the request sent in requestInfo. This fragment is also that
        // request's error listener.
        updateInfo(path);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取Project对象
        Bundle b = getArguments();
        project = b.getParcelable(ParamName.PROJECT.toString());


        // Example: transAmount 10000, finishTransAmount 2500 and investLess 100 give 7500 / 100 =
        // 75 shares. A result such as 75.9 is truncated to 75.
        maxShares = new Double(
                (project.getTransAmount() - project.getFinishTransAmount()) / project.getInvestLess()).intValue();

        // 预转可转比率
        preRatio = project.getPreTransAmount() / project.getTransAmount();

        // projectId
        projectId = project.getId();

        // The project's own cash comes first. A value of zero falls back to the argument, and the
        // account response in onStart replaces it later.
        cash = project.getCash();

        annualRate = project.getAunualInterestRate();

        // 优先从project里取,project取不到再从bundle里取
        if (0 == cash) {
            cash = b.getDouble(ParamName.CASH.toString(), 0); // 给一个默认值
        }

        // Only the value 1 turns on all-buy mode. Any other value means the user enters shares one
        // by one.
        allBuy = 1 == project.getAllBuy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.invest_now_transfer_fragment, null);

        loadingLayout = (YKLoadingLayout) v.findViewById(R.id.loading_container);
        loadingLayout.initViews();

        scrollView = (ScrollView) v.findViewById(R.id.transfer_scroll_view);

        // 当前余额
        balanceText = (TextView) v.findViewById(R.id.transfer_balance);

        //充值按钮
        rechargeButton = (Button) v.findViewById(R.id.invest_now_recharge_button);

        //剩余部分
        remainPartText = (TextView) v.findViewById(R.id.transfer_remain_part);

        // 投资金额
        investInput = (EditText) v.findViewById(R.id.transfer_et_invest);

        // Unit shown beside the input; onActivityCreated sets it to yuan or shares by mode.
        unitLabel = (TextView) v.findViewById(R.id.textView2);

        // 公告
        noticeText = (TextView) v.findViewById(R.id.transfer_notice);

        // 预计收益
        expectIncomeText = (TextView) v.findViewById(R.id.transfer_expect_income);

        // 确认投资按钮
        confirmButton = (Button) v.findViewById(R.id.transfer_btn_confirm);

        // 查看协议
        protocolView = v.findViewById(R.id.invest_look_protocol);

        // 投资余额（份额）描述
        investBalanceDesc = (TextView) v.findViewById(R.id.invest_project_balance_desc);

        // 禁用投资金额输入框
        investInput.setEnabled(false);
        // The input stays disabled until onActivityCreated or updateInfo enables it in share mode.
        // The first focus wipes the placeholder.
        investInput.setOnFocusChangeListener(this);

        confirmButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        investInput.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);

        // Recomputes the expected income and the confirm state on every change. On the first user
        // edit it also replaces the prefilled placeholder with only the typed character.
        investInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 恢复正常输入颜色
                investInput.setTextColor(investInput.getResources().getColor(R.color.light_black));
                int sa = 0;
                try {
                    // Parsed as an int, so empty or decimal text counts as 0. Example: "12" with
                    // millionIncome 8000 shows 12 * 8000 / 1000000 = 0.096.
                    sa = new Integer(s.toString().trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                expectIncome = calcExpectIncome(sa);
                expectIncomeText.setText(NumberUtils.formatGroupedFloor(expectIncome));
                confirmButton.setEnabled(validateInput());
            }

            // Text after the previous change. Comparing its length with the new text tells a
            // deletion from an insertion on the first edit.
            private CharSequence lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 第一次输入的时候需要把默认值过滤掉
                // 当输入第一个字符的时候, { 1.清空默认值 2.只显示当前输入的字符 }
                if (!inputCleared) {
                    // Runs only when the placeholder plus a new character are present. Example:
                    // placeholder "75" plus a typed "3" gives "753", which becomes "3".
                    if (s != null && s.length() > 1) {
                        // Removed first so the setText calls below do not re-enter this watcher.
                        investInput.removeTextChangedListener(this);
                        // 为了防止删除第一个字符的时候把输入的字符显示出来
                        if (lastText.length() > s.length()) {
                            // Shorter text means a character was deleted from the placeholder, so
                            // the field is emptied rather than left showing the remaining digit.
                            investInput.setText("");
                        } else {
                            investInput.setText(s.subSequence(s.length() - 1, s.length()));
                        }
                        investInput.addTextChangedListener(this);
                        // The watcher was detached during setText, so the refresh runs by hand.
                        // It recomputes the expected income from the new text and re-runs
                        // validateInput.
                        onTextChanged(investInput.getText(), 0, 0, 0);
                        AppUtils.moveCursorToEnd(investInput);
                    }
                    // Set even when the text is one character or shorter, so the filter runs at
                    // most once per shown placeholder.
                    inputCleared = true;
                }
                // Recorded on every pass, including after a replacement, so the next length
                // comparison sees the text actually on screen.
                lastText = investInput.getText().toString();
            }
        });

        setupActionBar();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent only after the view exists, because the response writes straight into the views.
        requestInfo();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The response replaces cash and the balance label, so the balance check in invest() uses
        // the latest account balance.
        AccountCenterRequest accountRequest = new AccountCenterRequest(null, new Response.Listener<Account>() {
            @Override
            public void onResponse(Account account) {
                updateCash(account);
            }

            public void updateCash(Account account) {
                cash = account.getCash();
                String balanceStr = NumberUtils.formatGroupedFloor(cash) + "元,";
                balanceText.setText(balanceStr);
            }
        });
        // Both requests carry TAG22, so onStop cancels them. The account request repeats on every
        // onStart, while the info request is sent from onViewCreated and re-sent here if cancelled.
        YKApp.getInstance().addToRequestQueue(accountRequest, TAG22);

        // Re-sent only if the earlier info request was cancelled, which happens when onStop runs
        // before its response arrives.
        if (null != infoRequest && infoRequest.isCanceled()) {
            requestInfo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // 取消本页的请求
        YKApp.getInstance().cancelPendingRequests(TAG22);
    }

    /**
     * Returns whether confirm should be enabled. In share mode it also stores payAmount and
     * investAmount and updates the notice; in all-buy mode it keeps the amounts computed by
     * updateInfo.
     */
    private boolean validateInput() {
        double inputCount;
        try {
            String inputVal = investInput.getText().toString().trim();
            // Empty or non-numeric text counts as 0 shares. Example: 10 shares, investLess 100 and
            // preRatio 0.95 give payAmount 950.00 (floored to two decimals) and investAmount 1000.
            inputCount = new Double(inputVal).doubleValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            inputCount = 0;
        }

        /**
         * 1.是否可以输入,{是}
         *
         * 2.输入金额是否合法
         */
        if (!allBuy) {
//          待支付 = 输入的数量 * 预转可 * 最小投资金额    保留两位小数
            payAmount = preRatio * inputCount * project.getInvestLess();

            // 待支付 - 保留两位小数
            payAmount = new Double(NumberUtils.formatFloorTwoDecimals(payAmount));

//          投资金额 - 输入的数量 * 最小投资金额
            investAmount = project.getInvestLess() * inputCount;

            // 超过可投
            if (inputCount > maxShares) {
                // The four leading spaces reserve room for the warning icon; the image span
                // replaces the first two of them.
                SpannableString spanned = new SpannableString(
                        "    " + YKApp.getInstance().getString(R.string.more_invest_part, "" + maxShares));

                Drawable dr = YKApp.getInstance().getResources().getDrawable(R.drawable.ic_warning_no);
                // 居然不会自动大小   = =!
                dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                // 设置警告图片
                ImageSpan imageSpan = new ImageSpan(dr, ImageSpan.ALIGN_BOTTOM);
                spanned.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                noticeText.setText(spanned);
                noticeText.setVisibility(View.VISIBLE);
                // Entering over the cap, e.g. 76 when maxShares is 75, disables confirm, but
                // payAmount still holds the amount for 76 shares.
                return false;
            } else {
                // The notice text is set before the zero check, so it is ready whenever the notice
                // is shown.
                noticeText.setText(YKApp.getInstance().getString(R.string.you_will_invest_amount,NumberUtils.formatGroupedFloorAuto(payAmount)));

                if (inputCount == 0) {
                    // 输入为0时隐藏提示
                    noticeText.setVisibility(View.GONE);
                    // Zero shares, including text that failed to parse, keep confirm disabled.
                    return false;
                } else {
                    // 输入大于0时显示提示
                    noticeText.setVisibility(View.VISIBLE);
                    return true;
                }
            }

        } else { //全投
            return true;
        }
    }

    private void setupActionBar() {
        // The cast requires the host activity to be a BaseActivity and throws a ClassCastException
        // otherwise.
        YKActionBar mActionBar = ((BaseActivity) getActivity()).getYKActionBar();
        mActionBar.setTitle(YKApp.getInstance().getString(R.string.invest_right_now));

        mActionBar.setLeftAction(new YKActionBar.Action() {

            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When repay status is 1, the pre-transfer amount becomes both the hint and the
        // remaining-part text.
        if (project.getRepayStatus() == 1) {
            investInput.setHint(SpanUtils.formatGroupedTwoDecimals(project.getPreTransAmount()));
        }
        // Enabled only when the all-buy value is 0. updateInfo enables it again in share mode once
        // the info arrives.
        investInput.setEnabled(project.getAllBuy() == 0 ? true : false);
        investBalanceDesc.setText(allBuy ? "可投金额(元)" : "可投份额(份)");
        // Shows the cash known so far; the account response started in onStart overwrites it.
        String balanceStr = NumberUtils.formatGroupedFloor(cash) + "元,";
        balanceText.setText(balanceStr);

        // 剩余部分
        if (project.getRepayStatus() == 1) {
            remainPartText.setText(SpanUtils.formatGroupedTwoDecimals(project.getPreTransAmount()));
        } else {
            // All-buy shows the whole transfer amount, otherwise the remaining share count.
            remainPartText.setText(allBuy ? NumberUtils.formatGroupedFloor(project.getTransAmount()) : "" + maxShares);
        }
        unitLabel.setText(allBuy ? "元" : "份");
    }

    private void requestInfo() {
        // The project id is sent as a string, and this fragment handles both the success and the
        // error callback.
        infoRequest = new InvestInfoRequest("" + projectId, this, this);
        YKApp.getInstance().addToRequestQueue(infoRequest, TAG22);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invest_now_recharge_button:
                Intent i = new Intent(getActivity(), RechargeActivity.class);
                getActivity().startActivity(i);
                break;
            case R.id.invest_look_protocol:
                openProtocol();
                break;
            // A tap clears the placeholder the same way focus does, which covers a field that
            // already had focus.
            case R.id.transfer_et_invest:
                // 第一次获取焦点的时候
                if (!inputCleared) {
                    investInput.setText("");
                    inputCleared = true;
                }
                break;
            case R.id.transfer_btn_confirm:
                invest();
                break;

            default:
                break;
        }

    }

    /**
     * Checks the balance, then login, then that the buyer is not the seller; any failure returns
     * before navigation.
     */
    private void invest() {
        // payAmount was set by validateInput in share mode or by updateInfo in all-buy mode. When
        // it exceeds cash, a recharge dialog is shown instead of investing.
        if (payAmount > cash) {
            OkCancelDialog dialog = OkCancelDialog.newInstance("充值提醒",
                    String.format("您的账户余额为:%s元，请进行充值", NumberUtils.formatGroupedFloor(cash)), "去充值",
                    "不了", new LogoutListener() {
                        @Override
                        public void onLogout() {
                            // The listener's onLogout hook acts as the positive-button callback
                            // here and opens the recharge screen.
                            RechargeActivity.startRecharge(getActivity());
                        }
                    });
            DialogHelper.showDialog(getActivity(), dialog, "recharge");
            return;
        }

        if (!UserSession.requireLogin((Context) getActivity())) {
            return;
        }

        String userId = UserSession.getInstance().getAuthData().getUserid();
        String token = UserSession.getInstance().getAuthData().getToken();

        // The project's transfer user id is compared as a string with the logged-in user id, so a
        // seller cannot buy their own transfer.
        if (String.valueOf(project.getTransUserID()).equals(userId)) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_same_Id), Toast.LENGTH_SHORT).show();
            return;
        }

        // The tender request sends investAmount (face value), not payAmount, along with the
        // project id, user id and token.
        String url = "https://www.lending.example/openService/mobileApps/initiativeTender/" + projectId + "?userid=" + userId + "&token=" + token + "&investMoney=" + investAmount;
        Intent i = new Intent(getActivity(), HFTXActivity.class);
        i.putExtra(ParamName.URL.toString(), url);
        i.putExtra(ParamName.TYPE.toString(), new String[]{AccountChangedEvent.class.getName(), ProjectChangedEvent.class.getName()});
        getActivity().startActivity(i);
        // The host activity is finished, so leaving the tender flow does not return to this
        // screen.
        getActivity().finish();
    }

    private void openProtocol() {
        Intent i = new Intent(getActivity(), DefaultWebActivity.class);
        i.putExtra(ParamName.TITLE.toString(), getString(R.string.invest_protocol));
        i.putExtra(ParamName.URL.toString(), "https://www.lending.example/openService/view/page/xieyi.jsp");
        getActivity().startActivity(i);
    }

    /**
     * Income per million scaled by share count. Example: num 75 and millionIncome 12000 give 75 *
     * 12000 / 1000000 = 0.9.
     */
    private double calcExpectIncome(int num) {
        // 预期收益 = 数量 * 百万元收益 / 1000000
        return num * millionIncome / (100 * 10000);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {

            // This setText("") reaches the watcher while inputCleared is still false. The empty
            // text skips its filter, and the watcher sets the flag anyway.
            if (!inputCleared) {
                investInput.setText("");
                inputCleared = true;
            }

            // After 300 ms it scrolls down by the scroll view's full height, so the lower part of
            // the form comes into view.
            scrollView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollView.smoothScrollBy(0, scrollView.getHeight());

                }
            }, 300);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Skips the error display when the loading view is gone or the fragment has no activity.
        if (null != loadingLayout && null != getBaseActivity()) {
            loadingLayout.showError(ErrorMessages.getErrorMessage(error, getBaseActivity()));
        }
    }

    /**
     * 更新百万元收益、当前项目可支持的最大投资数量、待支付金额
     */
    public void updateInfo(InvestInfo info) {
        // A null info leaves the loading layout showing.
        if (null == info) {
            return;
        }

        if (null != loadingLayout && null != getBaseActivity()) {
            loadingLayout.hide();
        }

        //百万元收益，初始值
        millionIncome = info.getMillionIncome();

        // Example: maxShares 75, investLess 100 and preRatio 0.95 give investAmount 7500 and
        // payAmount 7125.00.
        if (allBuy) {
            // 投资金额 - 全投为全部份额的金额
            investAmount = maxShares * project.getInvestLess();

            // 待支付 - 可投份额 * 预转可 * 每份金额    保留两位小数
            payAmount = maxShares * preRatio * project.getInvestLess();

            // Repay status 1 replaces the computed amount with the project's pre-transfer amount
            // before flooring.
            if (project.getRepayStatus() == 1) {
                payAmount = project.getPreTransAmount();
            }

            // 待支付 - 保留两位小数
            payAmount = new Double(NumberUtils.formatFloorTwoDecimals(payAmount));

            // The flag is raised during this setText so the watcher skips its placeholder filter,
            // then lowered so the user's first edit still clears the field.
            if (!inputCleared) {
                inputCleared = true;
                // 全投时显示待支付金额
                investInput.setText(NumberUtils.formatTwoDecimals(payAmount));
                inputCleared = false;
            }

            noticeText.setVisibility(View.GONE);

            // 预期收益为投资后的收益
            expectIncome = calcExpectIncome(maxShares);

            if (project.getRepayStatus() == 1) {
                // Repay status 1 uses the project's stored pending income instead of the
                // per-million calculation.
                expectIncome = project.getToBeIncome();
            }

            expectIncomeText.setText(NumberUtils.formatGroupedFloor(expectIncome));
        } else {
            // 第一次获取焦点的时候
            if (!inputCleared) {
                // Same flag wrap as in all-buy mode. The grey color is set after setText because
                // the watcher's onTextChanged resets the color to normal during that call.
                inputCleared = true;
                investInput.requestFocus();
                AppUtils.showKeyboard((View) investInput);
                // 剩余可投份额
                investInput.setText(maxShares + "");
                AppUtils.moveCursorToEnd(investInput);
                investInput.setTextColor(investInput.getResources().getColor(R.color.light_grey));
                inputCleared = false;
            }

            // Share mode always ends with the input enabled, even when the placeholder was already
            // cleared.
            investInput.setEnabled(true);
        }
    }
}
