/*
 * Last page of password recovery, where the user types a new password twice and submits it for the
 * phone number from the launching intent. Each field is checked when it loses focus or on its
 * keyboard action. The finish button repeats both checks before sending a ResetPasswordRequest
 * under its FLAG, with a progress dialog under the same tag. The activity is both listeners:
 * errors and server refusals become toasts. Success shows a confirmation dialog whose button calls
 * YKApp.finishBaseActivities and then finishes this page.
 */
package com.norbetro.android.ykfindpassword;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
 * 找回密码流程中，设置新密码页面
 */
public class YKResetPasswordActivity extends BaseActivity implements Response.ErrorListener,
        Response.Listener {

    private static final String BANK_NAME = "示例金融";
    private static final String PASSWORD_MISMATCH_ERROR = ":(两次密码不一致，请重新输入";
    private static final String PASSWORD_FORMAT_ERROR = ":(密码格式不正确，请重新输入";

    private EditText newPasswordEdit;
    private TextView newPasswordWarning;
    private EditText repeatPasswordEdit;
    private TextView repeatPasswordWarning;
    private DialogFragment progressDialog;
    /**
     * Read in onCreate; getStringExtra gives null when the launching intent carries no such extra.
     */
    private String phoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneNumber = getIntent().getStringExtra(ParamName.PHONE_NUMBER.toString());
        setContentView(R.layout.findpwd_resetpassword_activity);
        // initActionBar also binds the four views that initListeners and the validators use, so it
        // must run first.
        initActionBar();
        initListeners();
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
        newPasswordEdit = (EditText) findViewById(R.id.findpwd_inputnewpassword_edit);
        newPasswordWarning = (TextView) findViewById(R.id.findpwd_newpasswordwrongwarning_textview);
        repeatPasswordEdit = (EditText) findViewById(R.id.findpwd_repeatnewpassword_edit);
        repeatPasswordWarning = (TextView) findViewById(R.id.findpwd_repeatnewpasswordwrongwarning_textview);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        // One listener serves both fields and picks the check by comparing the view. Any action id
        // triggers it, and returning false lets the default keyboard handling continue.
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (newPasswordEdit == v) {
                    validateNewPassword();
                } else if (repeatPasswordEdit == v) {
                    validateRepeatPassword();
                }
                return false;
            }
        };

        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves a field, only that field's rule is checked: the length rule
                // for the first field, and equality with the first field for the second.
                if (v == newPasswordEdit && !hasFocus) {
                    validateNewPassword();
                }
                if (v == repeatPasswordEdit && !hasFocus) {
                    validateRepeatPassword();
                }
            }
        };
        newPasswordEdit.setOnFocusChangeListener(onFocusChangeListener);
        repeatPasswordEdit.setOnFocusChangeListener(onFocusChangeListener);

        newPasswordEdit.setOnEditorActionListener(editorActionListener);
        repeatPasswordEdit.setOnEditorActionListener(editorActionListener);

        ((Button) findViewById(R.id.findpwd_finish_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on view id even though it is attached to a single button.
                switch (v.getId()) {
                case R.id.findpwd_finish_button:
                    submitNewPassword();
                    break;

                default:
                    break;
                }
            }
        });
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword() {

        // 密码不在6-16之间，报错
        if (newPasswordEdit.getText().toString().length() < 6
                || newPasswordEdit.getText().toString().length() > 16) {
            // Reached for lengths below 6 or above 16, counted in Java chars: 5 fails, 6 and 16
            // pass, and 17 fails. Returning here skips the match check, so only the first warning
            // changes.
            newPasswordWarning.setText(PASSWORD_FORMAT_ERROR);
            newPasswordWarning.setVisibility(View.VISIBLE);
            return;
        }
        // 不一致，报错
        if (newPasswordEdit.getText() != null
                && repeatPasswordEdit.getText() != null
                && !repeatPasswordEdit.getText().toString()
                        .equals(newPasswordEdit.getText().toString())) {
            // Reached only when the length is valid. For example, abc123 against abc124 stops here
            // and nothing is sent.
            repeatPasswordWarning.setText(PASSWORD_MISMATCH_ERROR);
            repeatPasswordWarning.setVisibility(View.VISIBLE);
            return;
        }

        // 密码无误
        newPasswordWarning.setVisibility(View.INVISIBLE);
        // Both checks passed, so both warnings are cleared, including any left from earlier focus
        // changes.
        repeatPasswordWarning.setVisibility(View.INVISIBLE);

        // 隐藏键盘
        AppUtils.hideKeyboard(newPasswordEdit);
        AppUtils.hideKeyboard(repeatPasswordEdit);

        // 发送Volley请求
        ResetPasswordRequest request = new ResetPasswordRequest(phoneNumber, newPasswordEdit
                .getText().toString(), this, this);
        // The plain password is handed over, and the ResetPasswordRequest constructor replaces it
        // with its digest.
        YKApp.getInstance().addToRequestQueue(request, ResetPasswordRequest.FLAG);

        // 显示等待对话框
        if (progressDialog == null) {
            progressDialog = CancelableProgressDialogFragment.newInstance("正在重置您的密码,请稍候");
        }
        // The dialog is built once and reused on later submits; handleResponse and onErrorResponse
        // dismiss it by this tag.
        DialogHelper.showDialog(this, progressDialog, ResetPasswordRequest.FLAG);
    }

    /**
     * 验证新密码格式
     */
    private void validateNewPassword() {

        // Uses the same 6-to-16 range as submitNewPassword, and a valid length clears the warning.
        if (newPasswordEdit.getText() == null
                || newPasswordEdit.getText().toString().length() < 6
                || newPasswordEdit.getText().toString().length() > 16) {
            newPasswordWarning.setText(PASSWORD_FORMAT_ERROR);
            newPasswordWarning.setVisibility(View.VISIBLE);
            return;
        }
        newPasswordWarning.setVisibility(View.INVISIBLE);
    }

    /**
     * 验证再次输入新密码格式
     */
    private void validateRepeatPassword() {

        // Plain string equality: an empty repeat against a non-empty first value is a mismatch,
        // while two empty fields count as a match.
        if (newPasswordEdit.getText() == null || repeatPasswordEdit.getText() == null
                || !newPasswordEdit.getText().toString()
                        .equals(repeatPasswordEdit.getText().toString())) {
            repeatPasswordWarning.setText(PASSWORD_MISMATCH_ERROR);
            repeatPasswordWarning.setVisibility(View.VISIBLE);
            return;
        }
        repeatPasswordWarning.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Transport errors and parse exceptions from ResetPasswordRequest arrive here and are
        // shown as a short toast.
        if (progressDialog != null) {
            dismissDialog(progressDialog, ResetPasswordRequest.FLAG);
        }
        Toast.makeText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onResponse(Object response) {
        handleResponse(response);
    }

    private void handleResponse(Object response) {
        // The cast holds because ResetPasswordRequest delivers the ApiResponse built in its
        // parseNetworkResponse.
        ApiResponse apiResponse = (ApiResponse) response;
        // Only type 131 is acted on; other types leave the dialog and the page unchanged.
        switch (apiResponse.getType()) {
        // 重置密码
        case 131:
            if (progressDialog != null) {
                dismissDialog(progressDialog, ResetPasswordRequest.FLAG);
            }
            if (apiResponse.isSuccess()) {
                // 点击确认后结束流程
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAfterReset();
                    }
                };
                // The page stays open until the positive button is tapped, and the listener then
                // runs finishAfterReset.
                new AlertDialog.Builder(this).setTitle("密码修改成功")
                        .setMessage("已成功修改密码，请牢记您的新密码").setPositiveButton("朕知道了", listener).show();
            } else {
                // A refusal leaves the page open with both fields intact, so the user can submit
                // again.
                Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_LONG).show();
            }
            break;

        default:
            break;
        }
    }

    /**
     * 重置密码完成后，结束已加入的找回密码流程中的Activity并关闭本页
     */
    private void finishAfterReset() {
        // Closes the pages registered through addBaseActivity, such as
        // YKGetVerificationCodeActivity, before finishing this one.
        YKApp.getInstance().finishBaseActivities();
        finish();
    }
}
