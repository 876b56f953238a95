/*
 * Sends an SMS code to a phone number, then submits that code for verification; both requests are
 * tagged with TAG. The user id, token and phone come from the newInstance arguments and are read
 * in onActivityCreated. Sending starts a 120-second countdown that disables the send button;
 * onErrorResponse stops it early and restores the button. The action bar's skip text leaves the
 * flow through the host's onExit.
 */
package com.norbetro.android.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.request.SendCodeRequest;
import com.norbetro.android.request.VerifyCodeRequest;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.ui.activity.SignUpActivity;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

/**
 * 注册 - 手机短信验证
 */
@Deprecated
public class SignUpVerifyFragment2 extends BaseFragment implements View.OnClickListener, Response.ErrorListener {
    /**
     * Tag attached to both request kinds, so onDestroy cancels whichever is still pending.
     */
    public static final String TAG = SignUpVerifyFragment2.class.getSimpleName();

    private EditText etPhoneNumber, etVerifyCode;
    private Button btnVerify, btnSendCode;
    private CountDownTimer countDownTimer;
    private Request verifyRequest;
    /**
     * userId and token are set only from the arguments and passed unchanged into both requests.
     */
    private String verifyCode, phone, userId, token;
    private  YKActionBar actionBar;
    public static SignUpVerifyFragment2 newInstance(String phoneNumber, String userId, String token) {
        SignUpVerifyFragment2 fragment = new SignUpVerifyFragment2();
        Bundle bundle = new Bundle();
        bundle.putString(ParamName.USERID.toString(), userId);
        bundle.putString(ParamName.TOKEN.toString(), token);
        bundle.putString(ParamName.PHONE_NUMBER.toString(), phoneNumber);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.singup_verify_fragment, null);
        etPhoneNumber = (EditText) v.findViewById(R.id.signup_et_phoneNumber);
        etVerifyCode = (EditText) v.findViewById(R.id.signup_et_verifyCode);
        btnSendCode = (Button) v.findViewById(R.id.signup_btn_sendCode);
        btnVerify = (Button) v.findViewById(R.id.signup_btn_verify);
        btnVerify.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);

        initActionBar();
        return v;
    }


    private void initActionBar() {
        actionBar = ((BaseActivity) getActivity()).getYKActionBar();
        // Clears any left action set by an earlier screen before the skip text action is added.
        actionBar.resetLeftAction();
        actionBar.setRightTextAction(new YKActionBar.TextAction() {
            @Override
            public String getText() {
                return  YKApp.getInstance().getString(R.string.skip);
            }

            @Override
            public void perform() {
                // The keyboard is hidden before leaving. The instanceof check means skip does
                // nothing in any other host.
                AppUtils.hideKeyboard((View) etPhoneNumber);
                if(getActivity() instanceof SignUpActivity){
                    ((SignUpActivity)getActivity()).onExit();
                }

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so etPhoneNumber exists. The arguments must have been set by
        // newInstance, or getArguments returns null here.
        phone = getArguments().getString(ParamName.PHONE_NUMBER.toString());
        userId = getArguments().getString(ParamName.USERID.toString());
        token = getArguments().getString(ParamName.TOKEN.toString());
        etPhoneNumber.setText(phone);
    }



    @Override
    public void onDestroy() {
        // Cancelled before destruction, so onTick and onFinish no longer touch the button
        // afterwards.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
        YKApp.getInstance().cancelPendingRequests(TAG);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.signup_btn_sendCode://发送验证码
                sendVerifyCode();
                break;
            case R.id.signup_btn_verify://点击下一步
                verify();//验证
                break;
        }
    }

    private void sendVerifyCode() {
        // The phone is re-read from the field, so an edited number replaces the one passed in the
        // arguments.
        phone = etPhoneNumber.getText().toString().trim();
        //检查手机号码是否合法
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_phoneNumber_not_be_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(phone) && !AppUtils.isPhoneNumber(phone)) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_phoneNumber), Toast.LENGTH_SHORT).show();
            return;
        }


        // Any earlier countdown is cancelled first, so two timers never write to the button at
        // once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs for 120000 ms, ticking every 1000 ms. The label shows whole seconds left by integer
        // division; for example, 59999 ms left shows 59. onFinish re-enables the button with its
        // original label.
        countDownTimer =  new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnSendCode.setText((millisUntilFinished / 1000) + YKApp.getInstance().getString(R.string.seconds_retry));
                btnSendCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                btnSendCode.setEnabled(true);
                btnSendCode.setText( YKApp.getInstance().getString(R.string.send_verify_code));
            }
        };
        // The countdown starts before the request is queued, so the button is locked while the
        // send is in flight.
        countDownTimer.start();
        // The fragment itself is handed to the request, which is how its onErrorResponse can undo
        // the countdown on failure.
        SendCodeRequest sendCodeRequest = new SendCodeRequest(phone, userId, token, this);
        YKApp.getInstance().addToRequestQueue(sendCodeRequest, TAG);

    }
    private void verify() {
        // Empty code is checked before the phone, so a missing code is reported even when the
        // phone is also wrong.
        verifyCode = etVerifyCode.getText().toString().trim();
        //检验验证码
        phone = etPhoneNumber.getText().toString().trim();
        if(TextUtils.isEmpty(verifyCode)){
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_verifyCode_not_be_null), Toast.LENGTH_SHORT).show();
            return;
        }
        //检查手机号码是否合法
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_phoneNumber_not_be_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(phone) && !AppUtils.isPhoneNumber(phone)) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_phoneNumber), Toast.LENGTH_SHORT).show();
            return;
        }



        // The host SignUpActivity is passed as both trailing arguments, so it, not this fragment,
        // receives what the verify request reports back.
        verifyRequest = new VerifyCodeRequest(userId, token, phone, verifyCode, (SignUpActivity) getActivity(), (SignUpActivity) getActivity());
        YKApp.getInstance().addToRequestQueue(verifyRequest, TAG);
    }



    @Override
    public void onErrorResponse(VolleyError error) {
        // Cancels the countdown and restores the send button so the user can retry at once. The
        // timer is null only if no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            btnSendCode.setEnabled(true);
            btnSendCode.setText( YKApp.getInstance().getString(R.string.send_verify_code));


        }
        // An ApiException with error code -10 shows the repeated phone number message. Any other
        // error shows the text chosen by ErrorMessages.
        if (error instanceof ApiException && ((ApiException) error).getErrorCode() == -10) {
            Toast.makeText(getBaseActivity(), R.string.error_phoneNumber_repeat, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
        }
    }

}
