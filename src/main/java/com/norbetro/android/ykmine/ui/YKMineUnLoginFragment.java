/*
 * Shows the logged-out "Mine" tab: an account and password form with an optional image auth-code
 * row, clear icons, a password visibility toggle, and links to registration, password recovery and
 * a service call. Text watchers and focus listeners keep the clear icons and the login button's
 * enabled state in step with the fields. Login and auth-code fetches go out through NetworkManager
 * with this fragment as callback, and onResponse routes each reply by request code, 150 or 1000. A
 * successful login stores the AuthData, notifies the static AuthDataCallback and opens the gesture
 * screen to create a pattern. The gesture result then completes the login in onActivityResult.
 */
package com.norbetro.android.ykmine.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.event.LoginStateEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.DialogUtils;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.NetworkUtils;
import com.norbetro.android.ykbaselib.ykutils.PhoneUtils;
import com.norbetro.android.ykbaselib.ykutils.YKImageUtil;
import com.norbetro.android.ykbaseui.YKMainBaseFragment;
import com.norbetro.android.ykfindpassword.ui.YKFindPassWordActivity;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykmine.model.YKGetAuthCodeBuilder;
import com.norbetro.android.ykmine.model.YKLoginBuilder;
import com.norbetro.android.ykmine.model.YKLoginParser;
import com.norbetro.android.ykregist.ui.YKRegistActivity;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;

/**
 * Serves as its own click, focus, checkbox, network and dialog listener, so each callback tells
 * its sources apart by view id or request code.
 */
