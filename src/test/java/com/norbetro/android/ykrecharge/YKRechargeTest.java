/*
 * Checks a recharge by a user with a bound card and a balance of 100, from the recharge screen
 * through the custodian's recharge page. The screen first shows the card, the balance and the
 * limits, then validates the amount against the limit. It sends the user id, token, amount and
 * bank to the custodian link. The web page's unpaid callback leaves balance and money records
 * unchanged. Its paid callback adds the amount to the balance and appends one RECHARGE record.
 */
package com.norbetro.android.ykrecharge;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykrecharge.ui.YKRechargeActivity;
import com.norbetro.android.ykwebview.Browser;
import com.norbetro.android.ykwebview.LoggedIn;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import backend.State;

import static com.norbetro.android.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user with a bound card recharges: the amount goes to the custodian's page, which books it only
 * when the custodian confirms the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class YKRechargeTest {

    @Test
    public void rechargeIsBookedOnlyWhenTheCustodianConfirms() throws Exception {
        State.User u = LoggedIn.user("13700000161", 100, true);
        State s = BackendServer.state();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), YKRechargeActivity.class)
                .setAction("req_account_status");
        final YKRechargeActivity recharge = Robolectric.buildActivity(YKRechargeActivity.class, open).setup().get();
        // Card details arrive asynchronously, so the test waits for the card tail before reading
        // the other texts.
        TestSupport.waitFor(() -> texts(recharge).contains("尾号8888"));
        assertTrue(texts(recharge), texts(recharge).contains("100.00"));
        assertTrue(texts(recharge), texts(recharge).contains("尾号8888"));
        assertTrue(texts(recharge), texts(recharge).contains("单笔限额50000元 单日限额50000元"));

        EditText amount = (EditText) recharge.findViewById(R.id.recharge_amount);
        Button confirm = (Button) recharge.findViewById(R.id.recharge_confirm_bt);
        amount.setText("60000");
        // 60000 exceeds the 50000 single and daily limits shown, so confirmation is disabled.
        assertFalse(confirm.isEnabled());
        amount.setText("500");
        assertTrue(confirm.isEnabled());
        // After entering 500 the screen shows 600.00, which is the balance of 100 plus the 500
        // entered.
        assertTrue(texts(recharge), texts(recharge).contains("600.00"));
        confirm.performClick();

        // getNextStartedActivity consumes the recorded intent, which is then used to build the web
        // screen directly.
        Intent next = shadowOf(recharge).getNextStartedActivity();
        assertEquals(YKShowWebViewActivity.class.getName(), next.getComponent().getClassName());
        YKShowWebViewActivity web = Robolectric.buildActivity(YKShowWebViewActivity.class, next).setup().get();
        Browser page = new Browser(web);
        String url = "https://mobile.app-host.example/app/usercenter/yeepay/recharge?userid=" + u.id + "&token=" + u.token
                + "&amount=500&bankShortName=ICBC";
        assertEquals(url, page.loadedUrl());

        // unpaid: the custodian's callback says so, and nothing is booked
        page.open();
        assertTrue(page.url, page.url.contains("/yeepaycallback/recharge?result=fail"));
        assertTrue(texts(web), texts(web).contains("完成"));
        // On the result page the back button is hidden and the page offers a finish button
        // instead.
        assertFalse(web.findViewById(R.id.act_base_back_ib).isShown());
        assertEquals(100, u.cash, 0.001);
        // The record count is captured while unpaid, so the paid step can be checked as exactly
        // one new record.
        int records = s.recordsOf(u).size();
        page.follow("返回");
        // Following the back link finishes the web screen; the paid load below still runs on the
        // same page object.
        assertTrue(web.isFinishing());

        // paid (test only): the balance and the money records change
        page.openPaid();
        assertTrue(page.url, page.url.contains("result=success"));
        assertEquals(600, u.cash, 0.001);
        List<State.MoneyRecord> list = s.recordsOf(u);
        assertEquals(records + 1, list.size());
        // The newest record, last in the list, must be the 500 yuan recharge.
        assertEquals("RECHARGE", list.get(list.size() - 1).kind);
        assertEquals(500, list.get(list.size() - 1).amount, 0.001);
    }
}
