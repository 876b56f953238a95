/*
 * Runs the older invest flow end to end. investIn opens a project's detail screen, clicks its buy
 * button and builds whichever InvestActivity that click started, and each test first checks which
 * fragment the activity hosts. The debt-swap test buys ten parts and checks the agreement page and
 * the tender URL. It also checks that the backend records the sale and debits cash only once the
 * paid page is opened. The red-bag test picks a cash-back bag in RedBagUsingActivity, hands the
 * result back to the invest screen, and checks that paying sends the bag id, marks it used and
 * credits its amount.
 */
package com.norbetro.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.RedBag;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.HFTXActivity;
import com.norbetro.android.ui.activity.InvestActivity;
import com.norbetro.android.ui.activity.ProjectActivity;
import com.norbetro.android.ui.activity.RedBagUsingActivity;
import com.norbetro.android.ui.fragment.InvestFragment;
import com.norbetro.android.ui.fragment.InvestNowFragment;
import com.norbetro.android.util.NumberUtils;
import com.norbetro.android.ykwebview.Browser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older invest screen: a debt swap is bought in parts through InvestNowFragment (a direct loan
 * goes to InvestFragment, see OldProjectTest), and a red bag chosen by hand goes with the tender.
 */
@RunWith(RobolectricTestRunner.class)
public class OldInvestTest {

    @Rule
    public final OldSession session = new OldSession();

    /** The project screen of this id, then its 抢购: the invest screen the code picks. */
    private static InvestActivity investIn(int id, final String name) {
        ProjectActivity detail = OldSession.openProject(id, name);
        detail.findViewById(R.id.button).performClick();
        // Under Robolectric the click only records an intent, so the invest screen is built from
        // that intent, fetched through TestSupport.started, to receive the extras the detail
        // screen put in it.
        return Robolectric.buildActivity(InvestActivity.class, TestSupport.started(detail, InvestActivity.class)).setup().get();
    }

    @Test
    public void debtSwapBoughtInParts() throws Exception {
        State s = BackendServer.state();
        State.User user = OldSession.login("13700138410", "cash", "5000");
        // The balance is set on the backend user straight after login, so the invest screen later
        // shows 5000, which the wait below matches as "5,000.00元,".
        user.accountType = 1;
        user.cash = 5000;
        State.Debt debt = s.debt(201);
        // Both counts are read before any screen opens: the input must be pre-filled with all
        // remaining copies, and sold must grow by exactly the ten parts, and only after payment.
        final int sold = debt.sold;
        final int left = debt.remainingCopies();

        final InvestActivity invest = investIn(201, debt.title);
        assertTrue(invest.getSupportFragmentManager().findFragmentById(R.id.invest_activity) instanceof InvestNowFragment);
        final View root = invest.getWindow().getDecorView();
        final EditText parts = (EditText) invest.findViewById(R.id.transfer_et_invest);
        // The debt and balance arrive asynchronously; the enabled field together with the
        // formatted balance shows the screen has its data.
        TestSupport.waitFor(() -> parts.isEnabled() && TestSupport.visibleTexts(root).contains("5,000.00元,"));
        // the parts still on sale, offered in full
        assertEquals(String.valueOf(left), ((TextView) invest.findViewById(R.id.transfer_remain_part)).getText().toString());
        assertEquals(String.valueOf(left), parts.getText().toString());

        parts.performClick();
        parts.setText("10");
        // The expected payment is 10 copies times the per-copy amount, e.g. 10 × 100 = 1000,
        // passed through the same formatter the screen uses.
        String pay = NumberUtils.formatGroupedFloorAuto(10 * debt.amountOne);
        assertTrue(TestSupport.texts(invest), TestSupport.visibleTexts(root).contains(invest.getString(R.string.you_will_invest_amount, pay)));

        // the agreement page
        invest.findViewById(R.id.invest_look_protocol).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call after confirm
        // yields the tender, not this agreement page.
        Intent agreement = shadowOf(invest).getNextStartedActivity();
        assertEquals(DefaultWebActivity.class.getName(), agreement.getComponent().getClassName());
        Browser page = new Browser(Robolectric.buildActivity(DefaultWebActivity.class, agreement).setup().get());
        assertTrue(page.open().html, page.html.contains("服务协议"));

        invest.findViewById(R.id.transfer_btn_confirm).performClick();
        Intent tender = shadowOf(invest).getNextStartedActivity();
        assertEquals(HFTXActivity.class.getName(), tender.getComponent().getClassName());
        page = new Browser(Robolectric.buildActivity(HFTXActivity.class, tender).setup().get());
        assertTrue(page.loadedUrl(), page.loadedUrl().contains("/openService/mobileApps/initiativeTender/201?userid=" + user.id));
        // The first page load shows the unpaid result and leaves sold unchanged; only openPaid
        // makes the backend add the ten parts.
        assertTrue(page.open().html, page.html.contains("支付未完成"));
        assertEquals(sold, debt.sold);
        page.openPaid();
        assertEquals(sold + 10, debt.sold);
        // Cash drops by the same 10 × amountOne; the 0.001 delta absorbs floating-point rounding.
        assertEquals(5000 - 10 * debt.amountOne, user.cash, 0.001);
    }

