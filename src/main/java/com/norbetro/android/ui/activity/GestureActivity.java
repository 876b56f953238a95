/*
 * Runs a lock-pattern screen in one of four modes, held in the activity's own intent action and
 * changed in place as the user moves on. Verify checks a drawing against the stored MD5. Create
 * records the drawn cell ids and switches to compare. Compare checks a second drawing against the
 * first and saves the hash on a match. Modify checks the old pattern, then switches to create.
 * onPatternDetected dispatches on the mode. Wrong answers count down a stored error budget that
 * ends in logout, and clearPatternTask wipes the grid shortly after each step.
 */
package com.norbetro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.haibison.android.lockpattern.widget.LockPatternView;
import com.umeng.analytics.MobclickAgent;
import com.norbetro.android.R;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.support.storage.PrefKey;
import com.norbetro.android.support.storage.PrefsFile;
import com.norbetro.android.support.storage.PrefsHelper;
import com.norbetro.android.ui.callback.LogoutListener;
import com.norbetro.android.ui.dialog.OkCancelDialog;
import com.norbetro.android.ui.display.DialogHelper;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.util.LogUtils;

import java.util.List;

public class GestureActivity extends FragmentActivity implements View.OnClickListener, LockPatternView.OnPatternListener, LogoutListener{

    /**
     * Passed to setResult only after a successful verify or a newly saved pattern.
     */
    public static final int RESULT_SUCCESS = 1;

    /**
     * The caller picks the starting action; the activity then rewrites it. Create becomes compare
     * after a long enough drawing, modify becomes create after the old pattern matches, and the
     * reset link always returns to create.
     */
    public static final String  ACTION_CREATE_PATTERN = "create_pattern",
            ACTION_COMPARE_PATTERN = "compare_pattern",
            ACTION_VERIFY_PATTERN = "verify_pattern",
            ACTION_MODIFY_PATTERN = "modify_pattern";

    public static final String GESTURE_MODE_KEY = "gesture_mode";


    /**
     * With a minimum of 4, a three-cell drawing is rejected and a four-cell one is accepted. The
     * delay is the wait in milliseconds before the grid is cleared after each outcome.
     */
    private static final int
            /**
             * Minimum wired length
             */
            MIN_PATTERN_LENGTH = 4,

    RESET_DELAY_MS = 100;

    private static final String NO_VALUE = "-1";

    public static final String TAG = GestureActivity.class.getSimpleName();
    /**
     * Keeps the most recent OkCancelDialog from the forgot-password or other-account links; it is
     * replaced each time one is shown.
     */
    private DialogFragment dialog;

    /* Views */
    private LockPatternView lockPatternView;
    private TextView noticeText;
    private TextView resetText;
    private TextView titleText;
    private TextView forgetPwdText;
    private TextView useOtherText;
    /**
     * Holds the concatenated cell ids of the first drawing while a pattern is being created, for
     * the compare step to check against. resetPatternSetup replaces it and onDestroy nulls it.
     */
    private StringBuffer patternBuffer;
    private TextView initiateText;

        /* Must not be static. */
    private final Runnable clearPatternTask = new Runnable() {

        // Clears the grid, calls the cleared hook and hides the initial hint, so the hint
        // disappears after the first cleared drawing. It is posted on lockPatternView with a
        // delay, and onPatternStart cancels a pending run so a new drawing is not wiped.
        @Override
        public void run() {
            lockPatternView.clearPattern();
            onPatternCleared();
            initiateText.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added to the app's activity list here and removed in onDestroy.
        YKApp.addActivity(this);

        /*Init views*/
        setContentView(R.layout.gesture_activity);
        patternBuffer = new StringBuffer();
        noticeText = (TextView) findViewById(R.id.gesture_notice);
        titleText = (TextView) findViewById(R.id.gesture_title);
        resetText = (TextView) findViewById(R.id.gesture_pattern_reset);
        lockPatternView = (LockPatternView) findViewById(R.id.gesture_lock_pattern);
        forgetPwdText = (TextView) findViewById(R.id.gesture_forget_password);
        useOtherText = (TextView) findViewById(R.id.gesture_use_other);
        initiateText = (TextView)findViewById(R.id.gesture_initiate);


        /*Setup view listeners*/
        lockPatternView.setOnPatternListener(this);
        resetText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        useOtherText.setOnClickListener(this);

        /*Judge the mode and show corresponding texts*/
        if (ACTION_MODIFY_PATTERN.equals(getIntent().getAction())) {
            noticeText.setText(getString(R.string.gestrue_pattern_reset_notice));
            forgetPwdText.setVisibility(View.VISIBLE);
            useOtherText.setVisibility(View.VISIBLE);
        }

        if (ACTION_VERIFY_PATTERN.equals(getIntent().getAction())) {
            titleText.setText(getString(R.string.gesture_welcome));
            forgetPwdText.setVisibility(View.VISIBLE);
            useOtherText.setVisibility(View.VISIBLE);
        }

        if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
            titleText.setText(getString(R.string.gesture_settings));
            forgetPwdText.setVisibility(View.GONE);
            useOtherText.setVisibility(View.GONE);
        }

        // A non-empty TITLE extra shows the initial hint, which stays until the first clear.
        if(!TextUtils.isEmpty(getIntent().getStringExtra(ParamName.TITLE.toString()))){
            initiateText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YKApp.removeActivity(this);
        patternBuffer = null;
    }

    @Override
    public void onPatternCleared() {

    }

    /**
     * Called when a drawing ends. Exactly one branch runs, chosen by the current action, and an
     * unknown action ignores the drawing. In create mode, isLongEnough itself reports a short
     * drawing and schedules the clear.
     */
    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {

        /**if current mode is verify, check whether the pattern is correct,
         * if correct, finish with a success result.*/
        if (ACTION_VERIFY_PATTERN.equals(getIntent().getAction())) {
            if (matchesPattern(pattern)) {
                onVerifySuccess();
            } else {
                handleWrongPattern();
            }
        }
        /**if current mode is create, check the pattern length is enough, if it's, start confirm step.*/
        else if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
            if (isLongEnough(pattern)) {
                startConfirmStep(pattern);
            }
        }
        /**if current mode is confirm, check whether both patterns are same, if they are,
         * save the pattern and finish current activity.*/
        else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
            if (matchesPattern(pattern)) {
                completeSetPassword(pattern);
            } else {
                showInconsistent();
            }
        }

