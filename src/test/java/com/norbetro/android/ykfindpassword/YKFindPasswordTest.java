/*
 * Resets a forgotten password with the code the backend texted, through two screen flows. Each
 * test starts from a running server, a logged-out client and a new user registered with a known
 * password. The newer flow starts from the main screen and goes through mobile entry, code entry
 * and a new password. A wrong code must be refused first. Finishing must require setting a
 * gesture, which then logs the user in and returns to the Home tab. The older flow uses three
 * screens and a success dialog whose confirm closes the chain. Screens are found through started,
 * which waits for the expected intent.
 */
package com.norbetro.android.ykfindpassword;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykfindpassword.ui.YKFindPassWordActivity;
import com.norbetro.android.ykfindpassword.ui.YKResetPwdActivity;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykregist.ui.YKInputAuthCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user who forgot the password resets it with a texted code, through the newer screens and
 * through the two older-style ones.
 */
@RunWith(RobolectricTestRunner.class)
public class YKFindPasswordTest {

    private State.User user;
    private String mobile;

    @Before
    public void setUp() {
        TestSupport.startServer();
        AccountManager.getInstance().logout();
        mobile = TestSupport.newMobile("137");
        // The user is registered with the digest of a known password, so each reset can be checked
        // against State.digest of its new password.
        user = BackendServer.state().register(mobile, State.digest("old12345"), null);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits until the screen has started the given one (the last started comes first). */
    private static Intent started(final Activity activity, final Class<?> screen) {
        // Peeks without removing until the latest started intent targets the expected class. Only
        // then does it pop it, so unrelated intents are not consumed while waiting.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && screen.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void resetWithTheTextedCodeThenGestureLogsIn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // The login view holding the forgot-password link appears asynchronously after this click,
        // hence the wait for it to exist.
        main.findViewById(R.id.left_title).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.mine_forget_pwd_tv) != null);
        main.findViewById(R.id.mine_forget_pwd_tv).performClick();
        Intent next = started(main, YKFindPassWordActivity.class);

        YKFindPassWordActivity find = Robolectric.buildActivity(YKFindPassWordActivity.class, next).setup().get();
        type(find, R.id.find_pwd_mobile_et, mobile);
        find.findViewById(R.id.find_pwd_next_bt).performClick();
        next = started(find, YKInputAuthCodeActivity.class);

        final YKInputAuthCodeActivity input = Robolectric.buildActivity(YKInputAuthCodeActivity.class, next).setup().get();
        // Picks whichever of two fixed codes differs from the real one, so this first attempt
        // fails whatever code the backend sent.
        type(input, R.id.input_auth_code_sms_auth_code_et, "000000".equals(code()) ? "111111" : "000000");
        // Snapshotting the toast count makes the wait notice a new toast rather than an older one.
        final int toasts = ShadowToast.shownToastCount();
        input.findViewById(R.id.input_auth_code_bt).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        type(input, R.id.input_auth_code_sms_auth_code_et, code());
        input.findViewById(R.id.input_auth_code_bt).performClick();
        next = started(input, YKResetPwdActivity.class);

        final YKResetPwdActivity reset = Robolectric.buildActivity(YKResetPwdActivity.class, next).setup().get();
        type(reset, R.id.reset_pwd_new_pwd_et, "new12345");
        reset.findViewById(R.id.reset_pwd_finish_bt).performClick();
        // Finishing the reset starts the gesture screen for a result; the wait covers the reset
        // request first.
        TestSupport.waitFor(() -> shadowOf(reset).peekNextStartedActivityForResult() != null
                && YKGestureActivity.class.getName().equals(
                shadowOf(reset).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        // The password is already changed, yet the client is still logged out until a gesture is
        // set.
        assertEquals(State.digest("new12345"), user.pwd);
        assertFalse(AccountManager.getInstance().isLogin());

        ShadowActivity.IntentForResult gesture = shadowOf(reset).getNextStartedActivityForResult();
        assertEquals(YKGestureActivity.CREATE_PATTERN, gesture.intent.getAction());
        // Reporting a set pattern back to the reset screen is what logs the user in with the
        // backend's token.
        shadowOf(reset).receiveResult(gesture.intent, YKGestureActivity.RESULT_PATTERN_SET, null);
        assertEquals(user.token, AccountManager.getInstance().getAuthData().getToken());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // back on the main screen's Home tab, logged in, with the three screens above it closed
        assertTrue(reset.isFinishing() && input.isFinishing() && find.isFinishing());
        assertFalse(main.isFinishing());
        TestSupport.waitFor(() -> main.getCurrentTab() == 0);
        TestSupport.waitFor(() -> main.findViewById(R.id.home_login_center_bt).isShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void olderScreensResetThePasswordToo() {
        // The older screens are built without an intent and need the mobile, then the code, then
        // the new password typed twice.
        YKGetVerificationCodeActivity get = Robolectric.buildActivity(YKGetVerificationCodeActivity.class).setup().get();
        type(get, R.id.findpwd_getverificationcode_edit, mobile);
        get.findViewById(R.id.findpwd_getverificationcode_button).performClick();
        Intent next = started(get, YKCheckVerificationCodeActivity.class);

        YKCheckVerificationCodeActivity check = Robolectric.buildActivity(YKCheckVerificationCodeActivity.class, next).setup().get();
        type(check, R.id.findpwd_checkverificationcode_edit, code());
        check.findViewById(R.id.findpwd_checkverificationcode_button).performClick();
        next = started(check, YKResetPasswordActivity.class);

        YKResetPasswordActivity reset = Robolectric.buildActivity(YKResetPasswordActivity.class, next).setup().get();
        type(reset, R.id.findpwd_inputnewpassword_edit, "old2new99");
        type(reset, R.id.findpwd_repeatnewpassword_edit, "old2new99");
        reset.findViewById(R.id.findpwd_finish_button).performClick();
        // Success is shown as a dialog titled with the success text; the password digest is
        // checked only after it appears.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "密码修改成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals(State.digest("old2new99"), user.pwd);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog closes the reset screen and the first screen of the chain as well.
        assertTrue(reset.isFinishing());
        assertTrue(get.isFinishing());
    }

    private String code() {
        // The code the backend last texted to this mobile, read straight from its state.
        return BackendServer.state().lastSmsCode(mobile);
    }
}
