/*
 * Drives the older managed-plan detail screen against the in-process backend, from reading a plan
 * to holding its investment record. A logged-in user with an opened account and 5000 in cash opens
 * plan 301. The test checks the plan's labels, enters an amount and confirms, which starts the
 * custodian's tender page. The Browser helper loads that page unpaid, which must leave the plan's
 * total alone, and then paid, which must move 1000 from the user's cash into the plan.
 */
package com.norbetro.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.activity.HFTXActivity;
import com.norbetro.android.ui.activity.YKBDetailActivity;
import com.norbetro.android.ui.activity.YKBRecordDetailActivity;
import com.norbetro.android.constant.ApiConfig;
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
 * The older managed plan (YKB) screen: the plan from the server, the amount, and the custodian's
 * tender page (unpaid, then paid in the test).
 */
@RunWith(RobolectricTestRunner.class)
public class OldYkbTest {

    @Rule
    public final OldSession session = new OldSession();

    @Test
    public void planDetailThenJoin() throws Exception {
        State s = BackendServer.state();
        State.User user = OldSession.login("13700137921");
        // Set straight on the backend user. An accountType of 1 is what an opened custodian
        // account carries. The 5000 in cash covers the 1000 invested below and leaves the 4000
        // asserted after payment.
        user.accountType = 1;
        user.cash = 5000;
        // Read before any investing so later checks can compare against it: unchanged after the
        // unpaid page, exactly 1000 more after the paid one.
        final double invested = s.project(301).invested;

        // as the plan list opens it: the plan's id as a string
        Intent intent = new Intent(YKApp.getInstance(), YKBDetailActivity.class);
        intent.putExtra(ParamName.UNIQUEID.toString(), "301");
        final YKBDetailActivity activity = Robolectric.buildActivity(YKBDetailActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        // The plan arrives asynchronously; once its name is visible, the labels checked next have
        // been filled.
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("诺贝宝-3月期"));
        // open, not sold out
        assertTrue(TestSupport.visibleTexts(root).contains(activity.getString(R.string.lijijiaru)));
        assertFalse(TestSupport.visibleTexts(root).contains(activity.getString(R.string.qianggouwanbi)));
        // The label must match the backend's remaining amount passed through
        // NumberUtils.formatGroupedFloor, so both sides use the same format.
        assertEquals(NumberUtils.formatGroupedFloor(s.project(301).remaining()),
                ((TextView) activity.findViewById(R.id.ykb_amount_value)).getText().toString());
        assertEquals("8.50%", ((TextView) activity.findViewById(R.id.ykb_rate)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.ykb_time_limit2)).getText().toString().endsWith(" 结束"));

        TextView amount = (TextView) activity.findViewById(R.id.ykb_input_amount);
        View confirm = activity.findViewById(R.id.ykb_confirm);
        // An amount of 1500 must bring up the warning container; the test then settles on 1000,
        // for which confirm must be enabled.
        amount.setText("1500");
        assertTrue(activity.findViewById(R.id.invest_warning_container).isShown());
        amount.setText("1000");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(HFTXActivity.class.getName(), pay.getComponent().getClassName());

        Browser page = new Browser(Robolectric.buildActivity(HFTXActivity.class, pay).setup().get());
        assertTrue(page.loadedUrl(), page.loadedUrl().contains("/openService/mobileApps/initiativeTender/301?userid=" + user.id));
        // Java evaluates the message argument first, so page.open() loads the page before
        // page.html is read for the condition.
        assertTrue(page.open().html, page.html.contains("投资失败"));
        assertEquals(invested, s.project(301).invested, 0.001);
        page.openPaid();
        assertTrue(page.html, page.html.contains("投资成功：诺贝宝-3月期 1000.00元"));
        assertEquals(4000, user.cash, 0.001);
        assertEquals(invested + 1000, s.project(301).invested, 0.001);

        // the record of it, opened as the records list opens it
        java.util.List<State.Investment> mine = s.investmentsOf(user);
        Intent record = new Intent(YKApp.getInstance(), YKBRecordDetailActivity.class);
        record.putExtra(ParamName.UNIQUEID.toString(), "301");
        record.putExtra(ApiConfig.KEY_INVEST_ID, mine.get(mine.size() - 1).id + "");
        final YKBRecordDetailActivity detail = Robolectric.buildActivity(YKBRecordDetailActivity.class, record).setup().get();
        final View detailRoot = detail.getWindow().getDecorView();
        // The record loads asynchronously; the amount shows with a thousands separator and two
        // decimals.
        TestSupport.waitFor(() -> TestSupport.visibleTexts(detailRoot).contains("1,000.00元"));
        assertTrue(TestSupport.visibleTexts(detailRoot).contains("诺贝宝-3月期"));
        // spread over the three direct loans that went online since the plan did
        assertTrue(TestSupport.visibleTexts(detailRoot).contains("3个"));
    }
}