        /**if current mode is modify, check the pattern is same stored before letting reset*/
        else if (ACTION_MODIFY_PATTERN.equals(getIntent().getAction())) {
            if (matchesPattern(pattern)) {
                // The stored hash is left unchanged here. The next drawing goes through create and
                // compare, and the pattern is saved only when compare succeeds.
                getIntent().setAction(ACTION_CREATE_PATTERN);
                lockPatternView.postDelayed(clearPatternTask, RESET_DELAY_MS);
            } else {
                handleWrongPattern();
            }
        }
    }

    /**
     * Appends each cell id in order with no separator, so ids 0, 1, 2, 5 become "0125". The buffer
     * is only ever appended to, so it must be empty on entry. It starts empty in onCreate and is
     * renewed by resetPatternSetup.
     */
    private void startConfirmStep(List<LockPatternView.Cell> pattern) {
        for (LockPatternView.Cell cell : pattern) {
            patternBuffer.append("" + cell.getId());
        }
        getIntent().setAction(ACTION_COMPARE_PATTERN);
        lockPatternView.postDelayed(clearPatternTask, RESET_DELAY_MS);
        noticeText.setText(R.string.gesture_pattern_confirm_password);

    }

    @Override
    public void onPatternStart() {
        // Cancels a pending clear so the grid is not wiped while the user is drawing.
        lockPatternView.removeCallbacks(clearPatternTask);
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    private boolean isLongEnough(List<LockPatternView.Cell> pattern) {

        if (pattern.size() < MIN_PATTERN_LENGTH) {
            LogUtils.info(TAG, "密码长度必须大于4");
            noticeText.setText(getString(R.string.gesture_at_least_four_password));
            lockPatternView.postDelayed(clearPatternTask, RESET_DELAY_MS);
            return false;
        } else {
            // Removes any earlier too-short warning once the drawing is long enough.
            noticeText.setText("");
            return true;
        }
    }

    /**
     * Stores only the MD5 of the id string, never the raw ids, and resets the error budget to 4.
     */
    private void saveGesture(List<LockPatternView.Cell> pattern) {
        StringBuffer rawCaptcha = new StringBuffer();
        for (LockPatternView.Cell cell : pattern) {
            rawCaptcha.append(cell.getId());
        }
        PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.GESTURE, AppUtils.md5(rawCaptcha.toString()) );
        PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.ERRORTIMES, 4);
    }

    /**
     * Builds the same id string as startConfirmStep and compares it according to the mode. Compare
     * mode checks it as plain text against patternBuffer; verify and modify check its MD5 against
     * the stored value. Any other mode, create included, returns false. A match in modify mode
     * also sets the notice to the reset prompt.
     */
    private boolean matchesPattern(List<LockPatternView.Cell> pattern) {
        if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
            final StringBuffer confirmBuffer = new StringBuffer();
            for (LockPatternView.Cell cell : pattern) {
                confirmBuffer.append(cell.getId() + "");
            }

            if (patternBuffer.toString().equals(confirmBuffer.toString())) {
                return true;
            }
        }

        if (ACTION_VERIFY_PATTERN.equals(getIntent().getAction())) {
            StringBuffer verifyBuffer = new StringBuffer();
            for (LockPatternView.Cell cell : pattern) {
                verifyBuffer.append(cell.getId() + "");
            }

            // The hash must be taken over the same separator-free string that saveGesture hashed.
            // Changing the id formatting would make every stored pattern fail.
            if (PrefsHelper.getStringValue(PrefKey.GESTURE).equals(AppUtils.md5(verifyBuffer.toString()) )) {
                return true;
            }
        }

        if (ACTION_MODIFY_PATTERN.equals(getIntent().getAction())) {
            StringBuffer buffer = new StringBuffer();
            for (LockPatternView.Cell cell : pattern) {
                buffer.append(cell.getId() + "");
            }

            if (PrefsHelper.getStringValue(PrefKey.GESTURE).equals(AppUtils.md5(buffer.toString())) ) {
                noticeText.setText(R.string.gesture_pattern_reset);
                return true;
            }
        }

        return false;
    }

    /**
     * The pattern is saved before finishing, so RESULT_SUCCESS is reported only once it is stored.
     */
    private void completeSetPassword(List<LockPatternView.Cell> pattern) {
        LogUtils.info(TAG, "设置密码成功");
        saveGesture(pattern);
        setResult(RESULT_SUCCESS);
        finish();
        Toast.makeText(this, getString(R.string.gesture_pattern_set_success), Toast.LENGTH_SHORT).show();
    }

    private void logSetPasswordFailed() {
        LogUtils.info(TAG, "密码设置失败");
    }

    private void onVerifySuccess() {
        LogUtils.info(TAG, "密码认证成功");
        // A correct pattern restores the budget to 4 before success is returned.
        PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.ERRORTIMES, 4);
        setResult(RESULT_SUCCESS);
        finish();
    }

    /**
     * A mismatch keeps patternBuffer and stays in compare mode. The user can redraw the
     * confirmation, or tap the now visible reset link to start over.
     */
    private void showInconsistent() {
        resetText.setVisibility(View.VISIBLE);
        noticeText.setText(getString(R.string.gesture_pattern_inconsistent));
        Animation blink = AnimationUtils.loadAnimation(this, R.anim.shake);
        noticeText.startAnimation(blink);
        lockPatternView.postDelayed(clearPatternTask, RESET_DELAY_MS);
    }

    /**
     * Reads the remaining count, stores count minus one, then acts on the value it read. Starting
     * from 4, four wrong tries show 4, 3, 2 and 1. The fifth wrong try reads 0 and logs out,
     * leaving -1 stored.
     */
    private void handleWrongPattern() {
        int count = PrefsHelper.getIntValue(PrefKey.ERRORTIMES);
        PrefsHelper.putValue(PrefsFile.YKAndroid, PrefKey.ERRORTIMES, count - 1);

        if (count == 0) {
            onLogout();
        } else {
            noticeText.setText(getString(R.string.gesture_pattern_error, count));
            Animation blink = AnimationUtils.loadAnimation(this, R.anim.shake);
            noticeText.startAnimation(blink);
            lockPatternView.postDelayed(clearPatternTask, RESET_DELAY_MS);
        }
    }

    /**
     * Returns to create mode from whatever mode is current, with an empty buffer and the reset
     * link hidden again.
     */
    private void resetPatternSetup() {
        LogUtils.info(TAG, "重新设置密码");
        patternBuffer = null;
        patternBuffer = new StringBuffer();
        resetText.setVisibility(View.INVISIBLE);
        titleText.setText(R.string.gesture_settings);
        noticeText.setText("");
        getIntent().setAction(ACTION_CREATE_PATTERN);
        lockPatternView.postDelayed(clearPatternTask, RESET_DELAY_MS);
    }

    private void showForgotPassword() {
        LogUtils.info(TAG, "忘记密码");
        // The dialog receives this activity, which implements LogoutListener.
        dialog = OkCancelDialog.newInstance(getString(R.string.relogin),this);
        DialogHelper.showDialog(this, dialog);
    }

    private void showUseOtherAccount() {
        LogUtils.info(TAG, "其他用户登录");
        dialog = OkCancelDialog.newInstance(getString(R.string.gesture_use_other_account),this);
        DialogHelper.showDialog(this, dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gesture_forget_password:
                showForgotPassword();
                break;
            case R.id.gesture_use_other:
                showUseOtherAccount();
                break;
            case R.id.gesture_pattern_reset:
                resetPatternSetup();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        if (ACTION_VERIFY_PATTERN.equals(getIntent().getAction())) {
        }

        super.onBackPressed();
    }

    /**
     * Ends the session, opens MainActivity with the LOGIN extra set to true, and closes this
     * screen. It is reached from handleWrongPattern when the budget runs out, and through
     * LogoutListener.
     */
    @Override
    public void onLogout()
    {
        UserSession.getInstance().logout();
        Intent intentLogout = new Intent(this, MainActivity.class);
        intentLogout.putExtra(ParamName.LOGIN.toString(), true);
        startActivity(intentLogout);
        finish();
    }

    @Override
    public void onResume() {
        // The analytics calls are paired across onResume and onPause to match the screen's visible
        // time.
        super.onResume();
        //umeng
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
