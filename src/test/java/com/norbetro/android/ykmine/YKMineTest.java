/*
 * Drives the Mine tab of the main screen against the in-process backend: each test starts the
 * server, resets its state, logs out, registers a user with a known cash balance and builds
 * MainActivity. loginOnMineTab is the shared path: it fills the login form, answers the gesture
 * screen the login starts, and reopens the Mine tab. The tests then read visible texts or click
 * views found through mineView, and opened waits for the screen a click starts. The migration
 * tests check URLs through shownUrl, which reads a static field of YKShowWebViewActivity, so they
 * depend on launches happening in order.
 */
package com.norbetro.android.ykmine;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykaccount.ui.YKMyInfoActivity;
import com.norbetro.android.ykannouncement.ui.YKAccountTransferWeb;
import com.norbetro.android.ykannouncement.ui.YKAnnounecmentActivity;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreUtils;
import com.norbetro.android.ykgesture.ui.YKGestureActivity;
import com.norbetro.android.ykhelpcenter.ui.YKHelpAndFeedBackActivity;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykmine.ui.YKAccountAssetsOverAllActivity;
import com.norbetro.android.ykmine.ui.YKAssetRecordActivity;
import com.norbetro.android.ykmine.ui.YKInvestRecordActivity;
import com.norbetro.android.ykmine.ui.YKInviteFriendActivity;
import com.norbetro.android.ykmine.ui.YKRedBagActivity;
import com.norbetro.android.ykrecharge.ui.YKRechargeActivity;
import com.norbetro.android.yksetting.ui.YKSettingActivity;
import com.norbetro.android.ykwebview.Browser;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;
import com.norbetro.android.ykwithdraw.ui.YKWithDrawActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab: a registered user logs in there and then sees the account the server holds, its
 * overview, its rows opening their screens, and the migration page for an account to migrate (also
 * as its own screen, YKAccountTransferWeb).
 */
@RunWith(RobolectricTestRunner.class)
public class YKMineTest {

    /**
     * Credentials of the user registered in setUp; the migration test logs in with a seeded
     * account instead.
     */
    private static final String MOBILE = "13800138000";
    private static final String PASSWORD = "abc12345";

    /**
     * Kept so tearDown can run the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Replaced by the seeded migrating user in one test, so loginOnMineTab reads the mobile from
     * this field rather than MOBILE.
     */
    private State.User user;

    @Before
    public void setUp() {
        // The server is started before the reset so the reset acts on the state the app will call.
        TestSupport.startServer();
        BackendServer.state().reset();
        // Clears any session left by an earlier test, so the Mine tab shows its login form.
        AccountManager.getInstance().logout();
        user = BackendServer.state().register(MOBILE, State.digest(PASSWORD), null);
        // The balance set here is what the tests expect formatted as "1,234.56".
        user.cash = 1234.56;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // Logging out again keeps the shared AccountManager singleton from carrying this user into
        // the next test class.
        controller.pause().stop().destroy();
        AccountManager.getInstance().logout();
    }

    private List<String> texts() {
        // Texts of the whole decor view, so titles from every tab are included, not only the Mine
        // page.
        return TestSupport.visibleTexts(main.getWindow().getDecorView());
    }

