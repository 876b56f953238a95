/*
 * Drives the first registration step: the user enters a phone number and password, optionally an
 * invite code and a picture auth code, then taps Next to request an auth code. Text watchers keep
 * the clear buttons and the Next button in step with the fields. Focus loss and Next both run
 * checkPhone and checkPwd, which copy the trimmed field text into phoneNum and pwd. Requests go
 * through NetworkManager with this activity as callback, and onResponse routes replies by request
 * code: 504 goes to handleAuthCodeResponse and 506 to showPicAuthCode. A success opens
 * YKInputAuthCodeActivity; error code 11 or 12, or the SHOW_PIC_AUTH_CODE flag on resume, reveals
 * the picture code row and fetches a new image.
 */
package com.norbetro.android.ykregist.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.PhoneUtils;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaselib.ykutils.DialogUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.ykbaselib.ykutils.UrlUtils;
import com.norbetro.android.ykbaselib.ykutils.YKImageUtil;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykregist.model.YKGetPicAuthCodeBuilder;
import com.norbetro.android.ykregist.model.YKRegistGetAuthCodeBuilder;
import com.norbetro.android.ykregist.model.YKRegistGetAuthCodeParser;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class YKRegistActivity extends YKBaseSwipBackActivity implements View.OnFocusChangeListener,
        NetworkCallback, DialogUtils.DialogCallback {

    /**
     * phoneNum and pwd are updated only by checkPhone and checkPwd; inviteCode and picAuthCode
     * only when requestAuthCode sends a request.
     */
    private String pwd = "", phoneNum = "", picAuthCode = "", inviteCode = "";

    /**
     * Phone and password as sent with the latest auth-code request; losing focus re-reads phoneNum
     * and pwd from the fields.
     */
    private String sentPhoneNum = "", sentPwd = "";

    /**
     * EditText: 手机号输入框、密码输入框
     * Linearlayout:图形验证码、邀请码
     */
    private EditText phoneEditText, picAuthCodeEditText, inviteCodeEditText;
    /**
     * Its window token is what hideKeyboardPlaceholder passes to the input method manager.
     */
    EditText pwdEditText;
    private LinearLayout inviteCodeContainer, picAuthCodeLayout;

    /**
     * FrameLayout：验证码范围
     * RelativeLayout：服务热线
     */
    private FrameLayout picAuthCodeFrame;
    private RelativeLayout serviceTelLayout;

    /**
     * ImageView: 验证码、箭头
     */
    private ImageView inviteArrow, picAuthCodeImage;

    /**
     * Button:下一步、获取图形验证码
     */
    private Button nextButton, picAuthCodeButton;

    /**
     * TextView：上方推广提示语、清除手机号、清除密码、显示/隐藏邀请码
     */
    private TextView topMsgView, phoneClearButton, pwdClearButton, inviteCodeToggle;

    /**
     * EditText明文/密文 切换
     */
    private CheckBox pwdVisibleCheckBox;

    /**
     * Tracks whether the invite code row is open; each tap on inviteCodeToggle flips it.
     */
    private boolean inviteExpanded = false;

    public YKRegistActivity() {
        // 永不执行，仅保留对 AntilazyLoad 的引用
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().setTouchModeAbove(0);
        // Resets the flag before onResume first reads it, so the picture code row starts hidden
        // unless the flag is set true again before a later resume.
        SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.SHOW_PIC_AUTH_CODE, Boolean.valueOf(false));
        setContentView(R.layout.fragment_regist);
        initViews();
        // Must follow initViews, because it attaches listeners to the views found there.
        initTitleBar();
    }

    private void initTitleBar() {
        // Each watcher carries its field id so refreshState knows which clear button to update.
        phoneEditText.addTextChangedListener(new FieldTextWatcher(R.id.regist_phone_num_et));
        phoneEditText.setOnFocusChangeListener(this);
        phoneClearButton.setOnClickListener(this);
        pwdEditText.addTextChangedListener(new FieldTextWatcher(R.id.regist_pwd_et));
        pwdEditText.setOnFocusChangeListener(this);
        pwdClearButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        inviteCodeToggle.setOnClickListener(this);
        pwdVisibleCheckBox.setOnCheckedChangeListener(new PwdVisibleListener(this));
        serviceTelLayout.setOnClickListener(this);
        picAuthCodeButton.setOnClickListener(this);
    }

    private void initViews() {
        styleBlueTitleBar("注册");

        topMsgView = (TextView) findViewById(R.id.regist_top_msg);
        // The promotion line appears only when the stored REGIST_PROMOTE_MSG is non-empty.
        if (!TextUtils.isEmpty(SharedPreUtils.getString(SharedPreFile.YKAndroid, SharedPreKey.REGIST_PROMOTE_MSG))) {
            topMsgView.setVisibility(View.VISIBLE);
            topMsgView.setText(SharedPreUtils.getString(SharedPreFile.YKAndroid, SharedPreKey.REGIST_PROMOTE_MSG));
        } else {
            topMsgView.setVisibility(View.GONE);
        }

        phoneEditText = (EditText) findViewById(R.id.regist_phone_num_et);
        phoneClearButton = (TextView) findViewById(R.id.regist_phone_num_clear_tv);

        pwdEditText = (EditText) findViewById(R.id.regist_pwd_et);
        pwdClearButton = (TextView) findViewById(R.id.regist_pwd_clear_tv);
        pwdVisibleCheckBox = (CheckBox) findViewById(R.id.regist_pwd_visiable_cb);

        inviteCodeContainer = (LinearLayout) findViewById(R.id.regist_invite_code_container_ll);
        inviteCodeEditText = (EditText) findViewById(R.id.regist_invite_code_et);
        nextButton = (Button) findViewById(R.id.regist_next_bt);
        inviteCodeToggle = (TextView) findViewById(R.id.regist_invite_code_tv);
        inviteArrow = (ImageView) findViewById(R.id.regist_invite_arrow_iv);
        serviceTelLayout = (RelativeLayout)findViewById(R.id.service_tel);
        picAuthCodeLayout = (LinearLayout) findViewById(R.id.regist_pic_auth_code_ll);
        picAuthCodeEditText = (EditText) findViewById(R.id.regist_pic_auth_code_et);
        picAuthCodeFrame = (FrameLayout) findViewById(R.id.regist_pic_auth_code_fl);
        picAuthCodeImage = (ImageView) findViewById(R.id.regist_code_iv);
        picAuthCodeButton = (Button) findViewById(R.id.regist_code_btn);
    }

    private void requestAuthCode() {
        // Both checks re-read their fields; if the phone fails, the method returns before the
        // password is checked.
        if (!checkPhone()) {
            return;
        }
        if (!checkPwd()) {
            return;
        }
        hideKeyboardPlaceholder();
        // The invite code text is read even when its row is collapsed, so leftover hidden text is
        // still sent.
        inviteCode = inviteCodeEditText.getText().toString().trim();
        picAuthCode = picAuthCodeEditText.getText().toString().trim();
        // The snapshot is taken here so handleAuthCodeResponse forwards exactly what was sent,
        // even if a later focus loss rewrites phoneNum or pwd.
        sentPhoneNum = phoneNum;
        sentPwd = pwd;
        int category = 1;
        YKRegistGetAuthCodeBuilder registGetAuthCodeBuilder = new YKRegistGetAuthCodeBuilder();
        NetworkRequest request = new NetworkRequest();
        registGetAuthCodeBuilder.buildPostData(phoneNum, category, inviteCode, picAuthCode);
        request.init(registGetAuthCodeBuilder, this);
        request.setPostData(registGetAuthCodeBuilder);
        // onResponse uses this request code to hand the reply to handleAuthCodeResponse.
        request.setRequestCode(504);
        NetworkManager.getInstance().addRequest(request);
    }

    @Override
    public void onConfirm() {
        // Runs when the hotline dialog opened from the service_tel row is confirmed.
        PhoneUtils.callPhone(this, "4001234567");
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.regist_phone_num_et:
                // On focus loss the field is validated and its clear button hidden; on focus gain
                // the clear button appears only if the field holds text, e.g. returning to a field
                // with text shows it, while returning to an empty one does not.
                if (!hasFocus) {
                    validateOnFocusLoss(v);
                }
                if (hasFocus) {
                    if (!TextUtils.isEmpty(phoneEditText.getText().toString())) {
                        phoneClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneClearButton.setVisibility(View.GONE);
                }
                break;
            case R.id.regist_pwd_et:
                if (!hasFocus) {
                    validateOnFocusLoss(v);
                }
                if (hasFocus) {
                    if (!TextUtils.isEmpty(pwdEditText.getText().toString())) {
                        pwdClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    pwdClearButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * @param v
     * @describe: EditText失去焦点时做数据校验
     */
    private void validateOnFocusLoss(View v) {
        switch (v.getId()) {
            case R.id.regist_phone_num_et:
                checkPhone();
                break;
            case R.id.regist_pwd_et:
                // Falls through to default, which only breaks.
                checkPwd();
            default:
                break;
        }
    }

    private boolean checkPwd() {
        // Stores the trimmed text in the pwd field as a side effect, even when validation then
        // fails.
        pwd = pwdEditText.getText().toString().trim();
        // Empty input returns false without calling UrlUtils; non-empty input is checked with the
        // flag true, whereas refreshState passes false.
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        else {
            return UrlUtils.isValidPassword(this, pwd, true);
        }
    }

    private boolean checkPhone() {
        boolean result = false;
        // Empty input returns false with no toast; only a non-empty invalid number gets the
        // message.
        phoneNum = phoneEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNum)) {
            result = UrlUtils.isPhoneNumber(phoneNum);
            if (!result) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // The base handler sees every click first, including the ones matched below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.regist_phone_num_clear_tv:
                phoneEditText.setText("");
                break;
            case R.id.regist_pwd_clear_tv:
                pwdEditText.setText("");
                break;
            case R.id.regist_code_btn:
                // The picture code button fetches a new image, whose reply arrives as request code
                // 506.
                requestPicAuthCode(273);
                break;
            case R.id.regist_next_bt:
                // The event is recorded on every Next tap, before validation decides whether a
                // request is sent.
                EventStatUtils.onEvent(this, "register004");
                requestAuthCode();
                break;
            case R.id.regist_invite_code_tv:
                // Flips the flag, then shows or hides the invite row and swaps the arrow between
                // up and down.
                inviteExpanded = !inviteExpanded;
                if (inviteExpanded) {
                    inviteCodeContainer.setVisibility(View.VISIBLE);
                    inviteArrow.setBackgroundResource(R.mipmap.invite_up);
                } else {
                    inviteArrow.setBackgroundResource(R.mipmap.invite_down);
                    inviteCodeContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.service_tel:
                // The activity itself is the dialog callback, so confirming reaches onConfirm and
                // cancelling reaches onCancel.
                DialogUtils.showDialog(this, "", "免费呼叫", "", getString(R.string.call_service_tel), this);
                break;
        }
    }

    class FieldTextWatcher implements TextWatcher {

        private int viewId;

        FieldTextWatcher(int viewId) {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every text change in either field.
            refreshState(viewId);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void refreshState(int viewId) {
        // This local phoneNum shadows the field, so refreshState never changes the value
        // checkPhone stored.
        String password, phoneNum;
        // A null Editable is treated as empty text.
        if (pwdEditText.getText() == null) {
            password = "";
        } else {
            password = pwdEditText.getText().toString();
        }

        if (phoneEditText.getText() == null) {
            phoneNum = "";
        } else {
            phoneNum = phoneEditText.getText().toString();
        }
        switch (viewId) {
            case R.id.regist_phone_num_et:
                if (TextUtils.isEmpty(phoneNum)) {
                    phoneClearButton.setVisibility(View.GONE);
                } else {
                    phoneClearButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.regist_pwd_et:
                if (TextUtils.isEmpty(password)) {
                    pwdClearButton.setVisibility(View.GONE);
                } else {
                    pwdClearButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        // Disables and dims Next when either field is empty.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(password)) {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.white_0_7));
        }
        // Enables Next only when both fields pass validation; when both are non-empty but one
        // fails, neither branch runs and the button keeps its previous state.
        if (UrlUtils.isPhoneNumber(phoneNum) && UrlUtils.isValidPassword(this, password, false)) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.white));
        }

    }

    @Override
    public void onResponse(NetworkError response, NetworkRequest request) {
        // The loading indicator is hidden for every reply, success or error.
        hideLoading();
        if (response != null) {
            // A network error only shows its message; neither the auth-code flow nor the picture
            // image is updated.
            Toast.makeText(this, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                byte[] result = request.getResponseData();
                // A compressed body is expanded before being turned into text with the platform
                // default charset.
                if (CompressUtil.isCompressed(result)) {
                    result = CompressUtil.decompress(result);
                }
                String content = new String(result);
                if (request.getRequestCode() == 504) {
                    handleAuthCodeResponse(content);
                }
                if (request.getRequestCode() == 506) {
                    // Reached only with response null, so showPicAuthCode takes its bitmap branch
                    // here; it decodes request.getResponseData() directly rather than the
                    // decompressed copy.
                    showPicAuthCode(response, request);
                }

            } catch (Exception e) {
                // Any failure in decompressing, parsing or handling is logged and otherwise
                // dropped.
                LogUtils.debug("TAG", e.toString());
            }
        }
    }

    private void showPicAuthCode(NetworkError response, NetworkRequest request) {
        // The default image is used only when an error object is passed in.
        if (response != null) {
            picAuthCodeImage.setBackgroundResource(R.mipmap.identifying_code_default);
        } else {
            Bitmap originBitmap = YKImageUtil.bytesToBitmap(request.getResponseData());
            BitmapDrawable picCodeDrawable = new BitmapDrawable(getResources(), originBitmap);
            picAuthCodeImage.setBackgroundDrawable(picCodeDrawable);
        }
    }

    /**
     * @param content
     * @describe : 解析获取验证码结果：成功则跳转验证码输入界面；
     * 出错时提示错误信息，错误码为11或12时显示并请求图形验证码
     */
    private void handleAuthCodeResponse(String content) {
        YKRegistGetAuthCodeParser registGetAuthCodeParser = new YKRegistGetAuthCodeParser();
        registGetAuthCodeParser.parseJsonData(content);
        if (registGetAuthCodeParser.isSuccess()) {
            Intent intent = new Intent(this, YKInputAuthCodeActivity.class);
            intent.putExtra("entry", 17);
            // Values are those taken when the request was sent, not read again from the fields.
            intent.putExtra("phone_num", sentPhoneNum);
            intent.putExtra("pwd", sentPwd);
            intent.putExtra("invite_code", inviteCode);
            startActivity(intent);

        } else {
            // For error code 11 or 12, the picture row is shown and an image requested before the
            // server message is toasted; other codes only get the toast.
            if (11 == registGetAuthCodeParser.getErrorCode() || 12 == registGetAuthCodeParser.getErrorCode()) {
                picAuthCodeLayout.setVisibility(View.VISIBLE);
                requestPicAuthCode(273);
            }
            Toast.makeText(this, registGetAuthCodeParser.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private void requestPicAuthCode(int requestParamCodeSource) {
        YKGetPicAuthCodeBuilder getPicAuthCodeBuilder = new YKGetPicAuthCodeBuilder(requestParamCodeSource);
        NetworkRequest request = new NetworkRequest();
        // Reads the phone field directly rather than the phoneNum field, so the current text is
        // sent even if it has not been validated yet.
        getPicAuthCodeBuilder.buildPostData(phoneEditText.getText().toString().trim());
        request.init(getPicAuthCodeBuilder, this);
        request.setPostData(getPicAuthCodeBuilder);
        // Matches the 506 branch in onResponse.
        request.setRequestCode(506);
        NetworkManager.getInstance().addRequest(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume; each time the flag is true a new image is requested and
        // replaces the one shown.
        if (SharedPreUtils.getBoolean(SharedPreFile.YKAndroid, SharedPreKey.SHOW_PIC_AUTH_CODE, false)) {
            picAuthCodeLayout.setVisibility(View.VISIBLE);
            requestPicAuthCode(273);
        }
    }

    /**
     * 收起软键盘
     */
    private void hideKeyboardPlaceholder() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any view's window token identifies this window, so the keyboard is hidden whichever
        // field has focus.
        imm.hideSoftInputFromWindow(pwdEditText.getWindowToken(), 0);
    }
}
