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
import com.norbetro.android.ui.fragment.SignUpVerifyFragment;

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

    private static final String MOBILE = "13700137201";
    private static final String PASSWORD = "pass1234";

    @Before
    public void setUp() {
        TestSupport.startServer();
        UserSession.getInstance().logout();
    }

    @After
    public void tearDown() {
        UserSession.getInstance().logout();
    }

    @Test
    public void signUpWithTheSmsCode() {
        assertNull(BackendServer.state().userByMobile(MOBILE));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewSignUpActivity.class);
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
        TestSupport.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.new_signup_activity) instanceof SignUpVerifyFragment
                && activity.findViewById(R.id.signup_verifycode) != null);
        String code = BackendServer.state().lastSmsCode(MOBILE);
        assertNotNull(code);
        assertTrue(TestSupport.visibleTexts(activity.findViewById(R.id.new_signup_activity))
                .contains(activity.getString(R.string.yijiangduanxinfasongzhi) + "137****7201"));

        ((EditText) activity.findViewById(R.id.signup_verifycode)).setText(code);
        activity.findViewById(R.id.signup_info_next).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.signup_ll_success).getVisibility() == View.VISIBLE);
        State.User user = BackendServer.state().userByMobile(MOBILE);
        assertNotNull(user);
        assertEquals(State.digest(PASSWORD), user.pwd);
        assertNull(UserSession.getInstance().getAuthData());

        activity.findViewById(R.id.signup_complete).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult gesture = shadow.getNextStartedActivityForResult();
        assertEquals(GestureActivity.class.getName(), gesture.intent.getComponent().getClassName());
        shadow.receiveResult(gesture.intent, GestureActivity.RESULT_SUCCESS, new Intent());
        assertEquals(user.token, UserSession.getInstance().getAuthData().getToken());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
