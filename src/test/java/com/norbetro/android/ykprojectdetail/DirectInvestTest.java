/*
 * Drives a direct investment in project 103 through detail, amount input, confirmation and the
 * custodian's invest page, checking that the server books nothing until the paid callback. A
 * second test checks the expected earnings shown for an amortizing loan, first with the rate
 * coupon and then with the cash-back red bag. The same test also checks that a refused refresh
 * leaves the input screen usable. Two helpers open the detail screen once it offers the purchase
 * and click through to the input screen. A third helper looks up the user's rate coupon on the
 * server.
 */
package com.norbetro.android.ykprojectdetail;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykprojectdetail.ui.YKDirectInvestProDetailActivity;
import com.norbetro.android.ykprojectdetail.ui.YKInvestBuyInfoActivity;
import com.norbetro.android.ykprojectdetail.ui.YKProjectDetailInvestNowActivity;
import com.norbetro.android.ykwebview.Browser;
import com.norbetro.android.ykwebview.LoggedIn;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.State;

import static com.norbetro.android.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in user opens a direct project, enters an amount, gets the best red bag, confirms, and
 * reaches the custodian's invest page, which books the investment only when paid.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectInvestTest {

    @Test
    public void investsWithBestRedBagAndBooksOnlyWhenPaid() throws Exception {
        // The user starts with 5000 yuan, which the booking checks later compare against.
        State.User u = LoggedIn.user("13600000801", 5000, true);
        State s = BackendServer.state();
        // Invested total captured first so the check after payment is relative: it must rise by
        // exactly 1000.
        double invested = s.project(103).invested;

        YKDirectInvestProDetailActivity detail = project103();
        assertTrue(TestSupport.texts(detail), TestSupport.texts(detail).contains("车贷精选-B1703"));
        YKProjectDetailInvestNowActivity now = investNow(detail);

        EditText money = (EditText) now.findViewById(R.id.project_invest_money_input_et);
        Button invest = (Button) now.findViewById(R.id.project_invest_investment_btn);
        money.setText("1050");
        // 1050 is not a multiple of 100, so the button is disabled and the multiple-of-100 message
        // appears.
        assertFalse(invest.isEnabled());
        assertTrue(TestSupport.texts(now), TestSupport.texts(now).contains("购买金额必须为100的整数倍"));
        money.setText("1000");
        assertTrue(invest.isEnabled());
        // of the user's two bags usable from 1000 yuan, the comparator picks the rate coupon
        assertEquals("1.0%加息券", ((TextView) now.findViewById(R.id.project_invest_redbag_many_tv)).getText().toString());
        assertTrue(TestSupport.texts(now), TestSupport.texts(now).contains("包含加息券收益"));
        invest.performClick();

        YKInvestBuyInfoActivity info = next(now, YKInvestBuyInfoActivity.class);
        assertTrue(TestSupport.texts(info), TestSupport.texts(info).contains("使用1.0%加息券"));
        info.findViewById(R.id.invest_buy_confirm_btn).performClick();
        Browser page = new Browser(next(info, YKShowWebViewActivity.class));
        // The coupon is looked up on the server so that its id can be matched in the invest link
        // and its used flag checked after payment.
        State.RedBag coupon = coupon(u);
        // The amount is sent as a decimal (1000.0) and the chosen coupon travels as campaignsID.
        assertTrue(page.loadedUrl(), page.loadedUrl().contains("/app/usercenter/yeepay/invest?userid=" + u.id
                + "&token=" + u.token + "&amount=1000.0&campaignsID=" + coupon.id + "&loanId=103"));

        // the custodian's page answers unpaid: nothing is booked
        assertTrue(page.open().url, page.url.contains("result=fail"));
        assertEquals(5000, u.cash, 0.001);
        assertEquals(invested, s.project(103).invested, 0.001);
        page.openPaid();
        assertTrue(page.url, page.url.contains("result=success"));
        // Paid: the balance falls from 5000 to 4000, the project's invested total grows by 1000
        // and the coupon is marked used.
        assertEquals(4000, u.cash, 0.001);
        assertEquals(invested + 1000, s.project(103).invested, 0.001);
        assertTrue(coupon.used);
        assertEquals(1, s.investmentsOf(u).size());
        // "see other projects" closes the purchase screens
        page.follow("查看其他项目");
        assertTrue(info.isFinishing() && now.isFinishing() && detail.isFinishing());
    }

    /** Project 103 repays in six equal monthly instalments at 10.8%. */
    @Test
    public void expectedEarningsOfAnAmortizingLoan() throws Exception {
        State.User u = LoggedIn.user("13600000802", 5000, true);
        State s = BackendServer.state();
        State.RedBag coupon = coupon(u);
        // the coupon counts for 500 yuan at most, the loan's own interest for all 1000
        coupon.upperUse = "500";
        YKProjectDetailInvestNowActivity now = investNow(project103());
        EditText money = (EditText) now.findViewById(R.id.project_invest_money_input_et);
        Button invest = (Button) now.findViewById(R.id.project_invest_investment_btn);
        money.setText("1000");
        // 33.19 minus the coupon's 1.47 leaves 31.72 yuan of loan interest, the same figure that
        // with the 10 yuan red bag gives 41.72 below.
        assertTrue(TestSupport.texts(now), TestSupport.texts(now).contains("预期收益33.19元(包含加息券收益1.47元)"));
        // the least amount is a valid multiple
        money.setText("100");
        assertTrue(invest.isEnabled());

        // with the cash-back red bag, the same instalment interest and the 10 yuan
        coupon.used = true;
        // Both screens are opened anew so that the changed coupon state is what they show.
        now = investNow(project103());
        money = (EditText) now.findViewById(R.id.project_invest_money_input_et);
        invest = (Button) now.findViewById(R.id.project_invest_investment_btn);
        money.setText("1000");
        assertTrue(TestSupport.texts(now), TestSupport.texts(now).contains("预期收益41.72元(包含红包收益10.00元)"));

        // a refresh that the server refuses keeps the project shown
        State.Project project = s.project(103);
        // The project's index is kept so the finally block can put it back in the same position in
        // the shared server list for later tests.
        int at = s.projects.indexOf(project);
        s.projects.remove(project);
        try {
            // Posting this event makes the screen refresh while project 103 is missing from the
            // server, so the refresh is refused.
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.norbetro.android.event.AppEvent());
            TestSupport.settle(1000);
        } finally {
            s.projects.add(at, project);
        }
        // After the failed refresh, a valid amount still enables the button, which shows the
        // project data was kept.
        money.setText("2000");
        assertTrue(invest.isEnabled());
    }

    /** The user's rate coupon (awardType 3) on the server. */
    private static State.RedBag coupon(State.User u) {
        State.RedBag coupon = null;
        for (State.RedBag b : BackendServer.state().redBagsOf(u)) {
            if (b.awardType == 3) {
                coupon = b;
            }
        }
        return coupon;
    }

    /** The detail screen of project 103, once it offers the purchase. */
    private static YKDirectInvestProDetailActivity project103() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), YKDirectInvestProDetailActivity.class)
                .putExtra("project_id", "103");
        YKDirectInvestProDetailActivity detail = Robolectric.buildActivity(YKDirectInvestProDetailActivity.class, open)
                .setup().get();
        final Button buy = (Button) detail.findViewById(R.id.fragment_project_fab);
        TestSupport.waitFor(() -> "立即购买".equals(buy.getText().toString()));
        return detail;
    }

    /**
     * Clicks the detail's action button, waits for the started activity to be recorded, and
     * returns the input screen it opened.
     */
    private static YKProjectDetailInvestNowActivity investNow(final YKDirectInvestProDetailActivity detail) {
        detail.findViewById(R.id.fragment_project_fab).performClick();
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return next(detail, YKProjectDetailInvestNowActivity.class);
    }
}