public class YKMineUnLoginFragment extends YKMainBaseFragment implements View.OnClickListener, View.OnFocusChangeListener,
	CompoundButton.OnCheckedChangeListener, NetworkCallback, DialogUtils.DialogCallback
{

	private static final String TAG = "YKMineUnLoginFragment";

	/**
	 * Used as the request code for the gesture screen; onActivityResult also compares the incoming
	 * result code against this same value, 1.
	 */
	public static final int REQUEST_CODE_GESTURE = 1;

	/**
	 * 输入登录帐号的控件
	 */
	private EditText accountEditText;

	private ImageView accountClearIcon;

	/**
	 * 输入登录密码的控件
	 */
	private EditText pwdEditText;

	private ImageView pwdClearIcon;

	/**
	 * 输入验证码控件
	 */
	private EditText authCodeEditText;

	private ImageView authCodeClearIcon;

	/**
	 * 显示验证码图片
	 */
	private ImageView authCodeImage;

	/**
	 * 登录按钮
	 */
	private Button loginButton;

	private RelativeLayout serviceTelLayout;

	/**
	 * 忘记密码文本
	 */
	private TextView forgetPwdText;

	/**
	 * 登录密码可见性勾选框
	 */
	private CheckBox pwdVisibleCheckBox;

	/**
	 * Holds the AuthData from the last successful login, so onActivityResult can hand it to
	 * AccountManager again after the gesture step.
	 */
	private AuthData mAuthData;

	/**
	 * Static, so every instance shares it and each newInstance call replaces it; it may be null,
	 * which handleLoginResult checks before use.
	 */
	private static AuthDataCallback authCallback;

	public YKMineUnLoginFragment() {
		// Boolean.FALSE unboxes to false, so this body never runs; the constructor only carries a
		// reference to AntilazyLoad.
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * Creates the fragment with an empty argument Bundle and puts callback in the static field,
	 * where it outlives this instance until the next call overwrites it.
	 */
	public static YKMineUnLoginFragment newInstance(AuthDataCallback callback) {
		LogUtils.debug(TAG, "YKMineUnLoginFragment newInstance");
		YKMineUnLoginFragment fragment = new YKMineUnLoginFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		authCallback = callback;
		return fragment;
	}

	/**
	 * Its visibility decides whether updateFieldState also requires an auth code before enabling
	 * login; handleLoginResult shows it and onHiddenChanged hides it.
	 */
	private LinearLayout authCodeContainer;

	private Button authCodeButton;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflates with a null parent, so the XML root's layout params are not resolved against
		// container.
		View view = inflater.inflate(R.layout.fragment_mine_unlogin, null);
		setupViews(view);
		return view;

	}


	@Override
	public void onHiddenChanged(boolean isVisibleToUser) {
		super.onHiddenChanged(isVisibleToUser);
		// Fragment passes its hidden flag here, so this block runs when the argument is false,
		// that is when the fragment is shown again. It wipes all three fields, which also hides
		// their clear icons and disables login through the text watchers, and it collapses the
		// auth-code row. The null checks cover a call before onCreateContentView has bound the
		// views.
		if (!isVisibleToUser) {
			if (accountEditText != null) {
				accountEditText.setText("");
			}
			if (pwdEditText != null) {
				pwdEditText.setText("");
			}
			if (authCodeEditText != null) {
				authCodeEditText.setText("");
			}
			if (authCodeContainer != null) {
				authCodeContainer.setVisibility(View.GONE);
			}
		}
	}

	private void setupViews(View view) {
		// findViews must run first, because bindListeners dereferences every view it assigns.
		findViews(view);
		bindListeners();
	}

	private void findViews(View view) {

		// Configures the title bar first: a title, no back button, and a right button whose clicks
		// reach onRightClick.
		setTitleBar(true, "我的", true);
		setBackButtonVisible(false);
		setRightButton(true, 274);

		accountEditText = (EditText) view.findViewById(R.id.mine_account_et);
		accountClearIcon = (ImageView) view.findViewById(R.id.mine_account_clear_iv);
		pwdEditText = (EditText) view.findViewById(R.id.mine_pwd_et);
		pwdClearIcon = (ImageView) view.findViewById(R.id.login_pwd_clear_iv);
		serviceTelLayout = (RelativeLayout) view.findViewById(R.id.login_service_tel);
		authCodeContainer = (LinearLayout) view.findViewById(R.id.mine_auth_code_container_ll);
		authCodeEditText = (EditText) view.findViewById(R.id.mine_auth_code_et);
		authCodeClearIcon = (ImageView) view.findViewById(R.id.mine_auth_code_clear_iv);
		authCodeImage = (ImageView) view.findViewById(R.id.mine_auth_code_iv);
		pwdVisibleCheckBox = (CheckBox) view.findViewById(R.id.unlogin_pwd_visiable_cb);
		loginButton = (Button) view.findViewById(R.id.mine_login_bt);
		authCodeButton = (Button) view.findViewById(R.id.mine_auth_code_btn);
		forgetPwdText = (TextView) view.findViewById(R.id.mine_forget_pwd_tv);

	}

	private void bindListeners() {

		// Each watcher carries its field's view id so updateFieldState knows which clear icon to
		// toggle; the auth-code field gets a watcher but no focus listener.
		accountEditText.addTextChangedListener(new LoginFieldWatcher(R.id.mine_account_et));
		accountEditText.setOnFocusChangeListener(this);
		pwdEditText.addTextChangedListener(new LoginFieldWatcher(R.id.mine_pwd_et));
		pwdEditText.setOnFocusChangeListener(this);
		authCodeEditText.addTextChangedListener(new LoginFieldWatcher(R.id.mine_auth_code_et));

		accountClearIcon.setOnClickListener(this);
		pwdClearIcon.setOnClickListener(this);
		authCodeImage.setOnClickListener(this);
		authCodeClearIcon.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		pwdVisibleCheckBox.setOnCheckedChangeListener(this);
		authCodeButton.setOnClickListener(this);
		serviceTelLayout.setOnClickListener(this);

	}

	@Override
	protected void onRightClick() {
		EventStatUtils.onEvent(getActivity(), "register003");
		Intent intent = new Intent(getActivity(), YKRegistActivity.class);
		intent.putExtra("entry", 275);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The base class's onClick runs for every view before the id switch; ids not listed below
		// do nothing further.
		super.onClick(v);

		switch (v.getId()) {
			case R.id.login_service_tel:
				// Asks for confirmation first; the positive button reaches onConfirm, which places
				// the call.
				DialogUtils.showDialog(getActivity(), "", "呼叫", "", getString(R.string.call_service_tel), this);
				break;
			case R.id.mine_account_clear_iv:
				accountEditText.setText("");
				break;
			case R.id.login_pwd_clear_iv:
				pwdEditText.setText("");
				break;
			case R.id.mine_auth_code_clear_iv:
				authCodeEditText.setText("");
				break;
			// Tapping the auth-code image or the auth-code button fetches a fresh code.
			case R.id.mine_auth_code_iv:
			case R.id.mine_auth_code_btn:
				requestAuthCode();
				break;
			case R.id.mine_login_bt:
				login();
				break;
			case R.id.mine_forget_pwd_tv:
				Intent intent = new Intent(getActivity(), YKFindPassWordActivity.class);
				// Passes the trimmed account text as the mobile extra, even when it is empty.
				intent.putExtra("mobile", accountEditText.getText().toString().trim());
				getActivity().startActivity(intent);
				break;
		}
	}

	/**
	 * Only the network check guards this method; the fields are not validated here, so the button
	 * state set by updateFieldState is the only gate. The auth code is sent as whatever its field
	 * holds, even while its row is hidden.
	 */
	private void login() {
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "您的网络连接不给力，请稍后重试！", Toast.LENGTH_SHORT).show();
		} else {
			String userName = accountEditText.getText().toString();
			String userPassword = pwdEditText.getText().toString();
			((MainActivity) getActivity()).showLoading(true);
			YKLoginBuilder builder = new YKLoginBuilder();
			builder.buildPostData(userName, userPassword, authCodeEditText.getText().toString());
			NetworkRequest request = new NetworkRequest();
			request.setShouldCache(false);
			// Code 150 marks a login request, and onResponse uses it to route the reply to
			// handleLoginResult.
			request.setRequestCode(150);
			request.init(builder, this);
			NetworkManager.getInstance().addRequest(request);
		}
	}

	/**
	 * Runs on every text change in the three fields. It first toggles the edited field's clear
	 * icon, then recomputes the login button for the whole form. Example: account "a", password ""
	 * and the row hidden give a disabled button with white_0_5 text; typing "x" as the password
	 * enables it with white text, unless the auth-code row is visible with its field empty.
	 */
	private void updateFieldState(int viewId) {

		switch (viewId) {
			case R.id.mine_account_et:
				String userName = (accountEditText.getText() == null) ? "" : accountEditText.getText().toString();
				if (TextUtils.isEmpty(userName)) {
					accountClearIcon.setVisibility(View.GONE);
				} else {
					accountClearIcon.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.mine_pwd_et:
				String userPassword = (pwdEditText.getText() == null) ? "" : pwdEditText.getText().toString();
				if (TextUtils.isEmpty(userPassword)) {
					pwdClearIcon.setVisibility(View.GONE);
				} else {
					pwdClearIcon.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.mine_auth_code_et:
				String authCode = (authCodeEditText.getText() == null) ? "" : authCodeEditText.getText().toString();
				if (TextUtils.isEmpty(authCode)) {
					authCodeClearIcon.setVisibility(View.GONE);
				} else {
					authCodeClearIcon.setVisibility(View.VISIBLE);
				}
				break;
		}

		// With the auth-code row visible, all three fields must be non-empty; otherwise only the
		// account and password count.
		if (authCodeContainer.getVisibility() == View.VISIBLE) {
			if (!TextUtils.isEmpty(authCodeEditText.getText().toString())
				&& !TextUtils.isEmpty(accountEditText.getText().toString())
				&& !TextUtils.isEmpty(pwdEditText.getText().toString())) {
				loginButton.setEnabled(true);
				loginButton.setTextColor(getResources().getColor(R.color.white));
			} else {
				loginButton.setEnabled(false);
				loginButton.setTextColor(getResources().getColor(R.color.white_0_5));
			}
		} else {
			if (!TextUtils.isEmpty(accountEditText.getText().toString()) && !TextUtils.isEmpty(pwdEditText.getText().toString())) {
				loginButton.setEnabled(true);
				loginButton.setTextColor(getResources().getColor(R.color.white));
			} else {
				loginButton.setEnabled(false);
				loginButton.setTextColor(getResources().getColor(R.color.white_0_5));
			}
		}

	}

	@Override
	public void onConfirm() {
		// Dials the service number through PhoneUtils once the call dialog is confirmed.
		PhoneUtils.callPhone(getActivity(), "4000000000");
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onResponse(NetworkError networkError, NetworkRequest request) {
		// Hides the loader only while the fragment is attached to its activity.
		if (isAdded()) {
			((MainActivity) getActivity()).hideLoading();
		}
		if (networkError != null) {
			// Any network error is shown as a toast and logged without checking the request code,
			// so login and auth-code failures are handled alike.
			Toast.makeText(getActivity(), networkError.getErrorMessage(), Toast.LENGTH_SHORT).show();
			LogUtils.info(TAG, "networkError.getErrorMessage() = " + networkError.getErrorMessage());
		} else {
			try {
				byte[] responseByte = request.getResponseData();
				// Decodes with the charset the request reports; an unsupported charset throws
				// UnsupportedEncodingException, which is only logged.
				String jsonString = new String(responseByte, request.getCharset());
				// Code 150 is a login reply and 1000 an auth-code image; any other code is
				// ignored.
				if (request.getRequestCode() == 150) {
					LogUtils.info(TAG, "jsonString length = " + jsonString.length());
					handleLoginResult(jsonString);
				}
				if (request.getRequestCode() == 1000) {
					setAuthCodeImage(request);
				}
			} catch (UnsupportedEncodingException e) {
				LogUtils.debug(TAG, e.toString());
			}
		}
	}

	/**
	 * The auth-code reply body is image bytes, turned into a Bitmap and set as the image view's
	 * background.
	 */
	private void setAuthCodeImage(NetworkRequest request) {
		Bitmap bitmap = YKImageUtil.bytesToBitmap(request.getResponseData());
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		authCodeImage.setBackgroundDrawable(drawable);
	}

	/**
	 * On success the AuthData goes to AccountManager before the callback and the gesture screen
	 * run. On failure the parser's message is toasted. For error codes 3 or 4, the auth-code row
	 * is also shown, focused and filled with a new code, which makes updateFieldState require an
	 * auth code from then on.
	 */
	private void handleLoginResult(String jsonString) {
		YKLoginParser parser = new YKLoginParser();
		parser.parseJsonData(jsonString);
		if (parser.isSuccess()) {
			mAuthData = parser.getAuthData();
			AccountManager.getInstance().setAuthData(mAuthData);
			if (authCallback != null) {
				authCallback.onAuthDataReceived(mAuthData);
			}
			if (mAuthData != null) {
				// Saves the portrait URL only when AuthData is present, although AccountManager
				// and the callback receive it even when it is null.
				SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.USER_HEAD_ICON_URL, (Object) mAuthData.getPortraitUrl());
			}
			// Launches the gesture screen in create_pattern mode through the parent fragment, so
			// this fragment must be nested for getParentFragment() to be non-null.
			Intent intent = new Intent(getActivity(), YKGestureActivity.class);
			intent.setAction("create_pattern");
			// Started with REQUEST_CODE_GESTURE (1). The result is handled in onActivityResult.
			getParentFragment().startActivityForResult(intent, REQUEST_CODE_GESTURE);
		} else {
			Toast.makeText(getActivity(), parser.getMessage(), Toast.LENGTH_SHORT).show();
			if (parser.getErrorCode() == 3 || parser.getErrorCode() == 4) {
				authCodeContainer.setVisibility(View.VISIBLE);
				authCodeEditText.requestFocus();
				requestAuthCode();
			}
		}
	}

	/**
	 * Sends the current account text, possibly empty, as the auth-code request under code 1000,
	 * with no network check or loader; the image arrives through onResponse.
	 */
	private void requestAuthCode() {
		YKGetAuthCodeBuilder builder = new YKGetAuthCodeBuilder();
		builder.buildPostData(accountEditText.getText().toString());
		NetworkRequest request = new NetworkRequest();
		request.setShouldCache(false);
		request.setRequestCode(1000);
		request.init(builder, this);
		NetworkManager.getInstance().addRequest(request);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked selects TYPE_TEXT_VARIATION_PASSWORD alone, and unchecked selects
		// TYPE_CLASS_TEXT with the password variation; the cursor is then placed after the last
		// character.
		pwdEditText.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT
			| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		int length = pwdEditText.getText().length();
		pwdEditText.setSelection(length);
	}

	/**
	 * A text watcher tied to one field by view id; only onTextChanged acts, and it forwards to
	 * updateFieldState.
	 */
	class LoginFieldWatcher implements TextWatcher
	{

		private int viewId;

		LoginFieldWatcher(int viewId) {
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
			this.viewId = viewId;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateFieldState(viewId);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Only the account and password fields register this listener. Losing focus hides the clear
	 * icon, and gaining focus shows it only when the field has text.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.mine_account_et:
				if (hasFocus) {
					if (!TextUtils.isEmpty(accountEditText.getText().toString())) {
						accountClearIcon.setVisibility(View.VISIBLE);
					}
				} else {
					accountClearIcon.setVisibility(View.GONE);
				}
				break;
			case R.id.mine_pwd_et:
				if (hasFocus) {
					if (!TextUtils.isEmpty(pwdEditText.getText().toString())) {
						pwdClearIcon.setVisibility(View.VISIBLE);
					}
				} else {
					pwdClearIcon.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * Acts on the result code: when it equals REQUEST_CODE_GESTURE (1), it posts
	 * LoginStateEvent(0), stores mAuthData again, toasts success, sets the activity result to 1
	 * and selects tab 0. Any other result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtils.debug(TAG, "YKMineUnLoginFragment --- onActivityResult ");

		switch (resultCode) {
			case REQUEST_CODE_GESTURE:
				EventBus.getDefault().post(new LoginStateEvent(0));
				AccountManager.getInstance().setAuthData(mAuthData);
				Toast.makeText(getActivity(), R.string.login_success, Toast.LENGTH_SHORT).show();
				getActivity().setResult(REQUEST_CODE_GESTURE);
				((MainActivity) getActivity()).selectTab(0);
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asks NetworkManager to cancel pending requests whose callback is this fragment.
		NetworkManager.getInstance().cancelRequests(this);
	}

	/**
	 * Receives the AuthData from a successful login, which is null whenever the parser returned
	 * none.
	 */
	public interface AuthDataCallback
	{
		public void onAuthDataReceived(AuthData authData);
	}

}
