/*
 * Drives the project screen with a ProjectFragment placed in it by hand, against the test
 * backend's state, to check reserving a project announced for later and the countdown to a project
 * going online. open starts the activity with the project id in its intent and puts a fragment
 * carrying the same id into the project container. It then waits until the project's name shows,
 * and records the controller in opened so that tearDown can destroy every screen a test made.
 * reservations counts the server's reservation records for one project, so the screen's count can
 * be compared with the server before and after reserving. The countdown test shifts the backend
 * clock and must shift it back in finally, so that later tests reading the same state do not see
 * the shift.
 */
package com.norbetro.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.ProjectActivity;
import com.norbetro.android.ui.fragment.ProjectFragment;
import com.norbetro.android.util.DateUtils2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first older project screen (ProjectFragment): nothing opens it any more, so the test shows it
 * in the project screen, with the project id its arguments carry. A project announced for later
 * takes reservations; one about to go online counts down from the server's time.
 */
@RunWith(RobolectricTestRunner.class)
public class OldReserveTest {

    /**
     * Before each test the rule starts the server, logs out and marks the app active; after it,
     * the rule cancels queued requests and logs out again.
     */
    @Rule
    public final OldSession session = new OldSession();

    /**
     * Every project screen made by open, in order of opening; tearDown walks this list so no
     * screen outlives the test.
     */
    private final List<ActivityController<ProjectActivity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // the screens close, so their fragments leave the event bus and stop counting down
        for (ActivityController<ProjectActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Returns only once name is among the visible texts, which needs the server's project answer
     * to have reached the screen. The id goes both into the intent extra and into the fragment's
     * arguments under the same key.
     */
    private ProjectActivity open(int id, final String name) {
        Intent intent = new Intent(YKApp.getInstance(), ProjectActivity.class);
        intent.putExtra(ParamName.UNIQUEID.toString(), id);
        // setup runs create, start and resume. The controller is stored before the fragment is
        // added, so tearDown still destroys the screen if the wait below times out.
        opened.add(Robolectric.buildActivity(ProjectActivity.class, intent).setup());
        ProjectActivity activity = opened.get(opened.size() - 1).get();
        ProjectFragment fragment = new ProjectFragment();
        Bundle args = new Bundle();
        args.putInt(ParamName.UNIQUEID.toString(), id);
        fragment.setArguments(args);
        // commitNow applies the replacement at once, so the fragment's view is in place before the
        // wait for the project name begins.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.project_activity, fragment).commitNow();
        final View root = activity.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains(name));
        return activity;
    }

