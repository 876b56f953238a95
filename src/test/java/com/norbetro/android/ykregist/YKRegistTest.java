/*
 * Runs registration end to end against the test server, each test with a fresh mobile number and
 * logged out before and after. The next helper fills mobile and password, submits, and builds the
 * code screen from the intent it started. Its intent is consumed so a second call from the same
 * register screen sees the following start. Codes and captchas are read from the server state.
 * Tests that move the server clock move it back in a finally block so later tests see the normal
 * clock.
 */
package com.norbetro.android.ykregist;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykgesture.YKGestureTest;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;
import com.norbetro.android.ykregist.ui.YKInputAuthCodeActivity;
import com.norbetro.android.ykregist.ui.YKRegistActivity;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user registers: mobile and password, the texted code, the gesture, the success page; an
 * expired code is refused with the server's message; and giving up on the code asks for the
 * picture captcha before the next code.
 */
@RunWith(RobolectricTestRunner.class)
public class YKRegistTest {

    private static final String PASSWORD = "reg12345";

    /**
     * A fresh number per test, so the server never already knows this user at the start.
     */
    private String mobile;

    @Before
    public void setUp() {
        // Starts the test server and logs out so no earlier session or user leaks into the test.
        TestSupport.startServer();
        AccountManager.getInstance().logout();
        mobile = TestSupport.newMobile("136");
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the register form, clicks next and returns the code screen it opens. */
    private YKInputAuthCodeActivity next(final YKRegistActivity regist) {
        type(regist, R.id.regist_phone_num_et, mobile);
        type(regist, R.id.regist_pwd_et, PASSWORD);
        assertTrue(regist.findViewById(R.id.regist_next_bt).isEnabled());
        regist.findViewById(R.id.regist_next_bt).performClick();
        // The wait checks the class as well, since only the code screen is wanted here.
        TestSupport.waitFor(() -> shadowOf(regist).peekNextStartedActivity() != null
                && YKInputAuthCodeActivity.class.getName().equals(
                shadowOf(regist).peekNextStartedActivity().getComponent().getClassName()));
        // Consuming the intent matters: the captcha test calls next on the same register screen
        // twice and the second call must see the new start.
        Intent intent = shadowOf(regist).getNextStartedActivity();
        return Robolectric.buildActivity(YKInputAuthCodeActivity.class, intent).setup().get();
    }

    @Test
    public void registerWithTheTextedCodeThenGestureThenSuccessPage() {
        YKRegistActivity regist = Robolectric.buildActivity(YKRegistActivity.class).setup().get();
        final YKInputAuthCodeActivity input = next(regist);
        assertTrue(TestSupport.visibleTexts(input.getWindow().getDecorView()).contains(mobile));

        // The texted code is read from the server's record of the last SMS sent to this number.
        type(input, R.id.input_auth_code_sms_auth_code_et, BackendServer.state().lastSmsCode(mobile));
        input.findViewById(R.id.input_auth_code_bt).performClick();
        TestSupport.waitFor(() -> shadowOf(input).peekNextStartedActivityForResult() != null
                && YKGestureActivity.class.getName().equals(
                shadowOf(input).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult gesture = shadowOf(input).getNextStartedActivityForResult();
        assertEquals(YKGestureActivity.CREATE_PATTERN, gesture.intent.getAction());

        // The user exists once the code is accepted, with the password stored as State.digest of
        // the plain password.
        State.User user = BackendServer.state().userByMobile(mobile);
        assertNotNull(user);
        assertEquals(State.digest(PASSWORD), user.pwd);

        YKGestureTest.YKGestureActivityHolder screen = new YKGestureTest.YKGestureActivityHolder(gesture.intent);
        // The same pattern is drawn twice, first to create and then to confirm it; only then are
        // the user id and token stored in the account manager.
        YKGestureTest.draw(screen, 2, 4, 6);
        YKGestureTest.draw(screen, 2, 4, 6);
        assertEquals(String.valueOf(user.id), AccountManager.getInstance().getAuthData().getUserid());
        assertEquals(user.token, AccountManager.getInstance().getAuthData().getToken());
        Intent success = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(YKShowWebViewActivity.class.getName(), success.getComponent().getClassName());
        ActivityController<YKShowWebViewActivity> web = Robolectric.buildActivity(YKShowWebViewActivity.class, success).setup();
        assertTrue(shadowOf((WebView) web.get().findViewById(R.id.show_web_view_wv)).getLastLoadedUrl()
                .contains("registerSuccess?userId=" + user.id + "&token=" + user.token));
        // The web screen is taken through pause, stop and destroy so it does not stay alive after
        // the test.
        web.pause().stop().destroy();
    }

    @Test
    public void anExpiredCodeShowsTheServersMessage() {
        YKRegistActivity regist = Robolectric.buildActivity(YKRegistActivity.class).setup().get();
        YKInputAuthCodeActivity input = next(regist);
        type(input, R.id.input_auth_code_sms_auth_code_et, BackendServer.state().lastSmsCode(mobile));
        // The toast count is taken before the click so the wait below detects a toast raised by
        // this click only.
        final int toasts = ShadowToast.shownToastCount();
        // Moving the clock one minute past the SMS lifetime makes the typed code expire on the
        // server.
        BackendServer.state().advanceClock(State.SMS_TTL + State.MINUTE);
        try {
            input.findViewById(R.id.input_auth_code_bt).performClick();
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            BackendServer.state().advanceClock(-(State.SMS_TTL + State.MINUTE));
        }
        assertEquals("短信验证码已失效，请重新获取", ShadowToast.getTextOfLatestToast());
        // The refused code creates no user.
        assertNull(BackendServer.state().userByMobile(mobile));
    }

    @Test
    public void givingUpOnTheCodeAsksForThePictureCaptchaNextTime() {
        ActivityController<YKRegistActivity> controller = Robolectric.buildActivity(YKRegistActivity.class).setup();
        final YKRegistActivity regist = controller.get();
        YKInputAuthCodeActivity input = next(regist);

        // Backing out of the code screen asks for confirmation; choosing to give up finishes it.
        input.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        button(dialog.getWindow().getDecorView(), "算了").performClick();
        assertTrue(input.isFinishing());

        // The server clock is moved two minutes ahead for the rest of the test and moved back in
        // the finally block.
        BackendServer.state().advanceClock(2 * State.MINUTE);
        try {
            final View picture = regist.findViewById(R.id.regist_code_iv);
            // The picture's current background is kept so the wait can tell when the loaded
            // captcha replaced it.
            final Object placeholder = picture.getBackground();
            // Pausing and resuming the register screen is what makes it show the picture captcha
            // row here.
            controller.pause().resume();
            assertEquals(View.VISIBLE, regist.findViewById(R.id.regist_pic_auth_code_ll).getVisibility());
            TestSupport.waitFor(() -> picture.getBackground() != placeholder);
            type(regist, R.id.regist_pic_auth_code_et, BackendServer.state().captchaCode("register", mobile));
            String first = BackendServer.state().lastSmsCode(mobile);
            next(regist);
            // The second submission with the captcha sends a new SMS code, different from the
            // first, and still registers nobody.
            assertTrue(!first.equals(BackendServer.state().lastSmsCode(mobile)));
            assertNull(BackendServer.state().userByMobile(mobile));
        } finally {
            BackendServer.state().advanceClock(-2 * State.MINUTE);
        }
    }

    /**
     * Searches the view tree depth-first and returns the first Button whose text equals the given
     * text exactly, or null when none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
