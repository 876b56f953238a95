/*
 * Runs the first step of password recovery: the user enters a mobile number, the screen asks the
 * server to send a recovery SMS, and on success it opens YKInputAuthCodeActivity with that number.
 * Every request goes through NetworkManager with this activity as callback, and onResponse tells
 * replies apart by request code: 509 for the SMS request, 506 for the picture captcha. The
 * picture-captcha row stays hidden until the SMS reply carries error code 7 or 8, or the shared
 * SHOW_PIC_AUTH_CODE flag is true on resume. Its text then goes with the next SMS request. A
 * service-line row opens a dialog whose confirm dials a fixed number.
 */
package com.norbetro.android.ykfindpassword.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.YKImageUtil;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.UrlUtils;
import com.norbetro.android.ykbaselib.ykutils.DialogUtils;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaselib.ykutils.PhoneUtils;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykfindpassword.model.YKGetFindPwdSmsBuilder;
import com.norbetro.android.ykregist.model.YKGetPicAuthCodeBuilder;
import com.norbetro.android.ykregist.ui.YKInputAuthCodeActivity;

/**
 * 类描述：找回密码
 */
public class YKFindPassWordActivity extends YKBaseSwipBackActivity implements TextWatcher, NetworkCallback, DialogUtils.DialogCallback {

