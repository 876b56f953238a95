/*
 * Drives three sign-up steps in one container: the info form, then phone verification, then the
 * success page. Three step layouts mark the current step by selecting their child views. The info
 * fragment reports through AuthListener: onFinish shows a progress dialog, onSuccess keeps the
 * AuthData and moves to verification, and onError reports failure. Verification then reports
 * through onEnter, onErrorResponse and onExit, and onLogout takes the same path as onExit. While
 * verifyPending is true, back shows a skip dialog instead of leaving. The gesture activity's
 * result decides between opening MainActivity with the stored AuthData and finishing.
 */
package com.norbetro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.storage.PrefKey;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.support.storage.PrefsHelper;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.callback.AuthListener;
import com.norbetro.android.ui.callback.LogoutListener;
import com.norbetro.android.ui.callback.PageListener;
import com.norbetro.android.ui.dialog.CancelableProgressDialogFragment;
import com.norbetro.android.ui.dialog.OkCancelDialog;
import com.norbetro.android.ui.dialog.TitledProgressDialogFragment;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.fragment.SignUpInfoFragment;
import com.norbetro.android.ui.fragment.SignUpSuccessFragment;
import com.norbetro.android.ui.fragment.SignUpVerifyFragment2;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

import java.util.Calendar;

/**
 * 注册页，处理注册、手机验证、注册成功流程
 */
