/*
 * Starts the welcome screen and the sliding-menu main screen as Android would, with the test
 * backend running through OldSession. The first test goes through a first start and then a second
 * one. The second start depends on the starter picture that DownloadIntentService wrote in
 * between, so its steps must run in that order. The other test logs a user in, opens the sliding
 * menu and waits for the server's red-bag count to show in it.
 */
package com.norbetro.android.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.activity.WelcomeActivity;
import com.norbetro.android.ui.service.DownloadIntentService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older generation's shell when Android starts it: the welcome screen (guide pages, the
 * starter picture fetched for the next start) and the sliding-menu main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OldShellTest {

    @Rule
    public final OldSession session = new OldSession();

    @Test
    public void guidePagesFirstThenTheDownloadedStarterPicture() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = controller.get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.welcome_viewpager);
        // A first start shows four guide pages.
        assertEquals(4, pager.getAdapter().getCount());

        // the starter picture the server names is fetched for the next start
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadIntentService.class.getName(), service.getComponent().getClassName());
        // Delivers the recorded intent to a freshly created service; the picture file is awaited
        // below because the fetch finishes later.
        Robolectric.buildIntentService(DownloadIntentService.class, service).create().startCommand(0, 1);
        // The file sits in the app's external pictures directory under the name the welcome screen
        // uses, which is where the second start looks for it.
        final File starter = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), WelcomeActivity.STARTER_IMAGE_NAME);
        TestSupport.waitFor(() -> starter.exists() && starter.length() > 0);

        // the guide shows after the splash delay; its last page enters the older main screen
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(WelcomeActivity.SPLASH_DELAY_MS));
        assertEquals(View.VISIBLE, pager.getVisibility());
        TestSupport.settle(50);
        // Index 3 is the last of the four pages, the one holding the enter button.
        pager.setCurrentItem(3);
        TestSupport.settle(50);
        ((View) pager.findViewById(R.id.welcome_btn).getParent()).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After starting the main screen the welcome screen finishes itself.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        // the next start shows the picture with a skip button instead of the guide
        controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.starter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.welcome_viewpager).getVisibility());
        activity.findViewById(R.id.skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void slidingMenuShowsTheServersCounts() {
        String mobile = "13700137401";
        State.User user = OldSession.login(mobile, "nickName", mobile);
        // Counted from the server's state; being above zero means the number the wait below looks
        // for is not zero.
        final int redBags = BackendServer.state().redBagsOf(user).size();
        assertTrue(redBags > 0);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        TestSupport.settle(100);
        // The menu starts closed; each toggle call flips it, open and then closed again.
        assertFalse(activity.getSlidingMenu().isMenuShowing());
        activity.toggle();
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        final View menu = activity.findViewById(R.id.menu_frame);
        // The count comes from a server request, so the menu's texts are waited for before the
        // greeting is checked.
        TestSupport.waitFor(() -> TestSupport.visibleTexts(menu).contains(String.valueOf(redBags)));
        List<String> texts = TestSupport.visibleTexts(menu);
        assertTrue(texts.toString(), texts.contains("Hi，" + mobile));
        activity.toggle();
        assertFalse(activity.getSlidingMenu().isMenuShowing());
        controller.pause().stop().destroy();
    }
}
