package com.norbetro.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.YKApp;
import com.norbetro.android.constant.ParamName;
import com.norbetro.android.ykwebview.Browser;
import com.norbetro.android.util.NumberUtils;
import com.norbetro.android.ui.activity.HFTXActivity;
import com.norbetro.android.ui.activity.InvestActivity;
import com.norbetro.android.ui.activity.ProjectActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older project screen: the detail of a project from the server, 抢购, the amount, and the
 * custodian's tender page (unpaid, then paid in the test).
 */
@RunWith(RobolectricTestRunner.class)
public class OldProjectTest {

    private static final String MOBILE = "13700137802";

    @Rule
    public final OldSession session = new OldSession();

    @Before
    public void setUp() {
        YKApp.getInstance().setActive(true);
    }

    @Test
    public void projectDetailThenInvest() throws Exception {
        State s = BackendServer.state();
        State.User user = OldSession.login(MOBILE, "cash", "5000");
        user.accountType = 1;
        user.cash = 5000;
        final double invested = s.project(102).invested;

        Intent intent = new Intent(YKApp.getInstance(), ProjectActivity.class);
        intent.putExtra(ParamName.UNIQUEID.toString(), 102);
        final ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("稳盈-A1702"));
        assertTrue(TestSupport.visibleTexts(root).contains("9.5%年化收益率"));
        assertTrue(TestSupport.visibleTexts(root).contains(NumberUtils.formatGroupedFloor(invested) + "元"));

        View buy = activity.findViewById(R.id.button);
        assertEquals(activity.getString(R.string.qianggou), ((TextView) buy).getText().toString());
        buy.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvestActivity.class.getName(), next.getComponent().getClassName());

        final InvestActivity invest = Robolectric.buildActivity(InvestActivity.class, next).setup().get();
        final View confirm = invest.findViewById(R.id.invest_confirm);
        TestSupport.waitFor(() -> confirm.isShown());
        // the balance from the server, and the rate coupon chosen for 1000 yuan
        assertTrue(TestSupport.visibleTexts(invest.getWindow().getDecorView()).contains("5,000.00元,"));
        EditText amount = (EditText) invest.findViewById(R.id.invest_input_amount);
        amount.performClick();
        amount.setText("1000");
        assertTrue(TestSupport.visibleTexts(invest.getWindow().getDecorView()).contains("满1000元可用，1.0%加息券"));
        confirm.performClick();
        Intent pay = shadowOf(invest).getNextStartedActivity();
        assertEquals(HFTXActivity.class.getName(), pay.getComponent().getClassName());

        // the custodian's page answers unpaid: nothing is booked
        Browser page = new Browser(Robolectric.buildActivity(HFTXActivity.class, pay).setup().get());
        assertTrue(page.loadedUrl(), page.loadedUrl().contains("/openService/mobileApps/initiativeTender/102?userid=" + user.id));
        assertTrue(page.loadedUrl(), page.loadedUrl().contains("&investMoney=1000.0&redBagId="));
        assertTrue(page.open().html, page.html.contains("支付未完成"));
        assertEquals(5000, user.cash, 0.001);
        page.openPaid();
        assertTrue(page.html, page.html.contains("投资成功：稳盈-A1702 1000.00元"));
        assertEquals(4000, user.cash, 0.001);
        assertEquals(invested + 1000, s.project(102).invested, 0.001);
    }
}
