/*
 * Shows the details of one investment plan fetched by id, lets the user enter an amount, checks
 * that amount, picks a red bag and hands the tender off to a web page. onCreate reads the id,
 * onActivityCreated calls loadData, and the Volley reply reaches showInvestInfo, which fills the
 * views and sets the investInfo and ykb fields that validateAmount reads. Typing runs
 * onTextChanged to validate and afterTextChanged to re-pick the best red bag. A manual pick comes
 * back through onActivityResult. The fields investAmount, selectedRedBag, redBags and
 * countDownTimer are shared across these callbacks, and confirmInvest rechecks them before
 * starting HFTXActivity.
 */
package com.norbetro.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.RedBag;
import com.norbetro.android.model.YKB;
import com.norbetro.android.model.YKBInvestInfo;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.request.YKBDetailRequest;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.support.Event.ProjectChangedEvent;
import com.norbetro.android.support.Event.UserChangedEvent;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.refresh.PullRefreshHelper.OnRefreshListener;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.HFTXActivity;
import com.norbetro.android.ui.activity.RedBagUsingActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.ui.widget.YKLoadingLayout;
import com.norbetro.android.ui.widget.YKTextView;
import com.norbetro.android.util.DateUtils2;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.util.NumberUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YKBInvestDetailFragment extends BaseFragment implements
		TextWatcher, View.OnClickListener, Response.ErrorListener, Response.Listener, OnRefreshListener {

	public static final String TAG = YKBInvestDetailFragment.class.getSimpleName();

	private TextView titleText;

	private TextView timeLimitStart;

	private TextView timeLimitEnd;

	private TextView amountValueText;

	private TextView rateText;

	private TextView expectIncomeText;

	private TextView amountInput;

	private View redBagContainer;
	private TextView usingRedBagText;

	private View protocolContainer;
	private View warningContainer;
	private TextView warningText;
	private ImageView warningIcon;

	private TextView redBagText;

	private View descView;

	private Button confirmButton;
	private YKActionBar actionBar;

	private TextView detailActionText;

	private View detailActionContainer;

	private View otherView;
	private View onlineView;

	private LinearLayout dataDescLayout, dataValueLayout;
	private TextView countTotalText, totalProText;

	/**
	 * At most one timer is live: showInvestInfo cancels the old one before making a new one, and
	 * onDestroy cancels it.
	 */
	private CountDownTimer countDownTimer;
	private ImageView detailBtIcon;
	private View detailContent;

	private ScrollView scrollView;

	private TextView topLine;

	private YKBInvestInfo investInfo;
	private YKB ykb;
	public String ykbId;
	/**
	 * Holds only the red bags of type 1 or 2 from the last reply, sorted; it is rebuilt on each
	 * reply and sent whole to the picker screen.
	 */
	private ArrayList<RedBag> redBags = new ArrayList<RedBag>();
	private double expectIncome;
	/**
	 * The request code sent with the picker screen; RESULT_RED_BAG is the result code that
	 * onActivityResult accepts from it.
	 */
	public static final int REQUEST_RED_BAG = 1;
	public static final int RESULT_RED_BAG = 2;
	/**
	 * Null means no red bag is applied; when set, its id is sent to the picker and added to the
	 * tender URL.
	 */
	private RedBag selectedRedBag;
	private Request request;
	/**
	 * The last amount parsed by validateAmount, or 0 when the text was empty or not a number; the
	 * picker, the red-bag choice and the tender URL all read it.
	 */
	private double investAmount;

	private YKLoadingLayout loadingLayout;

	/**
	 * Stores the plan id under the UNIQUEID key, which onCreate reads back into ykbId.
	 */
	public static YKBInvestDetailFragment newInstance(final String ykbId) {
		Bundle bundle = new Bundle();
		bundle.putString(ParamName.UNIQUEID.toString(), ykbId);
		YKBInvestDetailFragment f = new YKBInvestDetailFragment();
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Registers with EventBus here and unregisters in onDestroy, so the UserChangedEvent handler
	 * only runs while the fragment exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		Bundle bundle = getArguments();
		if (bundle != null) {
			ykbId = bundle.getString(ParamName.UNIQUEID.toString());
		}
	}

	/**
	 * Any user change closes the host activity, so details are never shown for a different user;
	 * this assumes the fragment is still attached.
	 */
	public void onEvent(final UserChangedEvent event) {
		LogUtils.debug(TAG, "onEvent UserChangedEvent");
		Activity activity = getActivity();
		activity.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

	}

	/**
	 * Only binds the views and wires the listeners; no data is shown yet, because the plan arrives
	 * later in showInvestInfo.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.ykb_detail_fragment, null);
		scrollView = (ScrollView) root.findViewById(R.id.ykb_detail);
		detailContent = root.findViewById(R.id.ykb_detail_content);
		titleText = (TextView) root.findViewById(R.id.ykb_title);
		timeLimitStart = (TextView) root.findViewById(R.id.ykb_time_limit1);
		timeLimitEnd = (TextView) root.findViewById(R.id.ykb_time_limit2);
		amountValueText = (TextView) root.findViewById(R.id.ykb_amount_value);
		rateText = (TextView) root.findViewById(R.id.ykb_rate);
		expectIncomeText = (TextView) root
				.findViewById(R.id.ykb_expect_income);
		amountInput = (TextView) root.findViewById(R.id.ykb_input_amount);
		topLine = (TextView) root.findViewById(R.id.topline);
		redBagContainer = root.findViewById(R.id.ykb_redbag_container);
		usingRedBagText = (TextView) root.findViewById(R.id.ykb_tv_using_redbag);

		confirmButton = (Button) root.findViewById(R.id.ykb_confirm);
		protocolContainer = root.findViewById(R.id.ykb_protocol_container);
		warningContainer = root.findViewById(R.id.invest_warning_container);
		warningIcon = (ImageView) root.findViewById(R.id.invest_iv_warning);
		warningText = (TextView) root.findViewById(R.id.invest_tv_warning);
		redBagContainer = root.findViewById(R.id.ykb_redbag_container);
		redBagText = (TextView) root.findViewById(R.id.ykb_tv_using_redbag);
		descView = root.findViewById(R.id.ykb_desc);

		detailActionText = (TextView) root.findViewById(R.id.ykb_detail_action);
		detailActionContainer = root
				.findViewById(R.id.ykb_detail_action_container);
		onlineView = root.findViewById(R.id.ykb_detail_online);
		dataDescLayout = (LinearLayout) root.findViewById(R.id.ykb_data_desc);
		dataValueLayout = (LinearLayout) root
				.findViewById(R.id.ykb_data_value);
		countTotalText = (TextView) root
				.findViewById(R.id.ykb_detail_countTotal);
		totalProText = (TextView) root.findViewById(R.id.ykb_detail_totalPro);
		otherView = root.findViewById(R.id.ykb_detail_other);
		detailBtIcon = (ImageView) root.findViewById(R.id.ykb_detail_bticon);
		loadingLayout = (YKLoadingLayout) root.findViewById(R.id.loading_container);

		loadingLayout.initViews();

		// Input stays disabled until showInvestInfo has set ykb and investInfo, which
		// validateAmount needs.
		amountInput.setEnabled(false);
		amountInput.addTextChangedListener(this);
		amountInput.setOnClickListener(this);
		// Focusing the amount field scrolls the page so the field and the confirm button come into
		// view above the keyboard.
		amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					scrollToBottom();
				}
			}
		});
		redBagContainer.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		protocolContainer.setOnClickListener(this);
		descView.setOnClickListener(this);

		initActionBar();
		// Content is hidden until a reply arrives; the loading layout covers it in the meantime.
		detailContent.setVisibility(View.GONE);

		// Passes this fragment, which also implements OnRefreshListener; onRefreshStarted reloads
		// the plan.
		getBaseActivity().attachToActionBar(scrollView, this);
		return root;
	}

	/**
	 * The left action just forwards to the activity's back handling.
	 */
	private void initActionBar() {
		actionBar = getBaseActivity().getYKActionBar();
		actionBar.setLeftAction(new YKActionBar.Action() {

			@Override
			public int getBackgroundRes() {
				return R.drawable.ic_action_back;
			}

			@Override
			public void perform() {
				getBaseActivity().onBackPressed();
			}
		});
	}

	/**
	 * Loading starts here, after the views exist, because the reply callbacks write straight into
	 * them.
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	/**
	 * With no id, no request is sent and the loading layout stays up. The fragment is both the
	 * success and the error listener, and the request is tagged with TAG.
	 */
	public void loadData() {
		// send Investinfo Request
		if (!TextUtils.isEmpty(ykbId)) {
			request = new YKBDetailRequest(ykbId, this, this);
			YKApp.getInstance().addToRequestQueue(request, TAG);
		}
	}

	/**
	 * The null check covers replies that arrive after the fragment has left its activity; the
	 * error is shown in the loading layout and as a toast.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		if (getBaseActivity() != null) {
			getBaseActivity().hideActionBar();
			loadingLayout.showError(ErrorMessages
					.getErrorMessage(error, getBaseActivity()));
			Toast.makeText(getBaseActivity(),
					ErrorMessages.getErrorMessage(error, getBaseActivity()),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The reply is cast to YKBInvestInfo, the type YKBDetailRequest is expected to deliver.
	 */
	@Override
	public void onResponse(final Object response) {
		showInvestInfo((YKBInvestInfo) response);
	}

	/**
	 * Parses the text into investAmount, updates the expected income, and returns true only when
	 * none of the warning checks fire. Checks run in order and the first failure sets the warning
	 * text: balance, remaining quota, amount above what is left, multiple of the minimum, below
	 * the minimum, above the maximum. The first three apply only to a logged-in user.
	 */
	private boolean validateAmount(final String text) {
		boolean cached = false;
		String amountStr = text;
		// Empty input counts as 0, so a cleared field shows zero income and then fails the minimum
		// checks.
		if (TextUtils.isEmpty(text)) {
			amountStr = "0";
		}
		try {
			investAmount = new Double(amountStr);
		} catch (NumberFormatException e) {
			investAmount = 0;
			e.printStackTrace();
		}

		// Income is the amount times the plan's per-profit value divided by one million, for
		// example 5000 × 200 / 1E06 = 1.0. Any exception, such as ykb still being null, gives 0.
		try {
			expectIncome = investAmount * (double) ykb.getPer_profit()
					/ 1E06;
		} catch (Exception e) {
			expectIncome = 0;
			LogUtils.error(TAG, e.getMessage());
		}
		expectIncomeText.setText(NumberUtils.formatGroupedFloor(expectIncome));
		// balance
		if (UserSession.isLoggedIn() && investAmount > investInfo.cash) {
			warningText
					.setText(R.string.error_balance_no_more);
		} else if (UserSession.isLoggedIn() && ykb.getAlsoAmount() <= 0) {
			warningText.setText(YKApp
					.getInstance().getString(R.string.touzijinechaoshangxian));
		} else if (UserSession.isLoggedIn()
				&& investAmount > ykb.getAlsoAmount()) {
			warningText.setText(YKApp
					.getInstance()
					.getString(
							R.string.error_ykb_ninghaiketou,
							NumberUtils
									.formatGroupedFloorAuto(ykb.getAlsoAmount())));
		} else if (investAmount % ykb.getMin_amount() != 0) {
			// Uses the double remainder. With a minimum of 100, 250 % 100 = 50 shows this warning.
			// 0 % 100 = 0 passes here and fails the next check. A minimum of 0 gives NaN, which is
			// not 0, so this warning shows.
			warningText
					.setText(YKApp
							.getInstance()
							.getString(
									R.string.error_investMoney_must_multiple_min,
									NumberUtils
											.formatGroupedFloorAuto(ykb.getMin_amount())));
		} else if (investAmount < ykb.getMin_amount()) {
			warningText
					.setText(YKApp
							.getInstance()
							.getString(
									R.string.error_investMoney_must_over_min,
									NumberUtils
											.formatGroupedFloorAuto(ykb.getMin_amount())));
		} else if (investAmount > ykb.getMax_amount()) {
			warningText
					.setText(YKApp
							.getInstance()
							.getString(
									R.string.error_ykb_must_less_max,
									NumberUtils
											.formatGroupedFloorAuto(ykb.getMax_amount())));
		} else {
			cached = true;
		}
		return cached;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.ykb_input_amount:
			scrollToBottom();
			break;
		case R.id.ykb_redbag_container:
			openRedBagList();
			break;
		case R.id.ykb_confirm:
			confirmInvest();
			break;
		case R.id.ykb_protocol_container:
			openProtocol();
			break;
		case R.id.ykb_desc:
			// Opens the plan's description page in the web activity, keyed by ykbId.
			String url = "https://www.lender.example/openService/plan_details/" + ykbId;
			DefaultWebActivity.start(getActivity(), url,
					YKApp.getInstance().getString(R.string.jihuajieshao));
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing unless UserSession.requireLogin returns true. It revalidates because the
	 * balance and quota checks only run for logged-in users.
	 */
	private void confirmInvest() {
		if (UserSession.requireLogin(getActivity())) {
			// investAmount is turned back into text, e.g. 1000.0 becomes "1000.0", which parses
			// back to the same value.
			boolean result = validateAmount(investAmount + "");
			if (result) {
				String userId = UserSession.getInstance().getAuthData().getUserid();
				String token = UserSession.getInstance().getAuthData().getToken();
				
				// The user id, token and amount go in as query parameters; redBagId is added only
				// when a red bag is selected.
				String url = selectedRedBag == null ? 
					"https://www.lender.example/openService/mobileApps/initiativeTender/" + ykbId + "?userid=" + userId + "&token=" + token + "&investMoney=" + investAmount :
					"https://www.lender.example/openService/mobileApps/initiativeTender/" + ykbId + "?userid=" + userId + "&token=" + token + "&investMoney=" + investAmount + "&redBagId=" + selectedRedBag.getID();
				
				// The TYPE extra lists two event class names, which HFTXActivity receives along
				// with the URL.
				Intent intent = new Intent(getActivity(), HFTXActivity.class);
				intent.putExtra(ParamName.URL.toString(), url);
				intent.putExtra(
						ParamName.TYPE.toString(),
						new String[] { AccountChangedEvent.class.getName(),
								ProjectChangedEvent.class.getName() });
				// This screen closes once the tender page starts, so going back does not return to
				// an amount that is already submitted.
				getActivity().startActivity(intent);
				getActivity().finish();
			} else {
				// Only reached when validation failed, so this disables confirm and shows the
				// warning set by validateAmount.
				confirmButton.setEnabled(result);
				warningContainer.setVisibility(result ? View.GONE
						: View.VISIBLE);
			}

		}
		
	}

	/**
	 * Opens a fixed protocol page in the web activity, with a localized title.
	 */
	private void openProtocol() {
		Intent intent = new Intent(getActivity(), DefaultWebActivity.class);
		intent.putExtra(ParamName.TITLE.toString(),
				getString(R.string.invest_protocol));
		intent.putExtra(
				ParamName.URL.toString(),
				"https://www.lender.example/openService/view/page/xieyi.jsp");
		getActivity().startActivity(intent);
	}

	/**
	 * A null info, or a reply without plan details, leaves the screen unchanged. Otherwise it
	 * fills every section and enables input; a second call, from refresh or the timer, fills the
	 * same views again.
	 */
	public void showInvestInfo(final YKBInvestInfo info) {
		if (getBaseActivity() != null) {
			getBaseActivity().hideActionBar();
		}
		if (info != null) {
			investInfo = info;
			ykb = investInfo.norbetro_bao_details;
			if (ykb != null) {

				// The banner shows only when the rookie flag equals 1.
				topLine.setVisibility(ykb.getIsRookiePrj() == 1 ? View.VISIBLE
						: View.GONE);
				topLine.setText(ykb.getRookieRemind());
				amountInput.setEnabled(true);
				titleText.setText(ykb.getTitle());

				amountValueText.setText(NumberUtils.formatGroupedFloor(ykb
						.getAmountLeave()));

				rateText.setText(NumberUtils.formatGroupedFloor(ykb.getRate())
						+ "%");
				// Expects a limit date of the form "A-B": the part before the first '-' goes to
				// the start label and the next part to the end label. Text without a '-' throws on
				// index 1.
				timeLimitStart
						.setText(ykb.getLimit_date().split("-")[0] + " 起息");
				timeLimitEnd.setText(ykb.getLimit_date().split("-")[1] + " 结束");

				// a reload must not append the same red bags again
				redBags.clear();
				// Only types 1 and 2 are kept, then sorted with InvestFragment's comparator so
				// that selectBestRedBag and the picker see the same order.
				ArrayList<RedBag> redbagList = (ArrayList<RedBag>) investInfo.red_bag_list;
				if (redbagList != null && redbagList.size() > 0) {
					for (int i = 0; i < redbagList.size(); i++) {
						if (redbagList.get(i).getType() == 1 || redbagList.get(i).getType() == 2) {
							redBags.add(redbagList.get(i));
						}
					}
					Collections.sort(redBags, new InvestFragment.RedBagComparator());
				}
				// With no usable red bags the red-bag row is hidden.
				if (redBags == null || redBags.size() == 0) {
					redBagContainer.setVisibility(View.GONE);
				}
				//显示内容
				loadingLayout.hide();
				detailContent.setVisibility(View.VISIBLE);

				// 状态
				switch (ykb.getType()) {
				// Type 1 shows the online view. Type 2 starts a countdown. Type 3 shows the
				// sold-out state and totals. Any other type leaves these views as they were.
				case 1:
					actionBar.setTitle(YKApp.getInstance().getString(R.string.lijijiaru));
					otherView.setVisibility(View.GONE);
					onlineView.setVisibility(View.VISIBLE);
					break;
				case 2:
					actionBar.setTitle(YKApp.getInstance().getString(R.string.jijiangshangxian));
					otherView.setVisibility(View.VISIBLE);
					onlineView.setVisibility(View.GONE);

					detailActionContainer
							.setBackgroundResource(R.drawable.shape_full_blue);
				
					// Time to release is measured against the server's time, not the device clock,
					// so a wrong phone clock does not shift it.
					long millisecond = ykb.getInvest_release_date().getTime()
							- ykb.getServer_time().getTime();
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					// Ticks once a second.
					countDownTimer = new CountDownTimer(millisecond, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							// Within the last 30 minutes (60 × 30 × 1000 = 1,800,000 ms) it shows
							// a live countdown with a timer icon. With 2 hours left it shows the
							// formatted release time instead, until the remaining time drops below
							// that threshold.
							if (millisUntilFinished < 60 * 30 * 1000
									&& millisUntilFinished > 0) {
								detailActionText.setText("倒计时"
										+ DateUtils2.formatCountdown(millisUntilFinished));
								detailBtIcon
										.setBackgroundResource(R.drawable.ic_timer);
							} else {
								SimpleDateFormat sf = new SimpleDateFormat(
										"M月d日 HH:mm开始");
								String date = sf.format(ykb.getInvest_release_date());
								detailBtIcon
										.setBackgroundResource(R.drawable.ic_clock_large);
								detailActionText.setText(date);
							}
						}
						// When the countdown ends, the plan is fetched again so the page picks up
						// the new state.
						@Override
						public void onFinish() {
							loadData();
						}
					};
					countDownTimer.start();
					break;
				// Shows the grey sold-out bar and writes the join count and project count into
				// their fields.
				case 3:
					actionBar.setTitle(YKApp.getInstance().getString(R.string.qianggouwanbi));
					otherView.setVisibility(View.VISIBLE);
					onlineView.setVisibility(View.GONE);

					detailActionContainer
							.setBackgroundResource(R.drawable.shape_full_grey);
					detailActionText.setText(YKApp.getInstance().getString(
							R.string.yiqianggouwanbi));
					detailBtIcon.setBackgroundColor(YKApp.getInstance().getResources().getColor(R.color.transparent));

					countTotalText.setText(ykb.getCountTotal() + "");
					totalProText.setText(ykb.getTotalPro() + "");

					break;
				default:
					break;
				}
				// initData
				dataDescLayout.removeAllViews();
				// Both rows are cleared first so that a reload does not add duplicate cells.
				dataValueLayout.removeAllViews();


				// A value of -1 means the figure is hidden; each figure present adds a matching
				// label cell and value cell.
				if (ykb.getAutoTotal() != -1) {
					dataDescLayout.addView(createDataView(dataDescLayout, "自动投标数", R.drawable.ic_toubiaoci));
					dataValueLayout.addView(createValueView(dataValueLayout, ykb.getAutoTotal() + ""));
				}

				// 加入总人次
				if (ykb.getCountTotal() != -1) {
					dataDescLayout.addView(createDataView(dataDescLayout, "加入总人次", R.drawable.ic_renci));
					dataValueLayout.addView(createValueView(dataValueLayout, ykb.getCountTotal() + ""));
				}
				// 投资项目数
				if (ykb.getTotalPro() != -1) {
					dataDescLayout.addView(createDataView(dataDescLayout, "投资项目数", R.drawable.ic_xiangmushu));
					dataValueLayout.addView(createValueView(dataValueLayout, ykb.getTotalPro() + ""));
				}
				// pad both rows to three columns
				while (dataDescLayout.getChildCount() < 3) {
					// Blank cells pad both rows to three columns so the cells stay aligned; with
					// one figure present, two blanks are added.
					dataDescLayout.addView(createDataView(dataDescLayout, "", -1));
					dataValueLayout.addView(createValueView(dataValueLayout, ""));
				}

				// When the minimum equals the maximum, the amount is fixed. The field is locked
				// and filled with that value, which runs the text watcher to validate it, and a
				// red bag is then picked for that amount.
				if (ykb.getMin_amount() == ykb.getMax_amount()) {
					amountInput.setEnabled(false);
					amountInput.setHint("");
					amountInput.setText(Html.fromHtml("<small><small>"+String.valueOf(ykb.getMin_amount())+"</small></small>"));
					selectBestRedBag();
				} else {
					// Otherwise the hint shows the range, and clearing the text resets validation
					// through the text watcher.
					amountInput.setEnabled(true);
					String amountHint = "最少"
							+ NumberUtils.formatRoundedInt(ykb.getMin_amount())
							+ "，"
							+ "最多"
							+ NumberUtils.formatRoundedInt(ykb.getMax_amount());
					amountInput.setHint(Html.fromHtml("<small><small>"+amountHint+"</small></small>"));
					amountInput.setText("");
				}
			}
		}
	}

	/**
	 * Keeps award type 9 bags when the amount reaches their reBackAmount, and type 3 bags when it
	 * reaches their lowUse. It sorts them with the shared comparator and selects the first. For
	 * example, with an amount of 500, a type 9 bag needing 1000 is skipped.
	 */
	private void selectBestRedBag() {
		List<RedBag> myReds = new ArrayList<RedBag>();
		for (int i = 0; i < redBags.size(); i++) {
			if (redBags.get(i).getAwardType() == 9
					&& investAmount >= redBags.get(i).getReBackAmount()) {
				myReds.add(redBags.get(i));
			} else if (redBags.get(i).getAwardType() == 3
					&& investAmount >= redBags.get(i).getLowUse()) {
				myReds.add(redBags.get(i));
			}
		}
		Collections.sort(myReds, new InvestFragment.RedBagComparator());
		// Type 3 bags are labeled with their minimum and rate coupon. Other kept bags, which are
		// type 9 only, are labeled with the return amount and the number.
		if (myReds != null && myReds.size() > 0) {
			selectedRedBag = myReds.get(0);
			if (selectedRedBag.getAwardType() == 3) {
				redBagText
						.setText(YKApp.getInstance().getString(R.string.redbag_raise_rate_rule_min, selectedRedBag
								.getLowUse())
								+ selectedRedBag.getRateCoupon()
								+ YKApp.getInstance().getString(R.string.percent)
								+ YKApp.getInstance().getString(R.string.redbag_raise_rate));
			} else {
				redBagText
						.setText(YKApp
								.getInstance()
								.getString(
										R.string.redbag_using_rule,
										NumberUtils
												.formatGroupedFloorAuto(selectedRedBag
														.getReBackAmount()),
										NumberUtils
												.formatGroupedFloorAuto(selectedRedBag
														.getNumber())));
			}
		} else {
			// No bag qualifies for the current amount, so any earlier choice is dropped.
			selectedRedBag = null;
			redBagText.setText(YKApp.getInstance().getString(R.string.redbag_use_no));
		}
	}

	/**
	 * Sends the whole filtered list, the current amount and the selected id to the picker. An
	 * empty string id means nothing is selected.
	 */
	private void openRedBagList() {
		Intent intent = new Intent(getActivity(), RedBagUsingActivity.class);
		intent.putParcelableArrayListExtra(ParamName.REDBAGS.toString(),
				redBags);
		intent.putExtra(ParamName.INVEST_MONEY.toString(), investAmount);
		String sid = selectedRedBag == null ? ""
				: selectedRedBag.getID();
		intent.putExtra(ParamName.UNIQUEID.toString(), sid);
		startActivityForResult(intent, REQUEST_RED_BAG);
	}

	/**
	 * Called on focus and on click of the amount field.
	 */
	void scrollToBottom() {
		if (scrollView != null) {
			// After a 500 ms delay, scrolls to the bottom of the content; ScrollView clamps this
			// to the last visible page.
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getBottom());
				}
			}, 500);
		}
	}

	/**
	 * Only accepts RESULT_RED_BAG with data. Any other result code keeps the current selection.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.debug(TAG, "onActivityResult");

		if (resultCode == RESULT_RED_BAG && data != null) {
			Parcelable redBag = data
					.getParcelableExtra(ParamName.REDBAGS.toString());
			// A missing extra, or one that is not a RedBag, means the user chose none, so the
			// selection is cleared.
			if (redBag != null && redBag instanceof RedBag) {
				selectedRedBag = (RedBag) redBag;
				if (selectedRedBag.getAwardType() == 9) {

					redBagText
							.setText(YKApp
									.getInstance()
									.getString(
											R.string.redbag_using_rule,
											NumberUtils
													.formatGroupedFloorAuto(selectedRedBag
															.getReBackAmount()),
											NumberUtils
													.formatGroupedFloorAuto(selectedRedBag
															.getNumber())));
				} else if (selectedRedBag.getAwardType() == 3) {

					redBagText
							.setText(YKApp.getInstance().getString(R.string.redbag_raise_rate_rule_min, selectedRedBag
									.getLowUse())
									+ selectedRedBag.getRateCoupon()
									+ YKApp.getInstance().getString(R.string.percent)
									+ YKApp.getInstance().getString(R.string.redbag_raise_rate));
				}
			} else {
				selectedRedBag = null;
				redBagText.setText(R.string.redbag_use_no);
			}

		}
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {

	}

	/**
	 * Both the button state and the warning follow the same validation of the current text.
	 */
	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		confirmButton.setEnabled(validateAmount(amountInput.getText()
				.toString()));
		warningContainer.setVisibility(validateAmount(amountInput.getText()
				.toString()) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Runs after the text settles, so the red-bag choice uses the investAmount just parsed in
	 * onTextChanged.
	 */
	@Override
	public void afterTextChanged(final Editable s) {
		selectBestRedBag();
	}

	/**
	 * A pull to refresh sends the detail request again.
	 */
	@Override
	public void onRefreshStarted(final View view) {
		loadData();
	}

	/**
	 * Zero width with weight 1 makes every cell take an equal share of the row. An imgId of -1
	 * leaves the icon unset, which is used for padding cells.
	 */
	public static View createDataView(ViewGroup parent, String text, int imgId) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ykb_data_desc, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView tv = (TextView) v.findViewById(R.id.text);
		if (imgId != -1) {
			ImageView img = (ImageView) v.findViewById(R.id.img);
			img.setBackgroundResource(imgId);
		}
		tv.setText(text);
		return v;
	}

	/**
	 * Uses the same equal-weight layout as createDataView, so each value sits under its label,
	 * centered and in the theme color.
	 */
	public static View createValueView(ViewGroup parent, String text) {
		YKTextView v = new YKTextView(parent.getContext());
		v.setText(text);
		v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		v.setGravity(Gravity.CENTER);
		v.setTextColor(YKApp.getInstance().getResources().getColor(R.color.theme_color));
		return v;
	}

}
