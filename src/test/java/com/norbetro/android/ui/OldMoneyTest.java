/*
 * Exercises the older recharge and withdraw screens for users whose card fields are set directly
 * on the backend state. Each test waits for the screen to show the server's data, enters an
 * amount, and builds the custodian web screen from the intent that confirm started. The page's
 * first load shows the unpaid result; openPaid, or a submit while payments are set paid, shows the
 * success text and moves the balance. In the first-recharge test there is no card, so the user
 * picks a bank from a popup and confirms a rules dialog, and the page then binds the card.
 */
package com.norbetro.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.YKApp;
import com.norbetro.android.ui.activity.DefaultWebActivity;
import com.norbetro.android.ui.activity.HFTXActivity;
import com.norbetro.android.ui.activity.RechargeActivity;
import com.norbetro.android.ui.activity.WithdrawActivity;
import com.norbetro.android.ykwebview.Browser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older recharge and withdraw screens: the bound card and limits from the server, the amount,
 * and the custodian's page (unpaid, then paid in the test).
 */
@RunWith(RobolectricTestRunner.class)
public class OldMoneyTest {

    @Rule
    public final OldSession session = new OldSession();

    /**
     * Logs in, then overwrites the backend user's card fields and balance; the screens read them
     * from the server, so this must happen before any screen is built.
     */
    private static State.User cardHolder(String mobile, double cash) {
        State.User user = OldSession.login(mobile);
        user.accountType = 1;
        user.bankStatus = 1;
        user.bankShortName = "ICBC";
        user.cardNo = "6222020200001234";
        user.realName = "张三";
        user.cash = cash;
        return user;
    }

