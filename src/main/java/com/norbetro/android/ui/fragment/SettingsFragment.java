/*
 * Builds the settings screen and sends each tap through onClick. A tap can open the password,
 * feedback or about screens, start gesture-lock verification, toggle push notifications, open the
 * store page, run a manual update check or confirm logout. The account rows are shown and wired
 * only when a user is logged in. Rows that open a dialog keep it in a field and show it under a
 * fixed tag. The matching callback (onLoaded, onLogout or onUpdateReturned) later dismisses that
 * same instance under that same tag. The update check registers this fragment with
 * UmengUpdateAgent, and onDestroy clears that registration.
 */
package com.norbetro.android.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.Event.UserChangedEvent;
import com.norbetro.android.support.storage.PrefKey;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.support.storage.PrefsHelper;
import com.norbetro.android.ui.activity.AboutActivity;
import com.norbetro.android.ui.activity.ChangePWDActivity;
import com.norbetro.android.ui.activity.FeedbackActivity;
import com.norbetro.android.ui.activity.GestureActivity;
import com.norbetro.android.ui.activity.UpdateActivity;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.base.BaseFragment;
import com.norbetro.android.ui.callback.DataCallback;
import com.norbetro.android.ui.callback.LogoutListener;
import com.norbetro.android.ui.dialog.CancelableProgressDialogFragment;
import com.norbetro.android.ui.dialog.OkCancelDialog;
import com.norbetro.android.ui.dialog.VerifyDialog;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.widget.YKActionBar;
import com.norbetro.android.util.AppUtils;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, UmengUpdateListener, DataCallback<AuthData>, LogoutListener {

    public static final String TAG2 = SettingsFragment.class.getSimpleName();

    private static final int REQUEST_CODE = 1;

    private View changePasswordView;

    private View gestureLockView;

    private View aboutView;

    private View feedbackView;

    private View rateView;

    private View updateView;

    private View notifySwitch;

    private CheckBox notifyCheckBox;

    private Button logoutButton;

    private TextView versionText;

    private YKActionBar actionBar;

    /**
     * The three dialog fields keep the shown instance so that its callback can dismiss exactly
     * that dialog under the tag it was shown with ("logout", "update" or "gesture").
     */
    OkCancelDialog logoutDialog;

    DialogFragment updateDialog;

    VerifyDialog gestureDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.settings_fragment, null);
        logoutButton = (Button) view.findViewById(R.id.settings_logout);
        notifySwitch = view.findViewById(R.id.settings_notify_switch);
        notifyCheckBox = (CheckBox) view.findViewById(R.id.settings_notify_cb);
        changePasswordView = view.findViewById(R.id.settings_change_password);
        gestureLockView = view.findViewById(R.id.settings_gesture_lock);
        rateView = view.findViewById(R.id.settings_rate);
        aboutView = view.findViewById(R.id.settings_about);
        feedbackView = view.findViewById(R.id.settings_feedback);
        updateView = view.findViewById(R.id.settings_update);
        versionText = (TextView) view.findViewById(R.id.settings_current_version);
        changePasswordView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        notifySwitch.setOnClickListener(this);
        updateView.setOnClickListener(this);
        // The box is set from the stored flag before its listener is attached, so this initial
        // setChecked does not write the preference back.
        notifyCheckBox.setChecked(PrefsHelper.getBooleanValue(PrefKey.NOTIFYCATION));
        notifyCheckBox.setOnCheckedChangeListener(this);
        // Gesture lock and logout get click listeners only in this branch. The change-password row
        // was already wired above but is hidden when no user is logged in.
        if (UserSession.isLoggedIn()) {
            gestureLockView.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            changePasswordView.setVisibility(View.VISIBLE);
            gestureLockView.setOnClickListener(this);
            logoutButton.setOnClickListener(this);
        } else {
            gestureLockView.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            changePasswordView.setVisibility(View.GONE);
        }
        // Shows the installed version name through the current_version format string.
        versionText.setText(YKApp.getInstance().getString(R.string.current_version, AppUtils
                .getVersionName(YKApp.getInstance())));
        setupActionBar();
        return view;
    }

    /**
     * The host activity must be a BaseActivity, or the cast fails. The right-side close action
     * just forwards to the activity's back handling.
     */
    private void setupActionBar() {
        actionBar = ((BaseActivity) getActivity()).getYKActionBar();
        actionBar.setTitleRes(R.string.settings);
        actionBar.setRightAction(new YKActionBar.Action() {

            @Override
            public int getBackgroundRes() {
                return R.drawable.ic_action_close;
            }

            @Override
            public void perform() {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // This drops the listener registered by the update row, so a late update result is not
        // delivered to a destroyed fragment.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_change_password:
                Intent intent = new Intent(getBaseActivity(), ChangePWDActivity.class);
                getBaseActivity().startActivity(intent);
                break;
            case R.id.settings_gesture_lock:
                // Each tap creates a fresh VerifyDialog with this fragment as its callback. It is
                // stored so that onLoaded can dismiss it under the tag "gesture".
                gestureDialog = VerifyDialog.newInstance(this);
                DialogHelper.showDialog(getBaseActivity(), gestureDialog, "gesture");
                break;
            case R.id.settings_notify_switch:
                // This branch flips the stored flag and switches push to match. For example,
                // stored true is written as false, JPush is stopped and the box is unchecked. That
                // setChecked also runs onCheckedChanged, which stores the same false again.
                boolean value = PrefsHelper.getBooleanValue(PrefKey.NOTIFYCATION);
                PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.NOTIFYCATION, !value);
                if (value) {
                    JPushInterface.stopPush(getBaseActivity());
                } else {
                    JPushInterface.resumePush(getBaseActivity());
                }
                notifyCheckBox.setChecked(value ? false : true);
                break;
            case R.id.settings_feedback:
                Intent intent1 = new Intent(getActivity(), FeedbackActivity.class);
                getActivity().startActivity(intent1);
                break;
            // If no app handles the market URI, startActivity throws and the catch shows a toast
            // instead.
            case R.id.settings_rate:
                // 应用内市场评分
                try {
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("market://details?id=com.norbetro.android");
                    intent2.setData(uri);
                    getActivity().startActivity(intent2);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.error_more_rate), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.settings_about:
                Intent intent4 = new Intent(getActivity(), AboutActivity.class);
                getActivity().startActivity(intent4);
                break;
            case R.id.settings_update:
                // The progress dialog stays up until onUpdateReturned dismisses it. Auto popup is
                // off and this fragment is the listener, so the result comes back to
                // onUpdateReturned. The check is not limited to Wi-Fi.
                updateDialog = CancelableProgressDialogFragment.newInstance("检查更新");
                showDialog(updateDialog, "update");
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(this);
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.update(getBaseActivity());
                break;
            case R.id.settings_logout:
                // Login is checked again before the confirmation dialog is shown. This fragment is
                // that dialog's LogoutListener.
                if (UserSession.isLoggedIn()) {
                    logoutDialog = OkCancelDialog.newInstance(getString(R.string.settings_logout), this);
                    showDialog(logoutDialog, "logout");
                }
                break;
        }
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onLoaded(AuthData data) {
        // The verify dialog is closed first, then GestureActivity starts with the action
        // "create_pattern".
        dismissDialog(gestureDialog, "gesture");
        Intent create = new Intent(getActivity(), GestureActivity.class);
        create.setAction("create_pattern");
        startActivity(create);
    }

    @Override
    public void onLogout() {
        // The order is: close the confirmation dialog, end the session, post
        // UserChangedEvent(true) on the default EventBus, and finish the host activity.
        dismissDialog(logoutDialog, "logout");
        UserSession.getInstance().logout();
        de.greenrobot.event.EventBus.getDefault().post(new UserChangedEvent(true));
        getActivity().finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the preference is written here. JPush is stopped or resumed in the notify row's
        // click branch, which also sets this box and so runs this method with the value it just
        // stored.
        PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.NOTIFYCATION, isChecked);
    }

    @Override
    public void onUpdateReturned(int i, UpdateResponse updateResponse) {
        // The result can arrive after the fragment is detached, when getActivity() is null.
        // Nothing is done in that case.
        if (getActivity() != null) {
            switch (i) {
                case 0: // update available
                    // The force flag is true only when the update log equals this fixed marker
                    // text exactly. Otherwise the same UpdateActivity starts with the flag false.
                    // In both cases it is skipped if the activity is finishing.
                    if ("强制更新".equals(updateResponse.updateLog)) {
                        Intent updateIntent = new Intent(getActivity(), UpdateActivity.class);
                        updateIntent.putExtra(ParamName.FORCEUP_DATE.toString(), true);
                        updateIntent.putExtra(ParamName.UPDATE_INFO.toString(), updateResponse);
                        if (!getActivity().isFinishing()) {
                            getActivity().startActivity(updateIntent);
                        }
                    } else {
                        Intent updateIntent = new Intent(getActivity(), UpdateActivity.class);
                        updateIntent.putExtra(ParamName.FORCEUP_DATE.toString(), false);
                        updateIntent.putExtra(ParamName.UPDATE_INFO.toString(), updateResponse);
                        if (!getActivity().isFinishing()) {
                            getActivity().startActivity(updateIntent);
                        }
                    }
                    // The progress dialog is dismissed after UpdateActivity has been started, or
                    // after the start was skipped because the activity is finishing.
                    dismissDialog(updateDialog, "update");
                    break;
                // other results: tell the user the installed version is the latest
                case 1:
                // Codes 1, 2 and 3 share one path: close the progress dialog and show the
                // last_version toast.
                case 2:
                case 3:
                    dismissDialog(updateDialog, "update");
                    Toast.makeText(getActivity(), getActivity().getString(R.string.last_version), Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    }
    
}
