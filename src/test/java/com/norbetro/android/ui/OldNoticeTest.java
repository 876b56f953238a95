/*
 * Opens the older notice screen as a logged-in user who has one personal message added on the
 * backend. The announcements tab shows first without that message, which appears after the "消息"
 * tab is clicked. A second test builds the screen logged out and checks it stays open. A third
 * hosts MessageTabFragment through the session rule and walks the same two tabs.
 */
package com.norbetro.android.ui;

import android.view.View;

import com.norbetro.android.TestSupport;
import com.norbetro.android.ui.activity.NoticeActivity;
import com.norbetro.android.ui.fragment.MessageTabFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertFalse;

/**
 * The older notice screen: the platform's announcements first, then the user's own messages on the
 * second tab.
 */
@RunWith(RobolectricTestRunner.class)
public class OldNoticeTest {

    private static final String MOBILE = "13700137803";

    @Rule
    public final OldSession session = new OldSession();

    @Test
    public void announcementsThenOwnMessages() {
        State.User user = OldSession.login(MOBILE);
        // Added before the screen is built, so the messages tab's fetch already includes it.
        BackendServer.state().addMessage(user.id, "回款到账提醒", "您投资的项目已回款。");

        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("系统维护通知"));
        // Checked after the announcements have loaded, so the message's absence shows the second
        // tab's list is not on screen yet.
        assertFalse(TestSupport.visibleTexts(root).contains("回款到账提醒"));

        TestSupport.withText(root, "消息").performClick();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("回款到账提醒"));
        // Besides the added message, the user's list shows a welcome message the backend already
        // holds.
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("欢迎加入诺贝投资"));
    }

    @Test
    public void opensLoggedOut() {
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // Opening while logged out must not finish the activity.
        assertFalse(activity.isFinishing());
    }

    /** The same two lists as the older main screen's content page (AnnouncementFragment, MessageListFragment). */
    @Test
    public void messageTabsInTheMainScreen() {
        State.User user = OldSession.login("13700137804");
        BackendServer.state().addMessage(user.id, "提现到账提醒", "您的提现已到账。");

        // The fragment is placed in a host activity by the session rule, and its window is
        // searched the same way as the activity's.
        final View root = session.host(new MessageTabFragment()).getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("系统维护通知"));
        TestSupport.withText(root, "消息").performClick();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("提现到账提醒"));
    }
}
