/*
 * Shows a withdrawal screen that loads the user's available balance and bound bank cards, checks
 * the typed amount, and opens a web flow in HFTXActivity to make the withdrawal or bind a card. On
 * start, and on pull-to-refresh, it queues a card request. The error listener of that request, an
 * AccountChangedEvent and the DoneListener callback each queue a WithDrawInfoRequest, whose result
 * reaches showWithdrawInfo through onResponse. Every request is tagged with TAG so onDestroyView
 * can cancel them together. The amount field is enabled only by showWithdrawInfo and is disabled
 * again by any error passed to onErrorResponse.
 */
package com.norbetro.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.BankCard;
import com.norbetro.android.model.WithDrawInfo;
import com.norbetro.android.request.CashRecordRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.request.WithDrawInfoRequest;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.refresh.PullRefreshHelper;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.HFTXActivity;
import com.norbetro.android.ui.adapter.BankCardSpinnerAdapter;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.DoneListener;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.NumberUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

public class WithdrawFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, Response.ErrorListener, Response.Listener, PullRefreshHelper.OnRefreshListener, DoneListener {

	public static final String					TAG	= WithdrawFragment.class.getSimpleName();

	/**
	 * Stays null until showWithdrawInfo runs, and the confirm handler silently ignores taps while
	 * it is null.
	 */
	private WithDrawInfo					withdrawInfo;
	private List<BankCard>					bankCards;

	private BankCardSpinnerAdapter			cardAdapter;
	/**
	 * Set by the spinner callbacks; the confirm handler falls back to the adapter's first item
	 * when it is empty.
	 */
	private String							selectedCardId;
	private String							inputAmount;
	private TextView						availableMoneyText;
	private EditText						moneyInput;
	private TextView						ownerText;
	private Spinner							cardSpinner;
	private Button							addCardButton;
	private Button							confirmButton;
	private TextView						protocolText;

	private ScrollView						rootView;
	private YKActionBar						actionBar;
	private View							remindView, loadingContainer;

	private View							ownerContainer;

	private ProgressBar						loadingProgressBar;

	private ImageView						loadingErrorImage;

	private TextView						loadingText;

