/*
 * Walks a logged-in user through buying parts of debt 201 from detail screen to input screen to
 * confirmation to the custodian's web page, each screen being obtained from the intent the
 * previous one started. The server state is read before and after to check the purchase. The
 * balance, the debt's sold count and the user's investment list change only after the paid
 * callback. Following the page's final link then finishes all three purchase screens together.
 */
package com.norbetro.android.ykprojectdetail;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykprojectdetail.ui.YKDebtBuyInfoActivity;
import com.norbetro.android.ykprojectdetail.ui.YKDebtSwapProDetailActivity;
import com.norbetro.android.ykprojectdetail.ui.YKProDetailDebtSwapInputMoneyActivity;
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
 * A logged-in user opens a debt swap sold by parts, buys three parts, confirms, and reaches the
 * custodian's debt invest page, which books the purchase only when paid.
 */
@RunWith(RobolectricTestRunner.class)
public class DebtSwapBuyTest {

    @Test
    public void buysPartsAndBooksOnlyWhenPaid() throws Exception {
        // The balance of 200 set here is what later limits the order to two parts and leaves 3
        // yuan after paying 197.
        State.User u = LoggedIn.user("13600000901", 200, true);
        State s = BackendServer.state();
        State.Debt debt = s.debt(201);
        // The sold count is taken before anything happens, so that both the unsold figure on the
        // detail screen and the bookkeeping checks are relative to the server's current state
        // rather than a fixed number.
        int sold = debt.sold;

        Intent open = new Intent(RuntimeEnvironment.getApplication(), YKDebtSwapProDetailActivity.class)
                .putExtra("project_id", "201").putExtra("project_title", debt.title);
        final YKDebtSwapProDetailActivity detail = Robolectric.buildActivity(YKDebtSwapProDetailActivity.class, open)
                .setup().get();
        // The detail loads asynchronously; it is ready once it shows the unsold parts as 50 minus
        // the parts already sold.
        TestSupport.waitFor(() -> TestSupport.texts(detail).contains((50 - sold) + "份"));
        Button buy = (Button) detail.findViewById(R.id.fragment_project_fab);
        assertEquals("立即购买", buy.getText().toString());
        buy.performClick();
        // The click starts the input screen only after some asynchronous work, so the test polls
        // until an activity start has been recorded.
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        YKProDetailDebtSwapInputMoneyActivity input = next(detail, YKProDetailDebtSwapInputMoneyActivity.class);

        EditText parts = (EditText) input.findViewById(R.id.debt_swap_number_input_et);
        Button invest = (Button) input.findViewById(R.id.debt_swap_invest_btn);
        // 3 parts at 98.5 cost more than the balance of 200: the recharge link shows instead
        parts.setText("3");
        // The invest button stays disabled while the order exceeds the balance.
        assertFalse(invest.isEnabled());
        assertTrue(TestSupport.texts(input), TestSupport.texts(input).contains("去充值"));
        parts.setText("2");
        assertTrue(invest.isEnabled());
        // Two parts cost 2 × 98.5 = 197.00; each part earns 375 / 50 = 7.5 plus 100 − 98.5 = 1.5,
        // so the expected earnings read 2 × 9 = 18.00 yuan.
        assertTrue(TestSupport.texts(input), TestSupport.texts(input).contains("投资197.00元，预期收益"
                + String.format("%.2f", 2 * (375.0 / 50 + 100 - 98.5)) + "元"));
        invest.performClick();

        YKDebtBuyInfoActivity info = next(input, YKDebtBuyInfoActivity.class);
        assertTrue(TestSupport.texts(info), TestSupport.texts(info).contains("购买金额：197.00元（2份）"));
        info.findViewById(R.id.debt_buy_confirm_btn).performClick();
        Browser page = new Browser(next(info, YKShowWebViewActivity.class));
        // The debt invest link carries the number of parts (2), not the yuan amount.
        assertTrue(page.loadedUrl(), page.loadedUrl().contains("/app/usercenter/yeepay/debtInvest?amount=2&debtId=201&userid=" + u.id));

        // the custodian's page answers unpaid: nothing is booked
        assertTrue(page.open().url, page.url.contains("result=fail"));
        // Debt sold count and balance must stay as captured while the custodian reports failure.
        assertEquals(sold, debt.sold);
        assertEquals(200, u.cash, 0.001);
        page.openPaid();
        assertTrue(page.url, page.url.contains("result=success"));
        // Once paid, two more parts are sold and the balance drops by 197 from 200 to 3.
        assertEquals(sold + 2, debt.sold);
        assertEquals(3, u.cash, 0.001);
        assertEquals(1, s.investmentsOf(u).size());
        // "see other projects" closes the purchase screens
        page.follow("查看其他项目");
        assertTrue(info.isFinishing() && input.isFinishing() && detail.isFinishing());
    }
}
