/*
 * Collects a nickname, a phone number and a password typed twice, then queues a registration
 * request tagged with TAG. Nickname and password are prefilled from the arguments that newInstance
 * writes; onActivityCreated reads them after onCreateView has bound the fields. The nickname,
 * phone and password fields are checked when they lose focus, and a failure shows a reusable
 * AppMsg alert. submit repeats those checks in a fixed order with toasts and stops at the first
 * failure. Two clickable spans in the agreement text open the service terms and the privacy terms
 * in DefaultWebActivity.
 */
package com.norbetro.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.devspark.appmsg.AppMsg;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.request.RegisterRequest;
import com.norbetro.android.support.alert.AlertConfig;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.SignUpActivity;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

/**
 * 注册 - 填写个人信息
 */
@Deprecated
public class SignUpInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag attached to every request this fragment queues, so onDestroy can cancel exactly those
     * still pending.
     */
    public static final String TAG = SignUpInfoFragment.class.getSimpleName();

    private Button btnNext;
    private YKActionBar actionBar;
    /**
     * Each alert is created the first time its field fails a focus check and is then reused; null
     * means that field has not failed yet.
     */
    private AppMsg phoneNumberAlert, passwordAlert, nickNameAlert;
    private EditText etNickName, etPhoneNumber, etPassword, etRepeatPassword;
    private TextView tvAgreement;
    /**
     * Last values read from the inputs. The focus listeners and submit both overwrite them, and
     * passwordsMatch compares against password, so submit must assign it before calling
     * passwordsMatch.
     */
    private String nickName;
    private String phoneNumber;
    private String password;
    private Request signUpRequest;


    /**
     * Stores the prefill values under the NICKNAME and PASSWORD keys, which onActivityCreated
     * reads back. A fragment built without this factory has no arguments, and that read would fail
     * on null.
     */
    public static SignUpInfoFragment newInstance(String nickName, String password) {
        SignUpInfoFragment fragment = new SignUpInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ParamName.NICKNAME.toString(), nickName);
        bundle.putString(ParamName.PASSWORD.toString(), password);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.signup_info_fragment, null);
        btnNext = (Button) view.findViewById(R.id.signup_info_next);
        etNickName = (EditText) view.findViewById(R.id.signup_et_nickname);
        etPhoneNumber = (EditText) view.findViewById(R.id.signup_et_phoneNumber);
        etPassword = (EditText) view.findViewById(R.id.signup_et_password);
        etRepeatPassword = (EditText) view.findViewById(R.id.signup_et_repeat_password);
        tvAgreement = (TextView) view.findViewById(R.id.signup_tv_agreement);

        //注册条款
        SpannableString spanString = new SpannableString("示例网服务协议、示例网隐私条款");
        // Opens the service agreement page in DefaultWebActivity, passing its address and page
        // title as the URL and TITLE extras.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(getActivity(), DefaultWebActivity.class);
                i.putExtra(ParamName.URL.toString(), "https://www.p2p-platform.example/openService/mobileApps/xieyi/23");
                i.putExtra(ParamName.TITLE.toString(), "示例网服务协议");
                getActivity().startActivity(i);


            }
        };
        // Same as the first span, but for the privacy terms page.
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(getActivity(), DefaultWebActivity.class);
                i.putExtra(ParamName.URL.toString(), "https://www.p2p-platform.example/openService/mobileApps/xieyi2/23");
                i.putExtra(ParamName.TITLE.toString(), "示例网隐私条款");
                getActivity().startActivity(i);
            }
        };
        // Span ranges are end-exclusive character offsets into the 15-character text. 0 to 7
        // covers the first seven characters (the service agreement title), index 7 is the
        // separator, and 8 to 15 covers the last seven (the privacy terms title). Changing the
        // text means recounting these offsets.
        spanString.setSpan(span1, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span2, 8, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(spanString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        btnNext.setOnClickListener(this);


        //监听焦点变化
        etNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On leaving the field the trimmed nickname is validated. On entering it, any
                // alert still showing is dismissed so it does not stay up while the user edits.
                if (!hasFocus) {
                    nickName = etNickName.getText().toString().trim();
                    if (!AppUtils.isValidUsername(nickName)) {
                        if (nickNameAlert == null) {
                            // The alert is parented to the view with id signup_activity, so that
                            // id must exist in the host activity's layout.
                            nickNameAlert = AppMsg.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_nickName), AlertConfig.ALERT_STYLE, R.layout.alert_view);
                            nickNameAlert.setParent(R.id.signup_activity);
                        }
                        nickNameAlert.show();
                    } else {
                        if (nickNameAlert != null) {
                            nickNameAlert.cancel();
                        }
                    }
                } else {
                    if (nickNameAlert != null && nickNameAlert.isShowing()) {
                        nickNameAlert.cancel();
                    }
                }
            }
        });
        etPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Same pattern as the nickname field, with the trimmed text checked by
                    // isPhoneNumber.
                    phoneNumber = etPhoneNumber.getText().toString().trim();
                    if (!AppUtils.isPhoneNumber(phoneNumber)) {
                        if (phoneNumberAlert == null) {
                            phoneNumberAlert = AppMsg.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_phoneNumber_input), AlertConfig.ALERT_STYLE, R.layout.alert_view);
                            phoneNumberAlert.setParent(R.id.signup_activity);
                        }
                        phoneNumberAlert.show();
                    } else {
                        if (phoneNumberAlert != null) {
                            phoneNumberAlert.cancel();
                        }
                    }
                } else {
                    if (phoneNumberAlert != null && phoneNumberAlert.isShowing()) {
                        phoneNumberAlert.cancel();
                    }
                }
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    // The password is not trimmed, so leading or trailing spaces count toward the
                    // length check here and in submit.
                    password = etPassword.getText().toString();
                    if (!AppUtils.isValidPasswordLength(password)) {
                        if (passwordAlert == null) {
                            passwordAlert = AppMsg.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_password_input), AlertConfig.ALERT_STYLE, R.layout.alert_view);
                            passwordAlert.setParent(R.id.signup_activity);
                        }
                        passwordAlert.show();
                    } else {

                        if (passwordAlert != null) {

                            passwordAlert.cancel();
                        }
                    }
                } else {
                    if (passwordAlert != null && passwordAlert.isShowing()) {
                        passwordAlert.cancel();
                    }
                }
            }
        });

        // The action bar comes from the host, which must be a BaseActivity for the cast in
        // initActionBar to succeed.
        initActionBar();
        return view;
    }


    private void initActionBar() {
        // The back arrow forwards to the activity's onBackPressed, and the title is fixed to the
        // sign-up label.
        actionBar = ((BaseActivity) getActivity()).getYKActionBar();
        actionBar.setLeftAction(new YKActionBar.Action() {
            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void perform() {
                getBaseActivity().onBackPressed();
            }
        });
        actionBar.setTitle("注册");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight registration requests tagged with TAG, so no response is delivered
        // after the fragment is gone.
        YKApp.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the EditTexts are already bound. The bundle must come from
        // newInstance, or the getString calls fail on null.
        Bundle bundle = getArguments();
        String nickname = bundle.getString(ParamName.NICKNAME.toString());
        String password = bundle.getString(ParamName.PASSWORD.toString());
        etNickName.setText(nickname);
        etPassword.setText(password);
    }

    @Override
    public void onClick(View v) {
        // Only the next button registers this listener; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.signup_info_next:
                submit();
                break;
        }
    }


    /**
     * 提交
     */
    private void submit() {

        // Values are read untrimmed here, unlike in the nickname and phone focus listeners, so the
        // checks below see any surrounding spaces.
        nickName = etNickName.getText().toString();
        password = etPassword.getText().toString();
        phoneNumber = etPhoneNumber.getText().toString();
        // Checks run in the order nickname, password, phone, repeat password, then match. The
        // first failure shows one short toast and returns without sending anything. For example,
        // an empty nickname together with a bad phone number reports only the nickname.
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_nickName_not_none), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppUtils.isValidUsername(nickName)) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_nickName), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_passowrd_not_be_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppUtils.isValidPasswordLength(password)) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_password_length), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_phoneNumber_not_be_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(phoneNumber) && !AppUtils.isPhoneNumber(phoneNumber)) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_phoneNumber), Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty repeat field gets its own message before the comparison, so the mismatch
        // message only appears when both fields have text.
        if (TextUtils.isEmpty(etRepeatPassword.getText().toString())) {
            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.please_enter_repeate_password), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!passwordsMatch()) {

            Toast.makeText(getActivity(), YKApp.getInstance().getString(R.string.error_twice_enter_not_same), Toast.LENGTH_SHORT).show();
            return;
        }

        // The host activity must be a SignUpActivity. It is passed into the request together with
        // the three validated values.
        signUpRequest = new RegisterRequest(
                nickName, password, phoneNumber, (SignUpActivity) getActivity()
        );
        YKApp.getInstance().addToRequestQueue(signUpRequest, TAG);


    }


    /**
     * True only when password is non-empty and equals the repeat field exactly. For example,
     * "abc123" against "abc123 " gives false, because nothing is trimmed.
     */
    private boolean passwordsMatch() {
        return !(TextUtils.isEmpty(password) || !password.equals(etRepeatPassword.getText().toString()));
    }

}
