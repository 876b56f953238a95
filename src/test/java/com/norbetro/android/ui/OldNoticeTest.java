package com.norbetro.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetro.android.TestSupport;
import com.norbetro.android.YKApp;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.ui.activity.NoticeActivity;
import com.norbetro.android.ykaccount.model.AuthData;

import org.junit.After;
import org.junit.Before;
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

    @Before
    public void setUp() {
        TestSupport.startServer();
        UserSession.getInstance().logout();
        YKApp.getInstance().setActive(true);
    }

    @After
    public void tearDown() {
        UserSession.getInstance().logout();
    }

    @Test
    public void announcementsThenOwnMessages() {
        State s = BackendServer.state();
        State.User user = s.userByMobile(MOBILE);
        if (user == null) {
            user = s.register(MOBILE, State.digest("pass1234"), null);
        }
        s.addMessage(user.id, "回款到账提醒", "您投资的项目已回款。");
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("userid", String.valueOf(user.id));
        json.addProperty("token", s.issueToken(user));
        UserSession.getInstance().setAuthData(AuthData.instanceFromJsonElement(json));

        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("系统维护通知"));
        assertFalse(TestSupport.visibleTexts(root).contains("回款到账提醒"));

        withText(root, "消息").performClick();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("回款到账提醒"));
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("欢迎加入诺贝投资"));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
