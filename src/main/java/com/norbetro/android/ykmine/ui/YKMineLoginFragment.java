/*
 * Shows the signed-in account screen: asset totals, repayment and red-packet summaries, and entry
 * points to recharge, withdrawal, records, messages, help and support. Three network requests
 * (codes 502, 516 and 525) each pass this fragment as the callback. onResponse decompresses each
 * reply and sends it to a handler chosen by request code. The last parsed page model is kept in
 * mineDataModel and read by the money toggle, the click handlers and the extras passed to child
 * screens. Accounts of type 2 are moved from the native list to an embedded web view, whose
 * MineWebViewClient sends certain links to separate web screens. Reloads come from onResume,
 * pull-to-refresh and EventBus events; registration happens in onCreate and teardown in onDestroy.
 */
package com.norbetro.android.ykmine.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.blueware.agent.android.instrumentation.webview.WebViewInstrumentation;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApi;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norbetro.android.R;
import com.norbetro.android.event.AccountActiveEvent;
import com.norbetro.android.event.FragmentSelectedEvent;
import com.norbetro.android.event.LoginStateEvent;
import com.norbetro.android.event.UnreadMessageEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykaccount.model.YKUserAccountStatusBuilder;
import com.norbetro.android.ykaccount.model.YKUserAccountStatusParser;
import com.norbetro.android.ykaccount.ui.YKMyInfoActivity;
import com.norbetro.android.ykannouncement.ui.YKAnnounecmentActivity;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.AmountFormat;
import com.norbetro.android.ykbaselib.ykutils.UrlUtils;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaselib.ykutils.DialogUtils;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.PhoneUtils;
import com.norbetro.android.ykbaseui.YKCircleImageView;
import com.norbetro.android.ykbaseui.YKLoadingDialog;
import com.norbetro.android.ykbaseui.YKMainBaseFragment;
import com.norbetro.android.ykbaselib.ykconfig.YKEnumType;
import com.norbetro.android.ykbaseui.widget.YKCommonDialog;
import com.norbetro.android.ykhelpcenter.ui.YKHelpAndFeedBackActivity;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykmine.model.YKMineDataBuilder;
import com.norbetro.android.ykmine.model.YKMineDataModel;
import com.norbetro.android.ykmine.model.YKMineDataParser;
import com.norbetro.android.ykmine.model.YKRequestWithDrawInfoBuiler;
import com.norbetro.android.ykmine.model.YKWithDrawInfoParser;
import com.norbetro.android.ykrecharge.ui.YKRechargeActivity;
import com.norbetro.android.yksetting.ui.YKSettingActivity;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;
import com.norbetro.android.ykwithdraw.ui.YKWithDrawActivity;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的  登录后
 */
