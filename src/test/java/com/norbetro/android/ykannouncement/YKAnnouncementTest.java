/*
 * Logs in a user who has at least four unread notices, opens the main screen's Mine tab and waits
 * for the unread badge. Tapping the messages row starts the announcement list, which must show
 * both a notice and the welcome message. Opening the list must mark everything read on the server;
 * tapping the first row opens a web page. Pausing and resuming the main screen must then clear the
 * badge. unreadOnServer reads the shared backend state directly, so the test can wait on the
 * server as well as on the screens.
 */
package com.norbetro.android.ykannouncement;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykannouncement.ui.YKAnnounecmentActivity;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykwebview.LoggedIn;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in user sees the unread badge on the Mine tab's "我的消息", reads the notices and the
 * welcome message there, and the badge goes once the server holds them read.
 */
@RunWith(RobolectricTestRunner.class)
public class YKAnnouncementTest {

    /**
     * Counts notices sent to everyone (userId 0) or to this user whose id is not in the user's
     * readNotices. For example, two broadcasts plus one personal notice, one of them read, give 2.
     */
    private static int unreadOnServer(State.User u) {
        int unread = 0;
        for (State.Notice n : BackendServer.state().notices) {
            if ((n.userId == 0 || n.userId == u.id) && !u.readNotices.contains(n.id)) {
                unread++;
            }
        }
        return unread;
    }

    @Test
    public void unreadBadgeMessagesAndReadAll() {
        final State.User u = LoggedIn.user("13600002101", 0, false);
        final int unread = unreadOnServer(u);
        // The seeded backend must already hold several unread notices for this new user, or the
        // badge would have nothing to show.
        assertTrue(unread >= 4);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        TestSupport.waitFor(() -> main.n() == unread);
        // Tab index 2 is the Mine tab, where the badge and the messages row live.
        main.selectTab(2);
        final View badge = main.findViewById(R.id.mine_has_unreadmsg_iv);
        TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.mine_message_rl).performClick();
        Intent open = TestSupport.started(main, YKAnnounecmentActivity.class);
        final YKAnnounecmentActivity messages = Robolectric.buildActivity(YKAnnounecmentActivity.class, open).setup().get();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(messages.getWindow().getDecorView()).contains("欢迎加入诺贝投资"));
        assertTrue(TestSupport.visibleTexts(messages.getWindow().getDecorView()).contains("系统维护通知"));
        // Opening the list is what marks every notice read on the server; the wait covers that
        // request.
        TestSupport.waitFor(() -> unreadOnServer(u) == 0);

        // The pull-to-refresh widget wraps the real ListView; item clicks go to the inner one.
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.announcement_ptrlv)).getRefreshableView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(YKShowWebViewActivity.class.getName(), page.getComponent().getClassName());

        // Pausing and resuming the main screen is what must bring the cleared count back to the
        // badge.
        controller.pause().resume();
        TestSupport.waitFor(() -> main.n() == 0);
        TestSupport.waitFor(() -> badge.getVisibility() == View.GONE);
        // The main screen is shut down fully so nothing of it lingers into later tests.
        controller.pause().stop().destroy();
    }
}
