/*
 * Runs the screen where a user enters a phone verification code, either to finish registration or
 * to go on to a password reset, and drives every server call on that path. The entry mode arrives
 * in the starting intent and picks the title, the submit label, the request builders and the
 * picture-code variant. All requests share this activity as their callback and are told apart in
 * onResponse by request code: 504 and 509 request an SMS or voice code, 505 finishes registration,
 * 506 fetches a picture code and 510 checks a reset code. The sendType field links each send to
 * its response, so the response knows whether to restore the resend text or show a voice toast.
 * One dialog field serves both the leave-page prompt and the registration error prompt, and the
 * button handlers tell them apart by the message text.
 */
package com.norbetro.android.ykregist.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.event.TabSwitchEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.AppManager;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaselib.ykutils.DialogUtils;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.ykbaselib.ykutils.IntentKey;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.PhoneUtils;
import com.norbetro.android.ykbaselib.ykutils.YKImageUtil;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbaselib.ykconfig.YKEnumType;
import com.norbetro.android.ykbaseui.widget.YKCommonDialog;
import com.norbetro.android.ykfindpassword.model.YKGetFindPwdSmsBuilder;
import com.norbetro.android.ykfindpassword.model.YKVerfyFindPwdBuilder;
import com.norbetro.android.ykfindpassword.model.YKVerfyFindPwdParser;
import com.norbetro.android.ykfindpassword.ui.YKResetPwdActivity;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykregist.model.YKFinishRegistParser;
import com.norbetro.android.ykregist.model.YKGetPicAuthCodeBuilder;
import com.norbetro.android.ykregist.model.YKRegistGetAuthCodeBuilder;
import com.norbetro.android.ykregist.model.YKRegistGetAuthCodeParser;
import com.norbetro.android.ykregist.model.YKRegistSendAuthCodeBuilder;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import org.greenrobot.eventbus.EventBus;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class YKInputAuthCodeActivity extends YKBaseSwipBackActivity implements TextWatcher, NetworkCallback,DialogUtils.DialogCallback, YKCommonDialog.DialogCallback {

    /**
     * Intent extra key for the entry mode; onCreate reads it with a default of -1, which matches
     * neither mode.
     */
    public static final String ENTRY_KEY = "entry";
    /**
     * Registration mode (0x11 = 17). It shows the agreement links, uses the 504/505 requests and
     * picture variant 273.
     */
    public static final int ENTRY_REGIST = 0X11;
    /**
     * Password-reset mode (0x12 = 18). It hides the agreements, uses the 509/510 requests and
     * picture variant 274.
     */
    public static final int ENTRY_FIND_PWD = 0X12;
    /* 发送类型 */
    public static final int SEND_TYPE_SMS = 1;
    /**
     * Voice delivery. A successful send shows a toast and starts no countdown, unlike SMS.
     */
    public static final int SEND_TYPE_VOICE = 2;

    /**
     * Request code for the gesture screen. onActivityResult compares the result code, not the
     * request code, against this value.
     */
    public static final int REQUEST_CREATE_GESTURE = 1;

    /**
     * Extra keys for the phone number, password and invite code, read in onCreate and read again
     * by readArguments in registration mode.
     */
    public static final String PHONE_NUM_KEY = "phone_num";
    public static final String PWD_KEY = "pwd";
    public static final String INVITE_CODE_KEY = "invite_code";

    private static final String TAG = "YKInputAuthCodeActivity";
    /**
     * 电话号码
     */
    private TextView phoneTv;
    private Button submitButton;

    /**
     * 短信倒计时
     */
    TextView countDownTv;
    /**
     * Built anew by every startCountDown call; onDestroy cancels it and sets it to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by startCountDown and cleared by updateViewsForEntry; onCreate calls them in that order,
     * so the flag ends up true.
     */
    boolean isCountingDown;

    /**
     * 验证码输入输入框
     */
    private EditText picAuthCodeEt;
    private EditText smsAuthCodeEt;
    /**
     * 包含注册服务协议的容器
     */
    private LinearLayout agreementContainer;
    /**
     * 服务协议按钮
     */
    private TextView serviceAgreementTv;
    /**
     * 隐私政策按钮
     */
    private TextView privacyPolicyTv;
    /**
     * 语音接听
     */
    private TextView speechTv;
    /**
     * 换手机号
     */
    private TextView changePhoneTv;
    /**
     * Holds whichever YKCommonDialog was shown last, the leave prompt or the 0x0A registration
     * prompt. The button callbacks read its message to tell which one is open.
     */
    private YKCommonDialog dialog;
    /**
     * 图片验证相关
     */
    private LinearLayout picAuthCodeLayout;
    private FrameLayout picAuthCodeFrame;
    private ImageView picAuthCodeImage;
    private Button authCodeButton;
    private ProgressBar loadingProgress;

    /**
     * Filled only after a successful registration and kept until onActivityResult hands it to
     * AccountManager.
     */
    private AuthData authData;
    private RelativeLayout serviceTelLayout;
    /**
     * -1 until onCreate reads the intent. With that value neither mode branch runs anywhere in the
     * class.
     */
    private int entry = -1;
    private String phoneNum = "";
    private String pwd = "";
    private String inviteCode = "";


    /**
     * 请求到的验证码类型
     */
    private int authCodeType = 1;
    /**
     * 验证码
     */
    private String smsCode = "";
    /**
     * Both codes are read again from the inputs, trimmed, on every click. picCode therefore holds
     * what was typed at the last click and is sent with the next code request.
     */
    private String picCode = "";

    /**
     * 发送验证码的类型
     */
    private int sendType = 1;

    public YKInputAuthCodeActivity() {
        // Boolean.FALSE unboxes to false, so the print never runs.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initViews because the title choice there depends on entry.
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra(PHONE_NUM_KEY);
        pwd = intent.getStringExtra(PWD_KEY);
        entry = intent.getIntExtra(ENTRY_KEY, -1);
        inviteCode = intent.getStringExtra(INVITE_CODE_KEY);
        getSlidingMenu().setTouchModeAbove(0);

        // The order matters: views must exist before updateViewsForEntry and bindListeners use
        // them. startCountDown runs last, so a countdown starts at once and sets isCountingDown
        // back to true after updateViewsForEntry cleared it.
        setContentView(R.layout.fragment_input_authcode);

        initViews();
        updateViewsForEntry();
        bindListeners();
        startCountDown();
    }

    private void startCountDown() {
        // The countdown text is disabled while the timer runs, so the resend click cannot fire
        // until it is enabled again.
        countDownTv.setEnabled(false);
        isCountingDown = true;
        // The timer runs for 59 * 1000 = 59000 ms with a tick every 1000 ms. It receives this
        // activity, and each call replaces any earlier timer without cancelling it.
        countDownTimer = new AuthCodeCountDownTimer(this, 59 * 1000, 1000);
        countDownTimer.start();
    }

    private void updateViewsForEntry() {
        phoneTv.setText(phoneNum);
        // If entry is neither mode, the agreement visibility and button label keep their layout
        // defaults.
        if (entry == ENTRY_REGIST) {
            agreementContainer.setVisibility(View.VISIBLE);
            submitButton.setText(R.string.finish_regist);
        } else if (entry == ENTRY_FIND_PWD) {
            agreementContainer.setVisibility(View.GONE);
            submitButton.setText(R.string.next_step);
        }
        isCountingDown = false;
    }


    private void bindListeners() {
        // Every click target shares one handler, onClick, which branches on the view id.
        submitButton.setOnClickListener(this);

        countDownTv.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        speechTv.setOnClickListener(this);
        changePhoneTv.setOnClickListener(this);
        serviceAgreementTv.setOnClickListener(this);
        privacyPolicyTv.setOnClickListener(this);
        smsAuthCodeEt.addTextChangedListener(this);
        serviceTelLayout.setOnClickListener(this);
    }

    private void initViews() {
        String titleText = "";
        // Only registration reads the arguments again here. The title stays empty when entry is
        // neither mode.
        if (entry == ENTRY_REGIST) {
            titleText = "注册";
            readArguments();
        } else if (entry == ENTRY_FIND_PWD) {
            titleText = "找回密码";
        }
        setTitleText(titleText);

        phoneTv = (TextView) findViewById(R.id.input_auth_code_phone_tv);
        submitButton = (Button) findViewById(R.id.input_auth_code_bt);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_auth_code_pb);
        // The spinner is indeterminate. sendAuthCodeRequest shows it where the countdown text was,
        // and the SMS response branches hide it again.
        loadingProgress.setIndeterminate(true);
        countDownTv = (TextView) findViewById(R.id.input_auth_code_count_down);

        smsAuthCodeEt = (EditText) findViewById(R.id.input_auth_code_sms_auth_code_et);
        picAuthCodeEt = (EditText) findViewById(R.id.input_auth_code_pic_auth_code_et);
        picAuthCodeLayout = (LinearLayout) findViewById(R.id.input_auth_code_pic_auth_code_ll);
        picAuthCodeFrame = (FrameLayout) findViewById(R.id.input_auth_code_pic_auth_code_fl);
        picAuthCodeImage = (ImageView) findViewById(R.id.input_auth_code_pic_auth_code_iv);
        authCodeButton = (Button) findViewById(R.id.input_auth_code_auth_code_btn);

        speechTv = (TextView) findViewById(R.id.input_auth_code_speech_tv);
        changePhoneTv = (TextView) findViewById(R.id.input_auth_code_change_phone);
        agreementContainer = (LinearLayout) findViewById(R.id.input_auth_code_argeement_container_ll);
        /* 服务协议 */
        serviceAgreementTv = (TextView) findViewById(R.id.input_auth_code_service_agreement_tv);
        privacyPolicyTv = (TextView) findViewById(R.id.input_auth_code_privacy_policy_tv);

        serviceTelLayout = (RelativeLayout) findViewById(R.id.service_tel_authcode_rl);
    }

    /**
     * 发送注册后续请求
     *
     * @param smsCode 验证码
     */
    private void sendRegistAuthCode(String smsCode, String picCode) {

        // The request is tagged 505, so onResponse sends its body to handleFinishRegistResult.
        showLoading();

        YKRegistSendAuthCodeBuilder builder = new YKRegistSendAuthCodeBuilder();
        NetworkRequest request = new NetworkRequest();
        // The body carries the phone, password, SMS code and invite code. The picCode parameter is
        // not part of it.
        builder.buildPostData(phoneNum, pwd, smsCode, inviteCode);
        request.init(builder, this);
        request.setPostData(builder);
        request.setRequestCode(505);

        NetworkManager.getInstance().addRequest(request);
    }


    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {

        // The loading state is cleared first, for failed and successful requests alike.
        hideLoading();

        if (error != null) {

            // For a failed SMS send (504 registration, 509 reset), the spinner is hidden and the
            // resend text comes back so the user can tap again. Voice sends leave the countdown
            // area alone.
            if (sendType == SEND_TYPE_SMS && (504 == request.getRequestCode()
                    || 509 == request.getRequestCode())) {
                loadingProgress.setVisibility(View.GONE);
                countDownTv.setText(R.string.send_sms_identifying_code);
            }
            // A failed picture request shows the default image; every error also shows its message
            // in a toast.
            if (request.getRequestCode() == 506) {
                showPicAuthCodeImage(error, request);
            }
            Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();

        } else {
            try {
                byte[] bytes = request.getResponseData();
                // Text responses may be compressed; they are inflated before being read as a
                // string in the platform default charset.
                if (CompressUtil.isCompressed(bytes)) {
                    bytes = CompressUtil.decompress(bytes);
                }
                String data = new String(bytes);
                /* 注册后续数据 */
                if (request.getRequestCode() == 505) {
                    handleFinishRegistResult(data);
                }
                /* 图片验证码*/
                if (request.getRequestCode() == 506) {
                    // This branch runs only when error is null. A failed picture request is handled
                    // in the error branch above, which shows the default image.
                    showPicAuthCodeImage(error, request);
                }
                /* 注册时使用的验证码*/
                if (request.getRequestCode() == 504) {
                    handleRegistAuthCodeResult(data);
                }
                if(request.getRequestCode() == 510){
                    handleVerifyFindPwdResult(data);
                }
                if(request.getRequestCode()==509){
                    handleFindPwdSmsResult(data);
                }

            } catch (Exception e) {
                // Any parse or handler exception is logged; a failed SMS send restores the resend
                // text in place of the spinner.
                LogUtils.debug("TAG", e.toString());
                if (sendType == SEND_TYPE_SMS && (504 == request.getRequestCode()
                        || 509 == request.getRequestCode())) {
                    loadingProgress.setVisibility(View.GONE);
                    countDownTv.setText(R.string.send_sms_identifying_code);
                }
            }
        }
    }

    /**
     * Handles the reset-mode send (509). On success an SMS send restarts the 59-second countdown,
     * while a voice send shows a toast.
     */
    private void handleFindPwdSmsResult(String data) {
        YKBaseJsonParser parser = new YKBaseJsonParser();
        parser.parseJsonData(data);
        if (parser.isSuccess()) {
            if (sendType == YKInputAuthCodeActivity.SEND_TYPE_SMS) {
                loadingProgress.setVisibility(View.GONE);
                startCountDown();
            } else if (sendType == YKInputAuthCodeActivity.SEND_TYPE_VOICE) {
                Toast.makeText(
                        YKInputAuthCodeActivity.this,
                        getString(R.string.phonetoast),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(YKInputAuthCodeActivity.this, parser.getMessage(),
                    Toast.LENGTH_SHORT).show();

            if (sendType == SEND_TYPE_SMS) {
                loadingProgress.setVisibility(View.GONE);
                countDownTv.setText(R.string.send_sms_identifying_code);
            }

            // Error codes 7 and 8 reveal the picture row, focus its input and fetch a
            // reset-variant picture (274). The next send then includes the typed picCode.
            if (parser.getErrorCode() == 0x07 || parser.getErrorCode() == 0x08) {
                picAuthCodeLayout.setVisibility(View.VISIBLE);
                picAuthCodeEt.requestFocus();
                requestPicAuthCode(274);
            }
        }
    }

    /**
     * Handles the reset-code check (510). On success the reset screen opens with the server token
     * and the phone number, and this screen stays on the stack.
     */
    private void handleVerifyFindPwdResult(String data) {
        YKVerfyFindPwdParser parser = new YKVerfyFindPwdParser();
        parser.parseJsonData(data);
        if(parser.isSuccess()){

            Intent intent = new Intent(this, YKResetPwdActivity.class);
            intent.putExtra("find_pwd_token",parser.getFindPasswordToken());
            intent.putExtra("phone_num",phoneNum);
            startActivity(intent);
        }else{
            /* 图片刷新机制*/
            if (9 == parser.getErrorCode()) {
                picAuthCodeLayout.setVisibility(View.VISIBLE);
                requestPicAuthCode(274);
                if (null != countDownTimer) {
                    // onFinish is called directly so the timer's end-of-count handling runs now;
                    // cancel then stops any ticks still pending. The resend text is set afterwards
                    // so the user can request a new code.
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
                picAuthCodeEt.requestFocus();
                countDownTv.setText(R.string.send_sms_identifying_code);
            }
            Toast.makeText(this,parser.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the registration send (504), following the same success and failure steps as
     * handleFindPwdSmsResult.
     */
    private void handleRegistAuthCodeResult(String data) {
        YKRegistGetAuthCodeParser parser = new YKRegistGetAuthCodeParser();
        parser.parseJsonData(data);
        if (parser.isSuccess()) {

            if (sendType == SEND_TYPE_SMS) {
                loadingProgress.setVisibility(View.GONE);
                startCountDown();
            } else if (sendType == SEND_TYPE_VOICE) {
                Toast.makeText(
                        YKInputAuthCodeActivity.this,
                        getString(R.string.phonetoast),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(YKInputAuthCodeActivity.this, parser.getMessage(),
                    Toast.LENGTH_SHORT).show();
            if (sendType == SEND_TYPE_SMS) {
                loadingProgress.setVisibility(View.GONE);
                countDownTv.setText(R.string.send_sms_identifying_code);
            }
            // For 0x0B and 0x0C the picture variant follows the entry mode: 273 for registration,
            // 274 for reset. With entry -1 the row shows but no picture is fetched.
            if (parser.getErrorCode() == 0x0B
                    || parser.getErrorCode() == 0x0C) {
                picAuthCodeLayout.setVisibility(View.VISIBLE);
                picAuthCodeEt.requestFocus();
                if (entry == ENTRY_REGIST) {
                    requestPicAuthCode(273);
                } else if (entry == ENTRY_FIND_PWD) {
                    requestPicAuthCode(274);
                }
            }
        }
    }

    /**
     * The image comes from the raw response bytes without the decompression that onResponse
     * applies to text responses.
     */
    private void showPicAuthCodeImage(NetworkError error, NetworkRequest request) {
        if (error != null) {
            picAuthCodeImage.setBackgroundResource(R.mipmap.identifying_code_default);
        } else {
            Bitmap pictureAuthCode = YKImageUtil.bytesToBitmap(request.getResponseData());
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), pictureAuthCode);
            picAuthCodeImage.setBackgroundDrawable(bitmapDrawable);
        }
    }

    /**
     * Handles the finish-registration response (505).
     */
    private void handleFinishRegistResult(String data) {
        LogUtils.debug(TAG, "返回数据长度为：" + data.length());
        YKFinishRegistParser parser = new YKFinishRegistParser();
        parser.parseJsonData(data);

        if (parser.isSuccess()) {

            // authData is kept in a field because onActivityResult needs it once the gesture
            // screen returns.
            authData = new AuthData();
            authData.setUserid(parser.userId);
            authData.setToken(parser.token);

            Intent intent = new Intent(this, YKGestureActivity.class);
            intent.putExtra(IntentKey.TITLE.toString(), getString(R.string.open_client_gesture));
            // The gesture screen is opened in create mode, marked as coming from registration, and
            // given the new credentials.
            intent.setAction("create_pattern");
            intent.putExtra("entry", "from_regist");
            intent.putExtra("auth_data", authData);
            startActivityForResult(intent, REQUEST_CREATE_GESTURE);
        } else {
            // Error 0x0A opens a confirm dialog. Its positive button goes to MainActivity, because
            // its message differs from the leave prompt's.
            if (parser.getErrorCode() == 0x0A) {
                SparseArray args = new SparseArray<>();
                args.put(1, parser.getMessage());
                args.put(2, "确定");
                args.put(3, "取消");
                args.put(4, YKEnumType.PageDialogType.KDefault.value);

                dialog = new YKCommonDialog(this, R.style.pageDialogStyle);
                dialog.setArguments(args, this);
                dialog.show();
            } else if (parser.getErrorCode() == 0x0B) {
                picAuthCodeLayout.setVisibility(View.VISIBLE);
                requestPicAuthCode(273);
            } else {
                Toast.makeText(this, parser.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Builds the leave-page prompt. Keys 1 to 4 hold the message, the positive and negative labels
     * and the dialog type, in the same layout as the 0x0A dialog.
     */
    private void showDialog(String msg) {
        SparseArray args = new SparseArray<>();
        args.put(1, msg);
        args.put(2, "等待");
        args.put(3, "算了");
        args.put(4, YKEnumType.PageDialogType.KDefault.value);

        dialog = new YKCommonDialog(this, R.style.pageDialogStyle);
        dialog.setArguments(args, this);
        dialog.show();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both inputs are read for every click, including clicks that do not use them.
        smsCode = smsAuthCodeEt.getText().toString().trim();
        picCode = picAuthCodeEt.getText().toString().trim();
        switch (v.getId()) {
            // The title-bar back button shows the same leave prompt as the hardware back key.
            case R.id.act_base_back_ib:
                showDialog(getString(R.string.auth_code_coming));
                break;
            // The refresh button fetches a new picture in the variant that fits the mode.
            case R.id.input_auth_code_auth_code_btn:
                if (entry == ENTRY_REGIST) {
                    requestPicAuthCode(273);
                } else if (entry == ENTRY_FIND_PWD) {
                    requestPicAuthCode(274);
                }
                break;
            // The countdown text is also the resend link; once the timer is done, a tap sends a
            // new SMS code.
            case R.id.input_auth_code_count_down:
                EventStatUtils.onEvent(this,"register005");
                requestAuthCode(SEND_TYPE_SMS);
                break;
            // Two ids lead to a voice send. Only the speech text view gets this listener in
            // bindListeners.
            case R.id.input_auth_code_get_auth_code_with_voice_ll:
            case R.id.input_auth_code_speech_tv:
                EventStatUtils.onEvent(this,"register006");
                requestAuthCode(SEND_TYPE_VOICE);
                break;
            case R.id.input_auth_code_change_phone:
                // In registration, leaving goes through the leave prompt; in any other mode the
                // screen closes at once.
                if (entry == ENTRY_REGIST) {
                    showDialog(getString(R.string.auth_code_coming));
                } else {
                    finish();
                }
                break;
            case R.id.input_auth_code_bt:
                // An empty SMS code stops the submit here with a toast. An empty picture code is
                // still sent.
                if (TextUtils.isEmpty(smsCode)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (entry == ENTRY_REGIST) {
                    EventStatUtils.onEvent(this, "register007");
                    sendRegistAuthCode(smsCode, picCode);
                } else if (entry == ENTRY_FIND_PWD) {
                    verifyFindPwdCode(smsCode, picCode);
                }

                break;
            case R.id.input_auth_code_service_agreement_tv:
                YKShowWebViewActivity.launch(this, "https://mobile.provider.example/app/static/service_agreement.shtml",
                        "示例理财");
                break;
            case R.id.input_auth_code_privacy_policy_tv:
                YKShowWebViewActivity.launch(this, "https://mobile.provider.example/app/static/privacy_policy.shtml",
                        "示例理财");
                break;
            case R.id.service_tel_authcode_rl:
                // Asks for confirmation before calling; onConfirm makes the call.
                DialogUtils.showDialog(this,"","呼叫","",getString(R.string.call_service_tel),this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showDialog(getString(R.string.auth_code_coming));
    }

    /**
     * Sends the reset-code check, tagged 510 for handleVerifyFindPwdResult.
     */
    private void verifyFindPwdCode(String smsCode, String picCode) {
        showLoading();

        YKVerfyFindPwdBuilder builder = new YKVerfyFindPwdBuilder();
        NetworkRequest request = new NetworkRequest();
        builder.buildPostData(phoneNum,smsCode,picCode);
        request.init(builder,this);
        request.setPostData(builder);
        request.setRequestCode(510);

        NetworkManager.getInstance().addRequest(request);
    }

    /**
     * 重新获取验证码
     *
     * @param sendType 发送类型
     */
    private void requestAuthCode(int sendType) {
        sendAuthCodeRequest(sendType);
    }

    /**
     * sendType is set before the request goes out, because the response handlers read the field,
     * not the argument.
     */
    private void sendAuthCodeRequest(int sendType) {
        showLoading();

        this.sendType = sendType;

        // For SMS the countdown text is cleared and the spinner takes its place until the response
        // comes back.
        if (SEND_TYPE_SMS == this.sendType) {
            countDownTv.setText("");
            loadingProgress.setVisibility(View.VISIBLE);
        }

        if (entry == ENTRY_REGIST) {
            YKRegistGetAuthCodeBuilder builder = new YKRegistGetAuthCodeBuilder();
            NetworkRequest request = new NetworkRequest();
            // The registration builder gets an empty string between sendType and picCode, while
            // the reset builder takes only the phone, sendType and picCode.
            builder.buildPostData(phoneNum, sendType, "", picCode);
            request.init(builder, this);
            request.setPostData(builder);
            request.setRequestCode(504);
            NetworkManager.getInstance().addRequest(request);
        } else if (entry == ENTRY_FIND_PWD) {
            YKGetFindPwdSmsBuilder builder = new YKGetFindPwdSmsBuilder();
            NetworkRequest request = new NetworkRequest();
            builder.buildPostData(phoneNum,sendType,picCode);
            request.init(builder, this);
            request.setPostData(builder);
            request.setRequestCode(509);
            NetworkManager.getInstance().addRequest(request);
        }
    }


    /**
     * 获取图形验证码
     */
    private void requestPicAuthCode(int entry) {
        YKGetPicAuthCodeBuilder builder = new YKGetPicAuthCodeBuilder(entry);

        NetworkRequest request = new NetworkRequest();
        builder.buildPostData(phoneNum);
        request.init(builder, this);
        request.setPostData(builder);
        request.setRequestCode(506);

        NetworkManager.getInstance().addRequest(request);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the returned result code. A result code of 1 saves the credentials,
        // posts a switch to tab 0 and unwinds to MainActivity; any other result, including a
        // cancel, closes this screen.
        switch (resultCode) {
            case REQUEST_CREATE_GESTURE:
                AccountManager.getInstance().setAuthData(authData);
                EventBus.getDefault().post(new TabSwitchEvent(0));
                AppManager.getInstance().popTo(MainActivity.class);
                break;
            default:
                finish();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and dropped, and requests queued with this activity as their
        // callback are cancelled too.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        NetworkManager.getInstance().cancelRequests((NetworkCallback) this);
    }

    @Override
    public void onPositiveButtonClicked() {
        // The message decides the action. For the leave prompt the positive button ("wait") only
        // dismisses it; for the 0x0A dialog it unwinds to MainActivity and posts a switch to tab
        // 2.
        String text = dialog.getMessage();

        if (text != null && getString(R.string.auth_code_coming).equals(text)) {
            if(dialog!=null)
                dialog.dismiss();
        } else {
            AppManager.getInstance().popTo(MainActivity.class);
            EventBus.getDefault().post(new TabSwitchEvent(2));
        }

    }

    @Override
    public void onNegativeButtonClicked() {
        String text = dialog.getMessage();
        // The leave prompt's negative button stores the SHOW_PIC_AUTH_CODE flag as true and
        // finishes. Both prompts are then dismissed.
        if (text != null && getString(R.string.auth_code_coming).equals(text)) {
            SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.SHOW_PIC_AUTH_CODE, true);
            finish();
        }
        if(dialog!=null)
            dialog.dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the submit text colour tracks whether the SMS input is empty; the button stays
        // clickable, and onClick checks for an empty code.
        if (!TextUtils.isEmpty(s)) {
            submitButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.white_0_7));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onConfirm() {
        // Runs after the call dialog is confirmed and dials the fixed service number.
        PhoneUtils.callPhone(this, "4000000000");
    }

    @Override
    public void onCancel() {

    }

    /**
     * 读取注册页传来的手机号、密码和邀请码
     */
    private void readArguments() {
        phoneNum = getIntent().getStringExtra(PHONE_NUM_KEY);
        pwd = getIntent().getStringExtra(PWD_KEY);
        inviteCode = getIntent().getStringExtra(INVITE_CODE_KEY);
    }
}