    /** Logs the user in on the Mine tab, sets the gesture, and opens the Mine tab again. */
    private void loginOnMineTab(String password) {
        // left_title opens the Mine tab; the login button only exists once the login fragment is
        // shown, hence the wait.
        main.findViewById(R.id.left_title).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.mine_login_bt) != null);
        ((EditText) main.findViewById(R.id.mine_account_et)).setText(user.mobile);
        ((EditText) main.findViewById(R.id.mine_pwd_et)).setText(password);
        // The button must be enabled once both fields hold text, or the click below would do
        // nothing.
        assertTrue(main.findViewById(R.id.mine_login_bt).isEnabled());
        main.findViewById(R.id.mine_login_bt).performClick();
        final ShadowActivity shadow = shadowOf(main);
        // The login is asynchronous; its success shows up as the gesture screen being started for
        // a result.
        TestSupport.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult gesture = shadow.getNextStartedActivityForResult();
        assertEquals(YKGestureActivity.class.getName(), gesture.intent.getComponent().getClassName());
        assertEquals("create_pattern", gesture.intent.getAction());
        // The stored user id must match the server's id for the registered user, proving the login
        // reached the server.
        assertEquals(String.valueOf(user.id), AccountManager.getInstance().getAuthData().getUserid());
        // the pattern is set: the gesture screen answers 1, and the main screen goes to its first tab
        shadow.receiveResult(gesture.intent, YKGestureActivity.RESULT_PATTERN_SET, null);
        // Dropping the started activities keeps later opened calls from matching screens started
        // during login.
        shadow.clearNextStartedActivities();
        TestSupport.waitFor(() -> main.getCurrentTab() == 0);
        // Receiving the result moves the main screen to tab 0, so the Mine tab is opened a second
        // time to show the logged-in page.
        main.findViewById(R.id.left_title).performClick();
    }

    @Test
    public void loginOnMineTabShowsTheAccount() {
        loginOnMineTab(PASSWORD);
        // Waiting for the formatted balance means the account data has arrived from the server.
        TestSupport.waitFor(() -> texts().contains("1,234.56"));
        List<String> texts = texts();
        // Counts the bags whose status, at the server's current time, is "unuse"; the page must
        // show that same count before "张可用".
        int unused = 0;
        for (State.RedBag bag : BackendServer.state().redBagsOf(user)) {
            unused += "unuse".equals(bag.status(BackendServer.state().now())) ? 1 : 0;
        }
        assertTrue(texts.toString(), texts.contains(unused + "张可用"));
        assertEquals(user.token, AccountManager.getInstance().getAuthData().getToken());

        // the eye hides the amounts
        mineView(R.id.mine_eye).performClick();
        assertTrue(texts().contains("******"));
        // The second click shows the amounts again, so the later checks of "1,234.56" can find
        // them.
        mineView(R.id.mine_eye).performClick();

        // the account overview
        Intent overview = opened(R.id.mine_total_assets, YKAccountAssetsOverAllActivity.class);
        // The intent caught from the click is used to build the overview screen itself, so its
        // texts can be read.
        YKAccountAssetsOverAllActivity screen = Robolectric.buildActivity(YKAccountAssetsOverAllActivity.class, overview)
                .setup().get();
        List<String> shown = TestSupport.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("账户总览"));
        assertTrue(shown.toString(), shown.contains("1,234.56"));
        assertTrue(shown.toString(), shown.contains("1,234.56元"));
        assertTrue(shown.toString(), shown.contains("0.00元"));
    }

    /** A view of the logged-in Mine page (the other tabs have title bars with the same ids). */
    private View mineView(int id) {
        // Looks up the fragment tagged "mine" and its child tagged "loginFragment"; this throws if
        // the user is not logged in, because that child is then not present.
        return main.getSupportFragmentManager().findFragmentByTag("mine").getChildFragmentManager()
                .findFragmentByTag("loginFragment").getView().findViewById(id);
    }

    /**
     * Clicks a view of the Mine page and waits for the screen it opens (other screens started
     * meanwhile, such as the bulletin pop-up, are passed over).
     */
    private Intent opened(int id, final Class<?> screen) {
        mineView(id).performClick();
        // Returns the intent of the first started screen whose class matches, so tests can read
        // its extras.
        return TestSupport.started(main, screen);
    }

    @Test
    public void rowsOpenTheirScreens() {
        loginOnMineTab(PASSWORD);
        TestSupport.waitFor(() -> texts().contains("1,234.56"));
        // Each click is followed by waiting for its screen, so the rows are checked one by one in
        // this order.
        opened(R.id.mine_account_balance_container_ll, YKAssetRecordActivity.class);
        opened(R.id.mine_invest_record_rl, YKInvestRecordActivity.class);
        opened(R.id.mine_red_bag_rl, YKRedBagActivity.class);
        opened(R.id.mine_invite_friends_rl, YKInviteFriendActivity.class);
        opened(R.id.mine_message_rl, YKAnnounecmentActivity.class);
        opened(R.id.mine_help_center_rl, YKHelpAndFeedBackActivity.class);
        opened(R.id.mine_back_money_rl, YKShowWebViewActivity.class);
        opened(R.id.actionBar_right_tv, YKSettingActivity.class);
        opened(R.id.left, YKMyInfoActivity.class);
        // recharge and withdraw ask the server first: no card yet
        opened(R.id.mine_recharge_tv, YKRechargeActivity.class);
        // The withdraw screen gets a user_status extra; for this user, who has no card, the value
        // must be 273.
        assertEquals(273, opened(R.id.mine_withdraw_tv, YKWithDrawActivity.class).getIntExtra("user_status", 0));
        // contact service: a dialog with the service number, whose button dials
        mineView(R.id.mine_contact_service_rl).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.call_service_tel), shadowOf(dialog).getMessage().toString());
        // The positive button of the service dialog starts a dial intent, caught on the main
        // activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** The page YKShowWebViewActivity.launch was last given (it keeps it in a static field). */
    private static String shownUrl() {
        // Reflection is used because the page is kept in a private static field; the value is the
        // last page launched, so each check must follow the launch it is meant to verify.
        try {
            Field field = YKShowWebViewActivity.class.getDeclaredField("currentUrl");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (Exception e) {
            // Any reflection failure becomes an assertion error, failing the test instead of being
            // a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void seededAccountToMigrateActivatesThroughTheMigrationPage() throws Exception {
        // Uses the seeded account instead of the one from setUp; loginOnMineTab reads its mobile
        // from this field.
        user = BackendServer.state().userByMobile("18800000002");
        loginOnMineTab("migrate123");
        // For an account to migrate, the Mine page shows its web view and hides the account block
        // mine_liner.
        TestSupport.waitFor(() -> mineView(R.id.mine_web_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mineView(R.id.mine_liner).getVisibility());
        // The user id and token the server holds are expected as query parameters on every
        // migration link.
        String params = "?userid=" + user.id + "&token=" + user.token;
        // Browser reads what the main screen's web view loaded and lets the test follow the page's
        // links.
        Browser page = new Browser(main);
        assertEquals("https://mobile.finance.example/app/usercenter/pnr/usermigration" + params, page.loadedUrl());
        page.open();

        // each link of the page opens the custodian's page for it
        page.follow("转入原账户余额(transfer)");
        // Each followed link starts YKShowWebViewActivity; shownUrl then gives the page that
        // screen was given.
        assertEquals(YKShowWebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://mobile.finance.example/app/usercenter/pnr/userpay" + params, shownUrl());
        page.follow("激活存管账户(active)");
        Intent activate = shadowOf(main).getNextStartedActivity();
        assertEquals(YKShowWebViewActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals("https://mobile.finance.example/app/usercenter/yeepay/activate" + params, shownUrl());

        // activated (paid, tests only): "完成" sends the Mine page back to the server, which shows the account
        YKShowWebViewActivity web = Robolectric.buildActivity(YKShowWebViewActivity.class, activate).setup().get();
        // openPaid goes through the custodian page as a paid user, so the server should mark the
        // account activated.
        Browser custodian = new Browser(web).openPaid();
        assertTrue(custodian.url, custodian.url.contains("result=success"));
        // An accountType of 1 is what the server holds after activation.
        assertEquals(1, user.accountType);
        // The right button of the web screen ("完成") makes the Mine page reload from the server.
        web.findViewById(R.id.act_base_right_view_tv).performClick();
        // After the reload the account block is back and the web view is hidden, with the new
        // balance shown.
        TestSupport.waitFor(() -> mineView(R.id.mine_liner).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mineView(R.id.mine_web_view).getVisibility());
        assertTrue(texts().contains("2,468.10"));
    }

    @Test
    public void transferPageRoutesItsLinks() {
        // The session is set up directly, without the login flow, since this test opens the
        // transfer screen on its own.
        AuthData auth = new AuthData();
        auth.setUserid(String.valueOf(user.id));
        auth.setToken(BackendServer.state().issueToken(user));
        AccountManager.getInstance().setAuthData(auth);
        // Built after the token is issued, so the expected links carry the token this session
        // uses.
        String params = "?userid=" + user.id + "&token=" + user.token;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YKAccountTransferWeb.class);
        intent.putExtra("url", "https://mobile.app.example/app/usercenter/pnr/usermigration" + params);
        // The screen is opened with a "from" extra of 1 along with the page URL.
        intent.putExtra("from", 1);
        YKAccountTransferWeb transfer = Robolectric.buildActivity(YKAccountTransferWeb.class, intent).setup().get();
        WebView web = (WebView) transfer.findViewById(R.id.account_transfer_web);
        assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // Opening the screen stores a positive time under ACCOUNT_TRANSFER_TIME_KEY in shared
        // preferences.
        assertTrue(SharedPreUtils.getLong(SharedPreFile.YKAndroid, SharedPreKey.ACCOUNT_TRANSFER_TIME_KEY) > 0);

        // The link is handed straight to the web view client; the page then launched is on another
        // host, with "activate" as the path and the user's parameters added.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mobile.app.example/app/usercenter/yeepay/active");
        assertEquals(YKShowWebViewActivity.class.getName(),
                shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://mobile.app-host.example/app/usercenter/yeepay/activate" + params, shownUrl());
        // The close button finishes the transfer screen.
        transfer.findViewById(R.id.account_web_close).performClick();
        assertTrue(transfer.isFinishing());
    }
}
