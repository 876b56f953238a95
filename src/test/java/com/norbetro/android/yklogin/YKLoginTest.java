/*
 * Login tests against the test server. Before each test the server is started and reset, the local
 * account is logged out and a fresh user is registered. tearDown logs out again because
 * AccountManager is a shared singleton. One test fails the password three times to bring up the
 * image captcha, reads the issued code from server state and logs in. It then feeds back the
 * gesture screen's result and checks that MainActivity starts. The other installs a token, moves
 * the server clock past its lifetime and follows the token error dialog back to a logged-out Home
 * tab.
 */
package com.norbetro.android.yklogin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.ykutils.IntentKey;
import com.norbetro.android.ykbaseui.YKTokenErrorDialog;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;
import com.norbetro.android.yklogin.ui.YKLoginActivity;
import com.norbetro.android.ykmain.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen with its image captcha after repeated failures, and the token error dialog
 * that sends a user whose token has expired back to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class YKLoginTest {

    private static final String MOBILE = "13900139000";
    /**
     * The account is registered with State.digest of this value, while the login form is typed
     * with the plain text.
     */
    private static final String PASSWORD = "pass1234";

    /**
     * Registered afresh in setUp; its token and loginFailures are read back after the login.
     */
    private State.User user;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Resetting the server keeps failure counts and captchas from other tests from carrying
        // over into this one.
        BackendServer.state().reset();
        // Clears any auth data a previous test left in the singleton before a new user is
        // registered.
        AccountManager.getInstance().logout();
        user = BackendServer.state().register(MOBILE, State.digest(PASSWORD), null);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    private static void type(YKLoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks login and waits for the server's answer (a toast on failure, the gesture screen on success). */
    private static void clickLogin(final YKLoginActivity activity) {
        // The same failure toast repeats, so the count taken before the click is what lets the
        // wait tell a new toast from an old one.
        final int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.mine_login_bt).performClick();
        // Success shows no toast but starts the gesture screen for a result. peek leaves that
        // intent queued so the test can take it later with getNextStartedActivityForResult.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts
                || shadowOf(activity).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void captchaAfterRepeatedFailuresThenLogin() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YKLoginActivity.class);
        start.putExtra(IntentKey.LOGIN.toString(), true);
        ActivityController<YKLoginActivity> controller = Robolectric.buildActivity(YKLoginActivity.class, start).setup();
        final YKLoginActivity activity = controller.get();
        final View captchaImage = activity.findViewById(R.id.mine_auth_code_iv);
        // The initial background is kept so a later, different drawable shows that the fetched
        // captcha image was set.
        final Drawable placeholder = captchaImage.getBackground();

        type(activity, R.id.mine_account_et, MOBILE);
        type(activity, R.id.mine_pwd_et, "wrong999");
        clickLogin(activity);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // One failure is not yet enough to show the captcha row.
        assertEquals(View.GONE, activity.findViewById(R.id.mine_auth_code_container_ll).getVisibility());
        clickLogin(activity);
        clickLogin(activity);
        // the third failure asks for the image captcha: the row shows and the image is fetched
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mine_auth_code_container_ll).getVisibility());
        TestSupport.waitFor(() -> captchaImage.getBackground() != placeholder);
        // The code is read from server state for the "login" purpose and this mobile instead of
        // from the image.
        String code = BackendServer.state().captchaCode("login", MOBILE);
        assertNotNull(code);

        type(activity, R.id.mine_pwd_et, PASSWORD);
        // With the captcha row shown, a correct password alone leaves the button disabled until
        // the code field has text.
        assertFalse(activity.findViewById(R.id.mine_login_bt).isEnabled());
        type(activity, R.id.mine_auth_code_et, code);
        assertTrue(activity.findViewById(R.id.mine_login_bt).isEnabled());
        clickLogin(activity);

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult gesture = shadow.getNextStartedActivityForResult();
        assertEquals(YKGestureActivity.class.getName(), gesture.intent.getComponent().getClassName());
        assertEquals(user.token, AccountManager.getInstance().getAuthData().getToken());
        // A successful login brings the server's failure count for the user back to zero.
        assertEquals(0, user.loginFailures);

        // Hands YKGestureActivity's RESULT_PATTERN_SET back to the login screen as if a pattern
        // had been set.
        shadow.receiveResult(gesture.intent, YKGestureActivity.RESULT_PATTERN_SET, null);
        Intent main = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default is true, so this passes only if the extra is explicitly false.
        assertFalse(main.getBooleanExtra("need_gesture", true));
        assertEquals(1, shadow.getResultCode());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void expiredTokenOpensTheTokenErrorDialogWhichClearsTheLogin() {
        AuthData auth = new AuthData();
        auth.setUserid(String.valueOf(user.id));
        // The token comes straight from the server, skipping the login form; userid and token
        // together make the auth data.
        auth.setToken(BackendServer.state().issueToken(user));
        AccountManager.getInstance().setAuthData(auth);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // A minute past TOKEN_TTL makes the server reject this token on its next request.
        BackendServer.state().advanceClock(State.TOKEN_TTL + State.MINUTE);

        // the Mine tab asks for the account data with the expired token
        main.findViewById(R.id.left_title).performClick();
        Intent intent = TestSupport.started(RuntimeEnvironment.getApplication(), YKTokenErrorDialog.class);
        // The clock is turned back as soon as the dialog intent is seen, so the rest of the test
        // runs on the original time.
        BackendServer.state().advanceClock(-(State.TOKEN_TTL + State.MINUTE));
        assertEquals(YKTokenErrorDialog.TOKEN_ERROR_ACTION_NAME, intent.getAction());
        YKTokenErrorDialog dialog = Robolectric.buildActivity(YKTokenErrorDialog.class, intent).setup().get();
        // The dialog shows the server's TOKEN_ERROR text.
        assertTrue(TestSupport.visibleTexts(dialog.getWindow().getDecorView()).contains(State.TOKEN_ERROR));

        dialog.findViewById(R.id.tv_yk_token_error).performClick();
        // Clicking the dialog's button clears the local login and finishes the dialog.
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(dialog.isFinishing());
        // MainActivity switches back to tab 0 asynchronously after the logout.
        TestSupport.waitFor(() -> main.getCurrentTab() == 0);
        // the main screen stays, on the Home tab logged out
        assertFalse(main.isFinishing());
        TestSupport.waitFor(() -> main.findViewById(R.id.home_unlogin_center_fl).isShown());
        // the Mine tab asks for a login again
        main.findViewById(R.id.left_title).performClick();
        // The Mine view may not exist yet, so its login button is checked for null before isShown.
        TestSupport.waitFor(() -> main.findViewById(R.id.mine_login_bt) != null
                && main.findViewById(R.id.mine_login_bt).isShown());
        controller.pause().stop().destroy();
    }
}
