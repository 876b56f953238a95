/*
 * Runs the final step of password recovery. It takes the phone number and find-password token from
 * the launching intent, lets the user type a new password, and sends all three through
 * YKRestPwdBuilder under request code 511. A successful reply is parsed as a login reply, and its
 * AuthData is held while YKGestureActivity creates a gesture pattern. Only when that screen
 * returns is the account signed in, the back stack unwound to MainActivity and a switch to the
 * first tab posted. Failures show the server or network message as a toast.
 */
package com.norbetro.android.ykfindpassword.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.event.TabSwitchEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.UrlUtils;
import com.norbetro.android.ykbaselib.ykutils.AppManager;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykfindpassword.model.YKResetPwdParser;
import com.norbetro.android.ykfindpassword.model.YKRestPwdBuilder;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;
import com.norbetro.android.ykmain.ui.MainActivity;

/**
 * 类描述：重置密码
 */
public class YKResetPwdActivity extends YKBaseSwipBackActivity implements TextWatcher, NetworkCallback {

    /**
     * If the launcher leaves this extra out, the field becomes null, and String.format then writes
     * the text "null" into the request body.
     */
    public final static String EXTRA_PHONE_NUM = "phone_num";
    public final static String EXTRA_FIND_PWD_TOKEN = "find_pwd_token";
    /**
     * onActivityResult compares the returned result code with this same value, 1.
     */
    public static final int REQUEST_CREATE_PATTERN = 1;
    private EditText newPwdEt;
    private Button finishButton;
    private String findPwdToken = "";
    private String phoneNum = "";
    /**
     * Auth data from a successful reset, kept until the gesture screen returns and then handed to
     * AccountManager.
     */
    private AuthData authData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().setTouchModeAbove(0);
        setContentView(R.layout.fragment_reset_pwd);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras(){
        // getStringExtra returns null for a missing extra, replacing the empty-string defaults.
        findPwdToken = getIntent().getStringExtra(EXTRA_FIND_PWD_TOKEN);
        phoneNum = getIntent().getStringExtra(EXTRA_PHONE_NUM);
    }

    private void initViews(){
        setTitleText("重设密码");
        newPwdEt = (EditText) findViewById(R.id.reset_pwd_new_pwd_et);
        finishButton = (Button) findViewById(R.id.reset_pwd_finish_bt);
        newPwdEt.addTextChangedListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.reset_pwd_finish_bt:
                // Trimmed before validation, so leading or trailing spaces never reach the server.
                String newPwdString = newPwdEt.getText().toString().trim();
                // isValidPassword gets this activity as context; when it returns false nothing is
                // sent.
                if(UrlUtils.isValidPassword(YKResetPwdActivity.this, newPwdString, true)){
                    submitResetPwd(newPwdString);
                }
                break;
            default:
                break;
        }
    }

    public void submitResetPwd(String newPwd) {
        YKRestPwdBuilder builder = new YKRestPwdBuilder();
        NetworkRequest request = new NetworkRequest();
        // The builder digests the password via DigestUtil, while the phone number and token go in
        // as read from the intent.
        builder.buildPostData(phoneNum,newPwd,findPwdToken);
        request.init(builder, this);
        request.setPostData(builder);
        // 511 is the tag onResponse matches before calling handleResetResponse.
        request.setRequestCode(511);
        NetworkManager.getInstance().addRequest(request);
    }

    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {
        // A network error only shows a toast; the user can tap Finish again to resend.
        if (error != null) {
            Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            byte[] responseDataBytes = request.getResponseData();
            // Bodies may arrive compressed and are inflated before being read as JSON text.
            if (CompressUtil.isCompressed(responseDataBytes)) {
                responseDataBytes = CompressUtil.decompress(responseDataBytes);
            }
            String jsonString = new String(responseDataBytes);
            if (request.getRequestCode() == 511) {
                handleResetResponse(jsonString);
            }
        } catch (Exception e) {
            // Decoding or parsing failures are only logged; the user gets no message.
            LogUtils.error("TAG", e.toString());
        }
    }

    /**
     * 发送重置密码请求返回
     * @param jsonString
     */
    private void handleResetResponse(String jsonString){
        // YKResetPwdParser parses as YKLoginParser does, which is what makes getAuthData available
        // here.
        YKResetPwdParser parser = new YKResetPwdParser();
        parser.parseJsonData(jsonString);
        if(parser.isSuccess()){
            // The auth data is not committed yet; the account changes only after a gesture pattern
            // has been created.
            authData = parser.getAuthData();
            Intent intent = new Intent(YKResetPwdActivity.this, YKGestureActivity.class);
            intent.setAction("create_pattern");
            startActivityForResult(intent,REQUEST_CREATE_PATTERN);
        }else{
            Toast.makeText(YKResetPwdActivity.this, parser.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            // A result code of 1 from the gesture screen commits the held auth data; any other
            // result leaves the account unchanged and this screen open.
            case REQUEST_CREATE_PATTERN:{
                AccountManager.getInstance().setAuthData(authData);
                Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
                // Sets result 1 for the screen that started this one, then unwinds the activity
                // stack to MainActivity.
                setResult(1);
                AppManager.getInstance().popTo(MainActivity.class);
                //切换到首页
                org.greenrobot.eventbus.EventBus.getDefault().post(new TabSwitchEvent(0));
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // An empty field disables Finish and dims its text, and any character enables it; length
        // and content checks are left to the click handler.
        if(TextUtils.isEmpty(charSequence)){
            finishButton.setTextColor(getResources().getColor(R.color.white_0_5));
            finishButton.setEnabled(false);
        }else{
            finishButton.setTextColor(getResources().getColor(R.color.white));
            finishButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