	/**
	 * Holds the most recent WithDrawInfoRequest only, because cancellation goes through TAG rather
	 * than this reference.
	 */
	private Request							request;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = (ScrollView) inflater.inflate(R.layout.withdraw_fragment, null);
		remindView = rootView.findViewById(R.id.withdraw_remind);
		loadingContainer = rootView.findViewById(R.id.loading_container);
		loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.loading_progressbar);
		loadingErrorImage = (ImageView) rootView.findViewById(R.id.loading_error_image);
		loadingText = (TextView) rootView.findViewById(R.id.loading_content);
		availableMoneyText = (TextView) rootView.findViewById(R.id.withdraw_available_money);
		moneyInput = (EditText) rootView.findViewById(R.id.withdraw_input_money);
		ownerText = (TextView) rootView.findViewById(R.id.withdraw_owner);
		cardSpinner = (Spinner) rootView.findViewById(R.id.withdraw_sp_cards);
		addCardButton = (Button) rootView.findViewById(R.id.withdraw_btn_add);
		confirmButton = (Button) rootView.findViewById(R.id.withdraw_btn_confirm);
		protocolText = (TextView) rootView.findViewById(R.id.withdraw_protocol);
		ownerContainer = rootView.findViewById(R.id.withdraw_owner_container);

		moneyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keep at most two digits after the decimal point
				String temp = s.toString();
				// Trace for "12.345": posDot is 2 and 6 - 2 - 1 = 3 digits follow the dot, so
				// delete(5, 6) removes the '5'. Each deletion fires this watcher again, so a
				// longer pasted tail is cut one character per pass until two decimals remain.
				int posDot = temp.indexOf(".");
				// A result of -1 (no dot) or 0 (leading dot) leaves the text untouched.
				if (posDot <= 0)
					return;
				if (temp.length() - posDot - 1 > 2) {
					s.delete(posDot + 3, posDot + 4);
				}
			}
		});

		// Stays disabled until withdrawal info arrives, so no amount can be typed before the
		// balance is known.
		moneyInput.setEnabled(false);

		confirmButton.setOnClickListener(this);
		addCardButton.setOnClickListener(this);
		protocolText.setOnClickListener(this);
		cardSpinner.setOnItemSelectedListener(this);

		setupActionBar();

		initLoadingView();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Lets EventBus deliver AccountChangedEvent to onEvent; the matching unregister is in
		// onDestroyView.
		EventBus.getDefault().register(this);

		cardAdapter = new BankCardSpinnerAdapter(getActivity());
		cardSpinner.setAdapter(cardAdapter);
		protocolText.setOnClickListener(this);

		// Withdrawal info is not requested here; it is queued from this request's error listener
		// or from later events.
		requestBankCards();
	}
	
	private void initLoadingView(){
		if (getBaseActivity() != null) {
			// Hands the root view and this fragment to the host activity, and is skipped when the
			// fragment has no attached activity yet.
			getBaseActivity().attachToActionBar(rootView, this);
		}
	}

	@Override
	public void onResponse(Object response) {
		// Any success response sent to this listener, from either request, is cast to
		// WithDrawInfo, so it must be of that type.
		showWithdrawInfo((WithDrawInfo) response);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels every request queued under TAG, so no callback touches the views after this
		// point. It also undoes the EventBus registration made in onActivityCreated().
		YKApp.getInstance().cancelPendingRequests(TAG);
		EventBus.getDefault().unregister(this);
	}

	private void setupActionBar() {
		actionBar = ((BaseActivity) getActivity()).getYKActionBar();
		actionBar.setTitleRes(R.string.withdraw);
		actionBar.setLeftAction(new YKActionBar.LeftAction() {

			@Override
			public void onAction() {
				getActivity().onBackPressed();

			}

			@Override
			public int getIconRes() {
				return R.drawable.ic_action_back;
			}
		});
	}
	
	 /**
	  * EventBus finds this handler by its name and parameter type, and it queues a fresh query of
	  * balance and cards.
	  */
	 public void onEvent(AccountChangedEvent event){
		 requestWithdrawInfo();
	 }


	private void requestWithdrawInfo() {
		request = new WithDrawInfoRequest(this, this);
		YKApp.getInstance().addToRequestQueue(request, TAG);
	}

	private void requestBankCards() {
		CashRecordRequest request = new CashRecordRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// An ApiException with code -1 shows the reminder and greys out confirm. After any
				// error, the code below still queues the withdrawal-info request.
				if (error instanceof ApiException && ((ApiException) error).getErrorCode() == -1) {
					remindView.setVisibility(View.VISIBLE);
					confirmButton.setEnabled(false);
					confirmButton.setTextColor(YKApp.getInstance().getResources().getColor(R.color.blue_hint));
				}
				requestWithdrawInfo();
			}
		}, this);
		YKApp.getInstance().addToRequestQueue(request, TAG);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (getBaseActivity() != null) {
			Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
			// The toast uses the activity context, while the inline message below uses the
			// application context, so the text is still set when no activity is attached.
			getBaseActivity().hideActionBar();
		}
		moneyInput.setEnabled(false);
		
		// Reuses the loading area as an error panel by swapping the progress bar for the error
		// image.
		loadingContainer.setVisibility(View.VISIBLE);
		loadingProgressBar.setVisibility(View.GONE);
		loadingErrorImage.setVisibility(View.VISIBLE);
		loadingText.setText(ErrorMessages.getErrorMessage(error, YKApp.getInstance()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.withdraw_btn_confirm:
				if (TextUtils.isEmpty(selectedCardId)) {
					// Uses the adapter's first card, which is also what the spinner shows before
					// any selection.
					selectedCardId = (String) cardAdapter.getItem(0);
				}

				inputAmount = moneyInput.getText().toString().trim();

				if (TextUtils.isEmpty(inputAmount)) {
					Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.withdraw_not_null), Toast.LENGTH_SHORT).show();
					break;
				}

				if (TextUtils.isEmpty(inputAmount)) {
					Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.withdraw_not_null), Toast.LENGTH_SHORT).show();
					break;
				}

				if (TextUtils.isEmpty(selectedCardId)) {
					Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.withdraw_please_bind_card), Toast.LENGTH_SHORT).show();
					break;
				}

				// A parse failure leaves amount at 0, so input such as "." gets the same
				// empty-amount toast as "0".
				double amount = 0;
				try {
					amount = new Double(inputAmount);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if (amount == 0) {
					Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.withdraw_not_null), Toast.LENGTH_SHORT).show();
					break;
				}

				if (withdrawInfo == null) {
					break;
				}
				// canPick is parsed as a double; with 500.00 available, 600 is rejected and
				// exactly 500 is accepted.
				if (amount > new Double(withdrawInfo.getCanPick())) {
					Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.withdraw_too_more), Toast.LENGTH_SHORT).show();
					break;
				}

				// The query carries the session user id and token, the trimmed input string as
				// typed rather than the parsed double, and the selected card id.
				String targetUrl = String.format("https://www.lending-platform.example/openService/mobileApps/mobilecash?userId=%1$s&token=%2$s&getcash=%3$s&openAcctId=%4$s", UserSession.getInstance().getAuthData().getUserid(), UserSession.getInstance().getAuthData().getToken(), inputAmount, selectedCardId);
				Intent targetIntent = new Intent(getActivity(), HFTXActivity.class);
				// The TYPE extra is an array naming AccountChangedEvent, the event class that
				// onEvent listens for.
				targetIntent.putExtra(ParamName.TYPE.toString(), new String[]{AccountChangedEvent.class.getName()});
				targetIntent.putExtra(ParamName.URL.toString(), targetUrl);
				getActivity().startActivity(targetIntent);
				// Closes the host activity once the withdrawal page has been launched.
				getActivity().finish();
				break;
			case R.id.withdraw_btn_add:
				// Unlike confirm, this does not finish the activity, so the screen stays open to
				// reload through onEvent.
				Intent addCardIntent = new Intent(getActivity(), HFTXActivity.class);
				addCardIntent.putExtra(ParamName.TYPE.toString(), new String[]{AccountChangedEvent.class.getName()});
				String url = String.format("https://www.lending-platform.example/openService/mobileApps/mobileuserBindCard?userId=%1$s&token=%2$s", UserSession.getInstance().getAuthData().getUserid(), UserSession.getInstance().getAuthData().getToken());
				addCardIntent.putExtra(ParamName.URL.toString(), url);
				getActivity().startActivity(addCardIntent);
				break;
			case R.id.withdraw_protocol:
				Intent protocolIntent = new Intent(getActivity(), DefaultWebActivity.class);
				protocolIntent.putExtra(ParamName.TITLE.toString(), YKApp.getInstance().getString(R.string.withdraw_protocol));
				protocolIntent.putExtra(ParamName.URL.toString(), "https://www.lending-platform.example/openService/mobileApps/tixianguizeNew");
				getActivity().startActivity(protocolIntent);
				break;
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		// Pull-to-refresh restarts the whole chain from the card request.
		requestBankCards();
	}

	@Override
	public void onDone() {
		requestWithdrawInfo();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner position indexes the adapter directly, and the item is cast to a String card
		// id.
		selectedCardId = (String) cardAdapter.getItem(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		selectedCardId = (String) cardAdapter.getItem(0);
	}

	/**
	 * Called from onResponse. The amount field is enabled even when info is null, and the loading
	 * area is hidden only for non-null info.
	 */
	public void showWithdrawInfo(WithDrawInfo info) {
		if (getBaseActivity() != null) {
			getBaseActivity().hideActionBar();
		}
		moneyInput.setEnabled(true);
		
		withdrawInfo = info;
		
		if(withdrawInfo != null){
			loadingContainer.setVisibility(View.GONE);
			
			availableMoneyText.setText(NumberUtils.formatGroupedString(withdrawInfo.getCanPick()));

			bankCards = withdrawInfo.getCards();

			// The owner label always shows the first card's holder; onItemSelected does not update
			// it when another card is picked.
			if (bankCards != null && bankCards.size() > 0) {
				ownerContainer.setVisibility(View.VISIBLE);
				cardAdapter.setCards(bankCards);
				cardAdapter.notifyDataSetChanged();
				ownerText.setText(bankCards.get(0).getCardUserName());
				cardSpinner.setVisibility(View.VISIBLE);
			} else {
				ownerContainer.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the spinner's space in the layout.
				cardSpinner.setVisibility(View.INVISIBLE);
			}
			
			// A flag of 1 hides the add-card button, and any other value shows it.
			if (withdrawInfo.getQpRechargeFlag() == 1) {
				addCardButton.setVisibility(View.GONE);
			} else {
				addCardButton.setVisibility(View.VISIBLE);
			}
		}
		
	}

}
