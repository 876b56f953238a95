/*
 * Runs a login screen with account, password and an optional captcha field, keeping each field's
 * clear icon and the login button's enabled state in step with what has been typed. Login and
 * captcha requests go through NetworkManager with this activity as the callback, and onResponse
 * routes the replies by request code: 150 to login handling and 1000 to the captcha image. A
 * successful login stores the parsed AuthData in AccountManager, posts a LoginStateEvent and
 * starts the gesture activity for a result. A result code of 1 from that activity completes the
 * login and may reopen MainActivity. The activity registers with AppManager in onCreate and, in
 * onDestroy, cancels its requests and unregisters.
 */
package com.norbetro.android.yklogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.norbetro.android.event.MainTabEvent;
import com.norbetro.android.event.LoginStateEvent;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.IntentKey;
import com.norbetro.android.ykbaselib.ykutils.YKImageUtil;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.NetworkUtils;
import com.norbetro.android.ykbaselib.ykutils.PhoneUtils;
import com.norbetro.android.ykbaselib.ykutils.DialogUtils;
import com.norbetro.android.ykbaselib.ykutils.AppManager;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.ykbaseui.YKLoadingDialog;
import com.norbetro.android.ykfindpassword.ui.YKFindPassWordActivity;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykmine.model.YKGetAuthCodeBuilder;
import com.norbetro.android.ykmine.model.YKLoginBuilder;
import com.norbetro.android.ykmine.model.YKLoginParser;
import com.norbetro.android.ykregist.ui.YKRegistActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;

