/*
 * Runs the sign-in screen. The login button checks both fields and queues a LoginRequest, and a
 * progress dialog covers the request. A successful reply is held in authData while GestureActivity
 * is started to create an unlock pattern. Only when a result code of 1 comes back is that AuthData
 * placed in UserSession, the change events posted and the host activity finished with result 1.
 * The sign-up button and the forgot-password link hand off to other activities.
 */
package com.norbetro.android.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.request.LoginRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.ProjectChangedEvent;
import com.norbetro.android.support.Event.UserChangedEvent;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.storage.PrefKey;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.support.storage.PrefsHelper;
import com.norbetro.android.ui.activity.GestureActivity;
import com.norbetro.android.ui.activity.NewSignUpActivity;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.CancelListener;
import com.norbetro.android.ui.callback.DataCallback;
import com.norbetro.android.ui.dialog.ProgressDialogFragment;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykfindpassword.YKGetVerificationCodeActivity;

public class LoginFragment extends BaseFragment implements View.OnClickListener,Response.ErrorListener,DataCallback<AuthData>{
	/**
	 * Used in onStop as the tag passed to cancelPendingRequests; its value is the class's simple
	 * name.
	 */
	public static final String TAG = LoginFragment.class.getSimpleName();
	/**
	 * Static, so every newInstance call overwrites the value seen by all LoginFragment instances.
	 */
	private static String loginUserId = "";
	/**
	 * Request code for the gesture-pattern activity started from onLoaded.
	 */
	public final static int GESTURE_REQUEST_CODE = 1;
	
	private EditText userIdInput,passwordInput;
	private Button loginButton,signUpButton;
	private TextView forgotPasswordView;
	/**
	 * Built once per view in onViewCreated; its cancel listener targets the "login_request" tag.
	 */
	android.support.v4.app.DialogFragment loadingDialog;
	private YKActionBar actionBar;
	/**
	 * Reply of the last successful login, held here between onLoaded and the gesture result; it is
	 * not in UserSession until result code 1 arrives.
	 */
	private AuthData authData;

	/**
	 * Stores user_id in the static loginUserId and returns a fresh fragment with no arguments.
	 */
	public static LoginFragment newInstance(String user_id){
		LoginFragment fragment = new LoginFragment();
		loginUserId = user_id;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.login_fragment, null);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		userIdInput = (EditText)view.findViewById(R.id.login_et_userid);
		passwordInput = (EditText)view.findViewById(R.id.login_et_password);
		loginButton = (Button)view.findViewById(R.id.login_btn_login);
		signUpButton = (Button)view.findViewById(R.id.login_btn_signup);
		forgotPasswordView  = (TextView)view.findViewById(R.id.login_find_pw);
		
		signUpButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		
		// The cancel listener uses the same "login_request" tag the request is queued under in
		// onClick, so cancelling the dialog targets the login in flight.
		loadingDialog = ProgressDialogFragment.newInstance(new CancelListener(){
			@Override
			public void onCancel() {
				YKApp.getInstance().cancelPendingRequests("login_request");
			}
		});
		
		// Runs after the view exists and casts the host to BaseActivity, so any other host
		// activity throws ClassCastException.
		initActionBar();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String text_spanned = YKApp.getInstance().getString(R.string.zhaohuimima); 
		forgotPasswordView.setText(text_spanned);
		forgotPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgotPasswordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),YKGetVerificationCodeActivity.class);
				// Started through the activity, not the fragment, so its result (request code 1)
				// reaches the host activity's onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(intent, 1);
			}
		});
	}
	
	private void initActionBar() {
		// The close action on the right only forwards to the activity's back handling.
		actionBar = ((BaseActivity) getActivity()).getYKActionBar();
		actionBar.setTitleRes(R.string.login_login);
		actionBar.setRightAction(new YKActionBar.Action() {
			@Override
			public int getBackgroundRes() {
				return R.drawable.ic_action_close;
			}

			@Override
			public void perform() {
				getActivity().onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both fields are read before the switch so the sign-up branch can forward whatever was
		// typed.
		String userId = userIdInput.getText().toString();
		String password = passwordInput.getText().toString();
		switch (v.getId()) {
		case R.id.login_btn_login:
			// isEmpty treats null and length 0 as empty but not blanks, so a user id of a single
			// space passes and is sent.
			if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)){
				Toast.makeText(getActivity(), getString(R.string.login_userid_password_empty), Toast.LENGTH_SHORT).show();
			} else {
				// The fragment is handed to the request twice, as error listener and as
				// DataCallback<AuthData>. The keyboard is hidden only when a request actually goes
				// out.
				YKApp.getInstance().addToRequestQueue(new LoginRequest(userId, password, this, this), "login_request");
				AppUtils.hideKeyboard(userIdInput);
			}
			break;
		case R.id.login_btn_signup:
			Intent signup_intent = new Intent(getActivity(),NewSignUpActivity.class);
			// The typed user id travels as the NICKNAME extra and the password as PASSWORD; empty
			// fields go through as empty strings.
			signup_intent.putExtra(ParamName.NICKNAME.toString(), userId);
			signup_intent.putExtra(ParamName.PASSWORD.toString(), password);
			getActivity().startActivity(signup_intent);
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		YKApp.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onLoad() {
		// Shows the dialog under the tag "login"; onLoaded and onErrorResponse dismiss it with the
		// same tag.
		showDialog(loadingDialog, "login");
	}


	@Override
	public void onLoaded(AuthData authData) {

		if (loadingDialog != null) {
			dismissDialog(loadingDialog, "login");
		}

		// Kept only in this field for now; UserSession receives it in onActivityResult once the
		// gesture step reports success.
		this.authData = authData;
		// The literal 0l makes this a long value under IS_VERIFY_PHONE.
		PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.IS_VERIFY_PHONE, 0l);

		// The fragment's own startActivityForResult is used so the result returns to this
		// fragment's onActivityResult, with "create_pattern" as the intent action GestureActivity
		// receives.
		Intent intent = new Intent(getBaseActivity(),GestureActivity.class);
		intent.setAction("create_pattern");
		startActivityForResult(intent, GESTURE_REQUEST_CODE);


	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (loadingDialog != null) {
        	dismissDialog(loadingDialog, "login");
        }
		
        // After the dialog is dismissed, the user stays on the screen with the fields intact and
        // can retry.
        Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is acted on; any other result, such as a cancelled gesture setup,
		// leaves authData outside the session and the user on this screen.
		switch (resultCode){
			case 1:
				LogUtils.debug("jdoe", "onActivityResult GESTURE_SUCCESS");
				// The session gets the AuthData before UserChangedEvent and ProjectChangedEvent
				// are posted, so subscribers reading UserSession see the new user.
				UserSession.getInstance().setAuthData(authData);

				Toast.makeText(getBaseActivity(), getString(R.string.login_success), Toast.LENGTH_SHORT).show();
				de.greenrobot.event.EventBus.getDefault().post(new UserChangedEvent(false));
				de.greenrobot.event.EventBus.getDefault().post(new ProjectChangedEvent());

				// Result 1 is passed on to whoever started the login activity, then that activity
				// closes.
				getBaseActivity().setResult(1);
				getBaseActivity().finish();

				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the "login_request" tag together with the view, so a login still in flight is
		// cancelled when the fields and dialog go away.
		YKApp.getInstance().cancelPendingRequests("login_request");
	}
}
