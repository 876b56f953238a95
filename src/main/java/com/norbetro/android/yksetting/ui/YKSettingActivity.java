/*
 * Settings screen that restores the gesture and push switches from shared preferences, saves them
 * when toggled, and sends two server requests through NetworkManager. Tapping the gesture row
 * opens a password dialog whose input goes out as request 514; tapping logout asks for
 * confirmation and sends request 503 through LogoutConfirmListener. Every reply reaches
 * onResponse, either directly or forwarded by that listener, where the body is decompressed when
 * needed and routed by request code. A 514 success opens YKGestureActivity to change the pattern,
 * and a 503 success clears the account, posts a LoginStateEvent and closes the screen.
 */
package com.norbetro.android.yksetting.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norbetro.android.R;
import com.norbetro.android.event.LoginStateEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykbaselib.yknetworklib.YKBaseJsonParser;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaselib.ykutils.DialogUtils;
import com.norbetro.android.ykbaselib.ykutils.EventStatUtils;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykbaselib.ykconfig.YKEnumType;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;
import com.norbetro.android.yksetting.model.YKCheckLoginPwdBuilder;
import com.norbetro.android.yksetting.model.YKLogoutParser;
import com.norbetro.android.yksetting.model.YKUserLogoutBuilder;
import com.zcw.togglebutton.YKToggleButton;

import java.util.HashSet;

public class YKSettingActivity extends YKBaseSwipBackActivity implements NetworkCallback, YKToggleButton.OnToggleChanged {

