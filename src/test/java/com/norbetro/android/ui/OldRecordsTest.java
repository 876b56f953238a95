package com.norbetro.android.ui;

import android.view.View;

import com.norbetro.android.TestSupport;
import com.norbetro.android.YKApp;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.base.BaseActivity;
import com.norbetro.android.ui.fragment.MoneyRecordFragment;
import com.norbetro.android.ui.fragment.RecordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The older records screens, shown in the older main screen they are written for (they call its
 * sliding menu); nothing in that shell adds them yet, so the test adds each one.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRecordsTest {

    @Rule
    public final OldSession session = new OldSession();

    @Before
    public void setUp() {
        YKApp.getInstance().setActive(true);
    }

    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // the main screen closes, so later tests see the app not running
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private BaseActivity host(android.support.v4.app.Fragment fragment) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void moneyRecordsFromTheServer() {
        State s = BackendServer.state();
        State.User user = OldSession.login("13700137931");
        user.cash = 700;
        s.book(user, "RECHARGE", "账户充值", 700, s.newOrderNo());
        user.cash = 450;
        s.book(user, "WITHDRAW", "提现", 250, s.newOrderNo());

        final View root = host(new MoneyRecordFragment()).getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("700.00"));
        List<String> texts = TestSupport.visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("250.00"));
        assertTrue(texts.toString(), texts.contains("450.00"));
        assertTrue(texts.toString(), texts.contains("充值"));
        assertTrue(texts.toString(), texts.contains("提现"));
    }

    /** Invests through the custodian's tender page with the custodian set to paid. */
    private static void invest(State.User user, int project, int amount) throws Exception {
        BackendServer.state().payments().setPaid(true);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://www.lender.example/openService/mobileApps/initiativeTender/"
                    + project + "?userid=" + user.id + "&token=" + user.token + "&investMoney=" + amount).openConnection();
            assertEquals(200, c.getResponseCode());
        } finally {
            BackendServer.state().payments().setPaid(false);
        }
    }

    @Test
    public void investRecordsFromTheServer() throws Exception {
        State.User user = OldSession.login("13700137932");
        user.accountType = 1;
        user.cash = 10000;
        invest(user, 301, 2000);
        assertEquals(8000, user.cash, 0.001);

        // the managed plans' tab comes first
        final View root = host(new RecordFragment()).getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("诺贝宝-3月期"));
        assertTrue(TestSupport.visibleTexts(root).toString(), TestSupport.visibleTexts(root).contains("2,000.00"));
    }
}
