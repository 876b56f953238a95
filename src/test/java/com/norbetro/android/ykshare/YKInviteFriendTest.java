/*
 * Opens the invite screen for a new logged-in user and checks the page loads and a share. The
 * screen first loads the invitation list with the user's id and token, then the invitation page
 * when the invite button is clicked. A link from the page, fed directly to the web view client,
 * starts a WeChat share that is made to succeed. The server then records the share and a success
 * toast appears.
 */
package com.norbetro.android.ykshare;

import android.content.Intent;
import android.webkit.WebView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykmine.model.YKMineDataModel;
import com.norbetro.android.ykmine.ui.YKInviteFriendActivity;
import com.norbetro.android.ykwebview.LoggedIn;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invite friends: the user's invitation list, the invitation page, and a share from it that the
 * server is told about.
 */
@RunWith(RobolectricTestRunner.class)
public class YKInviteFriendTest {

    @After
    public void tearDown() {
        // shareSucceeds is static and outlives the test, so it is reset here so that later tests
        // start with shares failing again.
        ShareAction.shareSucceeds = false;
        AccountManager.getInstance().logout();
    }

    @Test
    public void invitationListPageAndShare() throws Exception {
        State.User user = LoggedIn.user(String.format("135%08d", System.nanoTime() % 100000000L), 0, false);
        State s = BackendServer.state();

        // The model carries the share title and register link the screen is opened with.
        YKMineDataModel mine = new YKMineDataModel();
        mine.shareTitle = "诺贝投资，稳健理财";
        mine.registerUrl = "https://mobile.example/app/static/page/register?inviteCode=" + user.inviteCode;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), YKInviteFriendActivity.class).putExtra("mineModel", mine);
        YKInviteFriendActivity invite = Robolectric.buildActivity(YKInviteFriendActivity.class, open).setup().get();
        WebView web = (WebView) invite.findViewById(R.id.invite_friend_web_view_wv);
        // Both pages are loaded with the same user id and token query appended to the server's
        // activity paths.
        String auths = "?userid=" + user.id + "&token=" + user.token;
        assertEquals("https://mobile.example/app/activity/getInvitationList" + auths, shadowOf(web).getLastLoadedUrl());

        invite.findViewById(R.id.invite_friend_tv).performClick();
        assertEquals("https://mobile.example/app/activity/getInvitationPage" + auths, shadowOf(web).getLastLoadedUrl());

        // the page's WeChat link shares; once the share went through, the server hears of it
        ShareAction.shareSucceeds = true;
        // Calling the web view client directly plays the page's link click without rendering the
        // page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mobile.example/app/share/weChatFriends");
        // The server records a share as the user id followed by "||1"; the test polls until that
        // entry appears.
        TestSupport.waitFor(() -> s.shares.contains(user.id + "||1"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