    private static final String TAG = "YKSettingActivity";
    private RelativeLayout aboutUsLayout;
    private RelativeLayout gesturePwdLayout;
    private YKToggleButton gesturePwdToggle;
    private YKToggleButton pushToggle;
    private Button logoutButton;
    /**
     * Set only when the gesture row is tapped; handleModifyPatternResult dismisses it, which works
     * because a 514 request is only sent from that dialog.
     */
    private Dialog gesturePwdDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().setTouchModeAbove(0);
        setContentView(R.layout.fragment_setting);
        initViews();
        // initViews must come first, since setListeners dereferences the views it finds.
        setListeners();
    }

    private void setListeners() {
        logoutButton.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        gesturePwdLayout.setOnClickListener(this);
        gesturePwdToggle.setOnToggleChanged(this);
        pushToggle.setOnToggleChanged(this);
    }

    private void initViews() {
        setTitleText("设置");
        setRightViewVisible(false);
        setBackVisible(true);
        logoutButton = findViewById(R.id.setting_logout_bt);
        aboutUsLayout = findViewById(R.id.setting_chang_about_us_rl);
        gesturePwdToggle = findViewById(R.id.setting_gesture_pwd_open_tb);
        pushToggle = findViewById(R.id.setting_push_tb);
        gesturePwdLayout = findViewById(R.id.setting_chang_gesture_pwd_rl);

        // With nothing stored, gestures count as on and push falls back to the string "KReceive".
        boolean gesture_open = SharedPreUtils.getBoolean(SharedPreFile.YKAndroid, SharedPreKey.GESTURE_SWITCH, true);
        String push_open = SharedPreUtils.getString(SharedPreFile.YKAndroid, SharedPreKey.PUSH_SWITCH, "KReceive");
        LogUtils.debug(TAG, "gesture_open:" + gesture_open + ",push_open:" + push_open);
        // Row visibility tracks the switch, so the change-gesture entry is hidden while gestures
        // are off; onToggle keeps the same rule.
        if (gesture_open) {
            gesturePwdToggle.setToggleOn();
            gesturePwdLayout.setVisibility(View.VISIBLE);
        } else {
            gesturePwdToggle.setToggleOff();
            gesturePwdLayout.setVisibility(View.GONE);
        }
        // A stored value matching neither enum value leaves the push toggle as the layout set it.
        if (YKEnumType.ReceivePush.KReceive.value.equals(push_open)) {
            pushToggle.setToggleOn();
        } else if (YKEnumType.ReceivePush.KNotReceive.value.equals(push_open)) {
            pushToggle.setToggleOff();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setting_chang_gesture_pwd_rl:
                // The dialog is kept so that a successful 514 reply can close it.
                gesturePwdDialog = DialogUtils.showInputPwdDialog(this,new GesturePwdDialogListener(this));
                break;
            case R.id.setting_chang_about_us_rl:
                EventStatUtils.onEvent(this, "mine002");
                Intent changeAboutusIntent = new Intent(this, YKAboutUsActivity.class);
                startActivity(changeAboutusIntent);
                break;
            case R.id.setting_logout_bt://退出登录
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    private void showLogoutDialog() {
        // The listener holds this activity and sends the logout request only when the user
        // confirms; cancel does nothing.
        DialogUtils.showDialog(this, "", "确定退出登录吗?", new LogoutConfirmListener(this));
    }

    @Override
    public void onToggle(YKToggleButton toggleButton, boolean isChecked) {
        switch (toggleButton.getId()) {
            case R.id.setting_gesture_pwd_open_tb:
                if (isChecked) {
                    gesturePwdLayout.setVisibility(View.VISIBLE);
                } else {
                    gesturePwdLayout.setVisibility(View.GONE);
                }
                // Saved under GESTURE_SWITCH, which initViews reads the next time this screen is
                // created.
                SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.GESTURE_SWITCH, isChecked);
                break;
            case R.id.setting_push_tb:
                setPushSwitch(isChecked);
                break;
            default:
                break;
        }
    }

    //推送开关
    private void setPushSwitch(boolean isReceive) {
        // Stores the chosen ReceivePush value and sends it to JPush as a one-element tag set; for
        // example, turning push off saves KNotReceive.value and tags the device with that value
        // alone. The null callback means the tag result is not observed.
        if (isReceive) {
            HashSet<String> set = new HashSet<>();
            set.add(YKEnumType.ReceivePush.KReceive.value);
            SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.PUSH_SWITCH, YKEnumType.ReceivePush.KReceive.value);
            JPushInterface.setTags(this, set, null);
        } else {
            HashSet<String> set = new HashSet<>();
            set.add(YKEnumType.ReceivePush.KNotReceive.value);
            SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.PUSH_SWITCH, YKEnumType.ReceivePush.KNotReceive.value);
            JPushInterface.setTags(this, set, null);
        }
    }


    /**
     * A non-null error shows its message and nothing else runs. Otherwise the body is decompressed
     * only when CompressUtil detects compression, then routed by request code: 503 to the logout
     * handler and 514 to the password check. Other codes are decoded and dropped.
     */
    @Override
    public void onResponse(NetworkError error, NetworkRequest request) {
        if (error != null) {
            Toast.makeText(this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                byte[] inputData = request.getResponseData();
                byte[] new_data = inputData;
                if (CompressUtil.isCompressed(inputData)) {
                    new_data = CompressUtil.decompress(inputData);
                }
                // new String(byte[]) decodes with the platform default charset.
                String new_aes = new String(new_data);
                if (request.getRequestCode() == 503) {
                    handleLogoutResult(new_aes);
                }
                if (request.getRequestCode() == 514) {
                    handleModifyPatternResult(new_aes);
                }
            } catch (Exception e) {
                // Any failure in decompressing or handling is only logged, so the user sees no
                // message.
                LogUtils.debug("TAG", e.toString());
            }
        }
    }

    private void handleModifyPatternResult(String aes) {
        YKBaseJsonParser parser = new YKBaseJsonParser();
        parser.parseJsonData(aes);
        // On success the password dialog is closed before YKGestureActivity is started with action
        // "modify_pattern"; otherwise the server's message is shown.
        if (parser.isSuccess()) {
            gesturePwdDialog.dismiss();
            Intent intent = new Intent(this, YKGestureActivity.class);
            intent.setAction("modify_pattern");
            startActivity(intent);
        } else {
            Toast.makeText(this, parser.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleLogoutResult(String aes) {
        YKLogoutParser user_logout_parser = new YKLogoutParser();
        user_logout_parser.parseJsonData(aes);
        // Logout runs before the event is posted and the screen finishes, so whatever it changes
        // is in place when LogoutConfirmListener checks isLogin after this handler returns.
        if (user_logout_parser.isSuccess()) {
            AccountManager.getInstance().logout();
            org.greenrobot.eventbus.EventBus.getDefault().post(new LoginStateEvent(1));
            finish();
        } else {
            Toast.makeText(this, user_logout_parser.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //校验登录密码
    private void checkLoginPwd(String pwdString) {
        // An empty or null password shows a toast and sends nothing.
        if (!TextUtils.isEmpty(pwdString)) {
            YKCheckLoginPwdBuilder checkLoginPwdBuilder = new YKCheckLoginPwdBuilder();
            NetworkRequest request = new NetworkRequest();
            // The body is built first so mPostData is filled when the builder is passed to
            // setPostData; the activity itself is the callback, so the reply goes straight to
            // onResponse.
            checkLoginPwdBuilder.buildPostData(pwdString);
            request.init(checkLoginPwdBuilder, this);
            request.setPostData(checkLoginPwdBuilder);
            request.setRequestCode(514);
            NetworkManager.getInstance().addRequest(request);
        } else {
            Toast.makeText(this, "密码为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 确认退出登录: 请求服务器结束登录(503), 由页面处理结果; 退出成功后把请求通知首页
     */
    static class LogoutConfirmListener implements DialogUtils.DialogCallback, NetworkCallback {

        /**
         * As a static nested class it reaches the screen only through this field, which it uses to
         * forward replies.
         */
        private final YKSettingActivity activity;
        /**
         * Null until onConfirm; kept so onResponse can post it on EventBus.
         */
        private YKUserLogoutBuilder logoutBuilder;

        LogoutConfirmListener(YKSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm() {
            logoutBuilder = new YKUserLogoutBuilder();
            logoutBuilder.buildPostData();
            NetworkRequest request = new NetworkRequest();
            // This listener, not the activity, is the callback, so the reply passes through
            // onResponse below.
            request.init(logoutBuilder, this);
            request.setPostData(logoutBuilder);
            request.setRequestCode(503);
            NetworkManager.getInstance().addRequest(request);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onResponse(NetworkError error, NetworkRequest request) {
            activity.onResponse(error, request);
            // The check follows the forwarded handling and runs on error replies too, so the
            // builder is posted whenever the account reports logged out afterwards.
            if (!AccountManager.getInstance().isLogin()) {
                org.greenrobot.eventbus.EventBus.getDefault().post(logoutBuilder);
            }
        }
    }

    /**
     * 修改手势密码前输入的登录密码交给服务器校验(514)
     */
    static class GesturePwdDialogListener implements DialogUtils.PwdInputListener {

        private final YKSettingActivity activity;

        GesturePwdDialogListener(YKSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPwdInput(String pwd) {
            // checkLoginPwd is private to the outer class but reachable from this nested class; it
            // handles the empty-password case.
            activity.checkLoginPwd(pwd);
        }
    }
}