//UI界面-登录界面
public class YKLoginActivity extends Activity
        implements View.OnClickListener,
        View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener,
        NetworkCallback,
        DialogUtils.DialogCallback {

    /**
     * Callback type for handing an AuthData to a listener.
     */
    public interface AuthDataCallback {
        public void onAuthDataReceived(AuthData authData);
    }

    private static final String LOG_TAG = "YKLoginActivity";

    static AuthDataCallback authDataCallback;

    private RelativeLayout serviceTelLayout;

    private EditText accountEt;
    private ImageView accountClearIv;
    private EditText pwdEt;
    private ImageView pwdClearIv;
    private Button loginBt;
    private TextView quickRegistTv;
    private TextView forgetPwdTv;
    private LinearLayout authCodeContainerLl;
    private EditText authCodeEt;
    private ImageView authCodeClearIv;
    private ImageView authCodeIv;
    private Button authCodeBt;
    private LinearLayout closeLl;
    private CheckBox pwdVisibleCb;

    /**
     * Holds the AuthData from the last successful login response. onActivityResult stores it in
     * AccountManager again once the gesture step reports success.
     */
    private AuthData authData;
    /**
     * Created on the first login attempt and reused by later attempts. handleLoginResponse and the
     * error branch of onResponse dismiss it.
     */
    private YKLoadingDialog loadingDialog;
    /**
     * Read from the launching intent in onCreate. When true, closing the screen or completing
     * login starts MainActivity before this activity finishes.
     */
    private boolean fromMain = false;

    /**
     * Request code passed when starting the gesture activity.
     */
    public static final int REQUEST_CREATE_PATTERN = 1;


    /**
     * Confirm handler for the service-call dialog opened from the login_service_tel click. It
     * dials the number through PhoneUtils.
     */
    @Override
    public void onConfirm() {
        PhoneUtils.callPhone(this, "4000000000");
    }

    /**
     * Cancelling the service-call dialog leaves the screen unchanged.
     */
    @Override
    public void onCancel() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Paired with removeActivity in onDestroy.
        AppManager.getInstance().addActivity(this);
        // Must run before setListeners, which attaches listeners to the views found here.
        initViews();
        Intent intent = getIntent();
        // Defaults to false when the launching intent has no extra under IntentKey.LOGIN.
        fromMain = intent.getBooleanExtra(IntentKey.LOGIN.toString(), false);
        setListeners();
    }

    private void initViews() {
        serviceTelLayout = (RelativeLayout) findViewById(R.id.service_tel);
        accountEt = (EditText) findViewById(R.id.mine_account_et);
        accountClearIv = (ImageView) findViewById(R.id.mine_account_clear_iv);
        pwdEt = (EditText) findViewById(R.id.mine_pwd_et);
        pwdClearIv = (ImageView) findViewById(R.id.login_pwd_clear_iv);
        authCodeContainerLl = (LinearLayout) findViewById(R.id.mine_auth_code_container_ll);
        authCodeEt = (EditText) findViewById(R.id.mine_auth_code_et);
        authCodeClearIv = (ImageView) findViewById(R.id.mine_auth_code_clear_iv);
        authCodeIv = (ImageView) findViewById(R.id.mine_auth_code_iv);
        authCodeBt = (Button) findViewById(R.id.mine_auth_code_btn);
        pwdVisibleCb = (CheckBox) findViewById(R.id.unlogin_pwd_visiable_cb);
        loginBt = (Button) findViewById(R.id.mine_login_bt);
        quickRegistTv = (TextView) findViewById(R.id.mine_quick_regist_tv);
        forgetPwdTv = (TextView) findViewById(R.id.mine_forget_pwd_tv);
        closeLl = (LinearLayout) findViewById(R.id.login_close_ll);
        // The field keeps this later lookup, which is the view setListeners attaches the click
        // listener to and whose id onClick matches.
        serviceTelLayout = (RelativeLayout) findViewById(R.id.login_service_tel);

    }

    private void setListeners() {
        // Each watcher carries its field's id so updateFieldState knows which clear icon to
        // refresh. Only the account and password fields also get focus handling.
        accountEt.addTextChangedListener(new FieldTextWatcher(R.id.mine_account_et));
        accountEt.setOnFocusChangeListener(this);
        pwdEt.addTextChangedListener(new FieldTextWatcher(R.id.mine_pwd_et));
        pwdEt.setOnFocusChangeListener(this);
        authCodeEt.addTextChangedListener(new FieldTextWatcher(R.id.mine_auth_code_et));
        accountClearIv.setOnClickListener(this);
        authCodeIv.setOnClickListener(this);
        authCodeClearIv.setOnClickListener(this);
        authCodeBt.setOnClickListener(this);
        loginBt.setOnClickListener(this);
        quickRegistTv.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        closeLl.setOnClickListener(this);
        pwdClearIv.setOnClickListener(this);
        pwdVisibleCb.setOnCheckedChangeListener(this);

        serviceTelLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Unknown ids fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.login_close_ll:
                // When opened from the main screen, posts MainTabEvent(0) and starts MainActivity
                // before finishing. Otherwise the activity only finishes.
                if(fromMain) {
                    Intent intent = new Intent(YKLoginActivity.this, MainActivity.class);
                    EventBus.getDefault().post(new MainTabEvent(0));
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.mine_account_clear_iv:
                // Clearing the text fires the field's watcher, which hides the clear icon and
                // re-evaluates the login button.
                accountEt.setText("");
                break;
            case R.id.login_pwd_clear_iv:
                pwdEt.setText("");
                break;
            case R.id.mine_auth_code_clear_iv:
                authCodeEt.setText("");
                break;
            case R.id.mine_auth_code_iv:
            // Both the captcha image and its button fetch a fresh captcha.
            case R.id.mine_auth_code_btn:
                requestAuthCode();
                break;
            case R.id.mine_login_bt:
                this.login();
                break;
            case R.id.mine_quick_regist_tv:
                EventStatUtils.onEvent(this, "register003");
                Intent registIntent = new Intent(this, YKRegistActivity.class);
                startActivity(registIntent);
                break;
            case R.id.mine_forget_pwd_tv:
                final Intent forgetPwdIntent = new Intent(this, YKFindPassWordActivity.class);
                // Passes the trimmed account text so the password-recovery screen can prefill it.
                forgetPwdIntent.putExtra("mobile", accountEt.getText().toString().trim());
                startActivity(forgetPwdIntent);
                break;
            case R.id.login_service_tel:
                // The confirm label comes from call_service_tel. This activity is the callback, so
                // confirming reaches onConfirm.
                DialogUtils.showDialog(this,
                        "", "免费呼叫",
                        "", getString(R.string.call_service_tel),
                        this);
                break;
            default:
                break;
        }
    }

    /**
     * Sends nothing without a network, showing only a toast. Otherwise it shows the loading dialog
     * and posts a login with the untrimmed field texts. The captcha text is included even while
     * its row is hidden.
     */
    private void login() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this,
                    "您的网络连接不给力，请稍后重试！",
                    Toast.LENGTH_SHORT).show();
        } else {
            //第一步：显示dialog
            if (loadingDialog == null) {
                loadingDialog = new YKLoadingDialog(this);
            }
            loadingDialog.show();

            //第二步：创建请求参数
            final YKLoginBuilder yKLoginBuilder = new YKLoginBuilder();
            yKLoginBuilder.buildPostData(
                    accountEt.getText().toString(),
                    pwdEt.getText().toString(),
                    authCodeEt.getText().toString());

            //第三步：创建并执行请求
            final NetworkRequest networkRequest = new NetworkRequest();
            networkRequest.setShouldCache(false);
            // Request code 150 marks this reply as a login, so onResponse hands it to
            // handleLoginResponse.
            networkRequest.setRequestCode(150);
            networkRequest.init(yKLoginBuilder, this);
            // The request runs asynchronously. The loading dialog stays up until onResponse
            // handles the reply or the error.
            NetworkManager.getInstance().addRequest(networkRequest);
        }
    }

    /**
     * First shows or hides the clear icon for the edited field, then recomputes the login button.
     * For example, with the captcha row visible, account "abc", password "x" and an empty captcha,
     * the button is disabled with half-white text.
     */
    private void updateFieldState(int fieldId) {
        switch (fieldId) {
            case R.id.mine_account_et:
                String account = (accountEt.getText() == null) ?
                        "" : accountEt.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    accountClearIv.setVisibility(View.GONE);
                } else {
                    accountClearIv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mine_pwd_et:
                String pwd = (pwdEt.getText() == null) ?
                        "" : pwdEt.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    pwdClearIv.setVisibility(View.GONE);
                } else {
                    pwdClearIv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mine_auth_code_et:
                String authCode = (authCodeEt.getText() == null) ?
                        "" : authCodeEt.getText().toString();
                if (TextUtils.isEmpty(authCode)) {
                    authCodeClearIv.setVisibility(View.GONE);
                } else {
                    authCodeClearIv.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        // While the captcha row is visible, all three fields must be non-empty. Otherwise only
        // account and password are required.
        if (authCodeContainerLl.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(authCodeEt.getText().toString())
                    || TextUtils.isEmpty(accountEt.getText().toString())
                    || TextUtils.isEmpty(pwdEt.getText().toString())) {
                loginBt.setEnabled(false);
                loginBt.setTextColor(getResources().getColor(R.color.white_0_5));
            } else {
                loginBt.setEnabled(true);
                loginBt.setTextColor(getResources().getColor(R.color.white));
            }
        } else if (TextUtils.isEmpty(accountEt.getText().toString())
                || TextUtils.isEmpty(pwdEt.getText().toString())) {
            loginBt.setEnabled(false);
            loginBt.setTextColor(getResources().getColor(R.color.white_0_5));
        } else {
            loginBt.setEnabled(true);
            loginBt.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * Losing focus always hides the field's clear icon. Gaining focus shows it only when the field
     * has text. Text edits can still show the icon through updateFieldState, whatever the focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.mine_account_et:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(accountEt.getText().toString())) {
                        accountClearIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    accountClearIv.setVisibility(View.GONE);
                }
                break;
            case R.id.mine_pwd_et:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(pwdEt.getText().toString())) {
                        pwdClearIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    pwdClearIv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only onTextChanged acts, calling updateFieldState on every edit, including programmatic
     * setText calls from the clear buttons.
     */
    class FieldTextWatcher implements TextWatcher {

        private int viewId;

        FieldTextWatcher(int viewId) {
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
     * Handles replies for both request codes. Any error dismisses the loading dialog and toasts
     * the error message, including errors from captcha requests.
     */
    @Override
    public void onResponse(final NetworkError networkError,
                           final NetworkRequest networkRequest) {

        if (networkError != null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            LogUtils.info(LOG_TAG, "networkError.getErrorMessage() = " + networkError.getErrorMessage());
            Toast.makeText(YKLoginActivity.this,
                    networkError.getErrorMessage(),
                    Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Decodes the body with the request's charset. If that charset is unsupported, the
                // exception is only logged and neither handler runs.
                final String jsonString = new String(networkRequest.getResponseData(),
                        networkRequest.getCharset());
                if (networkRequest.getRequestCode() == 150) {
                    LogUtils.info(LOG_TAG, "jsonString = " + jsonString);
                    handleLoginResponse(jsonString);
                }

                // For captcha replies, the decoded string is unused. showAuthCodeImage reads the
                // raw bytes instead.
                if (networkRequest.getRequestCode() == 1000) {
                    showAuthCodeImage(networkRequest);
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.debug(LOG_TAG, e.toString());
            }
        }
    }

    /**
     * Converts the response bytes to a Bitmap with YKImageUtil and sets it as the captcha view's
     * background.
     */
    private void showAuthCodeImage(NetworkRequest networkRequest) {
        Bitmap bitmap = YKImageUtil.bytesToBitmap(networkRequest.getResponseData());
        final BitmapDrawable bd = new BitmapDrawable(
                getResources(), bitmap);
        authCodeIv.setBackgroundDrawable(bd);
    }

    private void handleLoginResponse(final String jsonString) {
        // The dialog is non-null here because login creates it before sending the only request
        // with code 150.
        loadingDialog.dismiss();

        YKLoginParser loginParser = new YKLoginParser();
        loginParser.parseJsonData(jsonString);

        if (loginParser.isSuccess()) {
            //登录成功，保存登录信息，然后设置手势密码
            authData = loginParser.getAuthData();
            // Stored before the gesture step starts, and stored again when that step returns
            // result code 1.
            AccountManager.getInstance().setAuthData(authData);

            EventBus.getDefault().post(new LoginStateEvent(0));

            // The portrait URL is saved only when the parser returned AuthData. The event post and
            // the gesture start happen either way.
            if (authData != null) {
                SharedPreUtils.put(SharedPreFile.YKAndroid,
                        SharedPreKey.USER_HEAD_ICON_URL,
                        (Object) authData.getPortraitUrl());
            }

            Intent intent = new Intent(YKLoginActivity.this, YKGestureActivity.class);
            // The "create_pattern" action together with REQUEST_CREATE_PATTERN starts the gesture
            // setup. Its outcome arrives in onActivityResult.
            intent.setAction("create_pattern");
            startActivityForResult(intent, REQUEST_CREATE_PATTERN);
        } else {
            Toast.makeText(YKLoginActivity.this, loginParser.getMessage(), Toast.LENGTH_SHORT).show();
            // For error codes 3 or 4, the captcha row appears, takes focus and loads an image.
            // From the next edit on, updateFieldState also requires captcha text.
            if (loginParser.getErrorCode() == 3
                    || loginParser.getErrorCode() == 4) {
                authCodeContainerLl.setVisibility(View.VISIBLE);
                authCodeEt.requestFocus();
                requestAuthCode();
            }
        }
    }

    /**
     * Requests a captcha image for the current account text. No loading dialog is shown, and
     * request code 1000 routes the reply to showAuthCodeImage.
     */
    private void requestAuthCode() {
        //第一步：创建请求参数
        final YKGetAuthCodeBuilder builder =
                new YKGetAuthCodeBuilder();

        builder.buildPostData(accountEt.getText().toString());

        //第二步：创建并执行请求
        final NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.setShouldCache(false);
        networkRequest.setRequestCode(1000);
        networkRequest.init(builder, this);
        NetworkManager.getInstance().addRequest(networkRequest);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked sets only the password variation flag. Unchecked combines TYPE_CLASS_TEXT with
        // that flag.
        if (isChecked) {
            pwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        int length = pwdEt.getText().length();
        // Changing the input type can move the cursor, so it is placed after the last character
        // again.
        pwdEt.setSelection(length);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(LOG_TAG, "YKMineUnLoginFragment --- onActivityResult ");
        switch (resultCode) {
            case 1:
                AccountManager.getInstance().setAuthData(authData);
                Toast.makeText(YKLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                // Propagates result code 1 to whatever started this activity for a result.
                setResult(1);
                if(fromMain) {
                    Intent intent = new Intent(YKLoginActivity.this, MainActivity.class);
                    // The need_gesture extra is set to false because the gesture step has just
                    // been completed.
                    intent.putExtra("need_gesture", false);
                    startActivity(intent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels this activity's outstanding requests through NetworkManager and unregisters from
        // AppManager, undoing the registration made in onCreate.
        NetworkManager.getInstance().cancelRequests(this);
        AppManager.getInstance().removeActivity(this);
    }
}