@Deprecated
public class SignUpActivity extends BaseActivity implements
        Response.ErrorListener,
        LogoutListener,
        PageListener,
        AuthListener<AuthData> {
    public static final String TAG = SignUpActivity.class.getSimpleName();
    SignUpInfoFragment signUpFragment; // 注册
    private AuthData authData; // 注册所返回的用户信息
    SignUpVerifyFragment2 verifyPhoneFragment; // 手机验证
    TitledProgressDialogFragment progressDialog; // 注册提交提示
    CancelableProgressDialogFragment verifyDialog; // 手机验证提交提示
    private LinearLayout stepOneLayout;
    private LinearLayout stepTwoLayout;
    private LinearLayout stepThreeLayout;
    /**
     * Kept for onExit, which passes it to AppUtils.hideKeyboard.
     */
    private YKActionBar actionBar4;
    /**
     * Built on the first back press during verification and reused after that.
     */
    private DialogFragment skipDialog;
    /**
     * True from onSuccess until onExit; onBackPressed checks it.
     */
    private boolean verifyPending = false;

    /**
     * Request code for openGestureSetup. onActivityResult compares the result code, not the
     * request code, against this value.
     */
    public static final int REQUEST_GESTURE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signup_activity);
        initActionBar();
        stepOneLayout = (LinearLayout) findViewById(R.id.signup_step1);
        stepTwoLayout = (LinearLayout) findViewById(R.id.signup_step2);
        stepThreeLayout = (LinearLayout) findViewById(R.id.signup_step3);

        // Either extra may be null; both prefill the info fragment.
        String userName = getIntent().getStringExtra(ParamName.NICKNAME.toString());
        String password = getIntent().getStringExtra(ParamName.PASSWORD.toString());

        // Step one is lit at start; onSuccess and onExit move the selection to steps two and
        // three.
        setChildrenSelected(true, stepOneLayout);
        signUpFragment = SignUpInfoFragment.newInstance(userName, password);
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.signup_content, signUpFragment)
                                   .commit();

    }

    public void initActionBar() {

        actionBar4 = getYKActionBar();
        actionBar4.setTitle(YKApp.getInstance().getString(R.string.signup));

    }

    /**
     * 触发注册事件的回调函数，自此开启注册流程
     */
    @Override
    public void onFinish() {

        //注册友盟的点击统计
        MobclickAgent.onEvent(SignUpActivity.this, "yk_sign_up_click");

        // 显示提示注册的加载框
        progressDialog = TitledProgressDialogFragment.newInstance(getString(R.string.sign_up_progress));

        // Not cancelable, so it stays up until onSuccess or onError dismisses it by the tag
        // "sign_up".
        progressDialog.setCancelable(false);
        DialogHelper.showDialog(this, progressDialog, "sign_up");

    }

    @Override
    public void onSuccess(AuthData authData) {

        // The null check covers a success callback that arrives without onFinish having shown the
        // dialog.
        if (progressDialog != null) dismissDialog(progressDialog, "sign_up");

        // 获取授权信息
        this.authData = authData;

        // 实例化验证页
        verifyPhoneFragment =
                SignUpVerifyFragment2.newInstance(this.authData.getPhone(),
                        this.authData.getUserid(), this.authData.getToken());

        // 保存验证信息
        PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.IS_VERIFY_PHONE, Long.valueOf(Calendar.getInstance()
                .getTimeInMillis()));

        // 前进到验证页
        verifyPending = true;
        // Step one is deselected before step two is selected, so only one step reads as current
        // when the verify fragment replaces the form.
        setChildrenSelected(false, stepOneLayout);
        setChildrenSelected(true, stepTwoLayout);
        replaceFragmentInContainer(R.id.signup_content, verifyPhoneFragment);

    }

    @Override
    public void onError(VolleyError error) {

        // The toast sits inside the null check, so an error that arrives without a prior onFinish
        // shows nothing.
        if (progressDialog != null) {
            dismissDialog(progressDialog, "sign_up");

            Toast.makeText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sets the selected state on direct children only; nested views below them keep their own
     * state.
     */
    public void setChildrenSelected(boolean selected, ViewGroup childView) {

        for (int i = 0; i < childView.getChildCount(); i++) {
            childView.getChildAt(i).setSelected(selected);
        }
    }

    // 处理验证错误
    @Override
    public void onErrorResponse(VolleyError error) {

        // Closes the dialog shown by onEnter before the error is reported.
        if (verifyDialog != null) dismissDialog(verifyDialog, "verify");

        // Codes 15 and 16 format error_verifycode with 2 and 1, and codes 17 and 9 share
        // error_verifyCode_more_3_times. Two further cases match the exact message text. Each
        // match returns, so the generic toast below runs only for unmatched ApiExceptions and
        // other VolleyErrors.
        if (error instanceof ApiException) {
            if (((ApiException) error).getErrorCode() == 15) {
                Toast.makeText(
                        this,
                        YKApp.getInstance().getString(R.string.error_verifycode,
                                2),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (((ApiException) error).getErrorCode() == 16) {
                Toast.makeText(
                        this,
                        YKApp.getInstance().getString(R.string.error_verifycode,
                                1),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (((ApiException) error).getErrorCode() == 17) {
                Toast.makeText(
                        this,
                        YKApp.getInstance().getString(R.string.error_verifyCode_more_3_times,
                                1),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (((ApiException) error).getErrorCode() == 9) {
                Toast.makeText(
                        this,
                        YKApp.getInstance().getString(R.string.error_verifyCode_more_3_times,
                                1),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if ("客户尚未发送过对应的操作的验证码".equals(error.getMessage())) {
                Toast.makeText(
                        this,
                        R.string.error_no_send_operation,
                        Toast.LENGTH_SHORT).show();
                return;
            } else if ("null object".equals(error.getMessage())) {
                Toast.makeText(
                        this,
                        R.string.no_internet,
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 弹出吐司，展示错误文本
        Toast.makeText(SignUpActivity.this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_SHORT).show();

    }

    // 显示验证加载框
    @Override
    public void onEnter() {

        // A new dialog is made on every onEnter and shown through the verify fragment under the
        // tag "verify", the same tag onExit and onErrorResponse dismiss.
        verifyDialog = CancelableProgressDialogFragment.newInstance(getString(R.string.verify_code_process));
        verifyPhoneFragment.showDialog(verifyDialog, "verify");
    }

    // 验证完成，进入注册成功页
    @Override
    public void onExit() {

        // Depends on onSuccess having created verifyPhoneFragment.
        verifyPhoneFragment.dismissDialog(verifyDialog, "verify");

        // The action bar serves only as the view the keyboard helper needs.
        AppUtils.hideKeyboard(actionBar4);

        setChildrenSelected(false, stepTwoLayout);
        setChildrenSelected(true, stepThreeLayout);
        // Clearing the flag lets back leave normally from the success page.
        verifyPending = false;

        replaceFragmentInContainer(R.id.signup_content, SignUpSuccessFragment.newInstance());

    }

    /**
     * Starts GestureActivity with the "create_pattern" action and a title extra, under
     * REQUEST_GESTURE.
     */
    public void openGestureSetup() {
        Intent intent = new Intent(this, GestureActivity.class);
        // 手势密码标题
        intent.putExtra(ParamName.TITLE.toString(), YKApp.getInstance().getString(R.string.open_client_gesture));
        intent.setAction("create_pattern");
        startActivityForResult(intent, REQUEST_GESTURE);
    }

    @Override
    public void onBackPressed() {
        // During verification, back opens the skip prompt; this activity is passed to
        // OkCancelDialog as its listener.
        if (verifyPending) {
            if (skipDialog == null) {
                skipDialog =
                        OkCancelDialog.newInstance(
                                YKApp.getInstance().getString(R.string.is_skip_verify_phone),
                                YKApp.getInstance().getString(R.string.skip),
                                YKApp.getInstance().getString(R.string.cancel),
                                this);
            }
            DialogHelper.showDialog(this, skipDialog);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLogout() {
        // Advances to the success page exactly as a completed verification does.
        onExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 stores authData in UserSession and opens MainActivity; any other
        // code, including RESULT_OK (-1) and RESULT_CANCELED (0), finishes this activity. authData
        // is null if onSuccess never ran.
        switch (resultCode) {
            case REQUEST_GESTURE:
                UserSession.getInstance().setAuthData(authData);
                MainActivity.startMain(this);
                break;
            default:
                finish();
                break;
        }
    }
}
