package com.norbetro.android.ykfindpassword;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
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
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.dialog.CancelableProgressDialogFragment;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

/**
 * 找回密码流程中，填写手机验证码的页面
 */
public class YKCheckVerificationCodeActivity extends BaseActivity implements
        Response.ErrorListener, Response.Listener {

    private static final String EMPTY_CODE_MESSAGE = "验证码不能为空，请输入";

    private EditText codeEdit;
    private TextView warningText;
    private DialogFragment progressDialog;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneNumber = getIntent().getStringExtra(ParamName.PHONE_NUMBER.toString());
        setContentView(R.layout.findpwd_checkverificationcode_activity);
        initActionBar();
        codeEdit = (EditText) findViewById(R.id.findpwd_checkverificationcode_edit);
        warningText = (TextView) findViewById(R.id.findpwd_errorwarning_textview);
        ((Button) findViewById(R.id.findpwd_checkverificationcode_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVerificationCode();
            }
        });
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
        actionBar.setTitle("找回密码");
    }

    /**
     * 验证手机验证码
     */
    private void checkVerificationCode() {
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            warningText.setText(EMPTY_CODE_MESSAGE);
            warningText.setVisibility(View.VISIBLE);
            return;
        }
        warningText.setVisibility(View.INVISIBLE);
        AppUtils.hideKeyboard(codeEdit);

        CheckVerificationCodeRequest request = new CheckVerificationCodeRequest(phoneNumber, code, this, this);
        YKApp.getInstance().addToRequestQueue(request, CheckVerificationCodeRequest.FLAG);

        if (progressDialog == null) {
            progressDialog = CancelableProgressDialogFragment.newInstance("正在验证,请稍候");
        }
        DialogHelper.showDialog(this, progressDialog, CheckVerificationCodeRequest.FLAG);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (progressDialog != null) {
            dismissDialog(progressDialog, CheckVerificationCodeRequest.FLAG);
        }
        warningText.setText(ErrorMessages.getErrorMessage(error, this));
        warningText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(Object response) {
        ApiResponse apiResponse = (ApiResponse) response;
        if (progressDialog != null) {
            dismissDialog(progressDialog, CheckVerificationCodeRequest.FLAG);
        }
        if (apiResponse.isSuccess()) {
            Intent intent = new Intent(this, YKResetPasswordActivity.class);
            intent.putExtra(ParamName.PHONE_NUMBER.toString(), phoneNumber);
            startActivity(intent);
            YKApp.getInstance().addBaseActivity(this);
        } else {
            warningText.setText(apiResponse.getMessage());
            warningText.setVisibility(View.VISIBLE);
        }
    }
}
