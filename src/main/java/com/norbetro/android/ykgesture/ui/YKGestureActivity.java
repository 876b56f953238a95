/*
 * Shows a lock-pattern screen that creates, confirms, verifies or changes a gesture password, with
 * the current stage held in the launching Intent's action. onPatternDetected turns each finished
 * drawing into a string of cell ids and dispatches on that action. In create mode the string goes
 * into patternBuffer and the action switches to compare; a matching second drawing saves a digest
 * to shared preferences and finishes, and a mismatch returns to create. Verify and modify modes
 * compare a digest with the stored one and count failures in shared preferences, and a successful
 * modify switches back to create. The forgot-password dialog calls back into onConfirm, which logs
 * out and opens the login screen.
 */
package com.norbetro.android.ykgesture.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.haibison.android.lockpattern.widget.LockPatternView;
import com.haibison.android.lockpattern.widget.LockPatternView.Cell;
import com.haibison.android.lockpattern.widget.LockPatternView.OnPatternListener;
import com.umeng.analytics.MobclickAgent;
import com.norbetro.android.R;
import com.norbetro.android.event.LoginStateEvent;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.crypto.DigestUtil;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykbaselib.ykutils.AppManager;
import com.norbetro.android.ykbaselib.ykutils.DialogUtils;
import com.norbetro.android.ykbaselib.ykutils.DialogUtils.DialogCallback;
import com.norbetro.android.ykbaselib.ykutils.IntentKey;
import com.norbetro.android.util.LogUtils;
import com.norbetro.android.yklogin.ui.YKLoginActivity;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener for the back, skip and forgot-password views, as the pattern
 * view's listener, and as the callback for the confirmation dialog.
 */
