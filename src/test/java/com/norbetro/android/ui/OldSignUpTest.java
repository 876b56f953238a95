/*
 * Walks three sign-up screens against the test backend's users and SMS codes; instead of receiving
 * a message, each test reads the code the server last issued for the number. The new sign-up
 * screen takes phone and password, requests a code, then registers without logging in. After the
 * gesture screen returns success, the user's token is in the session and the main screen starts.
 * The older sign-up registers with nickname, phone and password first and then verifies the phone,
 * refusing a wrong code with a formatted message. The last test changes a logged-in user's mobile
 * number after refusing one already held by another user.
 */
package com.norbetro.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.ui.activity.GestureActivity;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.NewSignUpActivity;
import com.norbetro.android.ui.activity.SignUpActivity;
import com.norbetro.android.ui.activity.VerifyCodeActivity;
import com.norbetro.android.ui.fragment.SignUpVerifyFragment;

import org.junit.Rule;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older mobile sign-up: phone and password, the SMS code from the server, registration, then
 * the gesture setup and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSignUpTest {

    /**
     * MOBILE must not be registered when the test starts, which the first assertion checks.
     */
    private static final String MOBILE = "13700137201";
    private static final String PASSWORD = "pass1234";

    @Rule
    public final OldSession session = new OldSession();

    @Test
    public void signUpWithTheSmsCode() {
        assertNull(BackendServer.state().userByMobile(MOBILE));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewSignUpActivity.class);
        // The nickname extra fills in the phone field, as the assertion below shows.
        start.putExtra(ParamName.NICKNAME.toString(), MOBILE);
        ActivityController<NewSignUpActivity> controller = Robolectric.buildActivity(NewSignUpActivity.class, start).setup();
        final NewSignUpActivity activity = controller.get();
        TestSupport.settle(100);
        assertEquals(MOBILE, ((EditText) activity.findViewById(R.id.signup_et_phone)).getText().toString());

        // a too short password shows the warning and sends nothing
        ((EditText) activity.findViewById(R.id.signup_et_password)).setText("123");
        activity.findViewById(R.id.signup_info_next).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signup_warning_pwd).getVisibility());
        assertNull(BackendServer.state().lastSmsCode(MOBILE));

        ((EditText) activity.findViewById(R.id.signup_et_password)).setText(PASSWORD);
        activity.findViewById(R.id.signup_info_next).performClick();
        // Waits both for the verify fragment to take over the container and for its code field to
        // be in the view tree.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.new_signup_activity) instanceof SignUpVerifyFragment
                && activity.findViewById(R.id.signup_verifycode) != null);
        String code = BackendServer.state().lastSmsCode(MOBILE);
        assertNotNull(code);
        // The number appears masked, with only its first three and last four digits.
        assertTrue(TestSupport.visibleTexts(activity.findViewById(R.id.new_signup_activity))
                .contains(activity.getString(R.string.yijiangduanxinfasongzhi) + "137****7201"));

        ((EditText) activity.findViewById(R.id.signup_verifycode)).setText(code);
        activity.findViewById(R.id.signup_info_next).performClick();
        // Registration is a server request, so the success panel is waited for before the stored
        // user is read.
        TestSupport.waitFor(() -> activity.findViewById(R.id.signup_ll_success).getVisibility() == View.VISIBLE);
        State.User user = BackendServer.state().userByMobile(MOBILE);
        assertNotNull(user);
        assertEquals(State.digest(PASSWORD), user.pwd);
        // Registering alone leaves the session without login data.
        assertNull(UserSession.getInstance().getAuthData());

        activity.findViewById(R.id.signup_complete).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The gesture screen is started for a result; receiveResult hands RESULT_SUCCESS back, and
        // only then does the session hold the user's token and the main screen start.
        ShadowActivity.IntentForResult gesture = shadow.getNextStartedActivityForResult();
        assertEquals(GestureActivity.class.getName(), gesture.intent.getComponent().getClassName());
        shadow.receiveResult(gesture.intent, GestureActivity.RESULT_SUCCESS, new Intent());
        assertEquals(user.token, UserSession.getInstance().getAuthData().getToken());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void olderSignUpWithNicknameThenPhoneVerification() {
        final String mobile = "13700137202";
        // Nickname and password come in the intent extras; the test enters only the phone number
        // and the repeated password.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class);
        start.putExtra(ParamName.NICKNAME.toString(), "olduser01");
        start.putExtra(ParamName.PASSWORD.toString(), PASSWORD);
        ActivityController<SignUpActivity> controller = Robolectric.buildActivity(SignUpActivity.class, start).setup();
        final SignUpActivity activity = controller.get();
        TestSupport.settle(100);
        assertEquals("olduser01", ((EditText) activity.findViewById(R.id.signup_et_nickname)).getText().toString());
        ((EditText) activity.findViewById(R.id.signup_et_phoneNumber)).setText(mobile);
        ((EditText) activity.findViewById(R.id.signup_et_repeat_password)).setText("pass9999");
        activity.findViewById(R.id.signup_info_next).performClick();
        // Mismatched passwords are refused locally, so the toast is read right after the click.
        assertEquals(activity.getString(R.string.error_twice_enter_not_same), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.signup_et_repeat_password)).setText(PASSWORD);
        activity.findViewById(R.id.signup_info_next).performClick();
        // This step registers the user, so the stored record already has the nickname before the
        // phone is verified.
        TestSupport.waitFor(() -> activity.findViewById(R.id.signup_btn_sendCode) != null);
        State.User user = BackendServer.state().userByMobile(mobile);
        assertEquals("olduser01", user.nickName);
        assertEquals(mobile, ((EditText) activity.findViewById(R.id.signup_et_phoneNumber)).getText().toString());

        activity.findViewById(R.id.signup_btn_sendCode).performClick();
        TestSupport.waitFor(() -> BackendServer.state().lastSmsCode(mobile) != null);
        ((EditText) activity.findViewById(R.id.signup_et_verifyCode)).setText("000000");
        final int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.signup_btn_verify).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The expected message is error_verifycode formatted with the argument 2.
        assertEquals(activity.getString(R.string.error_verifycode, 2), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.signup_et_verifyCode)).setText(BackendServer.state().lastSmsCode(mobile));
        activity.findViewById(R.id.signup_btn_verify).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.signup_btn_sucess) != null);
        activity.findViewById(R.id.signup_btn_sucess).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult gesture = shadow.getNextStartedActivityForResult();
        assertEquals(GestureActivity.class.getName(), gesture.intent.getComponent().getClassName());
        // Delivering a result back to the sign-up screen completes the login: the session gets the
        // user's token and the main screen starts.
        shadow.receiveResult(gesture.intent, SignUpActivity.REQUEST_GESTURE, new Intent());
        assertEquals(user.token, UserSession.getInstance().getAuthData().getToken());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void bindAnotherMobileWithTheSmsCode() {
        // The phone pair makes the screen show this number already filled in.
        State.User user = OldSession.login("13700137203", "phone", "13700137203");
        ActivityController<VerifyCodeActivity> controller = Robolectric.buildActivity(VerifyCodeActivity.class).setup();
        final VerifyCodeActivity activity = controller.get();
        EditText phone = (EditText) activity.findViewById(R.id.signup_et_phoneNumber);
        assertEquals("13700137203", phone.getText().toString());

        // a number someone else holds is refused with the code's own message
        if (BackendServer.state().userByMobile("13700137205") == null) {
            BackendServer.state().register("13700137205", State.digest(PASSWORD), null);
        }
        phone.setText("13700137205");
        final int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.signup_btn_sendCode).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The held number is refused with error_phoneNumber_repeat when the code is requested,
        // before any code is sent.
        assertEquals(activity.getString(R.string.error_phoneNumber_repeat), ShadowToast.getTextOfLatestToast());

        final String mobile = "13700137204";
        phone.setText(mobile);
        activity.findViewById(R.id.signup_btn_sendCode).performClick();
        TestSupport.waitFor(() -> BackendServer.state().lastSmsCode(mobile) != null);
        ((EditText) activity.findViewById(R.id.signup_et_verifyCode)).setText(BackendServer.state().lastSmsCode(mobile));
        activity.findViewById(R.id.signup_btn_verify).performClick();
        // A successful bind finishes the screen, and the server's user record now carries the new
        // number.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(mobile, user.mobile);
        controller.pause().stop().destroy();
    }
}
