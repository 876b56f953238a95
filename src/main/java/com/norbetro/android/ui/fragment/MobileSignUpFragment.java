/*
 * Collects a phone number, password and optional invitation code, checks them locally, then asks
 * the server to send an SMS verification code and replaces itself with SignUpVerifyFragment. As
 * the user types, text watchers copy the trimmed input into the phone, password and inviteCode
 * fields and hide a warning once the value passes. Focus loss and the next button call the
 * isXxxValid methods, which return a result and also set the warning's visibility. inviteExpanded
 * records whether the invitation row is open; tapping its header toggles it, and onResume sets it
 * from any prefilled code. A banner URL is fetched with OperatePlaceRequest and the image is drawn
 * as the banner's background.
 */
package com.norbetro.android.ui.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.request.OperatePlaceRequest;
import com.norbetro.android.request.SignUpVerifyCodeRequest;
import com.norbetro.android.model.SMSinfo;
import com.norbetro.android.support.errors.ErrorMessages;
import com.norbetro.android.support.image.DisplayOptions;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.dialog.ProgressDialogFragment;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.callback.CancelListener;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

/**
 * Sign up form: phone number, password and optional invitation code.
 */
public class MobileSignUpFragment extends BaseFragment implements
        View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Tag given to every banner OperatePlaceRequest this fragment queues.
     */
    private static final String REQUEST_TAG = "mobileRegister";

    private ImageView phoneCheckIcon;
    private ImageView pwCheckIcon;
    private ImageView inviteCheckIcon;

    private ImageView inviteArrow;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText inviteCodeInput;
    private ImageView banner;
    private View inviteWarning;
    private View phoneWarning;
    private View pwWarning;
    private View inviteItem;
    private View inviteCodeLayout;
    private View mainView;
    private Button nextButton;
    private CheckBox eyeCheckBox;
    /**
     * Trimmed copies of the three inputs. newInstance sets them before any view exists, and the
     * text watchers update them afterwards; onClick and the SMS callback read these fields, not
     * the views.
     */
    private String phone;
    private String password;
    /**
     * Starts empty so that a fragment built without newInstance opens with the invitation row
     * hidden in onResume.
     */
    private String inviteCode = "";
    /**
     * Result of the most recent isXxxValid call for each input.
     */
    private boolean inviteValid;
    private boolean pwValid;
    private boolean phoneValid;
    /**
     * True while the invitation row is shown. It gates whether isInviteCodeValid and the invite
     * watcher touch the invitation warning.
     */
    private boolean inviteExpanded = false;
    private String bannerUrl;
    private YKActionBar actionBar;
    private OperatePlaceRequest loadBannerRequest;
    /**
     * Progress dialog shown while the SMS-code request runs. Its own cancel listener dismisses it,
     * and both request callbacks read it.
     */
    private android.support.v4.app.DialogFragment progressDialog;

    /**
     * Pre-fills the form. The values are only written into the views in onResume(), not in onCreateView.
     */
    public static MobileSignUpFragment newInstance(String phone,
                                                   String password,
                                                   String inviteCode) {
        MobileSignUpFragment fragment = new MobileSignUpFragment();
        fragment.phone = phone;
        fragment.password = password;
        fragment.inviteCode = inviteCode;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.signup3_fragment, null);

        phoneInput = (EditText) view.findViewById(R.id.signup_et_phone);
        passwordInput = (EditText) view.findViewById(R.id.signup_et_password);
        inviteCodeInput = (EditText) view.findViewById(R.id.signup_et_invitedcode);
        phoneWarning = view.findViewById(R.id.signup_warning_phone);
        // Warnings start INVISIBLE rather than GONE, so they keep their space and the form does
        // not shift when one appears.
        phoneWarning.setVisibility(View.INVISIBLE);

        inviteItem = view.findViewById(R.id.signup_item4);
        inviteCodeLayout = view
                .findViewById(R.id.signup_invited_code);// 隐藏与显示填写邀请码的按钮
        inviteWarning = view.findViewById(R.id.signup_warning_invi);
        inviteWarning.setVisibility(View.INVISIBLE);
        pwWarning = view.findViewById(R.id.signup_warning_pwd);
        pwWarning.setVisibility(View.INVISIBLE);
        banner = (ImageView) view.findViewById(R.id.signup_banner);
        inviteArrow = (ImageView) view.findViewById(R.id.signup_invited_arrow);
        nextButton = (Button) view.findViewById(R.id.signup_info_next);
        eyeCheckBox = ((CheckBox) view.findViewById(R.id.signup_cb_eye));

        phoneCheckIcon = (ImageView) view.findViewById(R.id.signup_phone_check);
        pwCheckIcon = (ImageView) view.findViewById(R.id.signup_pw_check);
        inviteCheckIcon = (ImageView) view.findViewById(R.id.signup_invi_check);

        mainView = view.findViewById(R.id.main_view);
        // Any touch on the background hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so normal touch handling continues.
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(mainView);
                return false;
            }
        });

        nextButton.setOnClickListener(this);
        inviteCodeLayout.setOnClickListener(this);

        // The invite watcher only ever hides the warning. Showing it is left to isInviteCodeValid,
        // toggleInviteCode and the next button.
        inviteCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inviteCode = s.toString().trim();
                if (AppUtils.isNotEmpty(inviteCode) && inviteExpanded) {
                    inviteWarning.setVisibility(View.INVISIBLE);
                }
                // Clearing the field hides any warning left by an earlier failed check, whether or
                // not the row is expanded.
                if (TextUtils.isEmpty(inviteCode)) {
                    inviteWarning.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The warning is hidden as soon as the number passes but is never shown while typing.
        // Showing it waits for focus loss or the next button.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = s.toString().trim();
                if (AppUtils.isPhoneNumber(phone)) {
                    phoneWarning.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // On focus loss, isPhoneValid both decides the check icon and updates the warning. On
        // focus gain, the icon is hidden until the next check.
        phoneInput
                .setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            phoneCheckIcon.setVisibility(isPhoneValid() ? View.VISIBLE
                                    : View.INVISIBLE);
                        } else {
                            phoneCheckIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        inviteCodeInput
                .setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            inviteCheckIcon.setVisibility(isInviteCodeValid() ? View.VISIBLE
                                    : View.INVISIBLE);
                        } else {
                            inviteCheckIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        // Same pattern as the phone watcher: a passing length hides the warning, and a failing one
        // is only reported later.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString().trim();
                if (AppUtils.isValidPasswordLength(password)) {
                    pwWarning.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Password focus changes go to the fragment's own onFocusChange, which also drives the
        // check icon.
        passwordInput.setOnFocusChangeListener(this);

        // Toggles the password field's input type from the eye checkbox, then puts the cursor back
        // at the end of the text so typing continues there after the type change.
        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) { // 显示密码
                            passwordInput
                                    .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else { // 隐藏密码
                            passwordInput
                                    .setInputType(InputType.TYPE_CLASS_TEXT
                                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        int index = passwordInput.getText()
                                .length();
                        passwordInput.setSelection(index);
                    }
                });

        setupActionBar();

        loadBanner();

        return view;
    }

    /**
     * Each call replaces loadBannerRequest and queues a new request. The response string is used
     * directly as the image URL, and the loaded bitmap becomes the banner's background, not its
     * image content.
     */
    private void loadBanner() {
        loadBannerRequest = new OperatePlaceRequest(REQUEST_TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                bannerUrl = response;
                ImageLoader.getInstance().loadImage(bannerUrl, DisplayOptions.loginOptions, new SimpleImageLoadingListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // setBackground exists only from API 16; older devices use the deprecated
                        // setBackgroundDrawable with the same drawable.
                        if (Build.VERSION.SDK_INT >= 16)
                            banner.setBackground(new BitmapDrawable(null, loadedImage));
                        else
                            banner.setBackgroundDrawable(new BitmapDrawable(null, loadedImage));
                    }
                });
            }
        });
        YKApp.getInstance().addToRequestQueueWithDefaultTag(loadBannerRequest);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A restored phone number gets focus and the keyboard so the user can correct it straight
        // away.
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            phoneInput.requestFocus();
            AppUtils.showKeyboard(phoneInput);
        }
        if (!TextUtils.isEmpty(password)) {
            passwordInput.setText(password);
        }
        // Any non-empty prefilled code opens the invitation row. Otherwise the row is hidden.
        // inviteExpanded is set to match in both cases.
        if (!TextUtils.isEmpty(inviteCode)) {
            inviteCodeInput.setText(inviteCode);
            inviteItem.setVisibility(View.VISIBLE);
            inviteExpanded = true;
        } else {
            inviteItem.setVisibility(View.GONE);
            inviteExpanded = false;
        }

        // loadBanner also runs from onCreateView, so the first display queues two banner requests
        // and every later resume queues another.
        loadBanner();
    }

    /**
     * The action bar belongs to the host activity. Its back arrow simply forwards to the
     * activity's onBackPressed.
     */
    private void setupActionBar() {
        actionBar = getBaseActivity().getYKActionBar();
        actionBar.setTitle(getString(R.string.lijizhuce));
        actionBar.setLeftAction(new YKActionBar.LeftAction() {
            @Override
            public int getIconRes() {
                return R.drawable.ic_action_back;
            }

            @Override
            public void onAction() {
                getBaseActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_invited_code:
                toggleInviteCode();
                break;
            case R.id.signup_info_next:
                // && short-circuits: when the phone fails, isPasswordValid is not called, so the
                // password warning is not refreshed on that tap.
                if (isPhoneValid() && isPasswordValid()) {
                    // An empty invitation code never blocks sign-up. A non-empty code that fails
                    // the check stops here and the SMS request is not sent.
                    if (!TextUtils.isEmpty(inviteCodeInput.getText().toString()) && !isInviteCodeValid()) {
                        if (!TextUtils.isEmpty(inviteCodeInput.getText().toString())) {
                            // Forces the row open so the warning can be seen, without changing
                            // inviteExpanded or the arrow icon.
                            inviteItem.setVisibility(View.VISIBLE);
                            inviteWarning.setVisibility(View.VISIBLE);
                        }
                        break;
                    }

                    // Cancelling the dialog only dismisses it. The SMS request still runs, and its
                    // success callback still moves to the next step.
                    progressDialog = ProgressDialogFragment
                            .newInstance(new CancelListener() {
                                @Override
                                public void onCancel() {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                    DialogHelper
                            .showDialog(getActivity(), progressDialog, "progress");


                    // SignUpVerifyFragment sends 2 from its resend button and 3 for a voice code,
                    // through the same request class.
                    String sendType = "1";//1代表短信
                    SignUpVerifyCodeRequest request = new SignUpVerifyCodeRequest(phone, inviteCode, sendType, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            if (progressDialog != null) {
                                dismissDialog(progressDialog, "progress");
                            }
                            // The fragment may already be detached when the error arrives, so the
                            // toast needs an activity to be present.
                            if (getBaseActivity() != null) {
                                Toast.makeText(
                                        getBaseActivity(),
                                        ErrorMessages.getErrorMessage(
                                                error, getBaseActivity()),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.Listener<SMSinfo>() {
                        @Override
                        public void onResponse(SMSinfo response) {
                            deliverSmsInfo(response);
                        }

                        // The SMSinfo content is not used. The phone, password and inviteCode held
                        // here are handed to the new SignUpVerifyFragment through setters before
                        // it is added. Those setters must run first because it reads phone in
                        // onActivityCreated.
                        public void deliverSmsInfo(SMSinfo response) {
                            SignUpVerifyFragment fragment = new SignUpVerifyFragment();
                            fragment.setPhone(phone);
                            fragment.setPassword(password);
                            fragment.setInviteCode(inviteCode);
                            dismissDialog(progressDialog, "progress");
                            replaceFragmentInContainer(R.id.new_signup_activity, fragment, phone);
                        }
                    });
                    YKApp.getInstance().addToRequestQueueWithDefaultTag(request);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Attached only to the password input. Leaving the field validates it and shows the check icon
     * on success; entering it hides the icon.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            pwWarning.setVisibility(isPasswordValid() ? View.INVISIBLE
                    : View.VISIBLE);
            pwCheckIcon.setVisibility(isPasswordValid() ? View.VISIBLE
                    : View.INVISIBLE);
        } else {
            pwCheckIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Validity here means only that AppUtils.isNotEmpty accepts the code. The warning is updated
     * only when the row is open and the code is non-empty, so a collapsed row never shows it.
     */
    boolean isInviteCodeValid() {
        inviteValid = AppUtils.isNotEmpty(inviteCode);
        if (inviteExpanded && !TextUtils.isEmpty(inviteCode)) {
            inviteWarning.setVisibility(inviteValid ? View.INVISIBLE
                    : View.VISIBLE);
        }
        return inviteValid;
    }

    /**
     * Calling this always updates the phone warning, so any caller gets visible feedback as well
     * as the result.
     */
    boolean isPhoneValid() {
        phoneValid = AppUtils.isPhoneNumber(phone);
        phoneWarning.setVisibility(phoneValid ? View.INVISIBLE : View.VISIBLE);
        return phoneValid;
    }

    /**
     * Same contract as isPhoneValid, using AppUtils.isValidPasswordLength.
     */
    boolean isPasswordValid() {
        pwValid = AppUtils.isValidPasswordLength(password);
        pwWarning.setVisibility(pwValid ? View.INVISIBLE : View.VISIBLE);
        return pwValid;
    }

    /**
     * Expanding flips the arrow, shows the row and re-shows the warning if a code already typed
     * fails. Collapsing hides both the row and the warning. The typed code is kept either way and
     * is still sent with the request.
     */
    private void toggleInviteCode() {
        if (!inviteExpanded) {
            inviteArrow
                    .setBackgroundResource(R.drawable.login_btn_invite_up);
            inviteItem.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(inviteCode) && !isInviteCodeValid()) {
                inviteWarning.setVisibility(View.VISIBLE);
            }
            inviteExpanded = true;
        } else {
            inviteArrow
                    .setBackgroundResource(R.drawable.login_btn_invite_down);
            inviteItem.setVisibility(View.GONE);
            inviteWarning.setVisibility(View.INVISIBLE);
            inviteExpanded = false;
        }
    }
}
