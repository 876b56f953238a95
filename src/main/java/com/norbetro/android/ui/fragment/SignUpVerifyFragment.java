/*
 * Second sign-up step: shows the masked phone number, runs a 60-second resend countdown, lets the
 * user request the code again by SMS or voice, and submits the phone, password, invitation code
 * and entered code with SignUpRequest. The previous screen passes its values through the setters
 * before the fragment is added, and onActivityCreated needs phone to be set. A successful sign-up
 * shows the success layout, sets registered and locks the form. The complete button then opens
 * GestureActivity, and its result decides between storing authData and opening MainActivity, or
 * finishing the activity. Until registration, back actions go through a wait dialog, and
 * goToInfoFragment rebuilds MobileSignUpFragment with the phone and invitation code.
 */
package com.norbetro.android.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.request.OperatePlaceRequest;
import com.norbetro.android.request.SignUpRequest;
import com.norbetro.android.request.SignUpVerifyCodeRequest;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.model.SMSinfo;
import com.norbetro.android.model.SignUpInfo;
import com.norbetro.android.support.errors.ApiException;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.image.DisplayOptions;
import com.norbetro.android.ui.activity.GestureActivity;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.dialog.ProgressDialogFragment;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.callback.CancelListener;
import com.norbetro.android.ui.callback.LogoutListener;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

