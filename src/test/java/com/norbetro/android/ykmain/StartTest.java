/*
 * Starts the test server, then lets the splash screen finish on its own and checks that its
 * started intent names MainActivity. MainActivity is built from that intent, and each of its three
 * tabs is selected in turn. For each tab the test checks the current index, the fragment tagged
 * for it and its title text. A second splash start is then expected to stay open with its skip
 * view shown.
 */
package com.norbetro.android.ykmain;

import android.content.Intent;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.yksplashscreen.ui.YKSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesMainActivityAndEachTabOpens() {
        TestSupport.startServer();
        final YKSplashScreenActivity splash = Robolectric.buildActivity(YKSplashScreenActivity.class).setup().get();
        // The first splash finishes without any input, so the test waits for that.
        TestSupport.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building MainActivity from the splash's own intent keeps any extras the splash put in
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String[] titles = {"首页", "理财", "我的"};
        // Tags match titles by index and name the fragments MainActivity adds for each tab.
        String[] tags = {"home", "invest", "mine"};
        for (int tab = 0; tab < 3; tab++) {
            main.selectTab(tab);
            // settle lets the fragment switch run before visibility is checked.
            TestSupport.settle(300);
            assertEquals(tab, main.getCurrentTab());
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(tags[tab]).isVisible());
            assertTrue(TestSupport.visibleTexts(main.getWindow().getDecorView()).contains(titles[tab]));
        }

        // the first start of this version goes straight on; a later one shows the splash with its skip count
        YKSplashScreenActivity again = Robolectric.buildActivity(YKSplashScreenActivity.class).setup().get();
        // After 1.5 s the second splash has still not finished by itself, unlike the first start.
        TestSupport.settle(1500);
        assertFalse(again.isFinishing());
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.skip).getVisibility());
    }
}
