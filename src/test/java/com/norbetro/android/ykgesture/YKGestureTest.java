/*
 * Exercises the gesture lock by drawing patterns on the real pattern view with synthetic touch
 * events. Patterns are stored in shared preferences as DigestUtil digests of the cell digits.
 * Login is mostly faked by setting AuthData directly, and each test logs out before and after. The
 * tests check several things: creating a pattern needs two matching drawings; verifying tracks an
 * error counter; modifying needs the old pattern first; "forgot" logs out and opens login. They
 * also check that returning from the background starts the verify screen, unless the gesture
 * switch is off or no one is logged in.
 */
package com.norbetro.android.ykgesture;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.haibison.android.lockpattern.widget.LockPatternView;
import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.YKApp;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.crypto.DigestUtil;
import com.norbetro.android.ykbaselib.ykutils.IntentKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykfindpassword.ui.YKFindPassWordActivity;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;
import com.norbetro.android.yklogin.ui.YKLoginActivity;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.yksplashscreen.ui.YKSplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gesture lock: drawn twice to set it, drawn to unlock, wrong tries counted, "forgot" back to
 * the login, and the lock shown when the app comes back from the background.
 */
@RunWith(RobolectricTestRunner.class)
public class YKGestureTest {

    /**
     * Cells are numbered row by row on the 3×3 grid, 0 to 8: the top row left to right, then down
     * the right column. Its digest is that of "01258".
     */
    private static final int[] PATTERN = {0, 1, 2, 5, 8};

    @Before
    public void setUp() {
        TestSupport.startServer();
        AccountManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    /** Drags a finger over the dots of the pattern view, as a user draws a pattern. */
    public static void draw(YKGestureActivityHolder screen, int... cells) {
        // The width check makes sure the view has been laid out, since the touch points are
        // computed from its size.
        LockPatternView view = (LockPatternView) screen.activity.findViewById(R.id.gesture_lock_pattern);
        assertTrue(view.getWidth() > 0);
        long down = SystemClock.uptimeMillis();
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // Aims at the centre of each cell. On a 300-pixel view, w is 100, so cell 5 (column 2,
            // row 1) lands at x 250, y 150.
            float x = (cells[i] % 3 + 0.5f) * w;
            float y = (cells[i] / 3 + 0.5f) * h;
            // The first cell is a DOWN and the rest are MOVEs 10 ms apart, all sharing one down
            // time, so the view sees a single stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                // Lifts the finger 5 ms after the last move at the same point, which ends the
                // drawing.
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Lets the view's delayed handling of the finished pattern run before the caller reads the
        // notice.
        TestSupport.settle(200);
    }

    /** The gesture screen started by another screen. */
    public static final class YKGestureActivityHolder {
        public final YKGestureActivity activity;

        public YKGestureActivityHolder(Intent intent) {
            activity = Robolectric.buildActivity(YKGestureActivity.class, intent).setup().get();
        }

        String notice() {
            return ((TextView) activity.findViewById(R.id.gesture_notice)).getText().toString();
        }
    }

    /**
     * The action tells the gesture screen whether to create, verify or modify a pattern.
     */
    private static Intent gesture(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YKGestureActivity.class);
        intent.setAction(action);
        return intent;
    }

    private static String stored(SharedPreKey key) {
        // An empty string means no pattern is stored, as the create test asserts after a mismatch.
        return SharedPreUtils.getString(SharedPreFile.YKAndroid, key);
    }

    private static void login() {
        // Fills AuthData by hand so the client counts as logged in without asking the backend.
        AuthData auth = new AuthData();
        auth.setUserid("1");
        auth.setToken("t");
        AccountManager.getInstance().setAuthData(auth);
    }