public class YKGestureActivity extends FragmentActivity implements
		OnClickListener, 
		OnPatternListener,
		DialogCallback {

	/**
	 * Gives no per-cell feedback; the indicator is updated only once a drawing completes, in
	 * onPatternDetected.
	 */
	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
		
	}
	
	LockPatternView patternView;
	/**
	 * 最大允许输入错误次数
	 */
	private static final int MAX_ERROR_TIMES = 4;
	private static final String UNSET_VALUE = "-1";
	/**
	 * 更新图案的延迟时间(ms)
	 */
	private static final int RESET_DELAY_MS = 100;
	/**
	 * Result code returned after a pattern is saved, after a successful verify when fromGesture is
	 * false, and when the skip text is tapped outside registration.
	 */
	public static final int RESULT_PATTERN_SET = 1;
	public static final String TAG = YKGestureActivity.class.getSimpleName();
	/**
	 * 创建密码的标志位
	 */
	public static final String CREATE_PATTERN = "create_pattern";
	/**
	 * 确认密码的标志位
	 */
	public static final String COMPARE_PATTERN = "compare_pattern";
	/**
	 * 验证密码的标志位
	 */
	public static final String VERIFY_PATTERN = "verify_pattern";
	/**
	 * 修改图案的标志位
	 */
	public static final String MODIFY_PATTERN = "modify_pattern";
	/**
	 * 该界面的入口类型
	 */
	public static final String GESTURE_MODE = "gesture_mode";
	/**
	 * Entry方式
	 */
	public static final String ENTRY = "entry";
	/**
	 * Intent extra; when it is true, a successful verify starts MainActivity instead of returning
	 * a result.
	 */
	public static final String FROM_GESTURE = "from_gesture";
	/**
	 * AuthData入口
	 */
	public static final String AUTH_DATA = "auth_data";
	/**
	 * Value of the entry extra that marks a launch from registration; it sends both the skip text
	 * and a confirmed pattern to the registration-success web page.
	 */
	public static final String FROM_REGIST = "from_regist";

	private TextView noticeText;
	private TextView forgetPasswordText;
	/**
	 * 用户头像
	 */
	private ImageView headPortrait;
	private RelativeLayout container;
	private ImageView backButton;
	private TextView jumpText;
	private YKLockIndicator lockIndicator;
	private TextView initiateText;
	/**
	 * Registration credentials taken from the intent; they are read only when entry equals
	 * FROM_REGIST, and they may be null.
	 */
	private AuthData authData;
	
	private String entry = "";
	private boolean fromGesture = false;

	/**
	 * 确认图案的缓存(2次输入密码匹配)
	 */
	private StringBuffer patternBuffer;

	public YKGestureActivity() {
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the pair follows the activity's
		// lifecycle.
		EventBus.getDefault().register(this);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.gesture_activity);
		// entry and authData may be null when the caller omits them; comparisons are written as
		// FROM_REGIST.equals(entry), so a null entry simply does not match.
		entry = getIntent().getStringExtra(ENTRY);
		fromGesture = getIntent().getBooleanExtra(FROM_GESTURE, false);
		authData = (AuthData) getIntent().getSerializableExtra(AUTH_DATA);
		patternBuffer = new StringBuffer();

		lockIndicator = (YKLockIndicator) findViewById(R.id.gesture_lock_indicator);
		headPortrait = (ImageView) findViewById(R.id.gesture_user_head_portrait);
		noticeText = (TextView) findViewById(R.id.gesture_notice);
		patternView = (LockPatternView) findViewById(R.id.gesture_lock_pattern);
		forgetPasswordText = (TextView) findViewById(R.id.gesture_forget_password);
		initiateText = (TextView) findViewById(R.id.gesture_initiate);
		container = (RelativeLayout) findViewById(R.id.gesture_relative);
		backButton = (ImageView) findViewById(R.id.gesture_left_back_iv);
		backButton.setOnClickListener(this);
		jumpText = (TextView) findViewById(R.id.gesture_text_jump);
		jumpText.setOnClickListener(this);

		patternView.setOnPatternListener(this);
		forgetPasswordText.setOnClickListener(this);

		// Each mode block changes which views are shown; an action that matches none of them keeps
		// the layout's own visibility.
		if (MODIFY_PATTERN.equals(getIntent().getAction())) {
			container.setVisibility(View.VISIBLE);
			jumpText.setVisibility(View.GONE);
			noticeText.setTextColor(getResources().getColor(R.color.gesture_text));
			noticeText.setText(getString(R.string.gesture_input_pattern));
			forgetPasswordText.setVisibility(View.GONE);
			lockIndicator.setVisibility(View.VISIBLE);
			forgetPasswordText.setVisibility(View.GONE);
			initiateText.setVisibility(View.VISIBLE);
			headPortrait.setVisibility(View.GONE);
		}

		if (VERIFY_PATTERN.equals(getIntent().getAction())) {
			headPortrait.setVisibility(View.VISIBLE);
			noticeText.setTextColor(getResources().getColor(R.color.gesture_text));
			noticeText.setText(getString(R.string.gesture_input_pattern));
			forgetPasswordText.setVisibility(View.VISIBLE);
			lockIndicator.setVisibility(View.GONE);
		}

		if (CREATE_PATTERN.equals(getIntent().getAction())) {
			container.setVisibility(View.VISIBLE);
			noticeText.setTextColor(getResources().getColor(R.color.gesture_text));
			noticeText.setText(getString(R.string.gesture_input_pattern));
			headPortrait.setVisibility(View.GONE);
			lockIndicator.setVisibility(View.VISIBLE);
			forgetPasswordText.setVisibility(View.GONE);
			initiateText.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		}
		
		// A non-empty title extra forces the initiate text to be visible, even in verify mode.
		if (!TextUtils.isEmpty(getIntent().getStringExtra(
				IntentKey.TITLE.toString()))) {
			initiateText.setVisibility(View.VISIBLE);
		}
		String url = SharedPreUtils.getString(SharedPreFile.YKAndroid, 
				SharedPreKey.USER_HEAD_ICON_URL);
		// With no stored head icon URL, the bundled default image is shown; otherwise Glide loads
		// the URL and falls back to the same image while loading or on error.
		if (TextUtils.isEmpty(url)) {
			headPortrait.setImageResource(R.mipmap.my_info_user_icon);
		} else {
			Glide.with(this)//
					.load(url)//
					.asBitmap()//
					.placeholder(R.mipmap.my_info_user_icon)//
					.error(R.mipmap.my_info_user_icon)//
					.into(headPortrait);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().removeActivity(this);
		EventBus.getDefault().unregister(this);
		patternBuffer = null;
	}

	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		// Cell ids are joined with no separator, so ids 0, 4 and 8 would give "048"; patternBuffer
		// and the stored digest are built from the same format.
		StringBuffer buffer = new StringBuffer();
        for (Cell cell : pattern) {
            buffer.append(cell.getId());
        }
        lockIndicator.setPath(buffer.toString());
		// The action is read again on each drawing because onPatternDrawn and
		// restartPatternCreation rewrite it to move between stages.
		if (VERIFY_PATTERN.equals(getIntent().getAction())) {
			if (matchesPattern(pattern)) {
				onVerifySuccess();
			} else
				onVerifyFailed();
		} else if (CREATE_PATTERN.equals(getIntent().getAction())) {
			if (isValidPattern(pattern))
				onPatternDrawn(pattern);
		} else if (COMPARE_PATTERN.equals(getIntent().getAction())) {
			if (matchesPattern(pattern))
				onPatternConfirmed(pattern);
			else
				onPatternMismatch();
		} else if (MODIFY_PATTERN.equals(getIntent().getAction())) {
			// In modify mode a correct old pattern does not finish the screen; it switches to
			// create, so the user draws the new pattern twice.
			if (matchesPattern(pattern))
				restartPatternCreation();
			else
				onVerifyFailed();
		}
	}

	/**
	 * 创建密码
	 */
	private void onPatternDrawn(List<Cell> pattern) {
		for (Cell cell : pattern) {
			// patternBuffer is new at this point, created either in onCreate or in
			// restartPatternCreation, so it holds exactly this one drawing.
			patternBuffer.append("" + (cell.getId()));
		}
		// Moving the action to compare routes the next drawing to the raw comparison against this
		// buffer in matchesPattern.
		getIntent().setAction(COMPARE_PATTERN);
		patternView.postDelayed(resetTask, RESET_DELAY_MS);
		noticeText.setVisibility(View.VISIBLE);
		noticeText.setTextColor(getResources().getColor(
				R.color.gesture_text));
		noticeText
				.setText(R.string.gesture_pattern_confirm_password);
	}

	/**
	 * 开始绘制
	 */
	@Override
	public void onPatternStart() {
		// Cancels any reset still pending from the previous attempt, so it does not run while the
		// new drawing is in progress.
		patternView.removeCallbacks(resetTask);
	}

	/**
	 * 密码合法性判断
	 */
	private boolean isValidPattern(List<Cell> pattern) {
		return true;
	}

	/**
	 * 密码保存到SP
	 */
	private void savePattern(List<Cell> cells) {
		// Only a digest of the id string is stored, never the raw ids; matchesPattern digests a
		// new drawing the same way before comparing.
		StringBuffer buffer = new StringBuffer();
		for (Cell cell : cells) {
			buffer.append(cell.getId());
		}

		// 保存手势密码
		SharedPreUtils.put(SharedPreFile.YKAndroid,
				SharedPreKey.GESTURE, (Object) DigestUtil.digest(
						buffer.toString()));
		// 密码设置成功则允许错误次数重置为4次
		SharedPreUtils.put(SharedPreFile.YKAndroid,
				SharedPreKey.ERRORTIMES, 4);
		// Marks the gesture switch on; the skip path in onClick writes false to the same key.
		SharedPreUtils.put(SharedPreFile.YKAndroid,
				SharedPreKey.GESTURE_SWITCH, true);
	}
	/**
	 * 加密后密码和原密码是否一致
	 */
	private boolean matchesPattern(List<Cell> pattern) {
		// Compare mode checks the raw ids against patternBuffer; if they differ, the method
		// reaches the end and returns false, because the verify and modify checks below do not
		// match this action.
		if (COMPARE_PATTERN.equals(getIntent().getAction())) {
			StringBuffer buffer = new StringBuffer();
			for (Cell cell : pattern) {
				buffer.append("" + cell.getId());
			}
			if (patternBuffer.toString().equals(buffer.toString()))
				return true;
		}
		// The stored digest is read for every action, including compare, where it goes unused.
		String text = SharedPreUtils.getString(SharedPreFile.YKAndroid, SharedPreKey.GESTURE);
		if (VERIFY_PATTERN.equals(getIntent().getAction())) {
			StringBuffer buffer = new StringBuffer();
			for (Cell cell : pattern) {
				buffer.append("" + cell.getId());
			}
			if (text.equals(DigestUtil.digest(
					buffer.toString())))
				return true;
		}
		// Besides matching, a correct old pattern in modify mode changes the notice text as a side
		// effect.
		if (MODIFY_PATTERN.equals(getIntent().getAction())) {
			StringBuffer buffer = new StringBuffer();
			for (Cell cell : pattern) {
				buffer.append("" + cell.getId());
			}
			if (text.equals(DigestUtil.
					digest(buffer.toString()))) {
				noticeText.setText(R.string.gesture_pattern_reset);
				return true;
			}
		}
		return false;
	}

	/**
	 * 手势密码设置成功
	 */
	private void onPatternConfirmed(List<Cell> pattern) {
		LogUtils.debug(TAG, "设置密码成功");
		// The pattern is saved before either branch, so a registration launch and an ordinary
		// setup store it in the same way.
		savePattern(pattern);
		// From registration, the credentials are installed and the registration-success page is
		// opened with the user id and token, with no result or toast. If authData is null, nothing
		// is launched, but the activity still finishes.
		if (FROM_REGIST.equals(entry)) {
			if (authData != null) {
				AccountManager.getInstance().setAuthData(authData);
				YKShowWebViewActivity
						.launch(this, String.format(
								"https://mobile.company.example/app/registerSuccess?userId=%s&token=%s",
								authData.getUserid(),
								authData.getToken()),
								"", "regist");
			}
		} else {
			setResult(RESULT_PATTERN_SET);
			Toast.makeText(this, getString(
					R.string.gesture_pattern_set_success), 
					Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * 手势密码设置失败
	 */
	private void onSetPatternFailed() {
		LogUtils.debug(TAG, "密码设置失败");
	}

	/**
	 * 手势验证成功
	 */
	private void onVerifySuccess() {
		LogUtils.debug(TAG, "密码认证成功");
		// Both branches reset the remaining error count to 4; only what happens next differs.
		if (fromGesture) {
			SharedPreUtils.put(SharedPreFile.YKAndroid,
					SharedPreKey.ERRORTIMES, 4);
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("need_gesture", false);
			startActivity(intent);
		} else {
			// 如果密码本来就输入正确，但是输入次数不足的话就恢复4次输入权限
			SharedPreUtils.put(SharedPreFile.YKAndroid,
					SharedPreKey.ERRORTIMES, 4);
			setResult(RESULT_PATTERN_SET);
		}
		finish();
	}

	/**
	 * 两次密码不一致
	 */
	private void onPatternMismatch() {
		noticeText.setTextColor(getResources().getColor(
				R.color.red_ec2c2c));
		noticeText.setText(getString(R.string.gesture_pattern_inconsistent));
		Animation shake = AnimationUtils.loadAnimation(this,
				R.anim.shake);
		noticeText.startAnimation(shake);
		patternView.postDelayed(resetTask, RESET_DELAY_MS);
		// restartPatternCreation posts the reset again and clears the pattern at once, returning
		// the flow to the first drawing.
		restartPatternCreation();
	}

	/**
	 * 手势认证失败
	 */
	private void onVerifyFailed() {
		// The count is read and written back one lower, but the check uses the value read before
		// the decrement. For a stored 1, this writes 0 and shows the error message with 1; the
		// next failure reads 0, writes -1 and opens the limit dialog.
		int error = SharedPreUtils.getInt(SharedPreFile.YKAndroid,
				SharedPreKey.ERRORTIMES);
		SharedPreUtils.put(SharedPreFile.YKAndroid,
				SharedPreKey.ERRORTIMES, error - 1);
		if (error <= 0) {
			DialogUtils.showErrorLimitDialog(this);
		} else {
			noticeText.setText(getString(
					R.string.gesture_pattern_error, error));
			noticeText.setTextColor(getResources().getColor(
					R.color.red_ec2c2c));
			Animation shake = AnimationUtils.loadAnimation(this,
					R.anim.shake);
			noticeText.startAnimation(shake);
			patternView.postDelayed(resetTask, RESET_DELAY_MS);
		}
	}

	/**
	 * 重新创建密码
	 */
	private void restartPatternCreation() {
		LogUtils.debug(TAG, "重新设置密码");
		// A new buffer discards the first drawing, so the next two drawings are matched against
		// each other from scratch.
		patternBuffer = null;
		patternBuffer = new StringBuffer();
		getIntent().setAction(CREATE_PATTERN);
		patternView.postDelayed(resetTask, RESET_DELAY_MS);
		patternView.clearPattern();
	}

	private void onForgotPassword() {
		LogUtils.debug(TAG, "忘记密码");
		// Passes this activity as the DialogCallback, so confirming the dialog leads to onConfirm.
		DialogUtils.showDialog(this, "",
				getString(R.string.relogin), this);
	}

	private void onOtherAccountLogin() {
		LogUtils.debug(TAG, "其他用户登录");
		DialogUtils.showDialog(this, "",
				getString(R.string.gesture_use_other_account), this);
	}

	/**
	 * Posted with RESET_DELAY_MS after each outcome and cancelled in onPatternStart;
	 * PatternResetTask receives this activity.
	 */
	private final Runnable resetTask = new PatternResetTask(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesture_left_back_iv:
			finish();
			break;

		case R.id.gesture_text_jump:
			// Skip text: a registration launch takes the same path as a confirmed pattern but
			// saves no pattern, while other callers get RESULT_PATTERN_SET with the gesture switch
			// turned off.
			if (FROM_REGIST.equals(entry)) {
				if (authData != null) {
					AccountManager.getInstance().setAuthData(authData);
					YKShowWebViewActivity
							.launch(this,
									String.format(
											"https://mobile.company.example/app/registerSuccess?userId=%s&token=%s",
											authData.getUserid(),
											authData.getToken()),
											"", "regist");
				}
			} else {
				setResult(RESULT_PATTERN_SET);
				SharedPreUtils.put(SharedPreFile.YKAndroid, 
						SharedPreKey.GESTURE_SWITCH, false);
			}
			finish();
			break;

		case R.id.gesture_forget_password:
			onForgotPassword();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (VERIFY_PATTERN.equals(getIntent().getAction())) {
		}
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key without calling super, so the hardware key does not get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports page resume and pause to the Umeng analytics agent; the two calls stay paired
		// with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onConfirm() {
		// Confirm from the forgot-password dialog: the account is logged out, a LoginStateEvent is
		// posted, and the login screen opens with the LOGIN flag before this screen finishes.
		AccountManager.getInstance().logout();
		EventBus.getDefault().post(
				new LoginStateEvent(1));
		Intent intent = new Intent(YKGestureActivity.this,
				YKLoginActivity.class);
		intent.putExtra(IntentKey.LOGIN.toString(), true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCancel() {

	}

	@Subscribe
	public void onEvent(Object event) {
	}
	
}