    @Test
    public void rechargeWithTheBoundCard() throws Exception {
        State.User user = cardHolder("13700137911", 100);
        final RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(YKApp.getInstance(), RechargeActivity.class)).setup().get();
        final View root = activity.getWindow().getDecorView();
        // The card line appears only after the server replies, hence the wait; it shows the last
        // four digits of cardNo, 1234.
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("充值银行卡：中国工商银行 (**** 1234)"));
        assertTrue(TestSupport.visibleTexts(root).toString(), TestSupport.visibleTexts(root).contains("单笔限额:5.0万元/单日限额:5.0万元"));

        View confirm = activity.findViewById(R.id.recharge_confirm);
        EditText amount = (EditText) activity.findViewById(R.id.recharge_et_amount);
        assertTrue(amount.isEnabled());
        amount.setText("500");
        // Confirm is enabled once an amount is entered with a bound card; the end of this test
        // shows it staying disabled without one.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultWebActivity.class.getName(), pay.getComponent().getClassName());

        Browser page = new Browser(Robolectric.buildActivity(DefaultWebActivity.class, pay).setup().get());
        // The pay URL names the bank by the user's bankShortName and the user by id.
        assertTrue(page.loadedUrl(), page.loadedUrl().contains("/openService/mobileQp?openBankId=ICBC&userid=" + user.id));
        assertTrue(page.open().html, page.html.contains("快捷充值失败"));
        // The failure page leaves cash at 100; openPaid credits the 500, giving 600.
        assertEquals(100, user.cash, 0.001);
        page.openPaid();
        assertTrue(page.html, page.html.contains("充值成功：500.00元"));
        assertEquals(600, user.cash, 0.001);

        // the card unbound, the limits fetched after a payment bring the bank picker: no card is
        // charged until one is picked
        user.bankStatus = 0;
        // Called directly with a pay_result of success in the extra; the wait is for the bank row
        // to show.
        activity.onActivityResult(0, android.app.Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        TestSupport.waitFor(() -> activity.findViewById(R.id.recharge_bank_info).isShown());
        amount.setText("500");
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void withdrawToTheBoundCard() throws Exception {
        State.User user = cardHolder("13700137912", 3000);
        final WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class,
                new Intent(YKApp.getInstance(), WithdrawActivity.class)).setup().get();
        final EditText money = (EditText) activity.findViewById(R.id.withdraw_input_money);
        TestSupport.waitFor(() -> money.isEnabled());
        // The backend's 3000 is shown grouped with two decimals.
        assertEquals("3,000.00", ((TextView) activity.findViewById(R.id.withdraw_available_money)).getText().toString());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.withdraw_owner)).getText().toString());

        money.setText("1000");
        activity.findViewById(R.id.withdraw_btn_confirm).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(HFTXActivity.class.getName(), pay.getComponent().getClassName());

        // The controller is kept because this activity is later paused and resumed.
        org.robolectric.android.controller.ActivityController<HFTXActivity> hftx = Robolectric.buildActivity(HFTXActivity.class, pay).setup();
        Browser page = new Browser(hftx.get());
        assertTrue(page.loadedUrl(), page.loadedUrl().contains("/openService/mobileApps/mobilecash?userId=" + user.id));
        // a load that failed once does not cover the page that loads next
        shadowOf(page.view()).getWebViewClient().onReceivedError(page.view(), android.webkit.WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", page.loadedUrl());
        // The error is raised through the WebViewClient recorded on the view for the loading URL;
        // the next load must still show its page with the loading overlay gone.
        assertTrue(page.open().html, page.html.contains("提现失败"));
        assertEquals(View.GONE, hftx.get().findViewById(R.id.loading_container).getVisibility());
        // a moment in another app keeps the custodian's session
        android.webkit.CookieManager.getInstance().setCookie(page.url, "session=1");
        // The cookie set before pause must read back unchanged after resume.
        hftx.pause().resume();
        assertEquals("session=1", android.webkit.CookieManager.getInstance().getCookie(page.url));
        // Cash stays at 3000 until openPaid; the 1000 withdrawal then leaves 2000.
        assertEquals(3000, user.cash, 0.001);
        page.openPaid();
        assertTrue(page.html, page.html.contains("提现申请成功：1000.00元"));
        assertEquals(2000, user.cash, 0.001);
    }

    @Test
    public void firstRechargeChoosesTheBank() throws Exception {
        State.User user = OldSession.login("13700138210");
        user.accountType = 1;
        // The starting balance is read from the backend, so the final check only asserts the 200
        // added.
        final double cash = user.cash;
        final RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(YKApp.getInstance(), RechargeActivity.class)).setup().get();
        final EditText amount = (EditText) activity.findViewById(R.id.recharge_et_amount);
        TestSupport.waitFor(() -> amount.isEnabled());

        // no card yet: the banks to choose from, then the recharge rules to confirm
        activity.findViewById(R.id.recharge_bank_info).performClick();
        // The bank list is the latest PopupWindow recorded through the application's shadow.
        android.widget.PopupWindow banks = shadowOf(YKApp.getInstance()).getLatestPopupWindow();
        final android.widget.ListView list = (android.widget.ListView) banks.getContentView().findViewById(R.id.lv_popup_list);
        // The wait is for at least two laid-out rows; row 1 is then clicked with position 1 and id
        // 1 to choose the bank it shows.
        TestSupport.waitFor(() -> list.getChildCount() > 1);
        assertTrue(TestSupport.visibleTexts(list.getChildAt(1)).contains("中国建设银行"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        banks.getContentView().findViewById(R.id.bt_ok).performClick();
        amount.setText("200");
        activity.findViewById(R.id.recharge_confirm).performClick();
        // Confirm with no card shows a rules dialog first; the pay page starts only after its OK
        // button.
        android.app.Dialog rules = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        TextView ok = (TextView) rules.findViewById(R.id.btn_dialog);
        assertEquals(activity.getString(R.string.ok), ok.getText().toString());
        ok.performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultWebActivity.class.getName(), pay.getComponent().getClassName());

        // the custodian binds the chosen bank's card with the first recharge
        Browser page = new Browser(Robolectric.buildActivity(DefaultWebActivity.class, pay).setup().get());
        // The chosen bank's short name reaches the pay URL, before any card is bound.
        assertTrue(page.loadedUrl(), page.loadedUrl().contains("/openService/mobileQp?openBankId=CCB&userid=" + user.id));
        assertTrue(page.open().html, page.html.contains("银行卡号"));
        // The first submit runs while payments are unpaid, so it shows the failure and bankStatus
        // stays 0.
        assertTrue(page.submit("cardNo=6217000010001234").html, page.html.contains("快捷充值失败"));
        assertEquals(0, user.bankStatus);
        // Payments count as paid only for the second submit; the finally resets this even if the
        // submit throws, so later tests see unpaid payments.
        backend.BackendServer.state().payments().setPaid(true);
        try {
            page.submit("cardNo=6217000010001234");
        } finally {
            backend.BackendServer.state().payments().setPaid(false);
        }
        assertTrue(page.html, page.html.contains("充值成功：200.00元"));
        // A paid first recharge stores the chosen bank on the user and adds the 200 to the
        // starting balance.
        assertEquals("CCB", user.bankShortName);
        assertEquals(cash + 200, user.cash, 0.001);
    }
}