    private EditText mobileEt;
    private Button nextButton;
    private ImageView clearIcon;
    private LinearLayout picAuthCodeLayout;
    private EditText picAuthCodeEt;
    private ImageView captchaImage;
    private Button codeButton;
    private RelativeLayout serviceTelLayout;
    /**
     * Trimmed number that passed validation on the last Next tap; handleSmsResponse forwards this,
     * not the live field text.
     */
    private String inputMobile = "";
    /**
     * Taken from the "mobile" extra; it is null when the extra is missing, which the
     * TextUtils.isEmpty check in onCreate treats as empty.
     */
    private String mobile = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().setTouchModeAbove(0);
        setContentView(R.layout.find_pwd);
        // Clears the shared flag on every creation so the picture-captcha row starts hidden;
        // onResume reads the same flag afterwards.
        SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.SHOW_PIC_AUTH_CODE, false);
        mobile = getIntent().getStringExtra("mobile");
        initViews();
        if(!TextUtils.isEmpty(mobile)){
            nextButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the shared flag is true, each resume shows the row and fetches a fresh picture,
        // replacing any picture shown before.
        if(picAuthCodeLayout != null &&  SharedPreUtils.getBoolean(SharedPreFile.YKAndroid, SharedPreKey.SHOW_PIC_AUTH_CODE, false)){
            picAuthCodeLayout.setVisibility(View.VISIBLE);
            requestPicAuthCode();
        }
    }

    private void initViews(){
        setTitleText("找回密码");
        mobileEt = (EditText) findViewById(R.id.find_pwd_mobile_et);
        nextButton = (Button) findViewById(R.id.find_pwd_next_bt);
        clearIcon = (ImageView) findViewById(R.id.find_pwd_clear_iv);
        picAuthCodeLayout = (LinearLayout) findViewById(R.id.find_pwd_pic_auth_code_ll);
        picAuthCodeEt = (EditText) findViewById(R.id.find_pwd_pic_auth_code_et);
        captchaImage = (ImageView) findViewById(R.id.find_pwd_code_iv);
        codeButton = (Button) findViewById(R.id.find_pwd_code_btn);
        serviceTelLayout = (RelativeLayout) findViewById(R.id.find_pwd_service_tel);
        mobileEt.setText(mobile);
        codeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        mobileEt.addTextChangedListener(this);
        clearIcon.setOnClickListener(this);
        serviceTelLayout.setOnClickListener(this);
        // setText above ran before the text watcher was added, so the clear icon and the Next
        // colour for the prefilled number are set here by hand.
        updateClearButton(mobileEt.getText());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.find_pwd_next_bt:
                // Stored before sending so the SMS reply handler can forward exactly the number
                // that was checked.
                inputMobile = mobileEt.getText().toString().trim();
                if(UrlUtils.isPhoneNumber(inputMobile)){
                    sendFindPwdSms(inputMobile);
                }else{
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.find_pwd_clear_iv:
                // Emptying the field fires onTextChanged, which hides the clear icon and dims
                // Next.
                mobileEt.setText("");
                break;
            case R.id.find_pwd_code_btn:
                requestPicAuthCode();
                break;
            case R.id.find_pwd_service_tel:
                // Confirming this dialog calls onConfirm on this activity, which places the call.
                DialogUtils.showDialog(YKFindPassWordActivity.this, "", "呼叫", "", getString(R.string.call_service_tel), this);
                break;
            default:
                break;
        }
    }

    public void sendFindPwdSms(String phone) {
        // onResponse hides the loading indicator for every reply, including picture-captcha
        // replies.
        showLoading();
        YKGetFindPwdSmsBuilder builder = new YKGetFindPwdSmsBuilder();
        NetworkRequest request = new NetworkRequest();
        // The picture-captcha text is sent even while its row is hidden, and it is then normally
        // empty; captchaType is fixed at 1.
        builder.buildPostData(phone , 1, picAuthCodeEt.getText().toString());
        request.init(builder, this);
        request.setPostData(builder);
        // 509 is the tag onResponse matches to route the reply to handleSmsResponse.
        request.setRequestCode(509);
        NetworkManager.getInstance().addRequest(request);
    }

    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {
        hideLoading();
        if (error != null) {
            Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            // A failed picture fetch falls back to the default placeholder image.
            if (request.getRequestCode() == 506) {
                updateCaptchaImage(error, request);
            }
            return;
        }
        try {
            // For request 506 the body is image bytes and is drawn here; of the handlers below,
            // only request 509 reaches one.
            if (request.getRequestCode() == 506) {
                updateCaptchaImage(error, request);
            }
            byte[] responseDataBytes = request.getResponseData();
            // Bodies may arrive compressed; CompressUtil checks and inflates them before they are
            // read as text.
            if (CompressUtil.isCompressed(responseDataBytes)) {
                responseDataBytes = CompressUtil.decompress(responseDataBytes);
            }
            String jsonString = new String(responseDataBytes);
            if (request.getRequestCode() == 509) {
                handleSmsResponse(jsonString);
            }
        } catch (Exception e) {
            // Any failure in decoding, parsing or the handler is only logged, so the user sees no
            // message, and loading was already hidden above.
            LogUtils.error("TAG", e.toString());
        }
    }

    /**
     * 图形验证码请求回调
     */
    private void updateCaptchaImage(NetworkError error, NetworkRequest request) {
        if (error != null) {
            captchaImage.setBackgroundResource(R.mipmap.identifying_code_default);
            return;
        }
        byte[] bitmapBytes = request.getResponseData();
        // The response bytes are decoded into a bitmap and set as the view background, replacing
        // the placeholder.
        Bitmap bitmap = YKImageUtil.bytesToBitmap(bitmapBytes);
        BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
        captchaImage.setBackgroundDrawable(drawable);
    }

    /**
     * 找回密码验证码发送接口回调
     * @param jsonString
     */
    private void handleSmsResponse(String jsonString){
        YKBaseJsonParser parser = new YKBaseJsonParser();
        parser.parseJsonData(jsonString);
        if(parser.isSuccess()){
            Intent intent = new Intent(YKFindPassWordActivity.this, YKInputAuthCodeActivity.class);
            // The number checked on Next is handed on, not the current field text; entry is fixed
            // at 18 for the next screen.
            intent.putExtra("phone_num", inputMobile);
            intent.putExtra("entry", 18);
            startActivity(intent);
        }else{
            Toast.makeText(YKFindPassWordActivity.this, parser.getMessage(), Toast.LENGTH_SHORT).show();
            // Error code 7 or 8 reveals the picture-captcha row and fetches a picture, so the next
            // Next tap sends the typed picture text.
            if(7 == parser.getErrorCode() || 8 == parser.getErrorCode()){
                picAuthCodeLayout.setVisibility(View.VISIBLE);
                requestPicAuthCode();
            }
        }
    }

    @Override
    public void onConfirm() {
        // Runs only after the service-line dialog is confirmed and dials the fixed service number
        // through PhoneUtils.
        PhoneUtils.callPhone(YKFindPassWordActivity.this, "4000000000");
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks NetworkManager to cancel requests tied to this activity so their replies do not
        // reach a destroyed screen.
        NetworkManager.getInstance().cancelRequests(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Runs on every edit, including setText calls made after the listener was added, such as
        // the clear button's.
        updateClearButton(charSequence);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public void requestPicAuthCode() {
        // The picture is requested for the current trimmed field text, which may differ from the
        // number last checked on Next.
        YKGetPicAuthCodeBuilder builder = new YKGetPicAuthCodeBuilder(274);
        NetworkRequest request = new NetworkRequest();
        builder.buildPostData(mobileEt.getText().toString().trim());
        request.init(builder, this);
        request.setPostData(builder);
        // 506 sends the reply to updateCaptchaImage in onResponse, on both success and error.
        request.setRequestCode(506);
        NetworkManager.getInstance().addRequest(request);
    }

    private void updateClearButton(CharSequence charSequence){
        // Next is never disabled here, only recoloured; the number is validated when Next is
        // tapped.
        if(!TextUtils.isEmpty(charSequence)){
            clearIcon.setVisibility(View.VISIBLE);
            nextButton.setTextColor(getResources().getColor(R.color.white));
        }else{
            clearIcon.setVisibility(View.GONE);
            nextButton.setTextColor(getResources().getColor(R.color.white_0_7));
        }
    }
}