    /**
     * A record counts when it starts with the id followed by a bar: a record starting "105|"
     * counts for 105, and one starting "1050|" does not count for 105, because "105|" is not its
     * prefix.
     */
    private static int reservations(int id) {
        int n = 0;
        for (String r : BackendServer.state().reservations) {
            n += r.startsWith(id + "|") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void reserveAProjectAnnouncedForLater() {
        // The extra "phone" pair puts this number into the session's login data; the reserve
        // dialog later shows it already filled in.
        OldSession.login("13700138311", "phone", "13700138311");
        final ProjectActivity activity = open(105, "稳盈-A1705");
        // Read after the screen has loaded, so the count already includes any reservations for 105
        // that earlier tests left in the shared state.
        int before = reservations(105);
        assertTrue(TestSupport.texts(activity), TestSupport.texts(activity).contains("即将发布"));
        // The screen's reservation count must match the server's count for the same project.
        assertEquals(String.valueOf(before), ((TextView) activity.findViewById(R.id.project_reservation)).getText().toString());

        // the project's introduction
        activity.findViewById(R.id.project_introduce_container).performClick();
        // getNextStartedActivity removes the recorded intent, so this is the one the introduction
        // click started; its URL carries the project id and a userid query.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(ParamName.URL.toString()), page.getStringExtra(ParamName.URL.toString())
                .contains("/openService/mobileAppsHg/details/105?userid="));

        // For a project announced for later, the operation button offers reserving rather than
        // investing.
        Button operation = (Button) activity.findViewById(R.id.project_btn_operation);
        assertEquals(activity.getString(R.string.reserve_right_now), operation.getText().toString());
        operation.performClick();
        final android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
        // The dialog is found under ProjectFragment.TAG, but its view exists only after it has
        // been laid out, so the wait checks both the fragment and its view.
        TestSupport.waitFor(() -> fm.findFragmentByTag(ProjectFragment.TAG) != null && fm.findFragmentByTag(ProjectFragment.TAG).getView() != null);
        View dialog = fm.findFragmentByTag(ProjectFragment.TAG).getView();
        EditText phone = (EditText) dialog.findViewById(R.id.reserve_phone);
        View reserve = dialog.findViewById(R.id.reserve_btn_reserve);
        assertEquals("13700138311", phone.getText().toString());

        // no contact at all: the dialog's own message, nothing sent
        phone.setText("");
        // With no contact the dialog refuses locally, so the toast is already there when the click
        // returns and no wait is needed.
        reserve.performClick();
        assertEquals(activity.getString(R.string.at_least_contact), ShadowToast.getTextOfLatestToast());
        phone.setText("13700138311");
        reserve.performClick();
        // Reserving is a server request answered later, so the test waits for the success toast
        // instead of reading it right away.
        TestSupport.waitFor(() -> activity.getString(R.string.reserve_success).equals(ShadowToast.getTextOfLatestToast()));
        // The stored record holds the project id, the phone number and an empty last field, each
        // followed by a bar.
        assertTrue(BackendServer.state().reservations.contains("105|13700138311|"));

        // A new screen loads the project from the server again, so its count should be one more
        // than before.
        ProjectActivity again = open(105, "稳盈-A1705");
        assertEquals(String.valueOf(before + 1), ((TextView) again.findViewById(R.id.project_reservation)).getText().toString());
    }

    @Test
    public void countdownFromTheServerTime() {
        // s is the backend state that every request reads; a clock shift made here stays in effect
        // until it is reversed in finally.
        State s = BackendServer.state();
        // The online time of project 104, on the server's clock, in milliseconds.
        long online = s.project(104).onlineTime;
        // the server is 20 minutes ahead of this device
        long ahead = 20 * 60000L;
        // Only the server's clock moves, so a screen that counted from the device's own time would
        // show about 20 minutes more than left below.
        s.advanceClock(ahead);
        try {
            ProjectActivity activity = open(104, "稳盈-A1704");
            final Button operation = (Button) activity.findViewById(R.id.project_btn_operation);
            // Before the project goes online the operation button is disabled.
            assertFalse(operation.isEnabled());
            final TextView remain = (TextView) activity.findViewById(R.id.project_tv_remain_time);
            TestSupport.waitFor(() -> remain.getText().length() > 0);
            // left is measured after the text appeared, so the value the screen computed earlier
            // can be up to about two seconds larger. The check accepts left, left plus 1 s and
            // left plus 2 s: with left at 59,500 ms it accepts the formatted 59,500, 60,500 and
            // 61,500 ms.
            long left = online - s.now();
            String shown = remain.getText().toString();
            assertTrue(shown + " " + DateUtils2.formatDuration(left), shown.equals(DateUtils2.formatDuration(left))
                    || shown.equals(DateUtils2.formatDuration(left + 1000)) || shown.equals(DateUtils2.formatDuration(left + 2000)));

            // at the end of the count the project is online: it is loaded again and can be invested in
            s.advanceClock(left + 1000);
            // ahead adds up every shift so finally can undo all of them: 1,200,000 ms plus left
            // plus 1000.
            ahead += left + 1000;
            // Runs the main-looper tasks due within that span, so the countdown reaches its end
            // and the project is loaded again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left + 1000));
            // Reloading the project is a server request, so the enabled state is waited for rather
            // than checked at once.
            TestSupport.waitFor(() -> operation.isEnabled());
            assertEquals(activity.getString(R.string.invest_right_now), operation.getText().toString());
        } finally {
            // Undoes the whole clock shift even when an assertion above fails.
            s.advanceClock(-ahead);
        }
    }
}