public class YKMineLoginFragment extends YKMainBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener<ScrollView>, NetworkCallback, DialogUtils.DialogCallback {
    private static final String TAG = "YKMineLoginFragment";
    private static final int REQUEST_CODE_LOGIN = 17;
    /**
     * Passed as the "entry" extra when the announcement screen is opened from the messages row.
     */
    private static final int ANNOUNCEMENT_ENTRY = 18;
    public YKMineLoginFragment() {
        // Boolean.FALSE unboxes to false, so this print never runs; the branch only holds a
        // reference to AntilazyLoad inside the constructor.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Both string parameters are ignored, and the fragment receives an empty arguments Bundle.
     */
    public static YKMineLoginFragment newInstance(String param1, String param2) {
        LogUtils.debug(TAG, "YKMineLoginFragment newInstance");
        YKMineLoginFragment fragment = new YKMineLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private RelativeLayout inviteFriendsLayout, helpCenterLayout, contactServiceLayout; // 邀请好友、帮助中心 和 联系客服
    private ImageView unreadMsgImage;

    /**
     * Last successfully parsed page data. It stays null until the first code 502 response
     * succeeds, and several click handlers check it before using it.
     */
    private YKMineDataModel mineDataModel;

    /**
     * Created lazily in handleAccountStatus and reused for each bank-card restriction notice.
     */
    YKCommonDialog commonDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unregister call in onDestroy undoes this registration, so onEvent can run whenever
        // the fragment is alive, including before its views exist.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded only when the fragment is attached, tab index 2 is current and the user
        // is logged in. onResponse hides the loading indicator shown here.
        if (isAdded()) {
            if (((MainActivity) getActivity()).getCurrentTab() == 2
                    && AccountManager.getInstance().isLogin()) {
                ((MainActivity) getActivity()).showLoading(true);
                requestMineData();
            }
        }
        // unreadMsgImage stays null until onCreateContentView runs. The marker is shown only while
        // the host's n() returns a positive value, and is removed from layout otherwise.
        if (unreadMsgImage != null) {
            if (((MainActivity) getActivity()).n() > 0) {
                unreadMsgImage.setVisibility(View.VISIBLE);
            } else {
                unreadMsgImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps the native list for the web view and loads the migration page with the current user id
     * and token appended as query parameters. For example, user id 42 and token abc give
     * ?userid=42&token=abc. AccountManager must hold auth data when this runs.
     */
    private void loadUserMigrationPage(){
        linerLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        AuthData authData = AccountManager.getInstance().getAuthData();
        String params = String.format("?userid=%s&token=%s", authData.getUserid(), authData.getToken());
        String url = "https://mobile.finance.example/app/usercenter/pnr/usermigration"+params;
        webView.loadUrl(url);
    }
    /**
     * 请求我的页面基本数据
     */
    private void requestMineData() {
        // The response returns to onResponse under request code 502 and is parsed by
        // handleMineData. requestWithdrawInfo and requestAccountStatus follow the same sequence:
        // build, init with this callback, set post data, set code, enqueue.
        YKMineDataBuilder builder = new YKMineDataBuilder();
        NetworkRequest request = new NetworkRequest();
        builder.buildPostData(); // 数据
        request.init(builder, this);
        request.setPostData(builder);
        request.setRequestCode(502); // 请求码
        NetworkManager.getInstance().addRequest(request);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.norbetro.android.R.layout.fragment_mine_login, null);
        setUpView(view);
        return view;
    }

    /**
     * Views must be looked up before listeners are attached, because bindListeners dereferences
     * fields that initViews sets.
     */
    private void setUpView(View rootView) {
        initViews(rootView);
        bindListeners();
    }

    /**
     * Sends row and button clicks to onClick, pull-to-refresh to onRefresh and the eye toggle to
     * onCheckedChanged.
     */
    private void bindListeners() {
        refreshScrollView.setOnRefreshListener(this);
        totalAssetsView.setOnClickListener(this);
        balanceContainer.setOnClickListener(this);
        benefitContainer.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        withdrawView.setOnClickListener(this);
        backMoneyLayout.setOnClickListener(this);
        investRecordLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        redBagLayout.setOnClickListener(this);
        helpCenterLayout.setOnClickListener(this);
        inviteFriendsLayout.setOnClickListener(this);
        contactServiceLayout.setOnClickListener(this);
        eyeCheckBox.setOnCheckedChangeListener(this);
    }

    //现金资产
    private TextView totalAssetsView;
    //用户头像
    private YKCircleImageView portraitView;
    //转账描述字串
    private TextView transferDescView;
    //账户余额相关
    private LinearLayout balanceContainer, benefitContainer;
    private TextView balanceView, totalBenefitsView;
    //充值
    private TextView rechargeView;
    //提现
    private TextView withdrawView;
    //百宝箱
    private RelativeLayout backMoneyLayout, investRecordLayout, messageLayout, redBagLayout;
    private TextView backMoneyDateView, backMoneyAmountView, redBagDescView;
    //隐藏金额
    private CheckBox eyeCheckBox;
    //持有PullToRefreshScrollView控件
    private PullToRefreshScrollView refreshScrollView;

    /**
     * Each visibility toggle in this class shows one of webView and linerLayout and hides the
     * other.
     */
    private WebView webView;
    private LinearLayout linerLayout;

    private YKLoadingDialog loadingDialog;

    /**
     * Holds the parser from the most recent withdraw-info response.
     */
    private YKWithDrawInfoParser withDrawInfoParser;

    private void initViews(View rootView) {
        setTitleBar(true, "我的", true);
        setBackButtonVisible(true);

        setRightButton(true, 273);

        eyeCheckBox = (CheckBox) rootView.findViewById(com.norbetro.android.R.id.mine_eye);
        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(com.norbetro.android.R.id.mine_login_root_ptrsv);
        // The avatar is the base fragment's left title image, not a view inside this layout.
        portraitView = getLeftImageView();
        transferDescView = (TextView) rootView.findViewById(com.norbetro.android.R.id.transdesc_tv);
        totalAssetsView = (TextView) rootView.findViewById(com.norbetro.android.R.id.mine_total_assets);
        balanceContainer = (LinearLayout) rootView.findViewById(com.norbetro.android.R.id.mine_account_balance_container_ll);
        benefitContainer = (LinearLayout) rootView.findViewById(com.norbetro.android.R.id.mine_account_benift_container_ll);
        balanceView = (TextView) rootView.findViewById(com.norbetro.android.R.id.mine_account_banlance_tv);
        totalBenefitsView = (TextView) rootView.findViewById(com.norbetro.android.R.id.mine_total_benifts_tv);
        rechargeView = (TextView) rootView.findViewById(com.norbetro.android.R.id.mine_recharge_tv);
        withdrawView = (TextView) rootView.findViewById(com.norbetro.android.R.id.mine_withdraw_tv);

        backMoneyLayout = (RelativeLayout) rootView.findViewById(com.norbetro.android.R.id.mine_back_money_rl);
        backMoneyDateView = (TextView) rootView.findViewById(com.norbetro.android.R.id.mine_back_money_date_tv);
        backMoneyAmountView = (TextView) rootView.findViewById(com.norbetro.android.R.id.mine_back_money_amount_tv);
        investRecordLayout = (RelativeLayout) rootView.findViewById(com.norbetro.android.R.id.mine_invest_record_rl);
        messageLayout = (RelativeLayout) rootView.findViewById(com.norbetro.android.R.id.mine_message_rl);
        redBagLayout = (RelativeLayout) rootView.findViewById(com.norbetro.android.R.id.mine_red_bag_rl);
        redBagDescView = (TextView) rootView.findViewById(com.norbetro.android.R.id.mine_red_bag_des_tv);

        helpCenterLayout = (RelativeLayout) rootView.findViewById(com.norbetro.android.R.id.mine_help_center_rl);
        inviteFriendsLayout = (RelativeLayout) rootView.findViewById(com.norbetro.android.R.id.mine_invite_friends_rl);
        contactServiceLayout = (RelativeLayout) rootView.findViewById(com.norbetro.android.R.id.mine_contact_service_rl);

        unreadMsgImage = (ImageView) rootView.findViewById(com.norbetro.android.R.id.mine_has_unreadmsg_iv);

        webView = (WebView) rootView.findViewById(R.id.mine_web_view);
        WebViewInstrumentation.setWebViewClient(webView, new MineWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every migration page load fetch from the network rather than from a
        // cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        linerLayout = (LinearLayout) rootView.findViewById(R.id.mine_liner);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means amounts are masked. The choice is persisted so handleMineData can restore
        // it after the next load.
        if(buttonView.getId() == R.id.mine_eye) {
            if(isChecked) {
                hideMoney();
            } else {
                showMoney();
            }
        }
    }

    private void hideMoney() {
        // Stores 1 under MINE_HIDE_MONEY, which is the value handleMineData tests when restoring
        // the masked state.
        SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.MINE_HIDE_MONEY, Integer.valueOf(1));
        totalAssetsView.setText("******");
        balanceView.setText("******");
        totalBenefitsView.setText("******");
        eyeCheckBox.setButtonDrawable(R.drawable.mine_eye_close);
    }
    private void showMoney() {
        // Stores 0. Amounts are rewritten only when a model has been loaded; otherwise the views
        // keep their current text, which may still be the mask.
        SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.MINE_HIDE_MONEY, Integer.valueOf(0));
        if (mineDataModel != null) {
            totalAssetsView.setText(AmountFormat.formatAmount(mineDataModel.totalAmount));
            balanceView.setText(AmountFormat.formatAmount(mineDataModel.availableAmount));
            totalBenefitsView.setText(AmountFormat.formatAmount(mineDataModel.userTotalInterest));
        }
        eyeCheckBox.setButtonDrawable(R.drawable.mine_eye_open);
    }

    @Override
    protected void onLeftClick() {
        // Accounts of type 2 cannot open the profile screen from the left title button.
        if(mineDataModel != null && mineDataModel.accountType == 2){
            return;
        }
        ((MainActivity) getActivity()).a(YKMyInfoActivity.class);
    }

    @Override
    protected void onRightClick() {
        ((MainActivity) getActivity()).a(YKSettingActivity.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Fetched once for all cases. Only the repayment-calendar branch uses it, and that branch
        // checks it for null.
        AuthData authData = AccountManager.getInstance().getAuthData();

        switch (v.getId()) {
            case R.id.mine_total_assets:
                Intent intent = new Intent(getActivity(), YKAccountAssetsOverAllActivity.class);
                // The overview screen receives the full model and does not open at all before the
                // first successful load.
                if(mineDataModel != null) {
                    intent.putExtra("user_data_model", mineDataModel);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.mine_account_balance_container_ll:
            case R.id.mine_account_benift_container_ll:
                //跳转到我的资产页面
                Intent assetRecordIntent = new Intent(getActivity(), YKAssetRecordActivity.class);
                getActivity().startActivity(assetRecordIntent);
                break;
            case R.id.mine_withdraw_tv: // 提现
                // After the indicator is shown, handleWithdrawInfo picks the screen to open once
                // the code 525 response arrives.
                EventStatUtils.onEvent(getActivity(), "redeem003");
                ((MainActivity) getActivity()).showLoading(true);
                requestWithdrawInfo();
                break;
            case R.id.mine_recharge_tv:
                // After the indicator is shown, handleAccountStatus picks what to open once the
                // code 516 response arrives.
                EventStatUtils.onEvent(getActivity(), "recharge001");
                ((MainActivity) getActivity()).showLoading(true);
                requestAccountStatus();
                break;
            case R.id.mine_back_money_rl:
                // Needs both auth data and a loaded model, because the calendar path comes from
                // the model and the user id and token are appended to it.
                if(authData != null && mineDataModel != null) {
                    YKShowWebViewActivity.launch(getActivity(), "https://mobile.finance.example/app" + mineDataModel.calendarUrl + "?userid=" + authData.getUserid() + "&token=" + authData.getToken(), "回款日历", "back_money_calendar");
                }
                break;
            case R.id.mine_invest_record_rl:
                ((MainActivity) getActivity()).a(YKInvestRecordActivity.class);
                break;
            case R.id.mine_red_bag_rl: // 红包
                Intent intent1 = new Intent();
                // The model is passed as an extra even when it is still null.
                intent1.putExtra("mineModel", mineDataModel);
                intent1.setClass(getActivity(), YKRedBagActivity.class);
                startActivity(intent1);
                break;
            case R.id.mine_invite_friends_rl: // 邀请好友
                Intent intent2 = new Intent(getActivity(), YKInviteFriendActivity.class);
                intent2.putExtra("mineModel", mineDataModel);
                startActivity(intent2);
                break;
            case R.id.mine_message_rl: // 我的消息
                Intent i = new Intent(getActivity(), YKAnnounecmentActivity.class);
                i.putExtra("entry",ANNOUNCEMENT_ENTRY); //跳转入口
                startActivity(i);
                break;
            case R.id.mine_help_center_rl: // 跳转到帮助中心
                ((MainActivity) getActivity()).a(YKHelpAndFeedBackActivity.class);
                break;
            case R.id.mine_contact_service_rl:
                // This fragment is the dialog callback, so confirming reaches onConfirm, which
                // places the call.
                DialogUtils.showDialog(getActivity(), "", "呼叫", "", getString(R.string.call_service_tel), this);
                break;
        }
    }

    @Override
    public void onConfirm() {
        // Dials the fixed service number through PhoneUtils. onCancel takes no action.
        PhoneUtils.callPhone(getActivity(), "4001234567");
    }

    @Override
    public void onCancel() {

    }

    /**
     * 请求提现信息
     */
    private void requestWithdrawInfo() {
        YKRequestWithDrawInfoBuiler builer = new YKRequestWithDrawInfoBuiler();
        NetworkRequest request = new NetworkRequest();
        builer.buildPostData(); // 数据
        request.init(builer, this);
        request.setPostData(builer);
        request.setRequestCode(525); // 请求码
        NetworkManager.getInstance().addRequest(request);
    }


    private void requestAccountStatus() {
        YKUserAccountStatusBuilder builder = new YKUserAccountStatusBuilder();
        NetworkRequest request = new NetworkRequest();
        builder.buildPostData(); // 数据
        request.init(builder, this);
        request.setPostData(builder);
        request.setRequestCode(516); // 请求码
        NetworkManager.getInstance().addRequest(request);
    }

    /**
     * Both callbacks for the bank-card notice do nothing here, so acknowledging the notice leaves
     * the recharge flow stopped.
     */
    YKCommonDialog.DialogCallback dialogListener = new YKCommonDialog.DialogCallback() {
        @Override
        public void onNegativeButtonClicked() {

        }

        @Override
        public void onPositiveButtonClicked() {
        }
    };

    /**
     * Every response, success or failure, first clears the host's loading indicator and ends any
     * pull-to-refresh animation. On success, the body is decompressed when CompressUtil detects
     * compression, decoded with the platform charset and handed to the handler for its request
     * code. Codes other than 502, 516 and 525 are ignored. Any exception is logged and dropped, so
     * the screen stays as it was.
     */
    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {
        ((MainActivity) getActivity()).hideLoading();
        // 关闭正在加载的动画
        if(refreshScrollView != null) {
            refreshScrollView.onRefreshComplete();
        }
        if (error != null && isAdded()) { // 网络出错
            Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // 获取请求的结果
                byte[] data = request.getResponseData();
                if (CompressUtil.isCompressed(data)) {
                    data = CompressUtil.decompress(data);
                }
                // 得到该结果的字符串
                String result = new String(data);
                if(request.getRequestCode() == 502) {
                    handleMineData(result);
                }
                //充值的请求结果
                if(request.getRequestCode() == 516){
                    LogUtils.debug(TAG, "onResponse: " + result);
                    handleAccountStatus(result);
                }
                if(request.getRequestCode() == 525){
                    handleWithdrawInfo(result);
                }
            } catch (Exception e) {
                LogUtils.debug("TAG", e.toString());
            }
        }
    }

    private void handleWithdrawInfo(String result) {
        // The intent and its withdraw_info_bean extra are built before branching, so every path
        // that launches YKWithDrawActivity carries the parsed bean. Success opens it with
        // bind_card_status 256, and error code 6 opens the migration page instead. Codes 3 and 2
        // restore the native list and open it with bind_card_status 257, plus user_status 274 or
        // 273 respectively. Any other code only shows the server message.
        withDrawInfoParser = new YKWithDrawInfoParser();
        withDrawInfoParser.parseJsonData(result);
        Intent withdraw = new Intent(getActivity(), YKWithDrawActivity.class);
        withdraw.putExtra("withdraw_info_bean", withDrawInfoParser.getWithDrawInfoBean());
        if(withDrawInfoParser.isSuccess()){
            withdraw.putExtra("bind_card_status", 256);
            startActivity(withdraw);
        } else if(6 == withDrawInfoParser.getErrorCode()){
            loadUserMigrationPage();
        }else if (3 == withDrawInfoParser.getErrorCode() || 2 == withDrawInfoParser.getErrorCode()) {
            linerLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            withdraw.putExtra("bind_card_status", 257);
            if (3 == withDrawInfoParser.getErrorCode()) {
                withdraw.putExtra("user_status", 274);
            } else if (2 == withDrawInfoParser.getErrorCode()) {
                withdraw.putExtra("user_status", 273);
            }
            startActivity(withdraw);
        } else {
            Toast.makeText(getActivity(), withDrawInfoParser.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    private void handleAccountStatus(String result) {
        // Branches on the cached AuthData rather than on the response, which supplies only the
        // bank-card details and restriction flag. Account type 2 shows the migration page and
        // launches nothing. Type 0, or type 1 with bank status 0, opens recharge with
        // bind_card_status 257. Type 1 with bank status 1 shows the restriction notice when
        // toUnbundFlag is 1, or else opens recharge with the card and status 256. Any other
        // combination opens nothing.
        YKUserAccountStatusParser statusParser = new YKUserAccountStatusParser();
        statusParser.parseJsonData(result);
        if(statusParser.isSuccess()){
            AuthData authData = AccountManager.getInstance().getAuthData();
            Intent rechargeIntent = new Intent(getActivity(), YKRechargeActivity.class);
            if(authData.getAccountType() == 2) {
                loadUserMigrationPage();
            }else {
                linerLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
            if(authData.getAccountType() == 0) { // 无绑卡
                rechargeIntent.putExtra("bind_card_status", 257);
                startActivity(rechargeIntent);
            }else if(authData.getAccountType() == 1){
                if(authData.getBankStatus() == 0) { // 未绑卡
                    rechargeIntent.putExtra("bind_card_status", 257);
                    startActivity(rechargeIntent);
                } else if(authData.getBankStatus() == 1) { // 绑卡
                    if(statusParser.getBankCard().toUnbundFlag == 1){// 限制交易 弹框显示
                        SparseArray<Object> bundle = new SparseArray<>();
                        // The message under key 1 is the bind_card_remind template with the card's
                        // bank name filled in. Key 4 selects the single-confirm dialog type.
                        bundle.put(1, String.format(getActivity().getString(R.string.bind_card_remind), statusParser.getBankCard().bankName));
                        bundle.put(0, "温馨提示");
                        bundle.put(2, "知道了");
                        bundle.put(4, YKEnumType.PageDialogType.KSingleConfirm.value);
                        // The dialog is created once and given new arguments each time it is
                        // shown.
                        if(commonDialog == null) {
                            commonDialog = new YKCommonDialog(getActivity(),R.style.pageDialogStyle);
                        }
                        commonDialog.setArguments(bundle,dialogListener);
                        commonDialog.show();
                    } else {
                        rechargeIntent.putExtra("bank_card", statusParser.getBankCard());
                        rechargeIntent.putExtra("bind_card_status", 256);
                        startActivity(rechargeIntent);
                    }
                }

            }


        } else {
            Toast.makeText(getActivity(), statusParser.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解析我的页面数据
     */
    private void handleMineData(String result) {
        // On failure, only the server message is shown, and the previous model and views stay. On
        // success, the new model replaces mineDataModel before any branch, so even the early
        // return for type 2 leaves the click handlers with fresh data.
        YKMineDataParser parser = new YKMineDataParser();
        parser.parseJsonData(result);
        if (!parser.isSuccess()) {
            Toast.makeText(getActivity(), parser.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            mineDataModel = parser.getMineDataModel();
            // Type 2 on tab index 2 while logged in shows the migration page and skips the native
            // refresh. Type 2 on any other tab falls through and updates the list without changing
            // visibility.
            if (mineDataModel.accountType == 2) {
                if (((MainActivity) getActivity()).getCurrentTab() == 2
                        && AccountManager.getInstance().isLogin()) {
                    loadUserMigrationPage();
                    return;
                }
            } else {
                linerLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            if(TextUtils.isEmpty(mineDataModel.transferDesc)) {
                transferDescView.setVisibility(View.GONE);
            } else {
                transferDescView.setVisibility(View.VISIBLE);
                transferDescView.setText(mineDataModel.transferDesc);
            }

            Glide.with(this).load(mineDataModel.smallPortrait).error(R.mipmap.mine_user_icon).into(portraitView);
            // The avatar URL is also persisted under USER_HEAD_ICON_URL. Glide shows the default
            // icon if loading fails.
            SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.USER_HEAD_ICON_URL, (Object) mineDataModel.smallPortrait);

            //重置眼睛睁闭状态
            if(SharedPreUtils.getInt(SharedPreFile.YKAndroid, SharedPreKey.MINE_HIDE_MONEY) == 1) {
                eyeCheckBox.setChecked(true);
                hideMoney();
            } else {
                eyeCheckBox.setChecked(false);
                showMoney();
            }

            if(!TextUtils.isEmpty(mineDataModel.nextRepayDateStr)) {
                backMoneyDateView.setVisibility(View.VISIBLE);
                backMoneyDateView.setText(String.format("下次回款 %s", mineDataModel.nextRepayDateStr));
            } else {
                backMoneyDateView.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(mineDataModel.nextEarnings)) {
                backMoneyAmountView.setVisibility(View.VISIBLE);
                backMoneyAmountView.setText(String.format("%s元", AmountFormat.formatAmount(mineDataModel.nextEarnings)));
            } else {
                backMoneyAmountView.setVisibility(View.GONE);
            }

            // Any welfare count other than the string "0" is shown; for example, "3" gives 3张可用.
            if(!"0".equals(mineDataModel.welfareNum)) {
                redBagDescView.setVisibility(View.VISIBLE);
                redBagDescView.setText(String.format("%s张可用", mineDataModel.welfareNum));
            } else {
                redBagDescView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling this fragment's requests stops onResponse from running after destruction.
        // Unregistering pairs with the registration in onCreate. webView is null after this point.
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        webView.destroy();
        webView = null;
        NetworkManager.getInstance().cancelRequests(this);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Subscribed to Object, so every event posted on the default bus arrives here and is filtered
     * by instanceof checks.
     */
    @Subscribe
    public void onEvent(Object object) {
        LogUtils.debug(TAG, object.toString());
        if (object instanceof UnreadMessageEvent && unreadMsgImage != null) {
            // The marker shows when either the event's count or the host's n() is positive.
            if (((UnreadMessageEvent) object).getCount() > 0 || ((MainActivity) getActivity()).n() > 0) {
                unreadMsgImage.setVisibility(View.VISIBLE);
            } else {
                unreadMsgImage.setVisibility(View.GONE);
            }
        }

        if (object instanceof FragmentSelectedEvent
                || object instanceof AccountActiveEvent) {
            // An AccountActiveEvent, or the selection of tab index 2, reloads data when the user
            // is logged in. Selecting any other tab resets the layout to the native list, so a
            // migration page is not left showing.
            if (object instanceof AccountActiveEvent || ((FragmentSelectedEvent) object).getIndex() == 2) {
                if (AccountManager.getInstance().isLogin()) {
                    ((MainActivity) getActivity()).showLoading(true);
                    requestMineData();
                }
            }else {
                if(webView!=null){
                    webView.setVisibility(View.GONE);
                }
                if(linerLayout!=null){
                    linerLayout.setVisibility(View.VISIBLE);
                }
            }
        }


        // A login-state change clears the amounts, hides the summary rows and resets the avatar to
        // the default icon, so figures from the previous session do not stay visible until the
        // next load.
        if (object instanceof LoginStateEvent) {
            if (redBagDescView != null) {
                redBagDescView.setVisibility(View.GONE);
            }
            if (backMoneyAmountView != null) {
                backMoneyAmountView.setVisibility(View.GONE);
            }
            if (backMoneyDateView != null) {
                backMoneyDateView.setVisibility(View.GONE);
            }
            if (totalAssetsView != null) {
                totalAssetsView.setText("");
            }
            if (balanceView != null) {
                balanceView.setText("");
            }
            if (totalBenefitsView != null) {
                totalBenefitsView.setText("");
            }

            Glide.with(this).load("").error(R.mipmap.mine_user_icon).into(portraitView);//重置头像
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        requestMineData();
    }

    /**
     * Routes navigation inside the migration web view and shows the loading dialog between page
     * start and finish. api is created lazily from the first WebView seen and reused afterwards.
     */
    class MineWebViewClient extends WebViewClient{
        private OneapmWebViewClientApi api;

        MineWebViewClient() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(api == null)
                api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
            // The client routes a URL only when the monitoring api does not handle it. A URL
            // containing "active" opens the activation page; otherwise, one containing "transfer"
            // opens the payment page. Both get the user id and token appended, or nothing when
            // there is no auth data. Any other URL is reloaded in this view after
            // UrlUtils.formatUrl. "active" is tested first, so a URL containing both words goes to
            // activation.
            if(!api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(view), url)) {
                LogUtils.debug(TAG, "账户迁移要访问的链接为：" + url);
                AuthData authData=AccountManager.getInstance().getAuthData();
                String params = "";
                if(authData != null) {
                    params = String.format("?userid=%s&token=%s", authData.getUserid(), authData.getToken());
                }
                if (url.contains("active")) {
                    YKShowWebViewActivity.launch(getActivity(),"https://mobile.finance.example/app/usercenter/yeepay/activate"+params,"", "account_active");
                }else if(url.contains("transfer")){
                    YKShowWebViewActivity.launch(getActivity(), "https://mobile.finance.example/app/usercenter/pnr/userpay"+params,"", "account_active");
                }else {
                    view.loadUrl(UrlUtils.formatUrl(url));
                }
            }
            // Returning true in every case keeps the WebView from loading the original URL by
            // itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if(api == null)
                api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
            api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view), url);
            super.onPageFinished(view, url);
            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The loading dialog is created once and shown on every page start. onPageFinished
            // dismisses it, and onDestroy dismisses it and clears the reference.
            super.onPageStarted(view, url, favicon);
            if(loadingDialog == null){
                loadingDialog = new YKLoadingDialog(getActivity());
            }
            loadingDialog.show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

}
