/*
 * Checks the reservation reminder on a project detail screen: a logged-in user taps the reserve
 * button, confirms the dialog, and an alarm is set relative to the server's online time for
 * project 105. The second tap removes the alarm; after reserving again, firing the alarm must post
 * notification 105, and its tap must start MainActivity. The reserve helper keeps the tap, confirm
 * and wait in the required order.
 */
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
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykprojectdetail.ui.YKDirectInvestProDetailActivity;
import com.norbetro.android.ykwebview.LoggedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The project-online reminder: reserving a project sets an alarm five minutes before it goes online
 * (a second tap cancels it); when it fires, the notification appears, and tapping it opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @After
    public void tearDown() {
        // Logs out so the shared session does not carry over to other tests.
        AccountManager.getInstance().logout();
    }

    private static void reserve(final Button button) {
        // Reserving asks for confirmation first; the button text becomes "已预约" only after the
        // positive button is clicked.
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "已预约".equals(button.getText().toString()));
    }

    @Test
    public void reservedProjectNotifiesWhenTheAlarmFires() throws Exception {
        // A mobile number built from the nanosecond clock, so each run logs in a new user.
        LoggedIn.user(String.format("133%08d", System.nanoTime() % 100000000L), 0, false);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), YKDirectInvestProDetailActivity.class)
                .putExtra("project_id", "105");
        YKDirectInvestProDetailActivity detail = Robolectric.buildActivity(YKDirectInvestProDetailActivity.class, open)
                .setup().get();
        final Button button = (Button) detail.findViewById(R.id.fragment_project_fab);
        // The button reads "预约" once the project has loaded, so the test waits before using it.
        TestSupport.waitFor(() -> "预约".equals(button.getText().toString()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE));
        reserve(button);
        // five minutes before the server's online time; a second tap cancels the reservation
        assertEquals(BackendServer.state().project(105).onlineTime - 5 * 60 * 1000,
                alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // Cancelling needs no dialog; the button returns to "预约" and no alarm is left scheduled.
        button.performClick();
        TestSupport.waitFor(() -> "预约".equals(button.getText().toString()));
        assertNull(alarms.peekNextScheduledAlarm());

        reserve(button);
        // The alarm from the second reservation is fired by hand.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestSupport.waitFor(() -> true);

        NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with the project id, 105, as its id.
        Notification notification = shadowOf(notifications).getNotification(105);
        assertEquals("项目即将上线，去购买吧", shadowOf(notification).getContentText().toString());

        // Empties the started-activity queue so the next started activity read is the one the
        // notification's tap opens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what the notification opens is of interest
        }
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
