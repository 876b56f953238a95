/*
 * Robolectric does not start activities on its own, so the walk is done by hand. The splash is
 * built with setup, and the main looper is pumped until the splash has queued a start or is
 * finishing. MainActivity is then built from that queued intent, or from an empty one if the
 * splash only finished. Each tab gets 1.5 s of real time before its texts are printed, and the
 * controller tears the main screen down at the end.
 */
package com.norbetro.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.yksplashscreen.ui.YKSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend stand-in, runs the manifest's launcher activity
 * under Robolectric, lets the splash go on to the main screen, switches through its three tabs and
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestSupport.startServer();
        final YKSplashScreenActivity splash = Robolectric.buildActivity(YKSplashScreenActivity.class).setup().get();
        show("splash", splash);
        // Fails with a timeout after fifteen seconds.
        TestSupport.waitFor(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());
        // Peeked rather than taken, so the intent stays queued.
        Intent next = shadowOf(splash).peekNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                next != null ? next : new Intent());
        final MainActivity main = controller.setup().get();
        // Labels for the printout, indexed like the tabs.
        String[] names = {"首页", "理财", "我的"};
        for (int tab = 0; tab < 3; tab++) {
            main.selectTab(tab);
            TestSupport.settle(1500);
            show("main, tab " + tab + " " + names[tab], main);
        }
        controller.pause().stop().destroy();
    }

    private static void show(String name, Activity activity) {
        // Texts are read from the window's decor view in tree order, so anything visible in the
        // window is included.
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : TestSupport.visibleTexts(root)) {
            System.out.println("  " + text);
        }
    }
}
