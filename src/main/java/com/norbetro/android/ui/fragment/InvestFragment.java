/*
 * Shows an investment form for one project: the amount typed is checked against a step of 10, the
 * project's minimum and the amount left, expected income is recomputed from a per-million figure,
 * and the best matching red bag is picked for the amount. onCreate reads the project and cash from
 * the arguments, onActivityCreated registers with EventBus and requests invest info, and the
 * response goes through onResponse to showInvestInfo, which fills the views, stores millionIncome
 * and the filtered red bags, and seeds a default amount. onResume reloads the account balance.
 * Both requests are tagged TAG21, so one cancelPendingRequests call drops them together.
 */
package com.norbetro.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.Account;
import com.norbetro.android.model.InvestInfo;
import com.norbetro.android.model.Project;
import com.norbetro.android.model.RedBag;
import com.norbetro.android.request.AccountCenterRequest;
import com.norbetro.android.request.InvestInfoRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.support.Event.ProjectChangedEvent;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.HFTXActivity;
import com.norbetro.android.ui.activity.RechargeActivity;
import com.norbetro.android.ui.activity.RedBagUsingActivity;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.CancelListener;
import com.norbetro.android.ui.callback.LogoutListener;
import com.norbetro.android.ui.dialog.OkCancelDialog;
import com.norbetro.android.ui.dialog.ProgressDialogFragment;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.widget.AutoFitTextView;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.util.DateUtils2;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.util.NumberUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own text watcher, click listener, focus listener and Volley listener for
 * InvestInfo, so view callbacks and invest-info responses all land in the methods below.
 */
