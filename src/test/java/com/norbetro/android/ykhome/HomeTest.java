/*
 * Drives the Home tab of MainActivity for a logged-in user against shared server state. It first
 * puts one of the user's red bags a day from expiry, then waits until the project title and the
 * red-bag reminder have both loaded. It matches the shown title to a server project, checks the
 * banner count and reminder text, and checks the project intent. The last step closes the reminder
 * and moves the server clock past a day to see it return. The clock is turned back in a finally
 * block because later tests read the same state.
 */
package com.norbetro.android.ykhome;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.ykprojectdetail.ui.YKDirectInvestProDetailActivity;
import com.norbetro.android.ykwebview.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab of a logged-in user: banners, recommended project and red-bag reminder come from the
 * server; the project opens its detail; a closed reminder stays away for 24 hours of server time.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsWhatTheServerOffers() {
        State.User user = LoggedIn.user("13900006001", 0, false);
        State st = BackendServer.state();
        // The first bag now expires one day after the server's current time, which is the single
        // bag the reminder text below counts.
        st.redBagsOf(user).get(0).expireTime = st.now() + State.DAY;

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        final TextView title = (TextView) main.findViewById(R.id.home_project_title_tv);
        final View redBag = main.findViewById(R.id.home_redbag_info_rl);
        // Title and reminder arrive from separate server answers, so the wait needs both before
        // any assertion.
        TestSupport.waitFor(() -> title.getText().length() > 0 && redBag.getVisibility() == View.VISIBLE);

        State.Project project = null;
        // Finds which server project the Home tab chose by matching its title; with duplicate
        // titles the last match wins.
        for (State.Project p : st.projects) {
            if (p.title.equals(title.getText().toString())) {
                project = p;
            }
        }
        assertNotNull("a project of the server", project);
        List<String> texts = TestSupport.visibleTexts(main.findViewById(R.id.home_project_detail_ll));
        assertTrue(texts.toString(), texts.contains(project.dayCounts + "天") && texts.contains(project.recommendReason));
        // The slider's first child is its ViewPager, and its adapter should hold one page per
        // banner in the server seed.
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_sliderlayout)).getChildAt(0);
        assertEquals(st.seedList("banners").size(), banners.getAdapter().getCount());
        assertEquals("您有1个红包即将过期，快去使用吧",
                ((TextView) main.findViewById(R.id.home_redbag_info_tv)).getText().toString());

        // Each call removes one started intent, so the empty loop drains whatever MainActivity
        // launched at start-up. After it, the next intent is the one the project click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start-up pops are not part of this test
        }
        main.findViewById(R.id.home_login_center_bt).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(YKDirectInvestProDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id travels as a string extra, hence the comparison with "" + project.id.
        assertEquals("" + project.id, detail.getStringExtra("project_id"));

        // closed: hidden at the next check, shown again once a day of server time has passed
        main.findViewById(R.id.home_desc_close).performClick();
        // A pause and resume makes the screen check the reminder again; settle gives that check
        // time to answer before the GONE assertion.
        controller.pause().resume();
        TestSupport.settle(1500);
        assertEquals(View.GONE, redBag.getVisibility());
        // A day plus a minute puts the server clock past the 24-hour window that started with the
        // close.
        st.advanceClock(State.DAY + State.MINUTE);
        try {
            controller.pause().resume();
            TestSupport.waitFor(() -> redBag.getVisibility() == View.VISIBLE);
        } finally {
            // The clock is shared server state, so it is moved back even if the wait above fails.
            st.advanceClock(-(State.DAY + State.MINUTE));
        }
        controller.pause().stop().destroy();
    }
}
