package com.norbetro.android.yknotification;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.YKApp;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykprojectdetail.ui.YKDirectInvestProDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The project-online reminder: reserving a project sets an alarm; when it fires, the notification
 * appears, and tapping it opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void reservedProjectNotifiesWhenTheAlarmFires() throws Exception {
        TestSupport.startServer();
        State.User user = BackendServer.state().register(String.format("133%08d", System.nanoTime() % 100000000L),
                State.digest("rem12345"), null);
        AuthData auth = new AuthData();
        auth.setUserid(String.valueOf(user.id));
        auth.setToken(BackendServer.state().issueToken(user));
        AccountManager.getInstance().setAuthData(auth);
        YKApp.getInstance().setActive(true);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), YKDirectInvestProDetailActivity.class)
                .putExtra("project_id", "105");
        YKDirectInvestProDetailActivity detail = Robolectric.buildActivity(YKDirectInvestProDetailActivity.class, open)
                .setup().get();
        final Button button = (Button) detail.findViewById(R.id.fragment_project_fab);
        TestSupport.waitFor(() -> "预约".equals(button.getText().toString()));
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "已预约".equals(button.getText().toString()));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestSupport.waitFor(() -> true);

        NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(105);
        assertEquals("项目即将上线，去购买吧", shadowOf(notification).getContentText().toString());

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what the notification opens is of interest
        }
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