public class InvestFragment extends BaseFragment
		implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, Response.ErrorListener, Response.Listener<InvestInfo> {
	/**
	 * Used both as the log tag and as the request-queue tag that cancelPendingRequests matches in
	 * the tip dialog's cancel listener and in onDestroyView.
	 */
	public static final String TAG21 = InvestFragment.class.getSimpleName();
	/**
	 * Passed to startActivityForResult by openRedBagPicker.
	 */
	public static final int REDBAG_REQUEST_CODE = 1;
	/**
	 * onActivityResult acts only on this result code; any other code leaves the current red bag
	 * choice unchanged.
	 */
	public static final int REDBAG_RESULT_CODE = 2;
	/**
	 * Divisor for expected income: expectIncome = millionIncome * amount / MILLION, so a
	 * millionIncome of 80000 and an amount of 10000 give 800.
	 */
	public static final int MILLION = 1000000;
	// 父类中得到的数据
	private Project project;
	/**
	 * When equal to 1, showInvestInfo fills the field with rookieDefaultAmount and disables it.
	 */
	private int isRookie;
	// -------------私有成员变量---------------
	// 投资相关
	private int projectId;
	private TextView warningText;
	private double expectIncome;
	private double annualInterestRate;
	// 投资时间
	private int termCount;
	// 每百万收益
	private double millionIncome;
	/**
	 * Re-parsed from the amount field after every edit in updateRedBagForAmount, 0 when the text
	 * does not parse; confirmInvest compares it with cash and puts it in the tender URL.
	 */
	private double investMoney;
	// 项目金额
	private double projectAmountLeft;
	// 实际使用金额
	private double realBuyAmount;
	// 帐户余额
	private double cash;
	// 确认按钮
	private Button confirmButton;
	private EditText amountInput;

	// ---------------View控件--------------
	// ActionBar
	private YKActionBar actionBar;
	private ScrollView scrollView;
	// 用户账号余额
	private TextView accountBalanceText;
	// 可投资项目余额
	private TextView projectBalanceText;
	// 预期收益
	private TextView expectIncomeText;
	// 金额输入警告
	private View warningContainer;
	private ImageView warningIcon;
	// 投资协议
	private TextView protocolLink;
	// 充值按钮
	private Button rechargeButton;
	// 项目余额描述
	private TextView projectBalanceDesc;
	// 加载框
	private View loadingContainer;
	private ProgressBar loadingProgress;
	private ImageView loadingErrorImage;
	private TextView loadingContent;
	// 红包
	private View redBagContainer;
	private AutoFitTextView redBagUsingText;
	private View protocolContainer;

	// 使用的红包
	private RedBag selectedRedBag;
	// 金额输入框是否已初始化
	private boolean amountInitialized;
	/**
	 * Compared in afterTextChanged with the new text to tell a deletion from an insertion on the
	 * first edit.
	 */
	private CharSequence lastAmountText = "";

	private Request investInfoRequest;
	private String defaultAmount = "10000";
	private String rookieDefaultAmount = "2000";
	/**
	 * Holds only bags of type 1 or 2 from the last invest-info response, sorted by
	 * RedBagComparator; this whole list is handed to the picker.
	 */
	private ArrayList<RedBag> redBags = new ArrayList();
	// 进度提示框，取消时终止请求
	ProgressDialogFragment tipDialog;

	/**
	 * Packs the arguments under the ParamName keys that onCreate reads, so the fragment must be
	 * built here for getArguments to be non-null.
	 */
	public static InvestFragment newInstance(Project project, double cash, int isRookie, int redBagType) {
		InvestFragment fragment = new InvestFragment();
		Bundle args = new Bundle();
		args.putParcelable(ParamName.PROJECT.toString(), project);
		args.putDouble(ParamName.CASH.toString(), cash);
		args.putInt(ParamName.ISROOKIE.toString(), isRookie);
		args.putInt(ParamName.REDBAGTYPE.toString(), redBagType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		project = bundle.getParcelable(ParamName.PROJECT.toString());

		isRookie = bundle.getInt(ParamName.ISROOKIE.toString());
		project = bundle.getParcelable(ParamName.PROJECT.toString());
		projectId = project.getId();
		projectAmountLeft = project.getAmountLeave();
		cash = project.getCash();
		if (project.isNormal()) {
			annualInterestRate = project.getAunualInterestRate();
			termCount = project.getTermCount();
		} else {
			annualInterestRate = project.getAunualInterestRateDebt();
			termCount = project.getHaveCount();
			realBuyAmount = project.getRealBuyAmount();
		}
		// 项目中没有帐户余额时，使用参数中的值
		if (cash == 0) {
			cash = bundle.getDouble(ParamName.CASH.toString(), 0D);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.invest_now_direct_fragment, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		scrollView = (ScrollView) view.findViewById(R.id.invest_scroll_view);
		projectBalanceText = (TextView) view.findViewById(R.id.invest_project_balance);
		accountBalanceText = (TextView) view.findViewById(R.id.invest_account_balance);
		rechargeButton = (Button) view.findViewById(R.id.invest_now_recharge_button);
		expectIncomeText = (TextView) view.findViewById(R.id.invest_expect_income);
		warningContainer = view.findViewById(R.id.invest_warning_container);
		warningIcon = (ImageView) view.findViewById(R.id.invest_iv_warning);
		warningText = (TextView) view.findViewById(R.id.invest_tv_warning);
		amountInput = (EditText) view.findViewById(R.id.invest_input_amount);
		confirmButton = (Button) view.findViewById(R.id.invest_confirm);
		protocolLink = (TextView) view.findViewById(R.id.invest_look_protocol);
		projectBalanceDesc = (TextView) view.findViewById(R.id.invest_project_balance_desc);
		loadingContainer = view.findViewById(R.id.loading_container);
		loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progressbar);
		loadingErrorImage = (ImageView) view.findViewById(R.id.loading_error_image);
		loadingContent = (TextView) view.findViewById(R.id.loading_content);
		redBagContainer = view.findViewById(R.id.invest_redbag_container);
		redBagUsingText = (AutoFitTextView) view.findViewById(R.id.invest_tv_using_redbag);
		protocolContainer = view.findViewById(R.id.invest_protocol_container);

		rechargeButton.setOnClickListener(this);
		redBagContainer.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		protocolLink.setOnClickListener(this);
		amountInput.addTextChangedListener(this);
		amountInput.setOnClickListener(this);
		amountInput.setOnFocusChangeListener(this);

		// The amount field and red bag row stay disabled until showInvestInfo enables them once
		// invest info arrives.
		redBagContainer.setEnabled(false);
		amountInput.setEnabled(false);

		initActionBar();
	}

	private void initActionBar() {
		// Casts the host to BaseActivity, so the fragment can only live in such an activity.
		actionBar = ((BaseActivity) getActivity()).getYKActionBar();
		actionBar.setTitleRes(R.string.invest_right_now);

		actionBar.setLeftAction(new YKActionBar.Action() {

			@Override
			public void perform() {
				getActivity().onBackPressed();
			}

			@Override
			public int getBackgroundRes() {
				return R.drawable.ic_action_back;
			}

		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Cancelling the progress dialog drops every request queued under TAG21.
		tipDialog = ProgressDialogFragment.newInstance(new CancelListener() {

			@Override
			public void onCancel() {
				YKApp.getInstance().cancelPendingRequests(TAG21);
			}
		});

		// Registered here and unregistered in onDestroyView; while registered, EventBus delivers
		// AccountChangedEvent to onEvent.
		de.greenrobot.event.EventBus.getDefault().register(this);

		loadInvestInfo();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, for example after coming back from RechargeActivity, so the shown
		// balance and cash check use the latest account data.
		loadAccountBalance();
	}

	private void loadAccountBalance() {
		AccountCenterRequest accountRequest = new AccountCenterRequest(null, new Response.Listener<Account>() {

			@Override
			public void onResponse(Account response) {
				onAccountLoaded(response);
			}

			// Only a successful response updates cash and the balance label; the text is the
			// floor-formatted amount with a fixed suffix.
			public void onAccountLoaded(Account account) {
				cash = account.getCash();
				String text = NumberUtils.formatGroupedFloor(cash) + "\u5143,";
				accountBalanceText.setText(text);
			}
		});

		YKApp.getInstance().addToRequestQueue(accountRequest, TAG21);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		YKApp.getInstance().cancelPendingRequests(TAG21);
	}

	public void onEvent(AccountChangedEvent event) {
		// Shows the loading overlay, then after 2000 ms reloads invest info, whose response hides
		// the overlay again, and takes cash from the session's auth data.
		loadingContainer.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadInvestInfo();
				cash = new Double(UserSession.getInstance().getAuthData().getCash());
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.invest_now_recharge_button:
				Intent intent = new Intent(getActivity(), RechargeActivity.class);
				getActivity().startActivity(intent);
				break;
			// The first tap on the field wipes the default amount so the user starts from empty.
			case R.id.invest_input_amount:
				if (!amountInitialized) {
					amountInput.setText("");
					amountInitialized = true;
				}
				break;
			case R.id.invest_redbag_container:
				openRedBagPicker();
				break;
			case R.id.invest_confirm:
				confirmInvest();
				break;
			case R.id.invest_look_protocol:
				openProtocol();
				break;

			default:
				break;
		}
	}

	private void openRedBagPicker() {
		// Empty text becomes "0" and unparsable text becomes 0, so the picker always gets a
		// number; the current selection's ID, or "" when none, lets it mark the chosen bag.
		String s = amountInput.getText().toString();
		s = TextUtils.isEmpty(s) ? "0" : s;
		Double cd;
		try {
			cd = new Double(s);
		} catch (NumberFormatException e) {
			cd = 0D;
		}
		Intent intent = new Intent(getActivity(), RedBagUsingActivity.class);
		intent.putParcelableArrayListExtra(ParamName.REDBAGS.toString(), redBags);
		intent.putExtra(ParamName.INVEST_MONEY.toString(), cd);
		intent.putExtra(ParamName.UNIQUEID.toString(), selectedRedBag == null ? "" : selectedRedBag.getID());
		InvestFragment.this.startActivityForResult(intent, REDBAG_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.debug(TAG21, "onActivityResult");
		// Null data is ignored; a RedBag extra becomes the selection, and a missing or other extra
		// clears it and shows the "none used" label.
		if (resultCode == REDBAG_RESULT_CODE) {
			if (data != null) {
				Parcelable p = data.getParcelableExtra(ParamName.REDBAGS.toString());
				if (p != null && p instanceof RedBag) {
					this.selectedRedBag = (RedBag) p;
					// Award type 9 is labelled from reBackAmount and number, type 3 from lowUse
					// and the rate coupon with a percent sign; any other type keeps the old label.
					if (selectedRedBag.getAwardType() == 9) {
						redBagUsingText.setText(YKApp.getInstance().getString(R.string.redbag_using_rule, NumberUtils.formatGroupedFloorAuto(selectedRedBag.getReBackAmount()), NumberUtils.formatGroupedFloorAuto(selectedRedBag.getNumber())));
					} else if (selectedRedBag.getAwardType() == 3) {
						redBagUsingText.setText(YKApp.getInstance().getString(R.string.redbag_raise_rate_rule_min, selectedRedBag.getLowUse()) + selectedRedBag.getRateCoupon() + YKApp.getInstance().getString(R.string.percent) + YKApp.getInstance().getString(R.string.redbag_raise_rate));
					}
				} else {
					this.selectedRedBag = null;
					redBagUsingText.setText(R.string.redbag_use_no);
				}

			}
		}
	}

	private void confirmInvest() {
		// When the amount exceeds cash, only a recharge dialog is shown; its callback opens
		// RechargeActivity and no tender starts.
		if (investMoney > cash) {
			OkCancelDialog dialog = OkCancelDialog.newInstance("充值提醒", String.format("您的账户余额为:%s元，请进行充值", NumberUtils.formatGroupedFloor(cash)), "去充值", "不了", new LogoutListener() {

				@Override
				public void onLogout() {
					RechargeActivity.startRecharge(getActivity());
				}
			});
			DialogHelper.showDialog(getActivity(), dialog, "recharge");
		} else {
			// Nothing happens when no user is logged in.
			if (UserSession.isLoggedIn()) {
				String userId = UserSession.getInstance().getAuthData().getUserid();
				String token = UserSession.getInstance().getAuthData().getToken();
				String url;
				// investMoney is a double, so the query carries it as, for example, "10000.0";
				// redBagId is added only when a bag is selected.
				if (selectedRedBag == null) {
					url = "https://www.lender.example/openService/mobileApps/initiativeTender/" + projectId + "?userid=" + userId + "&token=" + token + "&investMoney=" + investMoney;
				} else {
					url = "https://www.lender.example/openService/mobileApps/initiativeTender/" + projectId + "?userid=" + userId + "&token=" + token + "&investMoney=" + investMoney + "&redBagId=" + selectedRedBag.getID();
				}
				Intent intent = new Intent(getActivity(), HFTXActivity.class);
				intent.putExtra(ParamName.URL.toString(), url);
				// Passes the class names of both change events along with the tender URL.
				intent.putExtra(ParamName.TYPE.toString(), new String[] { AccountChangedEvent.class.getName(), ProjectChangedEvent.class.getName() });
				getActivity().startActivity(intent);
				// Finishing the host activity means back navigation does not return to this form.
				getActivity().finish();
			}
		}
	}

	// 文字监听
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The button is enabled and the warning hidden only for a valid amount; the colour reset
		// turns the grey default text into normal input colour.
		confirmButton.setEnabled(validateAmount(s.toString()));
		warningContainer.setVisibility(validateAmount(s.toString()) ? View.GONE : View.VISIBLE);
		amountInput.setTextColor(amountInput.getResources().getColor(R.color.light_black));
	}

	// 文字监听
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	// 文字监听
	@Override
	public void afterTextChanged(Editable s) {
		// On the first edit after the default is seeded, "10000" plus a typed 5 gives "100005",
		// which is longer than the last text so only "5" is kept; deleting to "1000" is shorter,
		// so the field is cleared. The listener is detached around setText to stop re-entry.
		if (!amountInitialized) {
			if (s != null && s.length() > 1) {
				amountInput.removeTextChangedListener(this);
				if (lastAmountText.length() > s.length()) {
					amountInput.setText("");
				} else {
					amountInput.setText(s.subSequence(s.length() - 1, s.length()));
				}
				amountInput.addTextChangedListener(this);
				// This is called by hand because the listener was detached during setText, so
				// validation runs on the text now shown.
				onTextChanged(amountInput.getText(), 0, 0, 0);
				AppUtils.moveCursorToEnd(amountInput);
			}
			// Set even when the text has at most one character, so this replacement runs only
			// once.
			amountInitialized = true;
		}
		// Stored after any replacement so the next call compares against what is actually shown.
		lastAmountText = amountInput.getText().toString();
		// Every edit re-picks the red bag, which overrides a choice made in the picker.
		updateRedBagForAmount();

		// 最多保留两位小数
		String strTemp = s.toString();
		int posDot = strTemp.indexOf(".");
		if (posDot >= 0) {
			if (strTemp.length() - posDot - 1 > 2) {
				s.delete(posDot + 3, posDot + 4);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Clears the default only before the first edit, then after 300 ms scrolls down by the
		// scroll view's height to bring the lower part of the form into view.
		if (hasFocus) {
			if (!amountInitialized) {
				amountInput.getText().clear();
			}
			scrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollView.smoothScrollBy(0, scrollView.getHeight());
				}
			}, 300);
		}
	}

	/**
	 * A type 9 bag fits when the amount reaches its reBackAmount, a type 3 bag when it reaches
	 * lowUse; the fitting bags are sorted and the first wins. With a type 3 bag at lowUse 5000 and
	 * a type 9 bag at reBackAmount 10000, an amount of 8000 selects the type 3 bag.
	 */
	private void updateRedBagForAmount() {
		String temp = amountInput.getText().toString().trim();
		try {
			investMoney = new Double(temp);
		} catch (Exception e) {
			investMoney = 0;
		}
		List<RedBag> redbag_effect = new ArrayList();
		for (int i = 0; i < redBags.size(); i++) {
			if (redBags.get(i).getAwardType() == 9 && investMoney >= redBags.get(i).getReBackAmount()) {// 返现红包
				redbag_effect.add(redBags.get(i));
			} else if (redBags.get(i).getAwardType() == 3 && investMoney >= redBags.get(i).getLowUse()) {// 加息红包
				redbag_effect.add(redBags.get(i));
			}
		}
		Collections.sort(redbag_effect, new RedBagComparator());
		if (redbag_effect != null && redbag_effect.size() > 0) {
			selectedRedBag = redbag_effect.get(0);

			if (selectedRedBag.getAwardType() == 3) {// 加息红包
				redBagUsingText.setText(YKApp.getInstance().getString(R.string.redbag_raise_rate_rule_min, selectedRedBag.getLowUse()) + selectedRedBag.getRateCoupon() + YKApp.getInstance().getString(R.string.percent) + YKApp.getInstance().getString(R.string.redbag_raise_rate));
			} else {
				redBagUsingText.setText(YKApp.getInstance().getString(R.string.redbag_using_rule, NumberUtils.formatGroupedFloorAuto(selectedRedBag.getReBackAmount()), NumberUtils.formatGroupedFloorAuto(selectedRedBag.getNumber())));
			}

		} else {
			// No fitting bag clears the selection, so confirmInvest sends no redBagId.
			this.selectedRedBag = null;
			redBagUsingText.setText("无适用的红包");
		}
	}

	/**
	 * Also updates expectIncome and its label as a side effect; checks run in order: multiple of
	 * 10, at least getInvestLess, at most projectAmountLeft. With a minimum of 100 and 5000 left,
	 * "1005" fails the first check and "10000" fails the third.
	 */
	private boolean validateAmount(String amountText) {
		amountText = TextUtils.isEmpty(amountText) ? "0" : amountText;
		double amount;
		try {
			amount = new Double(amountText);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			amount = 0;
		}
		// 预期收益
		expectIncome = (millionIncome * amount) / MILLION;
		expectIncomeText.setText(NumberUtils.formatGroupedFloor(expectIncome));
		// The remainder is taken on the double, so "12.5" leaves 2.5 and fails, while "20.0"
		// passes.
		if ((amount % 10) != 0) {
			warningText.setText(YKApp.getInstance().getString(R.string.error_investMoney_must_multiple_min, NumberUtils.formatGroupedFloorAuto(project.getInvestLess())));
			return false;
		} else if (amount < project.getInvestLess()) {
			warningText.setText(YKApp.getInstance().getString(R.string.error_investMoney_must_over_min, NumberUtils.formatGroupedFloorAuto(project.getInvestLess())));
			return false;
		} else if (amount > projectAmountLeft) {
			warningText.setText(R.string.error_balance_over_project);
			return false;
		}
		return true;
	}

	private void openProtocol() {
		Intent intent = new Intent(getActivity(), DefaultWebActivity.class);
		intent.putExtra(ParamName.TITLE.toString(), getString(R.string.invest_protocol));
		intent.putExtra(ParamName.URL.toString(), "https://www.lender.example/openService/view/page/xieyi.jsp");
		getActivity().startActivity(intent);
	}

	private void loadInvestInfo() {
		// The fragment is both success and error listener, so the response goes to onResponse or
		// onErrorResponse.
		investInfoRequest = new InvestInfoRequest(projectId + "", this, this);
		YKApp.getInstance().addToRequestQueue(investInfoRequest, TAG21);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Responses that arrive once getActivity() is null are ignored.
		if (getActivity() != null) {
			// Keeps the overlay up but swaps its progress bar for the error image and the message
			// from ErrorMessages.
			loadingContainer.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			loadingErrorImage.setVisibility(View.VISIBLE);
			if (getBaseActivity() != null) {
				loadingContent.setText(ErrorMessages.getErrorMessage(error, getBaseActivity()));
			}
		}
	}

	@Override
	public void onResponse(InvestInfo response) {
		showInvestInfo(response);
	}

	public void showInvestInfo(InvestInfo info) {
		// A null response or a null getActivity() leaves the views untouched.
		if (info == null || getActivity() == null) {
			return;
		}
		String text;
		// cash here may come from the arguments, the account request or the session, whichever set
		// it last.
		text = NumberUtils.formatGroupedFloor(cash) + "元,";
		accountBalanceText.setText(text);

		projectBalanceDesc.setText(getString(R.string.project_balance));
		text = NumberUtils.formatGroupedFloor(projectAmountLeft) + "元";
		projectBalanceText.setText(text);

		// The minimum is cut to an int for the hint, so 100.5 shows as 100.
		warningText.setText(YKApp.getInstance().getString(R.string.at_least_invest, Integer.valueOf(new Double(project.getInvestLess()).intValue())));
		loadingContainer.setVisibility(View.GONE);
		amountInput.setEnabled(true);
		redBagContainer.setEnabled(true);
		// Cleared before refilling so a reload from onEvent does not duplicate bags.
		redBags.clear();
		millionIncome = info.getMillionIncome();

		// Assumes the response's red bag list is a non-null ArrayList of RedBag.
		ArrayList redbags = (ArrayList) info.getmRedBags();
		for (int i = 0; i < redbags.size(); i++) {
			if (((RedBag) redbags.get(i)).getType() == 1 || ((RedBag) redbags.get(i)).getType() == 2) {// 只保留类型为1或2的红包
				redBags.add((RedBag) redbags.get(i));
			}
		}
		// The row is hidden first and shown only when at least one type 1 or 2 bag remains.
		redBagContainer.setVisibility(View.GONE);
		if (redBags == null || redBags.size() <= 0) {
		} else {
			Collections.sort(redBags, new RedBagComparator());
			redBagContainer.setVisibility(View.VISIBLE);
		}
		if (!amountInitialized) {
			// Held true while focusing and seeding so onFocusChange and afterTextChanged leave the
			// default alone, then reset to false so the user's first edit replaces it.
			amountInitialized = true;
			amountInput.requestFocus();
			AppUtils.showKeyboard(amountInput);
			if (isRookie == 1) {
				amountInput.setText(rookieDefaultAmount);
				amountInput.setEnabled(false);
			} else {
				amountInput.setText(defaultAmount);
			}
			AppUtils.moveCursorToEnd(amountInput);
			// Must follow setText, because the text change runs onTextChanged, which sets the
			// normal colour.
			amountInput.setTextColor(amountInput.getResources().getColor(R.color.light_grey));
			amountInitialized = false;
		}
	}

	// 按奖励类型、面额（大的在前）、返现门槛、生效日期排序
	public static class RedBagComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareBags((RedBag) lhs, (RedBag) rhs);
		}

		/**
		 * Orders by award type ascending, then number descending, then reBackAmount ascending,
		 * then effective date ascending.
		 */
		public int compareBags(RedBag lhs, RedBag rhs) {
			int diffInt;
			double diffDouble;
			diffInt = lhs.getAwardType() - rhs.getAwardType();
			if (diffInt != 0) {
				// Only the sign of the type difference is returned, so type 3 sorts before type 9.
				return diffInt >= 0 ? 1 : -1;
			} else {

				diffDouble = lhs.getNumber() - rhs.getNumber();
				if (diffDouble != 0) {
					// A larger number sorts first: 50 against 20 gives a difference of 30 and
					// returns -1, putting the 50 bag ahead.
					return diffDouble < 0 ? 1 : -1;
				} else {

					if (lhs.getReBackAmount() != rhs.getReBackAmount()) {
						// Positive when the left threshold is larger, so smaller thresholds come
						// first.
						return (int) (lhs.getReBackAmount() - rhs.getReBackAmount());
					} else {
						Date one = null;
						Date another = null;
						try {
							one = DateUtils2.parseDate(lhs.getEffectiveDate());
							another = DateUtils2.parseDate(rhs.getEffectiveDate());
						} catch (ParseException e) {
							e.printStackTrace();

						}
						// If either date fails to parse, the two bags compare as equal.
						if (one != null && another != null) {
							return one.compareTo(another);
						} else {
							return 0;
						}
					}
				}
			}
		}

	}

}
