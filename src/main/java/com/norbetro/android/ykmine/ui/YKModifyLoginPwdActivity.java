/*
 * Lets a logged-in user change the login password through two masked fields, each with a clear
 * icon and a visibility checkbox. A text watcher per field toggles its clear icon and recolours
 * the confirm button, which stays clickable throughout. Confirm validates both inputs, caching
 * them in originalPwd and newPwd, then posts them under request code 513. The reply is
 * decompressed when needed and parsed by YKLoginParser. Success stores the returned AuthData,
 * posts TabSwitchEvent(2) and closes the screen, while failure shows the server's message.
 */
package com.norbetro.android.ykmine.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norbetro.android.R;
import com.norbetro.android.event.TabSwitchEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkCallback;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkError;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkManager;
import com.norbetro.android.ykbaselib.yknetworklib.NetworkRequest;
import com.norbetro.android.ykbaselib.ykutils.UrlUtils;
import com.norbetro.android.ykbaselib.ykutils.CompressUtil;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.ykbaseui.YKBaseSwipBackActivity;
import com.norbetro.android.ykmine.model.YKLoginParser;
import com.norbetro.android.ykmine.model.YKModifyPwdBuilder;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import org.greenrobot.eventbus.EventBus;

/**
 * Change-login-password screen. Submission needs a non-empty original password and a new password
 * accepted by UrlUtils.isValidPassword.
 */
