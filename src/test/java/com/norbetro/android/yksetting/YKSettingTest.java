/*
 * Runs settings tests for a freshly created logged-in user with a random 137 number, opening the
 * settings screen before each test and logging out after. One test toggles push off and opens the
 * about screen. It then confirms logout and checks that the server dropped the token. The other
 * test enters the login password in the dialog, checking that a wrong one is refused with a toast
 * and a correct one opens the gesture screen in modify mode.
 */
package com.norbetro.android.yksetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;
import com.norbetro.android.yksetting.ui.YKAboutUsActivity;
import com.norbetro.android.yksetting.ui.YKSettingActivity;
import com.norbetro.android.ykwebview.LoggedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings of a logged-in user: the push switch, the login-password check before changing the
 * gesture, and logout, which ends the token on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class YKSettingTest {

    /**
     * The correct login password the gesture test types; a different one triggers the
     * wrong-password toast.
     */
    private static final String PASSWORD = "secret1";

    private State.User user;
    private YKSettingActivity settings;

    @Before
    public void setUp() {
        // nanoTime modulo 100000000 is zero-padded to eight digits, so a value ending in 12345678
        // gives 13712345678, a different number for each run.
        user = LoggedIn.user(String.format("137%08d", System.nanoTime() % 100000000L), 0, false);
        settings = Robolectric.buildActivity(YKSettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    /**
     * Depth-first search of the view tree for the first EditText, returning null when none is
     * found; used to reach the password field inside the dialog.
     */
    private static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void logoutEndsTheTokenOnTheServer() {
        // One click turns push off, stored as KNotReceive in shared preferences.
        settings.findViewById(R.id.setting_push_tb).performClick();
        assertEquals("KNotReceive", SharedPreUtils.getString(SharedPreFile.YKAndroid, SharedPreKey.PUSH_SWITCH));

        settings.findViewById(R.id.setting_chang_about_us_rl).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(YKAboutUsActivity.class.getName(), about.getComponent().getClassName());
        YKAboutUsActivity aboutUs = Robolectric.buildActivity(YKAboutUsActivity.class, about).setup().get();
        assertTrue(TestSupport.visibleTexts(aboutUs.getWindow().getDecorView()).contains("版本号V1.9.10"));

        settings.findViewById(R.id.setting_logout_bt).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出登录吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout completes asynchronously; the settings screen finishing marks its end.
        TestSupport.waitFor(() -> settings.isFinishing());

        // The server's copy of the user loses its token, and the app is no longer logged in.
        assertNull(user.token);
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void changingTheGestureNeedsTheLoginPassword() {
        settings.findViewById(R.id.setting_chang_gesture_pwd_rl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText pwd = editTextIn(dialog.getWindow().getDecorView());

        pwd.setText("wrong999");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The password is checked asynchronously, so the test waits for the wrong-password toast.
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password must not start any screen.
        assertNull(shadowOf(settings).getNextStartedActivity());

        pwd.setText(PASSWORD);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent gesture = shadowOf(settings).getNextStartedActivity();
        assertEquals(YKGestureActivity.class.getName(), gesture.getComponent().getClassName());
        // The gesture screen opens in modify_pattern mode, the password dialog closes and the user
        // stays logged in.
        assertEquals("modify_pattern", gesture.getAction());
        assertFalse(dialog.isShowing());
        assertTrue(AccountManager.getInstance().isLogin());
    }
}