    @Test
    public void chosenRedBagGoesWithTheTender() throws Exception {
        State s = BackendServer.state();
        State.User user = OldSession.login("13700138411", "cash", "5000");
        user.accountType = 1;
        user.cash = 5000;
        State.RedBag cashBack = null;
        // The loop keeps the last bag with awardType 9; if none matches, cashBack stays null and
        // the test fails at its first use.
        for (State.RedBag b : s.redBagsOf(user)) {
            cashBack = b.awardType == 9 ? b : cashBack;
        }

        final InvestActivity invest = investIn(102, "稳盈-A1702");
        // Project 102 is a direct loan, so the buy button leads to InvestFragment rather than
        // InvestNowFragment.
        assertTrue(invest.getSupportFragmentManager().findFragmentById(R.id.invest_activity) instanceof InvestFragment);
        final View confirm = invest.findViewById(R.id.invest_confirm);
        TestSupport.waitFor(() -> confirm.isShown() && invest.findViewById(R.id.invest_input_amount).isEnabled());
        EditText amount = (EditText) invest.findViewById(R.id.invest_input_amount);
        amount.performClick();
        amount.setText("2000");

        // the rate coupon comes first; the cash back is chosen by hand
        invest.findViewById(R.id.invest_redbag_container).performClick();
        Intent pick = shadowOf(invest).getNextStartedActivity();
        assertEquals(RedBagUsingActivity.class.getName(), pick.getComponent().getClassName());
        RedBagUsingActivity bags = Robolectric.buildActivity(RedBagUsingActivity.class, pick).setup().get();
        TestSupport.waitFor(() -> true);
        // The picker's rule text is built with the integer-part and floor formatters; the invest
        // screen later shows the same rule built with the Auto formatter.
        String rule = invest.getString(R.string.redbag_using_rule, NumberUtils.formatIntegerPart(cashBack.reBackAmount),
                NumberUtils.formatGroupedFloor(cashBack.number));
        ListView list = (ListView) bags.findViewById(R.id.list);
        int position = -1;
        // Only laid-out rows are scanned, and a row's adapter position is the first visible
        // position plus its child index. The last match wins, and position stays -1 if no visible
        // row shows the rule.
        for (int i = 0; i < list.getChildCount(); i++) {
            position = TestSupport.visibleTexts(list.getChildAt(i)).contains(rule) ? list.getFirstVisiblePosition() + i : position;
        }
        assertTrue(TestSupport.texts(bags), position >= 0);
        // The view argument is the child at its index among laid-out rows, hence the subtraction;
        // the adapter position and its id are passed separately.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        // Choosing a bag finishes the picker with a result, which is read back below.
        assertTrue(bags.isFinishing());
        RedBag chosen = shadowOf(bags).getResultIntent().getParcelableExtra(ParamName.REDBAGS.toString());
        // Robolectric does not pass results between activities, so the picker's code and intent
        // are delivered to the invest screen by hand, keyed by the original request intent.
        shadowOf(invest).receiveResult(pick, shadowOf(bags).getResultCode(), shadowOf(bags).getResultIntent());
        TestSupport.waitFor(() -> true);
        assertEquals(String.valueOf(cashBack.id), chosen.getID());
        assertTrue(TestSupport.texts(invest), TestSupport.visibleTexts(invest.getWindow().getDecorView()).contains(
                invest.getString(R.string.redbag_using_rule, NumberUtils.formatGroupedFloorAuto(cashBack.reBackAmount),
                        NumberUtils.formatGroupedFloorAuto(cashBack.number))));

        confirm.performClick();
        Intent tender = shadowOf(invest).getNextStartedActivity();
        Browser page = new Browser(Robolectric.buildActivity(HFTXActivity.class, tender).setup().get());
        // The amount travels as a double's string form (2000.0), followed by the chosen bag's id.
        assertTrue(page.loadedUrl(), page.loadedUrl().endsWith("&investMoney=2000.0&redBagId=" + cashBack.id));
        assertFalse(cashBack.used);
        page.openPaid();
        // the server marks it used on this loan and pays the cash back
        assertTrue(cashBack.used);
        assertEquals(102, cashBack.usedOnLoan);
        assertEquals(5000 - 2000 + cashBack.number, user.cash, 0.001);
    }
}
