/*
 * Drives the sliding side menu: an account panel that switches between logged-in and logged-out
 * views, action buttons, and a NavigationView whose badge counts come from the server. When the
 * menu starts opening, a MenuDataRequest reply is packed into a Message for the Handler, which
 * sets the loan and red-package counts. Once the menu is fully open, the panel is redrawn from
 * UserSession and a RefreshPortraitRequest is sent; its AuthData reply is merged into the session
 * before another redraw, and an AccountChangedEvent on EventBus triggers the same refresh. Closing
 * the menu cancels the requests queued under TAG, and onDestroyView also unregisters from the bus
 * and clears the Handler.
 */
package com.norbetro.android.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.model.MenuData;
import com.norbetro.android.request.MenuDataRequest;
import com.norbetro.android.request.RefreshPortraitRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.AccountChangedEvent;
import com.norbetro.android.support.image.DisplayOptions;
import com.norbetro.android.ui.activity.LoginActivity;
import com.norbetro.android.ui.activity.SettingsActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ykbaseui.YKCircleImageView;
import com.norbetro.android.ui.widget.NavigationView;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.util.DateTextUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.util.NumberUtils;

public class SlidingMenuFragment extends BaseFragment implements View.OnClickListener,
	Response.ErrorListener,Response.Listener,SlidingMenu.OnCloseListener,SlidingMenu.OnClosedListener,SlidingMenu.OnOpenListener,
	SlidingMenu.OnOpenedListener{
	
	private Button loginButton,settingsButton,callButton;
	private View loggedInView,notLoginView;
	
	private YKCircleImageView avatarView;
	private TextView nameView,noticeView,balanceView,accountAmountView;
	private NavigationView navigationView;
	
	/**
	 * Holds the fragment built by the most recent getInstance call.
	 */
	private static SlidingMenuFragment instance;
	
	/**
	 * Tag for the menu-data and portrait requests; onClose and onDestroyView cancel by it.
	 */
	private static final String TAG = SlidingMenuFragment.class.getSimpleName();
	private  Request pendingRequest;
	/**
	 * Message code for new badge counts: arg1 carries the loan count and arg2 the unopened
	 * red-package count.
	 */
	public static int MSG_UPDATE_COUNTS = 1;
	// Applies the menu badge counts delivered by onOpen()
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			LogUtils.debug(TAG, "handleMessage, msg.what = " + msg.what);
			// Other codes are only logged and passed on to the base Handler.
			if(msg.what == MSG_UPDATE_COUNTS) {
				navigationView.setLoanCount(msg.arg1);
				navigationView.setRedPackageCount(msg.arg2);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Despite the name, each call builds a new fragment and stores it in the static field,
	 * replacing the previous one.
	 */
	public static SlidingMenuFragment getInstance() {
		instance = new SlidingMenuFragment();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.sliding_menu_fragment, null);
		notLoginView = v.findViewById(R.id.sliding_menu_account_not_login);
		loggedInView = v.findViewById(R.id.sliding_menu_account_login);
		loginButton = (Button)v.findViewById(R.id.sliding_menu_btn_login);
		settingsButton = (Button)v.findViewById(R.id.sliding_menu_btn_settings);
		callButton = (Button)v.findViewById(R.id.sliding_menu_btn_call);

		avatarView = (YKCircleImageView)v.findViewById(R.id.sliding_menu_avatar);
		nameView = (TextView)v.findViewById(R.id.sliding_menu_account_name);
		noticeView = (TextView)v.findViewById(R.id.sliding_menu_account_notice);
			
		balanceView = (TextView)v.findViewById(R.id.sliding_menu_account_balance);
		accountAmountView = (TextView) v.findViewById(R.id.sliding_menu_account_amount);

		navigationView = (NavigationView) v.findViewById(R.id.slide_menu_navigation);
		
		balanceView.setOnClickListener(this);
		accountAmountView.setOnClickListener(this);

		callButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);


		return v;
	}

	/**
	 * Needs onCreateView to have run first, since navigationView is bound there.
	 */
	public void setExpanded(boolean expanded) {
		if (expanded) {
			navigationView.expand();
		} else {
			navigationView.collapse();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here and unregistered in onDestroyView, so AccountChangedEvent reaches
		// onEvent only while the view exists.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// The braces give this case its own scope, so the next case can declare another
			// variable named intent.
			case R.id.sliding_menu_btn_login:{
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				getActivity().startActivity(intent);
				break;
			}
			case R.id.sliding_menu_btn_settings:
				Intent intent = new Intent(getActivity(),SettingsActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.sliding_menu_btn_call:
				// The dial intent only opens the dialer with the number filled in; if no activity
				// handles it, startActivity throws and the toast reports that calls are not
				// supported.
				try {
	            	Intent nintent = new Intent();  
		            nintent.setAction(Intent.ACTION_DIAL);  
		            nintent.setData(Uri.parse("tel:4000000000"));  
		            getActivity().startActivity(nintent);
                } catch(Exception e) {
                	e.printStackTrace();
                    Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_not_support_call), Toast.LENGTH_SHORT).show();
                }
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws from UserSession each time the fragment resumes, so a login completed in
		// LoginActivity shows on return.
		refreshAccountView();
	}

	private void refreshAccountView() {
		// The notice line is refreshed on every call, logged in or not.
		noticeView.setText(DateTextUtils.getNoticeText());
		if(UserSession.isLoggedIn()) {
			loggedInView.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps both panels' space, so swapping them does not shift
			// the layout.
			notLoginView.setVisibility(View.INVISIBLE);
			
			nameView.setText("Hi，" + UserSession.getInstance().getAuthData().getNickName());
			// The fuller account object wins when the session has one; otherwise cash and total
			// come from the AuthData stored at login, showing only the integer part.
			if (UserSession.getInstance().getAccount() != null) {
				balanceView.setText(getString(R.string.money_rmb)+NumberUtils.formatGroupedFloor(UserSession.getInstance().getAccount().getCash()) );
				accountAmountView.setText(getString(R.string.money_rmb)+NumberUtils.formatGroupedFloor(UserSession.getInstance().getAccount().getTotalAmount()));
			} else {
				balanceView.setText(getString(R.string.money_rmb)+NumberUtils.parseIntegerPart(UserSession.getInstance().getAuthData().getCash()));
				accountAmountView.setText(getString(R.string.money_rmb)+NumberUtils.formatIntegerPart(UserSession.getInstance().getAuthData().getTotalAssert()));
			}
			
			// The portrait path in AuthData is prefixed with the site host before loading, so it
			// is treated as a relative path.
			ImageLoader.getInstance().displayImage("https://www.app-host.example" + UserSession.getInstance().getAuthData().getPortraitUrl(),avatarView,DisplayOptions.getDefaultOptions());
		}
		else {
			loggedInView.setVisibility(View.INVISIBLE);
			notLoginView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A failed portrait refresh is ignored, and the panel keeps the data already drawn.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
	}
	
	
	@Override
	public void onResponse(Object response) {
		AuthData authData = (AuthData) response;
		updateAuthData(authData);
	}

	@Override
	public void onOpened() {
		LogUtils.debug(TAG, "onOpened");
		AppUtils.hideKeyboard(getBaseActivity().getWindow().getDecorView());
		
		// The panel is redrawn at once from cached session data, and again from updateAuthData
		// when the refresh reply arrives.
		if (UserSession.isLoggedIn()) {
			pendingRequest = new RefreshPortraitRequest(this,this);
			YKApp.getInstance().addToRequestQueue(pendingRequest, TAG);
		}
		
		refreshAccountView();
	}

	@Override
	public void onOpen() {

		LogUtils.debug(TAG, "onOpen");
		// Sent whether or not the user is logged in; errors are ignored and the badges keep their
		// last values.
		MenuDataRequest request = new MenuDataRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) { }
				},
				new Response.Listener<MenuData>() {
					@Override
					public void onResponse(MenuData response) {
						LogUtils.debug(TAG, "response = " + response);
						// The counts are not applied directly but queued as a message on the
						// Handler's thread.
						android.os.Message msg = new android.os.Message();
						msg.what = MSG_UPDATE_COUNTS;
						msg.arg1 = response.getLoanCount();
						msg.arg2 = response.getNotOpenRedPackageCount();

						handler.sendMessage(msg);
					}
				});
		// The TAG tag lets onClose and onDestroyView() cancel this request if the menu closes before it
		// returns.
		YKApp.getInstance().addToRequestQueue(request, TAG);

	}

	@Override
	public void onClose() {
		LogUtils.debug(TAG, "onClose");
		// Cancels everything under TAG, which covers both the menu-data request from onOpen and
		// any portrait refresh from onOpened.
		YKApp.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onClosed() {
		LogUtils.debug(TAG, "onClosed");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		YKApp.getInstance().cancelPendingRequests(TAG);
		// Drops queued count messages so none reaches navigationView after the view is gone.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * EventBus calls this by its onEvent name and parameter type. When logged in, it refreshes
	 * from the server and the redraw happens in updateAuthData; when logged out, it redraws at
	 * once to show the login view.
	 */
	public void onEvent(AccountChangedEvent event) {
		if(UserSession.isLoggedIn()) {
			pendingRequest = new RefreshPortraitRequest(this,this);
			YKApp.getInstance().addToRequestQueue(pendingRequest, TAG);
		} else {
			refreshAccountView();
		}
	}
	
	/**
	 * Copies only cash, total assets, portrait URL and the two Pnr ids into the session's existing
	 * AuthData, then sets it back; other fields, such as the token, stay as they were. A null
	 * reply or a logged-out state skips the merge, but the panel is still redrawn.
	 */
	public void updateAuthData(AuthData ad) {
		if (UserSession.isLoggedIn() && ad != null) {
			AuthData authData = UserSession.getInstance().getAuthData();
			authData.setCash(ad.getCash());
			authData.setTotalAssert(ad.getTotalAssert());
			authData.setPortraitUrl(ad.getPortraitUrl());
			authData.setPnrUserCusId(ad.getPnrUserCusId());
			authData.setPnrUserId(ad.getPnrUserId());

			UserSession.getInstance().setAuthData(authData);
		}
		refreshAccountView();
	}
}
