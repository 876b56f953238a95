/*
 * Checks the red-bag screen for a logged-in user: its three pager pages, the title-bar type
 * filter, exchanging a cash bag, the swipe that closes the screen, and a non-cash bag leading back
 * to the main screen. The main test sets up bags on the backend through registration, a paid
 * investment that uses the cash-back bag and a bag given already expired, then walks the pages and
 * uses YKRecordsTest.filter and YKRecordsTest.pay. position finds a bag's row by name so clicks
 * hit the right item.
 */
package com.norbetro.android.ykmine;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykmine.model.YKRedBag;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykmine.ui.YKRedBagActivity;
import com.norbetro.android.ykwebview.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A logged-in user looks through the unused, used and expired red bags the server holds, filters
 * them by type, and exchanges the cash one into the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class YKRedBagTest {

    /**
     * Returns the first adapter position whose item is a YKRedBag with this name, or -1; items of
     * other types are passed over.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof YKRedBag && ((YKRedBag) item).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsFiltersAndExchangesTheCashBag() throws Exception {
        // registration gives a 10 yuan cash-back bag, a 1% rate coupon and a 5 yuan cash bag
        State.User u = LoggedIn.user("13600001501", 0, true);
        State s = BackendServer.state();
        String cashBack = null;
        for (State.RedBag b : s.redBagsOf(u)) {
            // Keeps the id of the last bag with awardType 9; if none exists the value stays null
            // and goes into the invest URL as "null".
            cashBack = b.awardType == 9 ? String.valueOf(b.id) : cashBack;
        }
        YKRecordsTest.pay(u, "usercenter/yeepay/recharge?amount=1000&bankShortName=ICBC");
        // Investing with the cash-back bag as the campaign should move it to the used page.
        YKRecordsTest.pay(u, "usercenter/yeepay/invest?amount=1000&campaignsID=" + cashBack + "&loanId=102");
        JsonObject old = new JsonObject();
        old.addProperty("name", "8元现金红包");
        old.addProperty("awardType", 1);
        old.addProperty("number", 8);
        // A negative validDays gives a bag that is already expired, expected on the third page.
        old.addProperty("validDays", -1);
        s.giveRedBag(u, old);
        // Taken after the payments, so it is the balance before any exchange.
        double cash = u.cash;

        final YKRedBagActivity redBags = Robolectric.buildActivity(YKRedBagActivity.class).setup().get();
        final ListView unused = ((PullToRefreshListView) redBags.findViewById(R.id.red_bag_unused_ptrflv)).getRefreshableView();
        TestSupport.waitFor(() -> TestSupport.texts(redBags).contains("5元现金红包"));
        assertTrue(TestSupport.texts(redBags), TestSupport.texts(redBags).contains("1%加息券"));
        // The cash-back bag was used, so it is not on the unused page.
        assertFalse(TestSupport.texts(redBags), TestSupport.texts(redBags).contains("10元投资返现红包"));
        assertEquals("立即使用", ((TextView) redBags.findViewById(R.id.red_bag_bottom_bt)).getText().toString());

        ViewPager pager = (ViewPager) redBags.findViewById(R.id.my_redbag_pager);
        pager.setCurrentItem(1);
        TestSupport.waitFor(() -> TestSupport.texts(redBags).contains("10元投资返现红包"));
        pager.setCurrentItem(2);
        TestSupport.waitFor(() -> TestSupport.texts(redBags).contains("8元现金红包"));
        pager.setCurrentItem(0);
        // Back on the first page; settling lets the page change finish before the filter is
        // opened.
        TestSupport.settle(500);

        YKRecordsTest.filter(redBags, R.id.filter_red_bag_xianjin_rl);
        // The cash filter hides the rate coupon and keeps the cash bag.
        TestSupport.waitFor(() -> !TestSupport.texts(redBags).contains("1%加息券"));
        assertTrue(TestSupport.texts(redBags), TestSupport.texts(redBags).contains("5元现金红包"));

        // the custodian has not confirmed: the server's message, and nothing moves
        int at = position(unused, "5元现金红包");
        // The child at this index is the row only while the list is not scrolled, which holds for
        // this short list.
        unused.performItemClick(unused.getChildAt(at), at, at);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付未完成：存管银行未确认本次交易，资金未发生变动", ShadowToast.getTextOfLatestToast());
        // Without payment confirmation the balance must be unchanged.
        assertEquals(cash, u.cash, 0.001);

        s.payments().setPaid(true);
        try {
            // The same click is repeated with payment forced to succeed, and the flag is reset in
            // finally.
            unused.performItemClick(unused.getChildAt(at), at, at);
            TestSupport.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            s.payments().setPaid(false);
        }
        // The exchange adds the bag's 5 to the balance, removes the bag from the list and books a
        // money record.
        assertEquals(cash + 5, u.cash, 0.001);
        assertFalse(TestSupport.texts(redBags), TestSupport.texts(redBags).contains("5元现金红包"));
        boolean booked = false;
        for (State.MoneyRecord m : s.recordsOf(u)) {
            booked |= m.title.equals("5元现金红包兑换") && m.amount == 5;
        }
        assertTrue(booked);

        // a swipe closes the screen from anywhere on the first page, and not from the other pages
        pager.setCurrentItem(1);
        TestSupport.settle(500);
        // On page 1, a swipe starting 5 pixels from the left edge must not close the screen.
        swipeRight(redBags, 5);
        assertFalse(redBags.isFinishing());
        pager.setCurrentItem(0);
        TestSupport.settle(500);
        // On page 0, a swipe starting at x 100 closes the screen, so on this page the swipe does
        // not have to start at the edge.
        swipeRight(redBags, 100);
        assertTrue(redBags.isFinishing());
    }

    private static void swipeRight(YKRedBagActivity screen, float fromX) {
        android.view.View root = screen.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        // The gesture runs along the vertical middle of the decor view.
        float y = root.getHeight() / 2f;
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten moves of 30 pixels to the right, 10 milliseconds apart, end 300 pixels from the
        // start, where the finger lifts.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, fromX + i * 30, y, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, fromX + 300, y, 0));
    }

    @Test
    public void anotherBagLeadsBackToTheInvestTab() {
        LoggedIn.user("13600001502", 0, true);
        // MainActivity is built first so there is a main screen for the red-bag screen to switch
        // to.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final YKRedBagActivity redBags = Robolectric.buildActivity(YKRedBagActivity.class).setup().get();
        final ListView unused = ((PullToRefreshListView) redBags.findViewById(R.id.red_bag_unused_ptrflv)).getRefreshableView();
        TestSupport.waitFor(() -> TestSupport.texts(redBags).contains("1%加息券"));

        int at = position(unused, "1%加息券");
        // Clicking the rate coupon finishes the red-bag screen and leaves the main screen on tab
        // 1.
        unused.performItemClick(unused.getChildAt(at), at, at);
        assertTrue(redBags.isFinishing());
        assertEquals(1, main.get().getCurrentTab());
        main.pause().stop().destroy();
    }
}
