/*
 * Walks one withdrawal from the Mine tab to the custodian's page. A user with a balance of 1000
 * and a bound card sees the balance, the card's last digits and a reminder about recharged money
 * that is not yet invested, then opens the rule page. The amount field enables the confirm button
 * only up to the balance, and confirming opens the web screen. Browser loads that page twice:
 * first unpaid, where the callback fails and nothing changes, then through openPaid, where the
 * balance drops and one WITHDRAW record is added. The last link finishes both screens.
 */
package com.norbetro.android.ykwithdraw;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykmain.ui.MainActivity;
import com.norbetro.android.yktransfer.ui.YKRuleActivity;
import com.norbetro.android.ykwebview.Browser;
import com.norbetro.android.ykwebview.LoggedIn;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;
import com.norbetro.android.ykwithdraw.ui.YKWithDrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;
import backend.State;

import static com.norbetro.android.TestSupport.texts;
import static com.norbetro.android.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A user with a bound card withdraws from the Mine tab: at most the balance, through the
 * custodian's page, which books it only when the custodian confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class YKWithDrawTest {

    @Test
    public void withdrawIsBookedOnlyWhenTheCustodianConfirms() throws Exception {
        // The card number ends in 8888, which the screen shows as "尾号8888", and a cash value of
        // 1000 is shown as "1,000.00".
        State.User u = LoggedIn.user("13700000141", 1000, true);
        State s = BackendServer.state();
        // 200 of the balance was recharged and not invested yet: the screen tells so
        u.rechargeUninvested = 200;
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.left_title).performClick();
        // The Mine tab fills in later, so the test polls for it; the null check comes first so
        // that isShown is never called on a missing view.
        TestSupport.waitFor(() -> main.findViewById(R.id.mine_withdraw_tv) != null && main.findViewById(R.id.mine_withdraw_tv).isShown());
        main.findViewById(R.id.mine_withdraw_tv).performClick();
        YKWithDrawActivity withdraw = next(main, YKWithDrawActivity.class);
        assertTrue(texts(withdraw), texts(withdraw).contains("1,000.00"));
        assertTrue(texts(withdraw), texts(withdraw).contains("尾号8888"));
        // Tapping the balance opens the reminder, which shows the 200 set above as "200.00".
        withdraw.findViewById(R.id.withdraw_account_balance_tv).performClick();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.visibleTexts(reminder.getWindow().getDecorView()).toString(),
                TestSupport.visibleTexts(reminder.getWindow().getDecorView()).contains("可提现金额中含近期充值未投资的资金200.00元"));
        reminder.dismiss();

        // the rule page
        withdraw.findViewById(R.id.act_base_right_view_tv).performClick();
        YKRuleActivity rule = next(withdraw, YKRuleActivity.class);
        assertTrue(texts(rule), texts(rule).contains("提现规则"));
        Browser rulePage = new Browser(rule);
        assertTrue(rulePage.loadedUrl(), rulePage.loadedUrl().endsWith("/app/static/withdrawRule.shtml"));
        // The message argument is evaluated first, so open() runs before the second rulePage.html
        // is read, and the check sees the fetched page.
        assertTrue(rulePage.open().html, rulePage.html.contains("提现"));

        EditText amount = (EditText) withdraw.findViewById(R.id.withdraw_amount_et);
        Button confirm = (Button) withdraw.findViewById(R.id.withdraw_confirm_bt);
        // 1000.01 is one cent over the balance of 1000, so the button stays disabled, while 300
        // enables it.
        amount.setText("1000.01");
        assertFalse(confirm.isEnabled());
        amount.setText("300");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        YKShowWebViewActivity web = next(withdraw, YKShowWebViewActivity.class);
        Browser page = new Browser(web);
        // The amount in the URL is the 300 typed above.
        assertEquals("https://mobile.app-host.example/app/withdraw?token=" + u.token + "&userid=" + u.id + "&amount=300",
                page.loadedUrl());

        // unpaid: nothing is booked
        page.open();
        assertTrue(page.url, page.url.contains("/yeepaycallback/withdraw?result=fail"));
        assertEquals(1000, u.cash, 0.001);
        // The count is taken before the paid run, so the +1 below comes from that withdrawal
        // alone.
        int records = s.recordsOf(u).size();

        // paid (test only): the balance and the money records change
        page.openPaid();
        assertTrue(page.url, page.url.contains("result=success"));
        // 1000 minus 300 leaves 700; the delta allows for the double's rounding.
        assertEquals(700, u.cash, 0.001);
        List<State.MoneyRecord> list = s.recordsOf(u);
        assertEquals(records + 1, list.size());
        // The newest record is the last one in the list.
        assertEquals("WITHDRAW", list.get(list.size() - 1).kind);
        // "back to my account" returns to the main screen
        page.follow("返回我的账户");
        assertTrue(web.isFinishing());
        assertTrue(withdraw.isFinishing());
    }
}
