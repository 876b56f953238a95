/*
 * Covers card binding for a user with no custodian account, started from the recharge screen's
 * "add" button. bindCardScreen reaches the binding form and checks that it knows it came from
 * recharge. The first test fills the form and selects a bank. It then walks three id numbers
 * through the form's checks: a malformed one, one under 18 and a valid one. The custodian page's
 * URL must carry the form's data. Only the paid result may open the account and bind the card,
 * after which "recharge now" returns to recharge showing the new card. The second test checks that
 * leaving the form asks for confirmation first.
 */
package com.norbetro.android.ykbindcard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ykbindcard.ui.YKBindCardActivity;
import com.norbetro.android.ykrecharge.ui.YKRechargeActivity;
import com.norbetro.android.ykwebview.Browser;
import com.norbetro.android.ykwebview.LoggedIn;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

import static com.norbetro.android.TestSupport.texts;
import static com.norbetro.android.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user without a custodian account binds a card from the recharge screen: the form's checks,
 * the bank list, and the custodian's open-account page, which opens the account only when the
 * custodian confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class YKBindCardTest {

    /** The recharge screen of a user without an account, and its "add" leading to the bind-card screen. */
    private static YKBindCardActivity bindCardScreen(String mobile) {
        // The recharge screen is opened with the "req_account_status" action. For a user without
        // an account, its confirm button reads "add", and the wait on that text ensures the
        // account status has loaded before the click.
        LoggedIn.user(mobile, 0, false);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), YKRechargeActivity.class).setAction("req_account_status");
        final YKRechargeActivity recharge = Robolectric.buildActivity(YKRechargeActivity.class, open).setup().get();
        TestSupport.waitFor(() -> texts(recharge).contains("添加"));
        recharge.findViewById(R.id.recharge_confirm_bt).performClick();
        final YKBindCardActivity bind = next(recharge, YKBindCardActivity.class);
        assertEquals("recharge", bind.getIntent().getStringExtra("entry"));
        return bind;
    }

    @Test
    public void bindsTheCardOnlyWhenTheCustodianConfirms() throws Exception {
        final YKBindCardActivity bind = bindCardScreen("13700000171");
        // The backend user is held so its account fields can be watched as the custodian page
        // answers.
        State.User u = backend.BackendServer.state().userByMobile("13700000171");
        final ListView banks = (ListView) bind.findViewById(R.id.bank_card_list_lv);
        // The bank list loads asynchronously; selecting a bank needs at least one row.
        TestSupport.waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 0);

        ((EditText) bind.findViewById(R.id.bind_card_card_holder_et)).setText("张三");
        EditText idCard = (EditText) bind.findViewById(R.id.bind_card_idcard_et);
        // Only five digits: the button's enabling does not reject this, but the later check does.
        idCard.setText("12345");
        ((EditText) bind.findViewById(R.id.bind_card_bank_no_et)).setText("6222020200112345");
        ((EditText) bind.findViewById(R.id.bind_card_phone_et)).setText("13800001111");
        // Next stays disabled with every text field filled until a bank is chosen.
        assertFalse(bind.findViewById(R.id.bank_card_next_btn).isEnabled());
        bind.findViewById(R.id.select_bank_rl).performClick();
        // Builds the first row's view through the adapter so the click selects the first bank.
        banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
        assertTrue(texts(bind), texts(bind).contains("中国工商银行"));
        assertTrue(bind.findViewById(R.id.bank_card_next_btn).isEnabled());

        bind.findViewById(R.id.bank_card_next_btn).performClick();
        assertEquals("您输入的身份证号码有误，请重新输入", ShadowToast.getTextOfLatestToast());
        // A well-formed 18-digit id whose birth-date digits make the holder younger than 18, so
        // the age check fires instead.
        idCard.setText("110101201501011234");
        bind.findViewById(R.id.bank_card_next_btn).performClick();
        assertEquals("您必须年满18岁才能使用", ShadowToast.getTextOfLatestToast());
        idCard.setText("110101199001011234");
        bind.findViewById(R.id.bank_card_next_btn).performClick();

        YKShowWebViewActivity web = next(bind, YKShowWebViewActivity.class);
        Browser page = new Browser(web);
        // Pins the exact query: user id and token, the URL-encoded holder name, id number, mobile,
        // card number and the bank's short code, in this order.
        assertEquals("https://mobile.app-host.example/app/usercenter/yeepay/openaccount?userid=" + u.id + "&token=" + u.token
                + "&realName=%E5%BC%A0%E4%B8%89&idCardNo=110101199001011234&mobile=13800001111"
                + "&bankcardNo=6222020200112345&incomeWay=ICBC", page.loadedUrl());

        // unpaid: no account is opened
        page.open();
        // Unpaid, the custodian redirects to the fail callback, and accountType and bankStatus
        // stay 0.
        assertTrue(page.url, page.url.contains("/yeepaycallback/openaccount?result=fail"));
        assertEquals(0, u.accountType);
        assertEquals(0, u.bankStatus);

        // paid (test only): the account is opened and the card bound
        page.openPaid();
        // Only the paid result flips both fields to 1 and stores the card number from the form.
        assertTrue(page.url, page.url.contains("result=success"));
        assertEquals(1, u.accountType);
        assertEquals(1, u.bankStatus);
        assertEquals("6222020200112345", u.cardNo);

        // "recharge now" closes the binding and shows the recharge screen with the new card
        page.follow("立即充值");
        assertTrue(bind.isFinishing());
        final YKRechargeActivity recharge = next(web, YKRechargeActivity.class);
        // The recharge screen shows the new card by the last four digits of its number.
        TestSupport.waitFor(() -> texts(recharge).contains("尾号2345"));
        assertTrue(texts(recharge), texts(recharge).contains("确认充值"));
    }

    @Test
    public void backAsksBeforeQuittingTheBinding() {
        YKBindCardActivity bind = bindCardScreen("13700000172");
        // The back button must not close the form straight away; it raises a confirmation dialog.
        bind.findViewById(R.id.act_base_back_ib).performClick();
        assertFalse(bind.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有完成绑卡，确认要退出么？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work queued on the main looper by the button click, so isFinishing reflects its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bind.isFinishing());

        // The system back key goes through the same dialog; only its positive button closes the
        // form.
        bind.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bind.isFinishing());
    }
}
