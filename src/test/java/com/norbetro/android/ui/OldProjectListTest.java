package com.norbetro.android.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.ProjectActivity;
import com.norbetro.android.ui.activity.YKBDetailActivity;
import com.norbetro.android.ui.fragment.ProjectsFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older project lists (managed plans, then loans), shown in the older main screen they are
 * written for; nothing in that shell adds them yet, so the test adds them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldProjectListTest {

    @Rule
    public final OldSession session = new OldSession();

    @Before
    public void setUp() {
        YKApp.getInstance().setActive(true);
    }

    /** The row showing this text, in whichever list of the screen holds it, clicked. */
    private static boolean clickRow(View v, String text) {
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (TestSupport.visibleTexts(row).contains(text)) {
                    int position = list.getFirstVisiblePosition() + i;
                    return list.performItemClick(row, position, list.getItemIdAtPosition(position)) || true;
                }
            }
        } else if (v instanceof android.view.ViewGroup) {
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
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProjectsFragment()).commitNow();
        final View root = activity.getWindow().getDecorView();

        // the managed plans come first
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("诺贝宝-3月期"));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertTrue(clickRow(root, "诺贝宝-3月期"));
        Intent next = nextNotPop(activity);
        assertEquals(YKBDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra(ParamName.UNIQUEID.toString()));

        // then the loans
        pager.setCurrentItem(1);
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("新手专享-N1701"));
        assertTrue(clickRow(root, "新手专享-N1701"));
        next = nextNotPop(activity);
        assertEquals(ProjectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra(ParamName.UNIQUEID.toString(), 0));
        controller.pause().stop().destroy();
    }

    private static Intent nextNotPop(MainActivity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent().getClassName().endsWith("YKPopActivity"));
        return next;
    }
}
