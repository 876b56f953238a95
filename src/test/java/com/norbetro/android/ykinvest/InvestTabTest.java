/*
 * Exercises the Invest tab of MainActivity against the test server. The test selects the tab,
 * waits for the pager to create both pages and for the first page's list to load. It then checks
 * titles, rate text and the remaining amount of server project 101 before clicking a row and
 * inspecting the detail intent. It then switches to the transfer page through the tab strip and
 * repeats the check with debt 201. listOnPage and findRow locate lists and rows by their visible
 * text, so the checks do not depend on the server's ordering.
 */
package com.norbetro.android.ykinvest;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykinvest.model.YKInvestProject;
import com.norbetro.android.ykinvest.model.YKTransferProject;
import com.norbetro.android.ykmain.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Invest tab lists the server's projects on its two pages and opens a project's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestTabTest {

    @Test
    public void listsBothPagesAndOpensDetails() {
        TestSupport.startServer();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking this title view switches MainActivity to the Invest tab.
        main.findViewById(R.id.title_two).performClick();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.invest_pager);
        // The pager creates its pages asynchronously, so wait until both exist before looking
        // inside them.
        TestSupport.waitFor(() -> pager.getChildCount() == 2);
        final ListView optimized = listOnPage(pager, 0);
        TestSupport.waitFor(() -> TestSupport.visibleTexts(optimized).contains("稳盈-A1702"));
        List<String> texts = TestSupport.visibleTexts(optimized);
        assertTrue(texts.toString(), texts.contains("新手专享-N1701"));
        assertTrue(texts.toString(), texts.contains("10%+2%"));
        State.Project rookie = BackendServer.state().project(101);
        // "#,##0" groups thousands and drops decimals: a remaining amount of 1234567.8 is shown as
        // "剩余1,234,568元".
        assertTrue(texts.toString(), texts.contains("剩余" + new DecimalFormat("#,##0").format(rookie.remaining()) + "元"));

        // The row is found by title rather than fixed position because the server decides the
        // order.
        int row = findRow(optimized, "稳盈-A1702");
        optimized.performItemClick(optimized.getChildAt(row), row, row);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("com.norbetro.android.ykprojectdetail.ui.YKDirectInvestProDetailActivity",
                detail.getComponent().getClassName());
        // The detail intent carries the whole project as a serializable extra; its loanId ties the
        // clicked row to project 102.
        assertEquals(102, ((YKInvestProject) detail.getSerializableExtra("invest_project")).loanId);

        // the tab strip's second tab turns the pager to the transfer list, which then loads
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.invest_plts_strip)).getChildAt(0);
        // The strip's first child holds the tab views in order, so child 1 is the transfer tab.
        tabs.getChildAt(1).performClick();
        final ListView transfer = listOnPage(pager, 1);
        // Robolectric draws no frames: run the draw pass's computeScroll so the smooth scroll ends
        // and the pager reports the idle state on which the page loads
        TestSupport.waitFor(() -> {
            pager.computeScroll();
            return TestSupport.visibleTexts(transfer).contains("稳盈-A1609-转让01");
        });
        // Transfer rows show the remaining copies of a debt rather than an amount, read here from
        // server debt 201.
        String remaining = "剩余" + BackendServer.state().debt(201).remainingCopies() + "份";
        assertTrue(TestSupport.visibleTexts(transfer).toString(), TestSupport.visibleTexts(transfer).contains(remaining));
        row = findRow(transfer, "稳盈-A1609-转让01");
        transfer.performItemClick(transfer.getChildAt(row), row, row);
        detail = shadowOf(main).getNextStartedActivity();
        assertEquals("com.norbetro.android.ykprojectdetail.ui.YKDebtSwapProDetailActivity",
                detail.getComponent().getClassName());
        // The transfer detail uses the same "invest_project" key but carries a YKTransferProject
        // identified by debtApplyId.
        assertEquals(201, ((YKTransferProject) detail.getSerializableExtra("invest_project")).debtApplyId);
    }

    /**
     * Finds the list inside the given page by the platform's android.R.id.list id.
     */
    private static ListView listOnPage(ViewPager pager, int page) {
        // the pager adds its pages as children in page order
        return (ListView) pager.getChildAt(page).findViewById(android.R.id.list);
    }

    /**
     * Searches only the rows currently laid out as children. The returned child index equals the
     * adapter position only while the list is scrolled to its top, which is how the callers use
     * it. An AssertionError listing the visible texts is thrown when no row matches.
     */
    private static int findRow(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.visibleTexts(list.getChildAt(i)).contains(title)) {
                return i;
            }
        }
        throw new AssertionError(title + " not in " + TestSupport.visibleTexts(list));
    }
}
