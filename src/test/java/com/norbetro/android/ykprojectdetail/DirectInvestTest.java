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
        State.User u = LoggedIn.user("13600000801", 5000, true);
        State s = BackendServer.state();
        double invested = s.project(103).invested;

        Intent open = new Intent(RuntimeEnvironment.getApplication(), YKDirectInvestProDetailActivity.class)
                .putExtra("project_id", "103");
        final YKDirectInvestProDetailActivity detail = Robolectric.buildActivity(YKDirectInvestProDetailActivity.class, open)
                .setup().get();
        final Button buy = (Button) detail.findViewById(R.id.fragment_project_fab);
        TestSupport.waitFor(() -> "立即购买".equals(buy.getText().toString()));
        assertTrue(TestSupport.texts(detail), TestSupport.texts(detail).contains("车贷精选-B1703"));
        buy.performClick();
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        YKProjectDetailInvestNowActivity now = next(detail, YKProjectDetailInvestNowActivity.class);

        EditText money = (EditText) now.findViewById(R.id.project_invest_money_input_et);
        Button invest = (Button) now.findViewById(R.id.project_invest_investment_btn);
        money.setText("1050");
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
        State.RedBag coupon = null;
        for (State.RedBag b : s.redBagsOf(u)) {
            if (b.awardType == 3) {
                coupon = b;
            }
        }
        assertTrue(page.loadedUrl(), page.loadedUrl().contains("/app/usercenter/yeepay/invest?userid=" + u.id
                + "&token=" + u.token + "&amount=1000.0&campaignsID=" + coupon.id + "&loanId=103"));

        // the custodian's page answers unpaid: nothing is booked
        assertTrue(page.open().url, page.url.contains("result=fail"));
        assertEquals(5000, u.cash, 0.001);
        assertEquals(invested, s.project(103).invested, 0.001);
        page.openPaid();
        assertTrue(page.url, page.url.contains("result=success"));
        assertEquals(4000, u.cash, 0.001);
        assertEquals(invested + 1000, s.project(103).invested, 0.001);
        assertTrue(coupon.used);
        assertEquals(1, s.investmentsOf(u).size());
        // "see other projects" closes the purchase screens
        page.follow("查看其他项目");
        assertTrue(info.isFinishing() && now.isFinishing() && detail.isFinishing());
    }
}
