/*
 * Logs in through LoginActivity twice against one registered account. The first try uses a wrong
 * password, which must toast the failure message and leave no auth data. The right password starts
 * GestureActivity for a result with the create_pattern action. Only when a success result is fed
 * back does the session take the backend user's token, after which the activity sets result code 1
 * and finishes.
 */
package com.norbetro.android.ui;

import android.content.Intent;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.ui.activity.GestureActivity;
import com.norbetro.android.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older login screen against the server's /openService root: a wrong password shows the
 * code's message, the right one asks for a gesture and then keeps the session.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {

    private static final String MOBILE = "13700137101";
    private static final String PASSWORD = "pass1234";

    @Rule
    public final OldSession session = new OldSession();

    @Before
    public void setUp() {
        // The mobile is registered only when the backend has no such user, so running setUp again
        // does not register it twice.
        if (BackendServer.state().userByMobile(MOBILE) == null) {
            BackendServer.state().register(MOBILE, State.digest(PASSWORD), null);
        }
    }

    @Test
    public void loginThroughTheGestureSetup() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity activity = controller.get();
        TestSupport.settle(100);
        ((EditText) activity.findViewById(R.id.login_et_userid)).setText(MOBILE);
        ((EditText) activity.findViewById(R.id.login_et_password)).setText("wrong999");
        // The toast count is taken before the click, so the wait ends on a toast this click caused
        // rather than one already shown.
        final int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.login_btn_login).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(activity.getString(R.string.error_login_fail), ShadowToast.getTextOfLatestToast());
        assertNull(UserSession.getInstance().getAuthData());

        ((EditText) activity.findViewById(R.id.login_et_password)).setText(PASSWORD);
        activity.findViewById(R.id.login_btn_login).performClick();
        final ShadowActivity shadow = shadowOf(activity);
        // Login completes asynchronously; peek checks for the request without consuming it, so the
        // get call below still returns it.
        TestSupport.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult gesture = shadow.getNextStartedActivityForResult();
        assertEquals(GestureActivity.class.getName(), gesture.intent.getComponent().getClassName());
        assertEquals("create_pattern", gesture.intent.getAction());
        // not logged in until the gesture is set
        assertNull(UserSession.getInstance().getAuthData());

        // Delivers the gesture screen's success to the login activity; the token, success toast,
        // result code and finish are all checked after this call.
        shadow.receiveResult(gesture.intent, GestureActivity.RESULT_SUCCESS, new Intent());
        State.User user = BackendServer.state().userByMobile(MOBILE);
        assertEquals(user.token, UserSession.getInstance().getAuthData().getToken());
        assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadow.getResultCode());
        assertTrue(activity.isFinishing());
        // The activity is taken through pause, stop and destroy to end its lifecycle.
        controller.pause().stop().destroy();
    }
}
