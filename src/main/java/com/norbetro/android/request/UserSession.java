/*
 * Holds the process-wide login state. A single, recreatable instance keeps the AuthData, which is
 * read from preferences when the instance is made and written back by setAuthData, plus an Account
 * kept only in memory. Login is judged solely by whether AuthData is non-null. reset and logout
 * drop the instance, so the next getInstance builds a new one from preferences, and logout also
 * calls PrefsHelper.resetAll. The static requireLogin and activation helpers gate UI actions: they
 * open the login screen or an activation dialog and return false when the user may not go on.
 */
package com.norbetro.android.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.norbetro.android.model.Account;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.support.storage.PrefKey;
import com.norbetro.android.support.storage.PrefsHelper;
import com.norbetro.android.ui.activity.ActivePnrActivity;
import com.norbetro.android.ui.activity.LoginActivity;
import com.norbetro.android.ui.callback.LogoutListener;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.ui.dialog.OkCancelDialog;

public class UserSession {

	/**
	 * Created eagerly; getInstance recreates it only after reset or logout has set it to null.
	 */
	private static UserSession instance = new UserSession();
	private AuthData authData;
	private Account account;

	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	private UserSession() {
		// Reads AuthData from preferences each time an instance is created, including after reset.
		authData = PrefsHelper.getJson(PrefKey.AUTHDATA, AuthData.class);
	}

	public synchronized AuthData getAuthData() {
		return authData;
	}

	/** 旧版请求读取登录数据所用的名字，同getAuthData */
	public synchronized AuthData getUser() {
		return authData;
	}

	public synchronized void setAuthData(AuthData authData) {
		this.authData = authData;
		// Written through on every call, so the next instance restores this value.
		PrefsHelper.putJson(PrefKey.AUTHDATA, this.authData);
	}

	public synchronized void setAccount(Account account) {
		// Not persisted, so an instance created after reset or logout starts with account null.
		this.account = account;
	}

	public synchronized Account getAccount() {
		return account;
	}

	public synchronized void reset() {
		// Only the static reference is dropped. Code still holding the old instance keeps its
		// data, while the next getInstance rereads AuthData and loses account.
		instance = null;
	}
	
	public synchronized void logout() {
		instance = null;
		// Unlike reset, this also calls PrefsHelper.resetAll, after the instance has been dropped.
		PrefsHelper.resetAll();
	}

	public static boolean isLoggedIn() {
		// Goes through getInstance each time, so after a logout it first builds a fresh instance
		// and then checks that instance.
		return getInstance().getAuthData() != null;
	}
	
	public static boolean hasPnrUserCusId() {
		// Needs both a session and a PnrUserCusId; TextUtils.isEmpty treats null and "" alike.
		return getInstance().getAuthData() != null && !TextUtils.isEmpty(getInstance().getAuthData().getPnrUserCusId());
	}

	public static synchronized boolean requireLogin(Context context) {
		boolean hasLogin = true;

		if (UserSession.getInstance().getAuthData() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			// NEW_TASK lets a non-Activity Context start the screen. CLEAR_TOP brings a
			// LoginActivity already in the task to the front instead of stacking another one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// The login screen has already been started, and false tells the caller to stop.
			hasLogin = false;
		}

		return hasLogin;
	}

	public static synchronized boolean requireLoginForResult(Activity activity, int requestCode) {
		boolean hasLogin = true;

		if (UserSession.getInstance().getAuthData() == null) {
			// The outcome reaches the caller's onActivityResult under this requestCode.
			activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
			hasLogin = false;
		}

		return hasLogin;
	}

	public static synchronized boolean requireActivation(final FragmentActivity activity) {
		boolean result = false;

		// If requireLogin opens the login screen, this returns false without showing the dialog.
		if (requireLogin(activity)) {
			if (!hasPnrUserCusId()) {
				// While the dialog is shown the method returns false. The dialog listener's
				// onLogout opens ActivePnrActivity with the same flags that requireLogin uses.
				DialogHelper.showDialog(
						activity,
						OkCancelDialog.newInstance("示例平台", "为了您的资金安全，请先进行实名安全认证并开通资金安全账户", "好的", "不了", new LogoutListener() {
							@Override
							public void onLogout() {
								Intent intent = new Intent(activity, ActivePnrActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(intent);
							}
						}),
						"active");
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Same flow as requireActivation, but the caller supplies the dialog's title, message and two
	 * button labels.
	 */
	public static synchronized boolean requireActivationWithDialog(final FragmentActivity activity, String dialogTitle, String dialogContent,
			String okString, String cancelString) {
		boolean result = false;

		if (requireLogin(activity)) {
			if (!hasPnrUserCusId()) {
				// Shown under the tag active, the same tag requireActivation uses.
				DialogHelper.showDialog(
						activity,
						OkCancelDialog.newInstance(dialogTitle, dialogContent, okString, cancelString, new LogoutListener() {
							@Override
							public void onLogout() {
								Intent intent = new Intent(activity, ActivePnrActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(intent);
							}
						}),
						"active");
			} else {
				result = true;
			}
		}

		return result;
	}
}
