/*
 * Lets the user request an SMS code for a phone number and then submit that code. Tapping send
 * checks the number, starts a 120-second countdown that keeps the send button disabled, and queues
 * a SendCodeRequest whose failures go to this activity's onErrorResponse, which ends the countdown
 * early. Tapping verify checks both fields and queues a VerifyCodeRequest. That request carries
 * the session's user id and token, its own error listener that maps server error codes to
 * messages, and this activity as a PageListener. onEnter shows a blocking progress dialog, and
 * onExit dismisses it and closes the screen. Every request is queued under TAG, so onDestroy can
 * cancel them all together.
 */
package com.norbetro.android.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.request.SendCodeRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.request.VerifyCodeRequest;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.dialog.TitledProgressDialogFragment;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.callback.PageListener;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.widget.YKActionBar;

public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener, Response.ErrorListener, PageListener {

    /**
     * The request-queue tag for every request this screen sends; onDestroy cancels all requests
     * that carry it.
     */
    public static final String TAG = VerifyCodeActivity.class.getSimpleName();

    private EditText phoneNumberEdit;
    private EditText verifyCodeEdit;
    private Button sendCodeButton;
    private Button verifyButton;
    /**
     * Read again from the input field each time the user taps send or verify, so it always holds
     * the most recent attempt.
     */
    private String phoneNumber;
    private String verifyCode;
    /**
     * Created anew on each accepted send tap, and cancelled in onDestroy and in onErrorResponse.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holds only the verify request; send-code requests are queued without being kept.
     */
    private Request pendingRequest;
    /**
     * Stays null until onEnter runs, which is why the error listener and onExit both check for
     * null before dismissing it.
     */
    private TitledProgressDialogFragment loadingDialog;
    private YKActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.verify_code_activity);

        verifyCodeEdit = (EditText) findViewById(R.id.signup_et_verifyCode);
        phoneNumberEdit = (EditText) findViewById(R.id.signup_et_phoneNumber);
        sendCodeButton = (Button) findViewById(R.id.signup_btn_sendCode);
        verifyButton = (Button) findViewById(R.id.signup_btn_verify);

        verifyButton.setText(YKApp.getInstance().getString(R.string.ok));
        verifyButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // Pre-fills the phone number from the logged-in session; a guest starts with an empty
        // field.
        if (UserSession.isLoggedIn()) {
            phoneNumberEdit.setText(UserSession.getInstance().getAuthData().getPhone());
        }

        initActionBar();
    }

    private void initActionBar() {
        actionBar = getYKActionBar();
        actionBar.setTitle(getString(R.string.phoneNumber_verify));
        // The skip action closes the screen without verifying anything.
        actionBar.setRightTextAction(new YKActionBar.TextAction() {
            @Override
            public String getText() {
                return YKApp.getInstance().getString(R.string.skip);
            }

            @Override
            public void perform() {
                VerifyCodeActivity.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops later onTick or onFinish calls from updating the button of a
        // destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
        // Cancels any send or verify request still tagged with TAG, so Volley delivers none of
        // their callbacks to this finished activity.
        YKApp.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_btn_sendCode:
                sendVerifyCode();
                break;
            case R.id.signup_btn_verify:
                submitVerifyCode();
                break;
            default:
                break;
        }
    }

    private void sendVerifyCode() {
        phoneNumber = phoneNumberEdit.getText().toString().trim();
        // An empty number and a badly formatted number each show a different toast, and neither
        // starts the timer nor sends a request.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, YKApp.getInstance().getString(R.string.error_phoneNumber_not_be_null), Toast.LENGTH_SHORT)
                    .show();
            return;
        } else if (!TextUtils.isEmpty(phoneNumber) && !AppUtils.isPhoneNumber(phoneNumber)) {
            Toast.makeText(this, YKApp.getInstance().getString(R.string.error_phoneNumber), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // 倒计时结束前发送按钮不可用
        countDownTimer = new CountDownTimer(120000, 1000) {
            // Ticks once a second over 120,000 ms; integer division truncates, so with 65,400 ms
            // left the label shows 65 followed by the seconds_retry text, and the button is
            // disabled again on every tick.
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText((millisUntilFinished / 1000)
                        + YKApp.getInstance().getString(R.string.seconds_retry));
                sendCodeButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(YKApp.getInstance().getString(R.string.send_verify_code));
            }
        };
        // The countdown starts before the request is queued, so the button locks at once instead
        // of waiting for the network.
        countDownTimer.start();

        // The activity itself is passed as the request's listener, so a failure to send resets the
        // countdown through onErrorResponse.
        SendCodeRequest request = new SendCodeRequest(phoneNumber, this);
        YKApp.getInstance().addToRequestQueue(request, TAG);
    }

    private void submitVerifyCode() {
        phoneNumber = phoneNumberEdit.getText().toString().trim();
        verifyCode = verifyCodeEdit.getText().toString().trim();
        // The code field is checked before the phone number, so when both are empty only the
        // empty-code message appears.
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(this, YKApp.getInstance().getString(R.string.error_verifyCode_not_be_null), Toast.LENGTH_SHORT)
                    .show();
            return;
        } else if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, YKApp.getInstance().getString(R.string.error_phoneNumber_not_be_null), Toast.LENGTH_SHORT)
                    .show();
            return;
        } else if (!TextUtils.isEmpty(phoneNumber) && !AppUtils.isPhoneNumber(phoneNumber)) {
            Toast.makeText(this, YKApp.getInstance().getString(R.string.error_phoneNumber), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Expects a logged-in session, because the session's auth data supplies the user id and
        // token sent with the code.
        String userId = UserSession.getInstance().getAuthData().getUserid();
        String token = UserSession.getInstance().getAuthData().getToken();
        pendingRequest = new VerifyCodeRequest(userId, token, phoneNumber, verifyCode, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The dialog is dismissed first so that it never stays on screen after a failure;
                // it is null if onEnter never ran.
                if (loadingDialog != null) {
                    dismissDialog(loadingDialog, "verify");
                }

                // Codes 15 and 16 both use error_verifycode, formatted with 2 and 1. Codes 17 and
                // 9 both use error_verifyCode_more_3_times, formatted with 1. One particular
                // server message text is matched exactly and shown as error_no_send_operation.
                if (volleyError instanceof ApiException) {
                    if (((ApiException) volleyError).getErrorCode() == 15) {
                        Toast.makeText(VerifyCodeActivity.this,
                                YKApp.getInstance().getString(R.string.error_verifycode, 2), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (((ApiException) volleyError).getErrorCode() == 16) {
                        Toast.makeText(VerifyCodeActivity.this,
                                YKApp.getInstance().getString(R.string.error_verifycode, 1), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (((ApiException) volleyError).getErrorCode() == 17) {
                        Toast.makeText(VerifyCodeActivity.this,
                                YKApp.getInstance().getString(R.string.error_verifyCode_more_3_times, 1), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (((ApiException) volleyError).getErrorCode() == 9) {
                        Toast.makeText(VerifyCodeActivity.this,
                                YKApp.getInstance().getString(R.string.error_verifyCode_more_3_times, 1), Toast.LENGTH_SHORT).show();
                        return;
                    } else if ("客户尚未发送过对应的操作的验证码".equals(volleyError.getMessage())) {
                        Toast.makeText(VerifyCodeActivity.this,
                                YKApp.getInstance().getString(R.string.error_no_send_operation), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Any other failure, including errors that are not an ApiException, falls back to
                // the general ErrorMessages lookup.
                Toast.makeText(VerifyCodeActivity.this,
                        ErrorMessages.getErrorMessage(volleyError, VerifyCodeActivity.this), Toast.LENGTH_SHORT).show();
            }
        }
                , this);
        YKApp.getInstance().addToRequestQueue(pendingRequest, TAG);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Reached for failed send-code requests, because the verify request has its own listener.
        // Stopping the timer and restoring the label right away lets the user try again without
        // waiting out the 120 seconds.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(YKApp.getInstance().getString(R.string.send_verify_code));
        }

        // Error code -10 shows the repeated-phone-number message; every other error shows its raw
        // message text.
        if (error instanceof ApiException && ((ApiException) error).getErrorCode() == -10) {
            Toast.makeText(this, R.string.error_phoneNumber_repeat, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEnter() {
        // The dialog cannot be cancelled, so it stays up until onExit or the error listener
        // dismisses it under the same "verify" tag.
        loadingDialog = TitledProgressDialogFragment.newInstance(getString(R.string.verify_code_process));
        loadingDialog.setCancelable(false);
        DialogHelper.showDialog(this, loadingDialog, "verify");
    }

    @Override
    public void onExit() {
        if (loadingDialog != null) {
            dismissDialog(loadingDialog, "verify");
        }

        // The screen closes after every onExit call, with no extra check.
        finish();
    }
}
