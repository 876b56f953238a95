/*
 * Checks the money-record and invest-record screens against data the test creates on the backend
 * through paid custodian requests. pay, filter and pullUp are package-level helpers that
 * YKRedBagTest also uses: pay makes one recharge or invest request with payment forced to succeed,
 * filter picks a row of the title-bar popup, and pullUp sends touch events asking a
 * pull-to-refresh list for its next page. Each test logs in a user with its own mobile number,
 * creates records with pay, opens a screen and waits for the server's data to appear.
 */
package com.norbetro.android.ykmine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykmine.ui.YKAssetRecordActivity;
import com.norbetro.android.ykmine.ui.YKInvestRecordActivity;
import com.norbetro.android.ykprojectdetail.ui.YKDirectInvestProDetailActivity;
import com.norbetro.android.ykwebview.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in user reads the money records and the invest records the server holds, filtered from
 * the title bar and paged by pulling up.
 */
@RunWith(RobolectricTestRunner.class)
public class YKRecordsTest {

    /** Goes through a custodian page (recharge, invest) as a paid user would. */
    static void pay(State.User u, String path) throws Exception {
        // The paid flag is switched on only for this one request; the finally block turns it off
        // even when the assertion fails, so later requests are unpaid again.
        State s = BackendServer.state();
        s.payments().setPaid(true);
        try {
            // The path already holds a query string, so the user id and token are appended with
            // "&".
            HttpURLConnection c = (HttpURLConnection) new URL("https://mobile.app-host.example/app/" + path
                    + "&userid=" + u.id + "&token=" + u.token).openConnection();
            // Redirects are not followed, so the Location header of the answer can be read and
            // must report result=success.
            c.setInstanceFollowRedirects(false);
            assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").contains("result=success"));
        } finally {
            s.payments().setPaid(false);
        }
    }

    /** Opens the title-bar filter and picks a row of it. */
    static void filter(Activity activity, int rowId) {
        // Clicking the title bar opens a PopupWindow; the latest popup of the application is taken
        // as that filter.
        activity.findViewById(R.id.title_bar_root_rl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(rowId).performClick();
    }

    /** Drags the list up from its bottom, as a finger asking for the next page. */
    static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Moves the list to its last row so a drag from the bottom counts as a pull for more.
        list.setSelection(list.getCount() - 1);
        // Lets the main looper handle the selection before the touch events are sent.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts 20 pixels above the bottom edge and moves up by 40, then 300 pixels,
        // before the finger lifts.
        float y = view.getHeight() - 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    @Test
    public void assetRecordsShowTheMoneyRecordsByType() throws Exception {
        State.User u = LoggedIn.user("13600001401", 0, true);
        // After a 2000 recharge and a 1000 investment the balance is 1000, which the screen must
        // show as "余额 1000.00元".
        pay(u, "usercenter/yeepay/recharge?amount=2000&bankShortName=ICBC");
        pay(u, "usercenter/yeepay/invest?amount=1000&campaignsID=0&loanId=102");

        final YKAssetRecordActivity records = Robolectric.buildActivity(YKAssetRecordActivity.class).setup().get();
        TestSupport.waitFor(() -> TestSupport.texts(records).contains("+2000.00"));
        assertTrue(TestSupport.texts(records), TestSupport.texts(records).contains("账户充值"));
        assertTrue(TestSupport.texts(records), TestSupport.texts(records).contains("-1000.00"));
        assertTrue(TestSupport.texts(records), TestSupport.texts(records).contains("余额 1000.00元"));

        // The output filter row hides the recharge entry, so waiting for "+2000.00" to vanish
        // shows the filter was applied.
        filter(records, R.id.filter_assets_type_output_rl);
        TestSupport.waitFor(() -> !TestSupport.texts(records).contains("+2000.00"));
        assertTrue(TestSupport.texts(records), TestSupport.texts(records).contains("支出"));
        assertTrue(TestSupport.texts(records), TestSupport.texts(records).contains("稳盈-A1702"));
        assertTrue(TestSupport.texts(records), TestSupport.texts(records).contains("-1000.00"));
    }

    @Test
    public void investRecordsPageFilterAndOpenTheProject() throws Exception {
        State.User u = LoggedIn.user("13600001402", 0, true);
        pay(u, "usercenter/yeepay/recharge?amount=3000&bankShortName=ICBC");
        // 21 investments of 100 from a 3000 recharge, so the list needs a second page.
        for (int i = 0; i < 21; i++) {
            pay(u, "usercenter/yeepay/invest?amount=100&campaignsID=0&loanId=102");
        }

        final YKInvestRecordActivity records = Robolectric.buildActivity(YKInvestRecordActivity.class).setup().get();
        final PullToRefreshListView view = (PullToRefreshListView) records.findViewById(R.id.invest_record__ptrlv);
        final ListView list = view.getRefreshableView();
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 20);
        assertTrue(TestSupport.texts(records), TestSupport.texts(records).contains("稳盈-A1702"));
        assertTrue(TestSupport.texts(records), TestSupport.texts(records).contains("投资金额 100.00元"));
        // The first page holds exactly 20 rows.
        assertEquals(20, list.getAdapter().getCount());

        // the second page holds the one investment left, not the first page again
        pullUp(view);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 20);
        // Settling lets a second load finish if one were started, so the count below cannot be
        // passed by chance.
        TestSupport.settle(300);
        // One more than the 21 investments: checking for 22 shows the second page added only the
        // one left, not a repeat of the first page.
        assertEquals(21 + 1, list.getAdapter().getCount());

        // The first row opens the project the investments went to, loan 102.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(records).getNextStartedActivity();
        assertEquals(YKDirectInvestProDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("project_id"));

        // With the refunded filter nothing matches, so the empty message appears and the project
        // name is gone.
        filter(records, R.id.filter_invest_record_type_refunded_rl);
        TestSupport.waitFor(() -> TestSupport.texts(records).contains("暂无投资记录"));
        assertTrue(TestSupport.texts(records), TestSupport.texts(records).contains("回款完毕"));
        assertFalse(TestSupport.texts(records), TestSupport.texts(records).contains("稳盈-A1702"));
    }
}
