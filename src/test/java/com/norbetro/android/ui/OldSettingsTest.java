/*
 * Runs the settings, change-password and feedback screens against the test backend, with a user
 * logged in through OldSession.login. login keeps the server's user object so a test can check the
 * stored password digest after the screen's request is answered. clickForToast records how many
 * toasts have shown, clicks, and waits for a newer toast before returning its text, so answers
 * that arrive later are read only once they have shown. Each test destroys the controllers it
 * built before it ends.
 */
package com.norbetro.android.ui;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.ui.activity.AboutActivity;
import com.norbetro.android.ui.activity.ChangePWDActivity;
import com.norbetro.android.ui.activity.FeedbackActivity;
import com.norbetro.android.ui.activity.GestureActivity;
import com.norbetro.android.ui.activity.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older settings screen and the screens it opens, for a user logged in through the older
 * session: the password check before the gesture setup, update check, logout, password change
 * and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSettingsTest {

    /**
     * The password OldSession.login registers new users with, so it is the correct old password
     * for these users.
     */
    private static final String PASSWORD = "pass1234";

    /**
     * The server's record of the logged-in user; its pwd field shows whether a password change
     * reached the server.
     */
    private State.User user;

    @Rule
    public final OldSession session = new OldSession();

    /**
     * Both the nickName and phone pairs are set to the mobile number in the session's login data.
     */
    private void login(String mobile) {
        user = OldSession.login(mobile, "nickName", mobile, "phone", mobile);
    }

    private static String clickForToast(final android.view.View button) {
        // The count is taken before the click, so an earlier toast with the same text cannot pass
        // for the answer to this click.
        final int toasts = ShadowToast.shownToastCount();
        button.performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordCheckBeforeGestureThenLogout() {
        login("13700137301");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        final SettingsActivity activity = controller.get();
        TestSupport.settle(100);
        final ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.settings_gesture_lock).performClick();
        // The password check opens as a dialog tagged "gesture"; its fields are reached through
        // the dialog's view once it exists.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("gesture") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("gesture");
        EditText password = (EditText) dialog.getView().findViewById(R.id.verify_password);
        password.setText("wrong999");
        // A wrong password only shows a toast; no gesture screen is started.
        assertEquals("密码错误", clickForToast(dialog.getView().findViewById(R.id.verify_ok)));
        password.setText(PASSWORD);
        dialog.getView().findViewById(R.id.verify_ok).performClick();
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // below still returns it.
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent gesture = shadow.getNextStartedActivity();
        assertEquals(GestureActivity.class.getName(), gesture.getComponent().getClassName());
        // After a correct password the gesture screen is started with the action create_pattern.
        assertEquals("create_pattern", gesture.getAction());

        // the update check (stand-in) finds no newer version
        assertEquals(activity.getString(R.string.last_version), clickForToast(activity.findViewById(R.id.settings_update)));
        // The click only records an intent, so the test builds AboutActivity itself to check its
        // text and then destroys it.
        activity.findViewById(R.id.settings_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        ActivityController<AboutActivity> aboutController = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = aboutController.get();
        assertTrue(TestSupport.visibleTexts(about.getWindow().getDecorView()).contains(about.getString(R.string.about_norbetro)));
        aboutController.pause().stop().destroy();

        // Confirming the logout dialog clears the session's login data at once, which is checked
        // right after the click with no wait, and finishes the settings screen.
        activity.findViewById(R.id.settings_logout).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("logout") != null);
        DialogFragment logout = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("logout");
        logout.getView().findViewById(R.id.ok_cancel_ok).performClick();
        assertNull(UserSession.getInstance().getAuthData());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void changePasswordOnTheServer() {
        login("13700137302");
        ActivityController<ChangePWDActivity> controller = Robolectric.buildActivity(ChangePWDActivity.class).setup();
        ChangePWDActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.change_pwd_old)).setText("wrong999");
        ((EditText) activity.findViewById(R.id.change_pwd_new)).setText("newpass99");
        ((EditText) activity.findViewById(R.id.change_pwd_confirm)).setText("newpass99");
        // The server refuses a wrong old password, and the stored digest stays that of pass1234.
        assertEquals("原密码错误", clickForToast(activity.findViewById(R.id.change_pwd_submit)));
        assertEquals(State.digest(PASSWORD), user.pwd);

        ((EditText) activity.findViewById(R.id.change_pwd_old)).setText(PASSWORD);
        // The toast's text is not checked, but waiting for it means the server's answer has
        // arrived before the stored digest is compared.
        clickForToast(activity.findViewById(R.id.change_pwd_submit));
        assertEquals(State.digest("newpass99"), user.pwd);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void feedbackIsSent() {
        // No one logs in here: feedback is sent without a session.
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        TestSupport.settle(100);
        // The send control is the right-hand text view of the screen's own action bar.
        android.view.View send = activity.getYKActionBar().findViewById(R.id.actionBar_right_tv);
        ((EditText) activity.findViewById(R.id.feedback_et_content)).setText("");
        // Empty content is refused first, before the email is looked at.
        assertEquals(activity.getString(R.string.feedback_blank), clickForToast(send));
        ((EditText) activity.findViewById(R.id.feedback_et_email)).setText("not-an-email");
        ((EditText) activity.findViewById(R.id.feedback_et_content)).setText("希望增加更多项目");
        // Once content is present, an email address without the right form is refused.
        assertEquals(activity.getString(R.string.error_email), clickForToast(send));
        ((EditText) activity.findViewById(R.id.feedback_et_email)).setText("me@example.com");
        // With valid content and email, the feedback request succeeds and the success toast shows.
        assertEquals(activity.getString(R.string.feedback_send_success), clickForToast(send));
        controller.pause().stop().destroy();
    }
}
