/*
 * Drives the older account screens against the in-process backend. Each test logs a user in
 * through the OldSession rule, shapes that user's records in the shared State, then hosts a
 * fragment or builds an activity under Robolectric. It pumps the main looper until the server's
 * answer shows, then checks visible texts, toasts, dialogs, started intents and the server state
 * the screens changed. Screens are reached by taking the intents an activity started and building
 * the next activity from them.
 */
package com.norbetro.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.request.UserSession;
import com.norbetro.android.ui.activity.ActivePnrActivity;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.ExperienceActivity;
import com.norbetro.android.ui.activity.HFTXActivity;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.RechargeActivity;
import com.norbetro.android.ui.activity.RechargeOrderActivity;
import com.norbetro.android.ui.activity.RedBagActivity;
import com.norbetro.android.ui.activity.WithdrawActivity;
import com.norbetro.android.ui.fragment.AccountFragment;
import com.norbetro.android.ui.fragment.ProjectsFragment;
import com.norbetro.android.util.NumberUtils;
import com.norbetro.android.ykwebview.Browser;
import com.norbetro.android.ykwebview.PostingWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older account centre (shown in the older main screen, which does not add it itself), the
 * custodian account opening it and the buy buttons ask for, and the recharge orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class OldAccountTest {

    /**
     * JUnit rule applied around each test; its host method places a fragment into a MainActivity
     * and returns that activity, and its static helpers set up users and their records.
     */
    @Rule
    public final OldSession session = new OldSession();

    @Test
    public void accountCentreFromTheServer() throws Exception {
        State s = BackendServer.state();
        State.User user = OldSession.login("13700138201", "pnrUserCusId", "6000");
        user.accountType = 1;
        user.cash = 10000;
        OldSession.investPaid(user, 102, 2000);
        // The expected totals come from the server's own state, and only unpaid repayments count,
        // so a plan entry already paid adds nothing to either sum.
        double principal = 0;
        double interest = 0;
        for (State.Investment i : s.investmentsOf(user)) {
            for (State.Repay r : i.plan) {
                principal += r.paid ? 0 : r.principal;
                interest += r.paid ? 0 : r.interest;
            }
        }
        // A red bag counts only when its status at the server's current time is unuse; with two
        // such bags the screen must show 2个.
        int bags = 0;
        for (State.RedBag b : s.redBagsOf(user)) {
            bags += "unuse".equals(b.status(s.now())) ? 1 : 0;
        }

        MainActivity activity = session.host(new AccountFragment());
        final View root = activity.getWindow().getDecorView();
        // Waits up to fifteen seconds for the balance to appear, so the account data is rendered
        // before the other texts are read.
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("￥8,000.00"));
        List<String> texts = TestSupport.visibleTexts(root);
        // The interest > 0 check makes sure the paid investment really left unpaid interest, so
        // the test cannot pass on an empty plan. Expected amounts are formatted with
        // NumberUtils.formatGroupedFloor before being looked for.
        assertTrue(texts.toString(), interest > 0 && texts.contains(NumberUtils.formatGroupedFloor(interest)));
        assertTrue(texts.toString(), texts.contains(NumberUtils.formatGroupedFloor(principal)));
        assertTrue(texts.toString(), texts.contains(bags + "个"));
        // the account is open: no activation form
        assertFalse(activity.findViewById(R.id.activation_btn).isShown());

        // Each click must start the named page; started takes every intent queued so far, so the
        // next check only sees what the following click starts.
        activity.findViewById(R.id.account_recharge).performClick();
        TestSupport.started(activity, RechargeActivity.class);
        activity.findViewById(R.id.account_withdraw).performClick();
        TestSupport.started(activity, WithdrawActivity.class);
        activity.findViewById(R.id.account_redBag_container).performClick();
        TestSupport.started(activity, RedBagActivity.class);
        activity.findViewById(R.id.account_experience).performClick();
        TestSupport.started(activity, ExperienceActivity.class);
    }

    @Test
    public void accountCentreAsksToOpenTheCustodianAccount() {
        // Only a mobile number is given here, and the test expects the activation form to become
        // shown and enabled.
        State.User user = OldSession.login("13700138202");
        MainActivity activity = session.host(new AccountFragment());
        final View button = activity.findViewById(R.id.activation_btn);
        TestSupport.waitFor(() -> button.isShown() && button.isEnabled());
        // Clicking with both fields empty must be refused with the real-name toast before anything
        // starts.
        button.performClick();
        assertEquals(activity.getString(R.string.please_enter_realName), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.activation_et_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.activation_et_indentity_card)).setText("110105194912310021");
        button.performClick();
        Intent page = TestSupport.started(activity, HFTXActivity.class);
        String url = page.getStringExtra(ParamName.URL.toString());
        // This page gets its parameters in the query string: user id, token and the typed name
        // percent-encoded as UTF-8. Only the part up to realName is checked.
        assertTrue(url, url.contains("/openService/v19/mobileApps/mobileopenUser?userId=" + user.id + "&token=" + user.token + "&realName=%E7%8E%8B%E4%BA%94"));
    }

    @Test
    public void buyAsksToOpenTheCustodianAccount() throws Exception {
        State.User user = OldSession.login("13700138203");
        // The product list is on the pager's second page, index 1, and the test waits for the
        // product titled 新手专享-N1701 there before finding its buy button.
        MainActivity main = session.host(new ProjectsFragment());
        final View root = main.getWindow().getDecorView();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("新手专享-N1701"));
        OldSession.buyButton(root, "新手专享-N1701").performClick();
        // The buy click shows a dialog tagged active, and confirming it must start
        // ActivePnrActivity.
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("active") != null);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("active");
        dialog.getDialog().findViewById(R.id.ok_cancel_ok).performClick();

        ActivePnrActivity active = Robolectric.buildActivity(ActivePnrActivity.class, TestSupport.started(main, ActivePnrActivity.class))
                .setup().get();
        ((EditText) active.findViewById(R.id.activation_et_name)).setText("李四");
        ((EditText) active.findViewById(R.id.activation_et_indentity_card)).setText("12345678901234567");
        // A 17-digit number is refused with the correct-ID-card toast; the 18-character one ending
        // in X is then accepted.
        active.findViewById(R.id.activation_btn).performClick();
        assertEquals(active.getString(R.string.please_enter_correct_idCard), ShadowToast.getTextOfLatestToast());
        ((EditText) active.findViewById(R.id.activation_et_indentity_card)).setText("11010519491231002X");
        active.findViewById(R.id.activation_btn).performClick();

        // the custodian's page, posted: unpaid it opens nothing, paid it opens the account
        org.robolectric.android.controller.ActivityController<HFTXActivity> hftx = Robolectric.buildActivity(HFTXActivity.class,
                TestSupport.started(active, HFTXActivity.class)).setup();
        Browser page = new Browser(hftx.get());
        // Here the form is posted, so the loaded URL ends at the path, and the parameters, ID card
        // number included, travel in the body in exactly this order.
        assertTrue(page.loadedUrl(), page.loadedUrl().endsWith("/openService/v19/mobileApps/mobileopenUser"));
        assertEquals("userId=" + user.id + "&token=" + user.token + "&realName=%E6%9D%8E%E5%9B%9B&idCardNo=11010519491231002X", page.postedData());
        // The server's state is checked directly: accountType is 0 after the failure page, then 1
        // with realName 李四 after the paid one.
        assertTrue(page.open().html, page.html.contains("开通托管账户失败"));
        assertEquals(0, user.accountType);
        page.openPaid();
        assertTrue(page.html, page.html.contains("托管账户开通成功"));
        assertEquals(1, user.accountType);
        assertEquals("李四", user.realName);

        // leaving the page, the session learns the new account
        hftx.pause().stop().destroy();
        // Fails after fifteen seconds if the session never learns the custodian id.
        TestSupport.waitFor(() -> UserSession.hasPnrUserCusId());
    }

    @Test
    public void rechargeOrdersFromTheServer() throws Exception {
        State.User user = OldSession.login("13700138204");
        user.accountType = 1;
        user.bankStatus = 1;
        user.bankShortName = "ICBC";
        user.cardNo = "6222020200005678";
        // The quick-pay URL for this user, with the amount appended per order.
        String recharge = "https://www.lender.example/openService/mobileQp?openBankId=ICBC&userid=" + user.id + "&token=" + user.token;
        // The 300 order is paid and should show as a success.
        OldSession.paid(recharge + "&orderAmount=300");
        // unpaid: a failed order
        new URL(recharge + "&orderAmount=120").openConnection().getInputStream().close();

        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The action bar's right text opens the order list.
        activity.getYKActionBar().findViewById(R.id.actionBar_right_tv).performClick();
        RechargeOrderActivity orders = Robolectric.buildActivity(RechargeOrderActivity.class,
                TestSupport.started(activity, RechargeOrderActivity.class)).setup().get();
        final View root = orders.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("+￥300"));
        // Rows take four texts each, with the status right before the amount: with +￥120 at index
        // 1, its status is at 0, the next row's status at 4 and +￥300 at 5, which is what the
        // index check below asserts.
        List<String> texts = TestSupport.visibleTexts(root);
        // the newest first
        assertEquals(texts.toString(), texts.indexOf("+￥120") + 3, texts.indexOf("+￥300") - 1);
        assertEquals(texts.toString(), orders.getString(R.string.failed), texts.get(texts.indexOf("+￥120") - 1));
        assertEquals(texts.toString(), orders.getString(R.string.success), texts.get(texts.indexOf("+￥300") - 1));
        // Both attempts, paid and unpaid, must be stored on the server for this user.
        assertEquals(2, BackendServer.state().orders.stream().filter(o -> o.userId == user.id).count());
    }

    @Test
    public void noRechargeOverTheDayLimit() {
        State s = BackendServer.state();
        State.User user = OldSession.login("13700138205", "pnrUserCusId", "6000");
        user.accountType = 1;
        user.cash = 50000;
        // A 50000 recharge booked on the server beforehand must make the recharge button show the
        // norecharge dialog instead of the recharge page.
        s.book(user, "RECHARGE", "账户充值", 50000, s.newOrderNo());
        MainActivity activity = session.host(new AccountFragment());
        final View recharge = activity.findViewById(R.id.account_recharge);
        TestSupport.waitFor(() -> recharge.isEnabled());
        recharge.performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("norecharge") != null);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("norecharge");
        assertTrue(TestSupport.visibleTexts(dialog.getView()).contains(activity.getString(R.string.account_notice1)));
        // Drains every started intent and checks that none of them is the recharge page.
        for (Intent next; (next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(RechargeActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void backFromTheRechargePageClosesIt() throws Exception {
        State.User user = OldSession.login("13700138206", "pnrUserCusId", "6000");
        user.accountType = 1;
        user.bankStatus = 1;
        user.bankShortName = "ICBC";
        user.cardNo = "6222020200004321";
        MainActivity main = session.host(new AccountFragment());
        final View recharge = main.findViewById(R.id.account_recharge);
        TestSupport.waitFor(() -> recharge.isEnabled());
        recharge.performClick();
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class, TestSupport.started(main, RechargeActivity.class))
                .setup().get();
        final EditText amount = (EditText) activity.findViewById(R.id.recharge_et_amount);
        TestSupport.waitFor(() -> amount.isEnabled());
        amount.setText("100");
        activity.findViewById(R.id.recharge_confirm).performClick();
        android.app.Activity web = Robolectric.buildActivity(DefaultWebActivity.class, TestSupport.started(activity, DefaultWebActivity.class))
                .setup().get();
        Browser page = new Browser(web);
        // The paid page's 返回商户 link is followed, and the resulting page is opened.
        page.openPaid().follow("返回商户");
        page.open();
        // the account centre closes the web pages a while after the custodian's return page
        assertFalse(web.isFinishing());
        // Advances the main looper's clock by three seconds without real waiting, running the
        // delayed messages due by then; the page must be finishing afterwards, so the close comes
        // within that time.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(web.isFinishing());
    }
}