public class YKModifyLoginPwdActivity extends YKBaseSwipBackActivity implements View.OnClickListener, View.OnFocusChangeListener,
	CompoundButton.OnCheckedChangeListener, NetworkCallback {

	private EditText originalPwdEditText; // 原密码

	private EditText newPwdEditText; // 新密码

	private Button confirmButton; // 确定按钮

	private CheckBox originalPwdVisibleCheckBox; // 原密码可见

	private CheckBox newPwdVisibleCheckBox; // 新密码可见

	private ImageView originalPwdClearIcon; // 原密码清空

	private ImageView newPwdClearIcon; // 新密码清空

	/**
	 * Start empty and are filled by checkOriginalPwdNotEmpty and checkNewPwd just before
	 * submitModifyPwd reads them.
	 */
	private String originalPwd = "";

	private String newPwd = "";

	public YKModifyLoginPwdActivity() {
		// Never runs, since Boolean.FALSE unboxes to false.
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_login_pwd);
		// findViews must run before bindListeners, which uses every view it assigns; findViews
		// also sets the title.
		findViews();
		bindListeners();
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		originalPwdVisibleCheckBox.setOnCheckedChangeListener(this);
		newPwdVisibleCheckBox.setOnCheckedChangeListener(this);
		originalPwdClearIcon.setOnClickListener(this);
		newPwdClearIcon.setOnClickListener(this);
		originalPwdEditText.setOnFocusChangeListener(this);
		newPwdEditText.setOnFocusChangeListener(this);
		originalPwdEditText.addTextChangedListener(new ModifyPwdFieldWatcher(R.id.modify_login_pwd_original_pwd_et));
		newPwdEditText.addTextChangedListener(new ModifyPwdFieldWatcher(R.id.modify_login_pwd_new_pwd_et));

	}

	private void findViews() {

		setTitleText("修改登录密码");

		originalPwdEditText = (EditText) findViewById(R.id.modify_login_pwd_original_pwd_et);
		newPwdEditText = (EditText) findViewById(R.id.modify_login_pwd_new_pwd_et);
		confirmButton = (Button) findViewById(R.id.modify_login_pwd_confirm_bt);
		originalPwdVisibleCheckBox = (CheckBox) findViewById(R.id.modify_login_original_pwd_visible_cb);
		newPwdVisibleCheckBox = (CheckBox) findViewById(R.id.modify_login_new_pwd_visible_cb);
		originalPwdClearIcon = (ImageView) findViewById(R.id.modify_old_pwd_clear_iv);
		newPwdClearIcon = (ImageView) findViewById(R.id.modify_new_pwd_clear_iv);
	}

	@Override
	public void onClick(View v) {

		// Base click handling runs first, then the id switch.
		super.onClick(v);

		switch (v.getId()) {
			case R.id.modify_old_pwd_clear_iv:
				originalPwdEditText.setText("");
				break;
			case R.id.modify_new_pwd_clear_iv:
				newPwdEditText.setText("");
				break;
			case R.id.modify_login_pwd_confirm_bt:
				// checkOriginalPwdNotEmpty returns true when the field is empty, hence the
				// negation, and short-circuiting skips the new-password check in that case.
				// Example: an original of "" toasts and stops; an original of "abc" with a
				// rejected new password stops after the UrlUtils check.
				if (!checkOriginalPwdNotEmpty() && checkNewPwd()) {
					submitModifyPwd();
				}
				break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each checkbox changes only its own field's input type, then moves that field's cursor to
		// the end.
		switch (buttonView.getId()) {
			case R.id.modify_login_new_pwd_visible_cb:
				newPwdEditText.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				int length = newPwdEditText.getText().length();
				newPwdEditText.setSelection(length);
				break;
			case R.id.modify_login_original_pwd_visible_cb:
				originalPwdEditText.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				int orignalLength = originalPwdEditText.getText().length();
				originalPwdEditText.setSelection(orignalLength);
				break;
		}
	}

	/**
	 * Relies on originalPwd and newPwd having been set by the checks in onClick; onResponse
	 * recognises the reply by request code 513.
	 */
	private void submitModifyPwd() {
		YKModifyPwdBuilder builder = new YKModifyPwdBuilder();
		NetworkRequest request = new NetworkRequest();
		builder.buildPostData(originalPwd, newPwd);
		request.init(builder, this);
		request.setPostData(builder);
		request.setRequestCode(513);
		NetworkManager.getInstance().addRequest(request);
	}

	private boolean checkNewPwd() {
		newPwd = newPwdEditText.getText().toString().toString();
		// newPwd is stored before validation, so it holds the latest text even when the check
		// fails.
		return UrlUtils.isValidPassword(this, newPwd, true);
	}

	private boolean checkOriginalPwdNotEmpty() {
		// The field text is stored into originalPwd either way; the method returns true, after a
		// toast, only when it is empty.
		originalPwd = originalPwdEditText.getText().toString().toString();
		boolean isEmpty = TextUtils.isEmpty(originalPwd);
		if (isEmpty) {
			Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
		}
		return isEmpty;
	}

	@Override
	public void onResponse(NetworkError networkError, NetworkRequest request) {
		// A network error is toasted and ends handling; nothing else is reset.
		if (networkError != null) {
			Toast.makeText(this, networkError.getErrorMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			byte[] responseByte = request.getResponseData();
			String jsonString;
			// Decompresses only when CompressUtil reports compressed content; both paths decode
			// with the platform default charset.
			if (CompressUtil.isCompressed(responseByte)) {
				byte[] content = CompressUtil.decompress(responseByte);
				jsonString = new String(content);
			} else {
				jsonString = new String(responseByte);
			}
			if (request.getRequestCode() == 513) {
				handleModifyResult(jsonString);
			}
		} catch (Exception e) {
			LogUtils.debug("TAG", e.toString());
		}
	}

	/**
	 * Parses the reply with YKLoginParser. On success its AuthData replaces what AccountManager
	 * holds, TabSwitchEvent(2) is posted, a success toast shows and the activity finishes.
	 */
	private void handleModifyResult(String jsonString) {
		YKLoginParser parser = new YKLoginParser();
		parser.parseJsonData(jsonString);
		if (parser.isSuccess()) {
			AuthData authData = parser.getAuthData();
			AccountManager.getInstance().setAuthData(authData);
            EventBus.getDefault().post(new TabSwitchEvent(2));
			Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, parser.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A watcher tied to one field's id; only onTextChanged acts, and it calls updateViewState.
	 */
	class ModifyPwdFieldWatcher implements TextWatcher {

		private int viewId;

		ModifyPwdFieldWatcher(int viewId) {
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
			updateViewState(viewId);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Reads both fields on each change. The switch toggles only the edited field's clear icon,
	 * while the button colour depends on both. Example: an original of "a" and a new password of
	 * "" give white_0_7 text; typing into the new field turns it white.
	 */
	private void updateViewState(int viewId) {
		String original = originalPwdEditText.getText().toString();
		String newpay = newPwdEditText.getText().toString();
		switch (viewId) {
			case R.id.modify_login_pwd_original_pwd_et:
				if (!TextUtils.isEmpty(original)) {
					originalPwdClearIcon.setVisibility(View.VISIBLE);
				} else {
					originalPwdClearIcon.setVisibility(View.GONE);
				}
				break;
			case R.id.modify_login_pwd_new_pwd_et:
				if (!TextUtils.isEmpty(newpay)) {
					newPwdClearIcon.setVisibility(View.VISIBLE);
				} else {
					newPwdClearIcon.setVisibility(View.GONE);
				}
				break;
		}

		if (!TextUtils.isEmpty(newpay) && !TextUtils.isEmpty(original)) {
			confirmButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			confirmButton.setTextColor(getResources().getColor(R.color.white_0_7));
		}

	}

	/**
	 * Shows a field's clear icon on focus only when the field has text, and hides it when focus is
	 * lost; while typing, updateViewState shows it regardless of focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.modify_login_pwd_original_pwd_et:
				if (hasFocus) {
					if (!TextUtils.isEmpty(originalPwdEditText.getText().toString())) {
						originalPwdClearIcon.setVisibility(View.VISIBLE);
					}
				} else {
					originalPwdClearIcon.setVisibility(View.GONE);
				}
				break;
			case R.id.modify_login_pwd_new_pwd_et:
				if (hasFocus) {
					if (!TextUtils.isEmpty(newPwdEditText.getText().toString())) {
						newPwdClearIcon.setVisibility(View.VISIBLE);
					}
				} else {
					newPwdClearIcon.setVisibility(View.GONE);
				}
				break;
		}
	}

}
