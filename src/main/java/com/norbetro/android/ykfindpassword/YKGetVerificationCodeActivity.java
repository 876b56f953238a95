/*
 * First page of password recovery, where the user enters a phone number and asks for a
 * verification code. Input is checked on focus loss, on a keyboard action and on the button tap.
 * Only a non-empty number that passes AppUtils.isPhoneNumber leads to a
 * SendVerificationCodeRequest, queued under its FLAG while a progress dialog with that tag is
 * shown. The activity is both listeners: an error or a failed ApiResponse writes text into
 * warningText. Success opens YKCheckVerificationCodeActivity with the number and registers this
 * page with YKApp.
 */
package com.norbetro.android.ykfindpassword;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.response.ApiResponse;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.dialog.CancelableProgressDialogFragment;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

/**
 * 找回密码流程中，填写手机号码的页面
 */
public class YKGetVerificationCodeActivity extends BaseActivity implements TextWatcher,
        Response.ErrorListener, Response.Listener {

    private static final String GET_PASSWORD_URL = "https://www.lender.example/getmypwd.shtml";
    private static final String BANK_NAME = "示例金融";
    private static final String EMPTY_PHONE_MESSAGE = "手机号码不能为空，请输入";

    private EditText phoneEdit;
    private TextView warningText;
    private Button getCodeButton;
    private Button otherWayButton;
    /**
     * Created on the first request and reused for later ones.
     */
    private DialogFragment progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActionBar also looks up the views, so it must run after setContentView and before
        // initListeners, which dereferences those fields.
        setContentView(R.layout.findpwd_getverificationcode_activity);
        initActionBar();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化动作条
     */
    private void initActionBar() {
        YKActionBar actionBar = getYKActionBar();
        actionBar.setLeftAction(new YKActionBar.Action() {

            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                onBackPressed();
            }
        });
        actionBar.setTitle(BANK_NAME);
        phoneEdit = (EditText) findViewById(R.id.findpwd_getverificationcode_edit);
        warningText = (TextView) findViewById(R.id.findpwd_errorwarning_textview);
        getCodeButton = (Button) findViewById(R.id.findpwd_getverificationcode_button);
        otherWayButton = (Button) findViewById(R.id.findpwd_otherway_button);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus only shows warnings and never sends a request.
                if (v == phoneEdit && !hasFocus) {
                    validatePhone();
                }
            }
        });
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v == phoneEdit) {
                    // Any editor action triggers the request, because actionId is not checked.
                    requestVerificationCode();
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });
        phoneEdit.addTextChangedListener(this);
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves both buttons and dispatches on view id.
                switch (v.getId()) {
                case R.id.findpwd_getverificationcode_button:
                    requestVerificationCode();
                    break;
                case R.id.findpwd_otherway_button:
                    openPasswordWebPage();
                    break;
                default:
                    break;
                }
            }
        };
        getCodeButton.setOnClickListener(onClickListener);
        otherWayButton.setOnClickListener(onClickListener);
    }

    /**
     * 获取手机验证码
     */
    private void requestVerificationCode() {

        // 如果手机为空或者号码格式不对
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            // Empty input gets its own message, so the format check below only ever sees non-empty
            // text.
            warningText.setText(EMPTY_PHONE_MESSAGE);
            warningText.setVisibility(View.VISIBLE);
            return;
        }
        if (!AppUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            warningText.setText(R.string.phonenumberwrong);
            warningText.setVisibility(View.VISIBLE);
            return;
        }

        warningText.setVisibility(View.INVISIBLE);
        AppUtils.hideKeyboard(phoneEdit);

        // 发送Volley请求，注册监听器
        SendVerificationCodeRequest request = new SendVerificationCodeRequest(phoneEdit.getText()
                .toString(), SendVerificationCodeRequest.PLATFORM_CODE_1, this,
                this);
        // 携带SendVerificationCodeRequest.FLAG标志加入请求队列
        YKApp.getInstance().addToRequestQueue(request, SendVerificationCodeRequest.FLAG);

        // 显示等待对话框
        if (progressDialog == null) {
            progressDialog = CancelableProgressDialogFragment.newInstance("正在获取手机验证码,请稍候");
        }
        // Shown under the request's FLAG, the same tag that onErrorResponse and handleResponse
        // pass to dismissDialog.
        DialogHelper.showDialog(this, progressDialog, SendVerificationCodeRequest.FLAG);
    }

    /**
     * 打开找回密码的网页
     */
    private void openPasswordWebPage() {
        Intent webIntent = new Intent(getApplicationContext(), DefaultWebActivity.class);
        webIntent.putExtra(ParamName.URL.toString(), GET_PASSWORD_URL);
        webIntent.putExtra(ParamName.TITLE.toString(), "找回密码");
        // The activity is started from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting from a non-activity context.
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(webIntent);
    }

    /**
     * 验证手机号码
     */
    private void validatePhone() {

        // Applies the same two checks as requestVerificationCode but only ever shows warnings;
        // hiding them is left to onTextChanged and requestVerificationCode.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            warningText.setText(EMPTY_PHONE_MESSAGE);
            warningText.setVisibility(View.VISIBLE);
            return;
        }

        if (!AppUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            warningText.setText(R.string.phonenumberwrong);
            warningText.setVisibility(View.VISIBLE);
            return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit. Clearing the field shows the empty message at once, and any
        // non-empty text hides whatever warning was showing, including a format error.
        if (TextUtils.isEmpty(s.toString())) {
            warningText.setVisibility(View.VISIBLE);
            warningText.setText(EMPTY_PHONE_MESSAGE);
        } else {
            warningText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (progressDialog != null) {
            dismissDialog(progressDialog, SendVerificationCodeRequest.FLAG);
        }
        warningText.setText(ErrorMessages.getErrorMessage(error, this));
        warningText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(Object response) {
        handleResponse(response);
    }

    private void handleResponse(Object response) {
        // The cast holds because the request sent here delivers the ApiResponse built in its
        // parseNetworkResponse.
        ApiResponse apiResponse = (ApiResponse) response;
        // Responses of any other type are ignored, and the dialog is not dismissed for them.
        switch (apiResponse.getType()) {
        // 获取验证码
        case 129:
            if (progressDialog != null) {
                dismissDialog(progressDialog, SendVerificationCodeRequest.FLAG);
            }
            if (apiResponse.isSuccess()) {
                Intent intent = new Intent(YKGetVerificationCodeActivity.this,
                        YKCheckVerificationCodeActivity.class);
                // The number travels under ParamName.PHONE_NUMBER, the same key
                // YKResetPasswordActivity reads its number from.
                intent.putExtra(ParamName.PHONE_NUMBER.toString(), phoneEdit.getText().toString());
                startActivity(intent);
                // This page is not finished here, so it stays on the back stack. Registering it
                // lets YKResetPasswordActivity.finishAfterReset close it through
                // finishBaseActivities.
                YKApp.getInstance().addBaseActivity(this);
            } else {
                // A server-side failure shows the server's message in the same view used for input
                // warnings.
                warningText.setText(apiResponse.getMessage());
                warningText.setVisibility(View.VISIBLE);
            }
            break;

        default:
            break;
        }
    }

}
