/*
 * Hosts each older records fragment in the session's activity and checks it against money
 * movements and investments placed in the backend's state beforehand. Tests book records or paid
 * investments for a fresh user, host the fragment and wait for its rows. They then open the action
 * bar's filter popup, pick a grid position and check the list that comes back. Record order
 * depends on booking times and amounts, so the investment tests keep some investments apart in
 * time and compare the positions of texts.
 */
package com.norbetro.android.ui;

import android.view.View;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.fragment.InvestRecordFragment;
import com.norbetro.android.ui.fragment.MoneyRecordFragment;
import com.norbetro.android.ui.fragment.RecordFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older records screens, shown in the older main screen they are written for (they call its
 * sliding menu); nothing in that shell adds them yet, so the test adds each one.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRecordsTest {

    @Rule
    public final OldSession session = new OldSession();

    @Test
    public void moneyRecordsFromTheServer() {
        State s = BackendServer.state();
        State.User user = OldSession.login("13700137931");
        // The cash is set to the balance after each movement before that movement is booked: 700
        // after the 700 recharge, then 450 after the 250 withdrawal. These are the balances the
        // list must show.
        user.cash = 700;
        s.book(user, "RECHARGE", "账户充值", 700, s.newOrderNo());
        user.cash = 450;
        s.book(user, "WITHDRAW", "提现", 250, s.newOrderNo());

        MoneyRecordFragment fragment = new MoneyRecordFragment();
        BaseActivity activity = session.host(fragment);
        // Texts are read from the fragment's own view, so nothing else in the window can match.
        final View root = fragment.getView();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("700.00"));
        List<String> texts = TestSupport.visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("250.00"));
        assertTrue(texts.toString(), texts.contains("450.00"));
        assertTrue(texts.toString(), texts.contains("充值"));
        assertTrue(texts.toString(), texts.contains("提现"));

        // the filter's position is the type the server is asked for
        activity.getYKActionBar().findViewById(R.id.actionBar_right_tv).performClick();
        TestSupport.settle(100);
        android.widget.GridView grid = (android.widget.GridView) org.robolectric.Shadows.shadowOf(activity.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.money_filter_grid);
        // Filter position 4 keeps the 250 withdrawal and drops the 700 recharge; the wait ends
        // once the reloaded list lacks 700.00.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        TestSupport.waitFor(() -> !TestSupport.visibleTexts(root).contains("700.00"));
        assertTrue(TestSupport.visibleTexts(root).toString(), TestSupport.visibleTexts(root).contains("250.00"));
    }

    /** On a tall screen, so that a tab's rows all show. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1000dp")
    public void investRecordsFromTheServer() throws Exception {
        State.User user = OldSession.login("13700137932");
        user.accountType = 1;
        user.cash = 10000;
        // Each paid investment is taken from the cash: after 2000 the balance is 8000 (10000 −
        // 2000).
        OldSession.investPaid(user, 301, 2000);
        assertEquals(8000, user.cash, 0.001);
        OldSession.investPaid(user, 102, 3000);
        // The pause gives the next investment a later time, so newest-first order is fixed, with
        // 车贷精选-B1703 above 稳盈-A1702.
        Thread.sleep(5);
        OldSession.investPaid(user, 103, 1000);
        // The transfer is bought for the principalOne of the state's debt 201.
        OldSession.investPaid(user, 201, (int) BackendServer.state().debt(201).principalOne);

        // the managed plans' tab comes first
        BaseActivity activity = session.host(new RecordFragment());
        final View root = activity.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("诺贝宝-3月期"));
        assertTrue(TestSupport.visibleTexts(root).toString(), TestSupport.visibleTexts(root).contains("2,000.00"));

        // the direct loans' tab, newest first; the action bar's sort is that tab's
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.record_viewPager)).setCurrentItem(1);
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("稳盈-A1702"));
        // Grid position 2, whose label the next test checks, reverses the newest-first order here:
        // 3000 on 稳盈-A1702 comes above the later 1000 on 车贷精选-B1703.
        activity.getYKActionBar().findViewById(R.id.actionBar_right_tv).performClick();
        TestSupport.settle(100);
        android.widget.GridView grid = (android.widget.GridView) org.robolectric.Shadows.shadowOf(activity.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.reocrd_filter_grid);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).indexOf("稳盈-A1702") < TestSupport.visibleTexts(root).indexOf("车贷精选-B1703"));

        // the third tab: what is being repaid, here the bought part of a transfer
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.record_viewPager)).setCurrentItem(2);
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("稳盈-A1609-转让01"));
        // The repayment tab shows the bought part of the transfer with the status text asserted
        // here.
        assertTrue(TestSupport.visibleTexts(root).toString(), TestSupport.visibleTexts(root).contains("回款中"));
    }

    /** On a tall screen, so that a tab's rows all show. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1000dp")
    public void investRecordTabsFromTheServer() throws Exception {
        State.User user = OldSession.login("13700138101");
        user.accountType = 1;
        user.cash = 10000;
        OldSession.investPaid(user, 301, 1000);
        OldSession.investPaid(user, 102, 3000);
        Thread.sleep(5);
        OldSession.investPaid(user, 103, 1000);

        InvestRecordFragment fragment = new InvestRecordFragment();
        BaseActivity activity = session.host(fragment);
        final View root = fragment.getView();
        // the managed plans' tab first; the direct loans' tab loads when chosen, newest first
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("诺贝宝-3月期"));
        // The direct loans are absent until their tab is chosen.
        assertFalse(TestSupport.visibleTexts(root).toString(), TestSupport.visibleTexts(root).contains("稳盈-A1702"));
        TestSupport.withText(root, "直投区").performClick();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("稳盈-A1702"));
        List<String> texts = TestSupport.visibleTexts(root);
        // Newest first: 车贷精选-B1703, invested after the pause, comes above 稳盈-A1702.
        assertTrue(texts.toString(), texts.contains("3,000.00") && texts.indexOf("车贷精选-B1703") < texts.indexOf("稳盈-A1702"));

        // the sort picked in the action bar's filter applies from the tab's next load
        activity.getYKActionBar().findViewById(R.id.actionBar_right_tv).performClick();
        TestSupport.settle(100);
        android.widget.GridView grid = (android.widget.GridView) org.robolectric.Shadows.shadowOf(activity.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.reocrd_filter_grid);
        assertEquals("投资金额", ((android.widget.TextView) grid.getChildAt(2)).getText().toString());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // Switching away and back reloads the direct tab, and that reload is when the chosen sort
        // applies.
        TestSupport.withText(root, "转让区").performClick();
        TestSupport.withText(root, "直投区").performClick();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).indexOf("稳盈-A1702") < TestSupport.visibleTexts(root).indexOf("车贷精选-B1703"));
        // The action bar then shows the chosen sort's label; on failure the message lists the
        // activity's texts.
        assertTrue(TestSupport.texts(activity), TestSupport.visibleTexts(activity.getYKActionBar()).contains("投资金额"));
    }
}