    @Test
    public void createTwiceThenVerifyUnlocksTheApp() {
        login();
        YKGestureActivityHolder create = new YKGestureActivityHolder(gesture(YKGestureActivity.CREATE_PATTERN));
        draw(create, PATTERN);
        assertEquals("请再次绘制手势密码", create.notice());
        draw(create, 0, 3, 6);
        // A mismatched second drawing stores nothing, and the next two matching drawings start the
        // pair over.
        assertEquals("与上次绘制不一致，请重新绘制", create.notice());
        assertEquals("", stored(SharedPreKey.GESTURE));
        draw(create, PATTERN);
        draw(create, PATTERN);
        assertEquals(DigestUtil.digest("01258"), stored(SharedPreKey.GESTURE));
        assertTrue(SharedPreUtils.getBoolean(SharedPreFile.YKAndroid, SharedPreKey.GESTURE_SWITCH, false));
        // The result code tells the starting screen a pattern was set; the reset flow in another
        // test logs in on it.
        assertEquals(YKGestureActivity.RESULT_PATTERN_SET, shadowOf(create.activity).getResultCode());
        assertTrue(create.activity.isFinishing());

        // the app starts again: the splash asks for the gesture; a wrong drawing is counted, the
        // right one opens the main screen
        final YKSplashScreenActivity splash = Robolectric.buildActivity(YKSplashScreenActivity.class).setup().get();
        // The splash decides asynchronously and then starts the verify screen, marked as coming
        // from the gesture check.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(YKGestureActivity.VERIFY_PATTERN, intent.getAction());
        assertTrue(intent.getBooleanExtra(YKGestureActivity.FROM_GESTURE, false));
        YKGestureActivityHolder verify = new YKGestureActivityHolder(intent);
        draw(verify, 0, 4, 8);
        assertEquals("密码错误，还可以再输入4次", verify.notice());
        // The stored counter reads 3 after one wrong drawing, and 4 again after the right one.
        assertEquals(3, SharedPreUtils.getInt(SharedPreFile.YKAndroid, SharedPreKey.ERRORTIMES));
        assertFalse(verify.activity.isFinishing());
        draw(verify, PATTERN);
        Intent main = shadowOf(verify.activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is told not to ask for the gesture again straight after an unlock.
        assertFalse(main.getBooleanExtra("need_gesture", true));
        assertEquals(4, SharedPreUtils.getInt(SharedPreFile.YKAndroid, SharedPreKey.ERRORTIMES));
        assertTrue(verify.activity.isFinishing());
    }

    @Test
    public void changingTheGestureAsksForTheOldOneFirst() {
        login();
        SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.GESTURE, DigestUtil.digest("01258"));
        YKGestureActivityHolder modify = new YKGestureActivityHolder(gesture(YKGestureActivity.MODIFY_PATTERN));
        draw(modify, 0, 3, 6);
        // Two wrong drawings of the old pattern leave the stored digest as it was.
        draw(modify, 0, 3, 6);
        assertEquals(DigestUtil.digest("01258"), stored(SharedPreKey.GESTURE));
        // The correct old pattern unlocks the change, and the next two matching drawings become
        // the new pattern.
        draw(modify, PATTERN);
        draw(modify, 0, 3, 6);
        draw(modify, 0, 3, 6);
        assertEquals(DigestUtil.digest("036"), stored(SharedPreKey.GESTURE));
    }

    @Test
    public void forgotGestureLogsOutAndOpensTheLogin() {
        login();
        SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.GESTURE, DigestUtil.digest("01258"));
        YKGestureActivityHolder verify = new YKGestureActivityHolder(gesture(YKGestureActivity.VERIFY_PATTERN));

        verify.activity.findViewById(R.id.gesture_forget_password).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog logs out and opens the login screen marked as a login request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountManager.getInstance().isLogin());
        Intent login = shadowOf(verify.activity).getNextStartedActivity();
        assertEquals(YKLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(IntentKey.LOGIN.toString(), false));
        assertTrue(verify.activity.isFinishing());
    }

    @Test
    public void returningFromTheBackgroundAsksForTheGesture() {
        login();
        SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.GESTURE, DigestUtil.digest("01258"));
        // Marks the app inactive, so the next screen created must start the verify screen and make
        // the app active again.
        YKApp.getInstance().setActive(false);

        YKFindPassWordActivity screen = Robolectric.buildActivity(YKFindPassWordActivity.class).setup().get();
        Intent lock = shadowOf(screen).getNextStartedActivity();
        assertEquals(YKGestureActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(YKGestureActivity.VERIFY_PATTERN, lock.getAction());
        assertTrue(YKApp.getInstance().isActive());
        // once unlocked, moving between screens asks no more
        YKFindPassWordActivity next = Robolectric.buildActivity(YKFindPassWordActivity.class).setup().get();
        // The app is active again, so a further screen starts nothing.
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void mainScreenLocksWhenTheAppReturnsFromTheBackground() {
        // A real registered user and token let the main screen's tab requests succeed against the
        // backend.
        State.User user = BackendServer.state().register(TestSupport.newMobile("136"), State.digest("pass1234"), null);
        AuthData auth = new AuthData();
        auth.setUserid(String.valueOf(user.id));
        auth.setToken(BackendServer.state().issueToken(user));
        AccountManager.getInstance().setAuthData(auth);
        SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.GESTURE, DigestUtil.digest("01258"));
        // just unlocked by the gesture screen
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("need_gesture", false)).setup();
        MainActivity main = controller.get();
        assertNull(shadowOf(main).getNextStartedActivity());

        toBackgroundAndBack(controller);
        Intent lock = shadowOf(main).getNextStartedActivity();
        assertEquals(YKGestureActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(YKGestureActivity.VERIFY_PATTERN, lock.getAction());

        // Turning the gesture switch off stops the lock; switching it back on while logged out
        // still starts nothing.
        SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.GESTURE_SWITCH, false);
        toBackgroundAndBack(controller);
        assertNull(shadowOf(main).getNextStartedActivity());
        SharedPreUtils.put(SharedPreFile.YKAndroid, SharedPreKey.GESTURE_SWITCH, true);
        AccountManager.getInstance().logout();
        toBackgroundAndBack(controller);
        assertNull(shadowOf(main).getNextStartedActivity());
        // the tabs' requests answer before the screen closes
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        controller.pause().stop().destroy();
    }

    /** The user leaves the app from this screen and comes back to it. */
    private static void toBackgroundAndBack(ActivityController<MainActivity> controller) {
        // Registers the app's process as cached while the screen stops, then as foreground before
        // it restarts. Any check the screen makes against ActivityManager then sees a return from
        // the background.
        ShadowActivityManager manager = shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 0, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        manager.setProcesses(Collections.singletonList(process));
        controller.pause().stop();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        controller.restart().resume();
    }
}
