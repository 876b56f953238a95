/*
 * Checks the older red bag screen's three tabs and the cash exchange against red bags placed in
 * the backend's state. Each test logs a user in, adds or changes red bags and builds
 * RedBagActivity. It then finds a tab's list by walking the view tree for a shown ListView with
 * enough adapter rows. The exchange runs through clickForToast, which waits for a new toast, and
 * the paid flag of the state's payments decides whether the 5 yuan is booked.
 */
package com.norbetro.android.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ui.activity.RedBagActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The older red bag screen: the unused tab lists the user's red bags from the server, and
 * exchanging the cash red bag books it into the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRedBagTest {

    private static final String MOBILE = "13700137801";

    @Rule
    public final OldSession session = new OldSession();

    @Test
    public void listAndExchangeCashRedBag() {
        State.User user = OldSession.login(MOBILE);
        // The balance before any exchange, compared after each attempt.
        final double cash = user.cash;
        // one used and one expired besides, for the other two tabs
        State s = BackendServer.state();
        com.google.gson.JsonObject used = new com.google.gson.JsonObject();
        used.addProperty("name", "8元现金红包");
        // The given bag is marked used, so it belongs on the second tab.
        s.giveRedBag(user, used).used = true;
        for (State.RedBag b : s.redBagsOf(user)) {
            // Bags of awardType 3 get an expiry a day before the state's now, which places them on
            // the third tab checked at the end.
            if (b.awardType == 3) {
                b.expireTime = s.now() - State.DAY;
            }
        }

        final RedBagActivity activity = Robolectric.buildActivity(RedBagActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        // At least 3 adapter rows means header, footer and one bag, so the server's bags have
        // arrived.
        TestSupport.waitFor(() -> unusedList(root) != null);
        // the rows of the unused tab, as its list draws them
        ListView list = unusedList(root);
        String source = activity.getString(R.string.redbag_source);
        java.util.List<String> texts = new java.util.ArrayList<String>();
        View exchange = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through the adapter with no recycled view, so every bag is rendered
            // even when off screen; the last visible exchange button found is the one kept.
            View row = list.getAdapter().getView(i, null, list);
            texts.addAll(TestSupport.visibleTexts(row));
            View button = row.findViewById(R.id.redbag_btn_exchange_cash);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                exchange = button;
            }
        }
        assertTrue(texts.toString(), texts.contains(source + "5元现金红包"));
        assertTrue(texts.contains(source + "10元投资返现红包"));
        assertTrue(texts.contains(activity.getString(R.string.redbag_return)));
        // an opened custodian account; the custodian stand-in answers unpaid: nothing is booked
        user.accountType = 1;
        // The unpaid answer gives the error toast, and the balance read back from the state is
        // unchanged.
        assertEquals(activity.getString(R.string.error_redbag_exchange), clickForToast(exchange));
        assertEquals(cash, BackendServer.state().userByMobile(MOBILE).cash, 0.001);
        // Paid is on only around this click and is reset in finally, so later checks and tests see
        // unpaid even if the assertion fails.
        BackendServer.state().payments().setPaid(true);
        try {
            assertEquals(activity.getString(R.string.redbag_exchange_success, "5.00"), clickForToast(exchange));
        } finally {
            BackendServer.state().payments().setPaid(false);
        }
        // Exactly the 5 of the cash red bag is added.
        assertEquals(cash + 5, BackendServer.state().userByMobile(MOBILE).cash, 0.001);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.redbag_vp);
        pager.setCurrentItem(1);
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).toString().contains("8元现金红包"));
        pager.setCurrentItem(2);
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).toString().contains("1%加息券"));
    }

    @Test
    public void usedTabAddsTheNextPageWhenScrolledToTheEnd() {
        State.User user = OldSession.login("13700137802");
        // 25 used bags fill a first page of 20 and a second page of 5.
        for (int i = 1; i <= 25; i++) {
            com.google.gson.JsonObject used = new com.google.gson.JsonObject();
            used.addProperty("name", i + "元现金红包");
            BackendServer.state().giveRedBag(user, used).used = true;
        }
        final RedBagActivity activity = Robolectric.buildActivity(RedBagActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.redbag_vp)).setCurrentItem(1);
        final View root = activity.getWindow().getDecorView();
        // 22 rows is the full first page plus header and footer.
        TestSupport.waitFor(() -> listWithRows(root, 22) != null);
        final ListView used = listWithRows(root, 22);
        // Selecting the second-last row and then scrolling a full height reaches the end of the
        // list, where the next page is asked for.
        used.setSelection(used.getAdapter().getCount() - 2);
        TestSupport.settle(100);
        used.scrollListBy(used.getHeight());
        // the 20 of the first page, the 5 of the second, and the header and footer
        TestSupport.waitFor(() -> used.getAdapter().getCount() == 27);
        // After a further settle the count must still be 27, so reaching the end did not add the
        // second page twice.
        TestSupport.settle(300);
        assertEquals(27, used.getAdapter().getCount());
    }

    private static String clickForToast(View button) {
        // Counting toasts before the click lets the wait end only on a toast shown after it.
        final int toasts = ShadowToast.shownToastCount();
        button.performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown list of the unused tab once its red bags arrived (header and footer besides). */
    private static ListView unusedList(View root) {
        return listWithRows(root, 3);
    }

    /** The first shown list with at least this many rows (header and footer included). */
    private static ListView listWithRows(View root, int rows) {
        for (ListView candidate : listViews(root)) {
            // Lists are checked in tree order and the first match wins; a shown list with no
            // adapter yet is skipped.
            if (candidate.isShown() && candidate.getAdapter() != null && candidate.getAdapter().getCount() >= rows) {
                return candidate;
            }
        }
        return null;
    }

    private static java.util.List<ListView> listViews(View view) {
        java.util.List<ListView> found = new java.util.ArrayList<ListView>();
        // A ListView ends the descent, so its rows are not searched for further lists.
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(listViews(group.getChildAt(i)));
            }
        }
        return found;
    }
}
