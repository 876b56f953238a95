package com.norbetro.android.ykwebview;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykregist.ui.YKRegistActivity;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's web pages: a page the server computes opens in the web screen, and its links reach
 * the app through the screen's hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class YKShowWebViewTest {

    /**
     * launch only starts an intent on main, and Robolectric does not open the activity, so the
     * intent is read back with getNextStartedActivity and built with setup(), which creates,
     * starts and resumes it.
     */
    private static YKShowWebViewActivity open(MainActivity main, String url, String title, String source) {
        YKShowWebViewActivity.launch(main, url, title, source);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(YKShowWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(YKShowWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void registerSuccessPageLeadsToTheInvestTab() throws Exception {
        State.User u = LoggedIn.user("13700000221", 0, false);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With this title and the "regist" source, the checks below expect the invest button to be
        // visible and the back button to be gone.
        YKShowWebViewActivity web = open(main, "https://mobile.app.example/app/registerSuccess", "注册成功", "regist");
        assertTrue(TestSupport.visibleTexts(web.getWindow().getDecorView()).contains("注册成功"));
        assertEquals(View.VISIBLE, web.findViewById(R.id.go_to_invest).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.act_base_back_ib).getVisibility());

        Browser page = new Browser(web);
        // The screen adds the logged-in user's id and token to the given URL, so a user with id 5
        // and token abc gets ".../registerSuccess?userid=5&token=abc".
        assertEquals("https://mobile.app.example/app/registerSuccess?userid=" + u.id + "&token=" + u.token, page.loadedUrl());
        // Under Robolectric the web view loads nothing, so Browser fetches the page from the test
        // server to get its HTML.
        page.open();
        assertTrue(page.html, page.html.contains("恭喜您注册成功"));
        // follow hands the link to the client's shouldOverrideUrlLoading, and the tab switch is
        // then polled with waitFor rather than checked once.
        page.follow("去投资");
        TestSupport.waitFor(() -> main.getCurrentTab() == 1);
        assertTrue(web.isFinishing());
    }

    @Test
    public void nativeLinksReachTheApp() throws Exception {
        TestSupport.startServer();
        // The page is opened with no user logged in, so the didLogin step below is the one that
        // sets the login.
        AccountManager.getInstance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        YKShowWebViewActivity web = open(main, "https://mobile.app.example/app/static/service_agreement.shtml", "服务协议", null);
        Browser page = new Browser(web);
        page.open();
        assertTrue(page.html, page.html.contains("<title>"));

        // the page's login link opens the register screen
        shadowOf(page.view()).getWebViewClient().shouldOverrideUrlLoading(page.view(), "native://login");
        Intent register = shadowOf(web).getNextStartedActivity();
        assertEquals(YKRegistActivity.class.getName(), register.getComponent().getClassName());
        // getIntExtra falls back to 0, so a register intent without the entry extra fails this
        // check.
        assertEquals(274, register.getIntExtra("entry", 0));

        // a page that logged the user in hands over the login
        shadowOf(page.view()).getWebViewClient().shouldOverrideUrlLoading(page.view(), "native://didLogin?userid=77&token=tk77");
        assertEquals("77", AccountManager.getInstance().getAuthData().getUserid());
        assertEquals("tk77", AccountManager.getInstance().getAuthData().getToken());
        // Logging out again lets the share step run with no user logged in.
        AccountManager.getInstance().logout();

        // a share link offers the share channels
        shadowOf(page.view()).getWebViewClient().shouldOverrideUrlLoading(page.view(),
                "native://toShare?title=t&content=c&targetUrl=https%3A%2F%2Fmobile.app.example%2Fapp%2FregisterSuccess&shareFlag=1");
        // If no dialog has been shown, getLatestDialog gives null and the next line fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
