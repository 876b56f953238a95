/*
 * Opens the older experience-gold web page in ExperienceActivity as a logged-in user, then follows
 * its invitations link. A second account is registered with the first user's invite code, so the
 * invitation list has exactly one entry. The test checks that the URL's placeholders were filled
 * with the user's token and id, then checks the page text and the invitee's masked mobile.
 */
package com.norbetro.android.ui;

import android.content.Intent;

import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.activity.ExperienceActivity;
import com.norbetro.android.ykwebview.Browser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertTrue;

/**
 * The older experience gold page: the server's page for the session's user, and its link to the
 * user's invitations.
 */
@RunWith(RobolectricTestRunner.class)
public class OldExperienceTest {

    @Rule
    public final OldSession session = new OldSession();

    @Test
    public void experienceGoldPageThenInvitations() throws Exception {
        State s = BackendServer.state();
        State.User user = OldSession.login("13700137941");
        // Passing user.inviteCode links the new account to the logged-in user, which is what makes
        // the invitation count on the later page one.
        s.register("13700137942", State.digest("pass1234"), user.inviteCode);

        // as the account centre opens it
        Intent intent = new Intent(YKApp.getInstance(), ExperienceActivity.class);
        // The URL holds two positional format placeholders; the assertion below expects the first
        // to become the token and the second the user id.
        intent.putExtra(ParamName.URL.toString(),
                "https://www.lending.example/openService/experienceTwo/experienceGoldIndex?token=%1$s&userid=%2$s");
        Browser page = new Browser(Robolectric.buildActivity(ExperienceActivity.class, intent).setup().get());
        assertTrue(page.loadedUrl(), page.loadedUrl().endsWith("?token=" + user.token + "&userid=" + user.id));
        assertTrue(page.open().html, page.html.contains("新用户注册即可使用体验金"));

        page.follow("邀请记录");
        assertTrue(page.open().html, page.html.contains("已邀请1人"));
        assertTrue(page.html, page.html.contains(State.maskMobile("13700137942") + " "));
    }
}