public class SignUpVerifyFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Request code for GestureActivity; onActivityResult compares the result code against this
     * same value.
     */
    public static final int REQUEST_GESTURE = 1;
    /**
     * One tick per second over this span. The button shows millisUntilFinished / 1000, so 42,300
     * ms left reads as 42.
     */
    public static final int COUNTDOWN_MILLIS = 60 * 1000; // 一分钟
    private static final String SUCCESS_TAG = "mobileRegisterSuccess";
    com.norbetro.android.ui.dialog.OkCancelDialog waitDialog;
    ImageView successBanner;
    View infoLayout;
    android.support.v4.app.DialogFragment progressDialog;
    EditText verifyCodeInput;
    View verifyWarning;
    TextView verifyWarningText;
    Button sendCodeButton;
    TextView sendCodeHint;
    View successLayout;
    LinearLayout contentLayout;
    TextView backButton;
    View completeButton;
    Button nextButton;
    private String phone;
    private String password;
    private String inviteCode;
    /**
     * Type of the most recent send. sendVerifyCode overwrites it, and the success callback
     * compares it with VOICE_SEND_TYPE.
     */
    private int sendType = 2;
    private String verifyCode;
    private CountDownTimer countDownTimer;
    private AuthData authData; // signup返回的userinfo
    private YKActionBar actionBar;
    private SpannableString resendHint;
    private boolean registered = false; // 标志是否本页面完成了注册
    /**
     * Set by the first sendVerifyCode call and never cleared. Once it is true, the end of a
     * countdown or a failed send disables the send button and shows the voice-code warning
     * instead.
     */
    private boolean sendStarted = false;
    /**
     * Send type used for a voice code, passed to the request as the string "3".
     */
    private int VOICE_SEND_TYPE = 3;
    private OperatePlaceRequest successRequest;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.signup4_fragment, null);

        verifyCodeInput = (EditText) view.findViewById(R.id.signup_verifycode);
        verifyWarning = view.findViewById(R.id.signup_verify_warning);
        verifyWarningText = (TextView) view
                .findViewById(R.id.signup_warning_veriry_text);
        sendCodeButton = (Button) view.findViewById(R.id.signup_tv_send);
        nextButton = (Button) view.findViewById(R.id.signup_info_next);
        sendCodeHint = (TextView) view.findViewById(R.id.signup_tv_sendcode);
        successLayout = view.findViewById(R.id.signup_ll_success);
        backButton = (TextView) view.findViewById(R.id.signup_back);
        completeButton = view.findViewById(R.id.signup_complete);
        successBanner = (ImageView) view.findViewById(R.id.signup_banner_success);
        // Cast to LinearLayout but stored as a View, since it is only ever enabled or disabled.
        infoLayout = (LinearLayout) view.findViewById(R.id.signup_ll_info);

        // The warning doubles as the voice-code button. Its clickability is switched by
        // startCountDown and the send callbacks.
        verifyWarning.setVisibility(View.INVISIBLE);
        // Renders the label underlined through Html.fromHtml.
        backButton.setText(Html.fromHtml("<u>更换手机号</u>"));

        // Hidden until onActivityCreated fills in the masked number.
        sendCodeHint.setVisibility(View.GONE);

        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        verifyWarning.setOnClickListener(this);
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        verifyWarning.setOnClickListener(this);

        setupActionBar();

        loadSuccessBanner();

        return view;
    }

    /**
     * Before registration, the back icon opens the wait dialog instead of leaving. After success,
     * submitSignUp calls resetLeftAction, replacing this action.
     */
    private void setupActionBar() {
        actionBar = getBaseActivity().getYKActionBar();
        actionBar.setTitle(getString(R.string.verifymobilephone));
        actionBar.setLeftAction(new YKActionBar.LeftAction() {
            @Override
            public int getIconRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void onAction() {
                if (!registered) {
                    showWaitDialog();
                }
            }
        });
    }

    /**
     * A null response is ignored. setBackground is called without a version check; the TargetApi
     * annotation only covers the lint check.
     */
    private void loadSuccessBanner() {
        successRequest = new OperatePlaceRequest(SUCCESS_TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    String url = response;
                    ImageLoader.getInstance().loadImage(url, DisplayOptions.successOptions, new SimpleImageLoadingListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            successBanner.setBackground(new BitmapDrawable(null, loadedImage));
                        }
                    });
                }
            }
        });
        YKApp.getInstance().addToRequestQueueWithDefaultTag(successRequest);
    }

    /**
     * Builds a dialog whose confirm label is tinted with the theme colour across its full length.
     * The LogoutListener callback only dismisses it, and the click listener dismisses it and
     * returns to the info form. dismissAllowingStateLoss lets either one run after the activity
     * has saved its state.
     */
    private void showWaitDialog() {
            SpannableString title = new SpannableString("您即将收到验证码短信，请稍等片刻");
            SpannableString confirmItem = new SpannableString("等待");
            confirmItem.setSpan(
                    new ForegroundColorSpan(YKApp.getInstance()
                            .getResources().getColor(
                                    R.color.theme_color)), 0,
                    confirmItem.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString cancelItem = new SpannableString("返回");

            waitDialog = com.norbetro.android.ui.dialog.OkCancelDialog.newInstance(title, confirmItem, cancelItem, new LogoutListener() {
                @Override
                public void onLogout() {
                    waitDialog.dismissAllowingStateLoss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    waitDialog.dismissAllowingStateLoss();
                    // 返回注册界面
                    goToInfoFragment();
                }
            });

            DialogHelper.showDialog(getActivity(), waitDialog, "等待");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sendCodeHint.setVisibility(View.VISIBLE);
        sendCodeHint.setText(
                YKApp.getInstance().getString(R.string.yijiangduanxinfasongzhi) + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));

        if (!TextUtils.isEmpty(resendHint)) {
        }
        startCountDown();
    }

    /**
     * After registration, calls finish() on getActivity(); before it, shows the same wait dialog as the
     * action bar's back button.
     */
    public void handleBack() {
        if (registered) {
            getActivity().finish();
        } else {
            showWaitDialog();
        }
    }

    /**
     * Records the type and marks sendStarted, then restarts the countdown before queuing the
     * request, so the button stays disabled while the request is pending. The int is sent as its
     * decimal string.
     */
    void sendVerifyCode(final int sendType) {
        this.sendType = sendType;
        if (!sendStarted) {
            sendStarted = true;
        }

        startCountDown();

        SignUpVerifyCodeRequest request = new SignUpVerifyCodeRequest(phone,
                inviteCode, sendType + "", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the countdown stops and the button is restored so the user can try
                // again.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(YKApp.getInstance().getString(R.string.send_verify_code));
                }

                // Error code -10 from an ApiException is shown with the error_phoneNumber_repeat
                // string. Every other error uses ErrorMessages.
                if (error instanceof ApiException && ((ApiException) error).getErrorCode() == -10) {
                    Toast.makeText(getBaseActivity(), R.string.error_phoneNumber_repeat, Toast.LENGTH_SHORT).show();
                } else {
                    // sendStarted is already true by this point, so any other error disables the
                    // send button again and offers the voice-code warning.
                    if (sendStarted) {
                        sendCodeButton.setEnabled(false);
                        verifyWarning.setVisibility(View.VISIBLE);
                        verifyWarning.setClickable(true);

                    }
                    Toast.makeText(getBaseActivity(), ErrorMessages.getErrorMessage(error, getBaseActivity()), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.Listener<SMSinfo>() {
            @Override
            public void onResponse(SMSinfo response) {
                deliverSmsInfo(response);
            }

            // Reads the fragment's sendType field rather than the parameter; only a voice send
            // produces a toast.
            public void deliverSmsInfo(SMSinfo response) {
                if (SignUpVerifyFragment.this.sendType == VOICE_SEND_TYPE) {
                    Toast.makeText(getActivity(),
                            "语音验证码会通过电话发送，请您注意接听", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        YKApp.getInstance().addToRequestQueueWithDefaultTag(request);
    }

    /**
     * Cancels any running timer first so only one countdown drives the button. The voice warning
     * cannot be tapped until the countdown ends.
     */
    void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        verifyWarning.setClickable(false);
        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText(millisUntilFinished / 1000
                        + YKApp.getInstance().getString(R.string.seconds_retry));
                sendCodeButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // The button is re-enabled, but if a send has already been made it is disabled
                // again and the voice-code warning is shown instead.
                sendCodeButton.setEnabled(true);

                sendCodeButton.setText(YKApp.getInstance().getString(R.string.send_verify_code));

                verifyWarning.setClickable(true);

                if (sendStarted) {
                    sendCodeButton.setEnabled(false);
                    verifyWarning.setVisibility(View.VISIBLE);

                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Called with false once registration succeeds, so the code form cannot be used again behind
     * the success layout.
     */
    private void setFormEnabled(boolean enabled) {
        sendCodeButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        verifyWarning.setEnabled(enabled);
        backButton.setEnabled(enabled);
        verifyWarning.setEnabled(enabled);
        verifyCodeInput.setEnabled(false);
        infoLayout.setEnabled(enabled);
    }

    /**
     * Shows a progress dialog tagged "signUp" and queues the request under the "sign_up" tag
     * rather than the default one. Cancelling the dialog only dismisses it; the request still
     * completes.
     */
    void submitSignUp() {

        progressDialog = ProgressDialogFragment
                .newInstance(new CancelListener() {
                    @Override
                    public void onCancel() {
                        if (progressDialog != null) {
                            progressDialog.dismissAllowingStateLoss();
                        }
                    }
                });
        DialogHelper
                .showDialog(getActivity(), progressDialog, "signUp");

        SignUpRequest loginRequest = new SignUpRequest(phone,
                password, inviteCode, verifyCode,
                new Response.Listener<SignUpInfo>() {
                    @Override
                    public void onResponse(SignUpInfo response) {
                        deliverSignUpInfo(response);
                    }

                    public void deliverSignUpInfo(SignUpInfo response) {
                        if (progressDialog != null) {
                            dismissDialog(progressDialog, "signUp");
                        }

                        // Success is decided by user_info alone. A null value closes the progress
                        // dialog but leaves the form as it was, with no message.
                        authData = response.user_info;
                        if (authData != null) {

                            // show success info
                            successLayout.setVisibility(View.VISIBLE);
                            // From here on, handleBack finishes the activity and the action bar no
                            // longer opens the wait dialog.
                            registered = true;
                            AppUtils.hideKeyboard(successLayout);
                            setFormEnabled(false);
                            actionBar.resetLeftAction();
                            actionBar.setTitle(getString(R.string.signup_success));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    dismissDialog(progressDialog, "signUp");
                }

                Toast.makeText(
                        getBaseActivity(),
                        ErrorMessages.getErrorMessage(
                                error, getBaseActivity()),
                        Toast.LENGTH_SHORT).show();
            }
        });
        YKApp.getInstance().addToRequestQueue(loginRequest, "sign_up");
    }

    /**
     * Must be called before the fragment reaches onActivityCreated, which masks this number.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Only stores the hint.
     */
    public void setResendHint(SpannableString hint) {
        resendHint = hint;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_info_next:

                // The trimmed code is stored in verifyCode because submitSignUp reads the field,
                // not the input.
                verifyCode = verifyCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(getBaseActivity(), "请输入验证码",
                            Toast.LENGTH_SHORT).show();
                } else {
                    submitSignUp();
                }
                break;
            case R.id.signup_tv_send:
                // 发送短信
                sendVerifyCode(2);
                break;
            case R.id.signup_verify_warning:
                // 语音验证码
                resendVoiceCode();
                break;
            case R.id.signup_back:
                goToInfoFragment();
                break;
            case R.id.signup_complete:
                // 手势密码等待数据返回
                Intent intent = new Intent(getActivity(),
                        GestureActivity.class);
                intent.putExtra(ParamName.TITLE.toString(), YKApp.getInstance().getString(R.string.open_client_gesture));
                intent.setAction("create_pattern");
                // The result comes back through onActivityResult, where authData from the sign-up
                // response is used.
                startActivityForResult(intent, REQUEST_GESTURE);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the info form with the phone and invitation code but an empty password, so the user
     * must type the password again.
     */
    private void goToInfoFragment() {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.new_signup_activity,
                        MobileSignUpFragment.newInstance(phone,
                                "", inviteCode))
                .commit();
    }

    /**
     * The same request path as an SMS resend, only with the voice type.
     */
    private void resendVoiceCode() {
        sendVerifyCode(VOICE_SEND_TYPE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode. Only a result of 1 (the same value as REQUEST_GESTURE)
        // stores authData and opens MainActivity. Any other code, including Activity.RESULT_OK
        // (-1), calls finish() on getActivity().
        switch (resultCode) {
            case REQUEST_GESTURE:
                UserSession.getInstance().setAuthData(authData);
                MainActivity.start(getActivity());
                break;
            default:
                getActivity().finish();
                break;
        }
    }

    /**
     * Stops the timer with the view so later ticks do not update buttons that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Sent with both the resend request and the sign-up request, and passed back to
     * MobileSignUpFragment by goToInfoFragment.
     */
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

}
