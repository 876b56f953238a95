/*
 * Checks where the older project list rows lead when these lists are hosted in a MainActivity.
 * Each test gets the host from the OldSession rule and waits for a row text from the backend's
 * seed data. It then clicks that row through clickRow or clickPosition and reads the started
 * Intent with nextNotPop, which skips queued YKPopActivity screens. The ViewPager switches to a
 * list's second page, and the action bar's right button is checked last: it opens the invitation
 * share in one list and the notice screen in the other.
 */
package com.norbetro.android.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.model.Project;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.InvestActivity;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.NoticeActivity;
import com.norbetro.android.ui.activity.ProjectActivity;
import com.norbetro.android.ui.activity.YKBDetailActivity;
import com.norbetro.android.ui.fragment.InvestmentListFragment;
import com.norbetro.android.ui.fragment.ProjectListFragment;
import com.norbetro.android.ui.fragment.ProjectsFragment;
import com.norbetro.android.util.NumberUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older project lists (managed plans, then loans), shown in the older main screen they are
 * written for; nothing in that shell adds them yet, so the test adds them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldProjectListTest {

    /**
     * Gives every test its host activity and login helpers; JUnit requires a rule field to be
     * public.
     */
    @Rule
    public final OldSession session = new OldSession();

    /** The row showing this text, in whichever list of the screen holds it, clicked. */
    private static boolean clickRow(View v, String text) {
        // A ListView is tested before the ViewGroup branch, so its rows are matched and clicked as
        // list items rather than searched as plain children.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (TestSupport.visibleTexts(row).contains(text)) {
                    // The children are only the rows on screen, so the first visible position is
                    // added: with item 3 first on screen, child 2 is item 5.
                    int position = list.getFirstVisiblePosition() + i;
                    // Once a row matches, the result is true whatever performItemClick reports, so
                    // a row with no item listener still counts as found.
                    return list.performItemClick(row, position, list.getItemIdAtPosition(position)) || true;
                }
            }
        } else if (v instanceof android.view.ViewGroup) {
            // Searches depth first in child order and stops at the first subtree that clicked a
            // row; any other kind of view gives false.
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickRow(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void plansAndLoansFromTheServer() {
        final MainActivity activity = session.host(new ProjectsFragment());
        final View root = activity.getWindow().getDecorView();

        // the managed plans come first
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("诺贝宝-3月期"));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertTrue(clickRow(root, "诺贝宝-3月期"));
        // Takes the Intents off the shadow's queue, so each check must follow its own click.
        Intent next = nextNotPop(activity);
        assertEquals(YKBDetailActivity.class.getName(), next.getComponent().getClassName());
        // The plan's detail Intent carries its id as a String, while the loan below carries an
        // int, so the two checks use different getters.
        assertEquals("301", next.getStringExtra(ParamName.UNIQUEID.toString()));

        // then the loans
        pager.setCurrentItem(1);
        // Page 1 of the pager holds the loans, and the wait covers their load after the switch.
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("新手专享-N1701"));
        assertTrue(clickRow(root, "新手专享-N1701"));
        next = nextNotPop(activity);
        assertEquals(ProjectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra(ParamName.UNIQUEID.toString(), 0));
    }

    /** The row at this position of the list clicked, as a tap on it does. */
    private static void clickPosition(ListView list, int position) {
        // Turns the adapter position into a child index, so the position must be on screen: with
        // item 0 first visible, position 0 is child 0.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void investmentListsWithBannerAndInvite() {
        // Logged in so that the share at the end can carry this user's invite code.
        State.User user = OldSession.login("13700138301", "pnrUserCusId", "6000");
        final MainActivity activity = session.host(new InvestmentListFragment());
        final View root = activity.getWindow().getDecorView();

        // the loans first, under the banner the server names for this list (its second)
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("新手专享-N1701"));
        assertTrue(clickRow(root, "新手专享-N1701"));
        Intent next = nextNotPop(activity);
        assertEquals(ProjectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra(ParamName.UNIQUEID.toString(), 0));
        // 抢购 on the row: the project from the server, to invest in
        ListView loans = (ListView) activity.findViewById(R.id.invest_list);
        // The row's buy button starts the invest screen with the project parcelled in, and its id
        // must be the row's, 101.
        OldSession.buyButton(loans, "新手专享-N1701").performClick();
        Project project = TestSupport.started(activity, InvestActivity.class).getParcelableExtra(ParamName.PROJECT.toString());
        assertEquals(101, project.getId());
        // The second entry of the seeded banner list is the one this list shows, and its url is
        // what the header must open.
        String banner = BackendServer.state().seedList("banners").get(1).getAsJsonObject().get("url").getAsString();
        // Position 0 of the loans list is the banner header rather than a loan, so clicking it
        // opens the web screen.
        clickPosition(loans, 0);
        next = nextNotPop(activity);
        assertEquals(DefaultWebActivity.class.getName(), next.getComponent().getClassName());
        // Only the end of the URL extra is compared, so anything placed before the seeded url
        // still passes.
        assertTrue(next.getStringExtra(ParamName.URL.toString()), next.getStringExtra(ParamName.URL.toString()).endsWith(banner));

        // then the transfers
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of this screen holds the transfers.
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("稳盈-A1609-转让01"));
        assertTrue(clickRow(root, "稳盈-A1609-转让01"));
        next = nextNotPop(activity);
        assertEquals(ProjectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(201, next.getIntExtra(ParamName.UNIQUEID.toString(), 0));

        // the share button offers the user's own invitation
        org.robolectric.shadows.ShadowLog.clear();
        // The log was cleared just before, so the ShareAction entry read below comes from this
        // share alone; item 0 of the menu that opens is the one that shares.
        activity.getYKActionBar().findViewById(R.id.actionBar_right_tv).performClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> !org.robolectric.shadows.ShadowLog.getLogsForTag("ShareAction").isEmpty());
        String shared = org.robolectric.shadows.ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        // The message must hold the registration path with this user's invite code, followed by an
        // image part.
        assertTrue(shared, shared.contains("/static/page/register?code=" + user.inviteCode + " image="));
    }

    @Test
    public void olderLoanListFromTheServer() {
        ProjectListFragment fragment = new ProjectListFragment();
        final MainActivity activity = session.host(fragment);
        final View root = activity.getWindow().getDecorView();
        // the host confirms the page it shows, as ProjectsFragment does for its pages
        fragment.onConfirm();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("稳盈-A1609-转让01"));
        // a transfer shows its rate
        List<String> texts = TestSupport.visibleTexts(root);
        // The text right after a transfer's title is its rate: the state's rate floored with
        // grouping, plus a percent sign.
        assertEquals(NumberUtils.formatGroupedFloor(BackendServer.state().debt(201).rate) + "%", texts.get(texts.indexOf("稳盈-A1609-转让01") + 1));
        assertTrue(clickRow(root, "稳盈-A1609-转让01"));
        Intent next = nextNotPop(activity);
        assertEquals(ProjectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(201, next.getIntExtra(ParamName.UNIQUEID.toString(), 0));

        // In this list the right button opens the notice screen instead of a share menu.
        activity.getYKActionBar().findViewById(R.id.actionBar_right_tv).performClick();
        assertEquals(NoticeActivity.class.getName(), nextNotPop(activity).getComponent().getClassName());
    }

    /**
     * Drains the shadow's started-activity queue, skipping each Intent whose class name ends with
     * YKPopActivity, and returns null when no other screen was started.
     */
    private static Intent nextNotPop(MainActivity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent().getClassName().endsWith("YKPopActivity"));
        return next;
    }
}
