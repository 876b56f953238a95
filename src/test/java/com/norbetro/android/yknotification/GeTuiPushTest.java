/*
 * Sends broadcasts to the GeTui receiver, named by class name, and checks both effects on the
 * backend and on the device. A user is registered under a number made from the clock, given a
 * session, and given an ANDROID_ID; the first broadcast, carrying a clientid extra, must get the
 * client id and that device id stored on the server's user. The second, carrying a JSON payload as
 * bytes, must post one notification whose tap starts the welcome screen.
 */
package com.norbetro.android.yknotification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.norbetro.android.TestSupport;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.ykaccount.model.AuthData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push through the older generation's GeTui receiver: the client id is registered for the
 * logged-in user, a message shows a notification, and tapping it starts the app from its welcome
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GeTuiPushTest {

    /**
     * The receiver is addressed by its class name string.
     */
    private static final String RECEIVER = "com.norbetro.android.content.receiver.GeTuiReceiver";

    @After
    public void tearDown() {
        // Clears the shared session so later tests start logged out.
        UserSession.getInstance().logout();
    }

    @Test
    public void pushShowsANotificationThatOpensTheApp() throws Exception {
        TestSupport.startServer();
        // Eight digits from the nanosecond clock after "132" give a new mobile number each run,
        // since this test does not reset the server state.
        final State.User user = BackendServer.state().register(String.format("132%08d", System.nanoTime() % 100000000L),
                State.digest("push1234"), null);
        AuthData auth = new AuthData();
        auth.setUserid(String.valueOf(user.id));
        auth.setToken(BackendServer.state().issueToken(user));
        UserSession.getInstance().setAuthData(auth);
        Application app = RuntimeEnvironment.getApplication();
        // The device id the server should record is set here, one per user.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + user.id);

        Intent clientId = new Intent().setClassName(app, RECEIVER).putExtra("action", 10002).putExtra("clientid", "cid-" + user.id);
        app.sendBroadcast(clientId);
        // Registration with the server runs asynchronously, so the test waits until the user's
        // clientId matches.
        TestSupport.waitFor(() -> ("cid-" + user.id).equals(user.clientId));
        assertEquals("device-" + user.id, user.deviceId);

        String payload = "{\"title\":\"新项目上线\",\"content\":\"车贷精选今日上线\",\"type\":2,"
                + "\"url\":\"https://www.app.example/notice/7\"}";
        Intent message = new Intent().setClassName(app, RECEIVER).putExtra("action", 10001)
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(message);
        // Idling the main looper lets the receiver post the notification before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification, with the payload's title and content.
        assertEquals(1, shown.size());
        assertEquals("新项目上线", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("车贷精选今日上线", shadowOf(shown.get(0)).getContentText().toString());

        // the app is not running: the tap starts it from the welcome screen
        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.norbetro.android.ui.activity.WelcomeActivity", started.getComponent().getClassName());
    }
}
