/*
 * Checks the pops MainActivity opens at start-up, using two entries put into the server seed. For
 * the duration of the test the seed holds a bulletin and a newer forced version. Both are restored
 * in finally blocks because the seed is shared by every test. startMain builds and destroys a
 * fresh MainActivity and returns its YKPopActivity intents keyed by ENTRY_TYPE: 0 is checked as
 * the update pop and 1 as the bulletin. The update pop's texts and forced download are checked
 * first. The bulletin pop is then closed, and a third start must not show it again.
 */
package com.norbetro.android.ykmainpop;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykmain.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's start-up pops: a newer version named by the server (a forced Baidu update,
 * whose download goes through the stand-in) and the server's bulletin, which stays away once
 * closed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPopTest {

    @Test
    public void updateAndBulletinPopUpAtStart() {
        TestSupport.startServer();
        // an emergency bulletin is out only now and then: the server has one during this test
        BackendServer.state().seed.add("bulletin", new JsonParser().parse(
                "{\"id\": 7, \"type\": 1, \"image\": \"bulletin_upgrade.png\", \"url\": \"/static/page/upgrade\"}"));
        try {
            checkPops();
        } finally {
            // Replaces the seeded bulletin with an empty object afterwards, even when checkPops
            // fails.
            BackendServer.state().seed.add("bulletin", new JsonObject());
        }
    }

    private static void checkPops() {
        // saved is kept for the restore, and version is a separate copy made by re-parsing its
        // JSON text, so the edits below leave saved untouched.
        JsonObject saved = BackendServer.state().seed.getAsJsonObject("appVersion");
        JsonObject version = new JsonParser().parse(saved.toString()).getAsJsonObject();
        // The copy goes into the seed before it is edited, so the server serves the edited values.
        BackendServer.state().seed.add("appVersion", version);
        // These are the fields the update pop reads; the versionName shows up as "V 1.9.11" below.
        version.addProperty("versionCode", 22);
        version.addProperty("versionName", "1.9.11");
        version.addProperty("type", 1);
        version.addProperty("channel", 2);
        try {
            Map<Integer, Intent> pops = startMain();
            // Exactly two pops are expected: the update under key 0 and the bulletin under key 1.
            assertEquals(2, pops.size());

            ActivityController<YKPopActivity> update = Robolectric.buildActivity(YKPopActivity.class, pops.get(0)).setup();
            YKPopActivity pop = update.get();
            assertEquals("V 1.9.11", ((TextView) pop.findViewById(R.id.update_version_tv1)).getText().toString());
            assertEquals("1. 优化投资流程\n2. 修复已知问题", ((TextView) pop.findViewById(R.id.update_content_tv1)).getText().toString());
            // The edited version makes the update forced, so its close icon stays hidden.
            assertEquals(View.GONE, pop.findViewById(R.id.update_close_iv).getVisibility());
            pop.findViewById(R.id.update_now_btn).performClick();
            assertEquals(View.VISIBLE, pop.findViewById(R.id.fl_update_forcibly_lay).getVisibility());
            // Clicking update switches to the forced-download layout, which ends on the download
            // failure tip.
            assertEquals("下载失败，请稍后重试", ((TextView) pop.findViewById(R.id.tv_update_progress_tips)).getText().toString());
            update.pause().stop().destroy();
        } finally {
            // The original version is put back before the bulletin part starts MainActivity again.
            BackendServer.state().seed.add("appVersion", saved);
        }

        ActivityController<YKPopActivity> bulletin = Robolectric.buildActivity(YKPopActivity.class, startMain().get(1)).setup();
        final YKPopActivity pop = bulletin.get();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.iv_bulletin_simple_img).getVisibility());
        // settle lets the pop finish its setup before the close is clicked.
        TestSupport.settle(300);
        pop.findViewById(R.id.dialog_close_iv).performClick();
        assertTrue(pop.isFinishing());
        bulletin.pause().stop().destroy();
        // Once the bulletin is closed, the next start must open no pop of entry type 1.
        assertFalse("a closed bulletin does not come again", startMain().containsKey(1));
    }

    /** Starts the main screen and collects the pops it opens, by entry type. */
    private static Map<Integer, Intent> startMain() {
        // Each call builds its own MainActivity and destroys it at the end, so intents from one
        // start never reach the next.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Two seconds let the start-up requests answer and the pops be started.
        TestSupport.settle(2000);
        Map<Integer, Intent> pops = new HashMap<Integer, Intent>();
        Intent next;
        // Drains every started intent but keeps only YKPopActivity ones. A missing ENTRY_TYPE is
        // keyed -1, and a repeated type keeps the last intent.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if (YKPopActivity.class.getName().equals(next.getComponent().getClassName())) {
                pops.put(next.getIntExtra(YKPopActivity.ENTRY_TYPE, -1), next);
            }
        }
        controller.pause().stop().destroy();
        return pops;
    }
}
