/*
 * Drives the older project detail screen against the backend's state and follows an investment
 * from the buy button through the invest screen to the custodian's tender page. Tests log a user
 * in through OldSession, set fields on the returned State.User, and open a project. They compare
 * what is shown or booked with values read back from BackendServer.state() or from oldJson, which
 * fetches answers of the older server directly. The reminder test also drives Robolectric's alarm
 * and notification shadows and fires the scheduled alarm itself.
 */
package com.norbetro.android.ui;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.alarm.AlarmHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbetro.android.ykwebview.Browser;
import com.norbetro.android.util.NumberUtils;
import com.norbetro.android.ui.activity.HFTXActivity;
import com.norbetro.android.ui.activity.InvestActivity;
import com.norbetro.android.ui.activity.ProjectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    @Test
    public void projectDetailThenInvest() throws Exception {
        State s = BackendServer.state();
        State.User user = OldSession.login(MOBILE, "cash", "5000");
        // accountType 1, which the red bag test marks as an opened custodian account, and the cash
        // are set on the user directly; the invest screen later shows this balance as 5,000.00.
        user.accountType = 1;
        user.cash = 5000;
        // Read before the purchase, so the last check can expect this amount plus 1000.
        final double invested = s.project(102).invested;

        final ProjectActivity activity = OldSession.openProject(102, "稳盈-A1702");
        final View root = activity.getWindow().getDecorView();
        assertTrue(TestSupport.visibleTexts(root).contains("9.5%年化收益率"));
        // The raised amount is shown floored with grouping, followed by the yuan suffix.
        assertTrue(TestSupport.visibleTexts(root).contains(NumberUtils.formatGroupedFloor(invested) + "元"));

        View buy = activity.findViewById(R.id.button);
        // For project 102 the button reads the qianggou string, while project 104 in the reminder
        // test shows the tixing string.
        assertEquals(activity.getString(R.string.qianggou), ((TextView) buy).getText().toString());
        buy.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvestActivity.class.getName(), next.getComponent().getClassName());

        // The invest screen is built from the exact Intent the click started, so it gets the same
        // project extras.
        final InvestActivity invest = Robolectric.buildActivity(InvestActivity.class, next).setup().get();
        final View confirm = invest.findViewById(R.id.invest_confirm);
        // Waiting for the confirm button gives the screen time to draw the server's balance, which
        // is checked next.
        TestSupport.waitFor(() -> confirm.isShown());
        // the balance from the server, and the rate coupon chosen for 1000 yuan
        assertTrue(TestSupport.visibleTexts(invest.getWindow().getDecorView()).contains("5,000.00元,"));
        EditText amount = (EditText) invest.findViewById(R.id.invest_input_amount);
        amount.performClick();
        amount.setText("1000");
        assertTrue(TestSupport.visibleTexts(invest.getWindow().getDecorView()).contains("满1000元可用，1.0%加息券"));
        // Confirming starts the custodian screen rather than booking the investment itself.
        confirm.performClick();
        Intent pay = shadowOf(invest).getNextStartedActivity();
        assertEquals(HFTXActivity.class.getName(), pay.getComponent().getClassName());

        // the custodian's page answers unpaid: nothing is booked
        Browser page = new Browser(Robolectric.buildActivity(HFTXActivity.class, pay).setup().get());
        // The tender URL carries project 102 and the user's id, and the amount appears in the
        // query as a double, 1000.0.
        assertTrue(page.loadedUrl(), page.loadedUrl().contains("/openService/mobileApps/initiativeTender/102?userid=" + user.id));
        assertTrue(page.loadedUrl(), page.loadedUrl().contains("&investMoney=1000.0&redBagId="));
        // The unpaid answer books nothing, so the balance stays at 5000.
        assertTrue(page.open().html, page.html.contains("支付未完成"));
        assertEquals(5000, user.cash, 0.001);
        // The paid answer books the investment: the balance falls to 4000 (5000 − 1000), and the
        // project's invested sum rises by the same 1000.
        page.openPaid();
        assertTrue(page.html, page.html.contains("投资成功：稳盈-A1702 1000.00元"));
        assertEquals(4000, user.cash, 0.001);
        assertEquals(invested + 1000, s.project(102).invested, 0.001);
    }

    /** The older server's answer to a GET under /openService. */
    static JsonObject oldJson(String path) throws Exception {
        // Any status other than 200 fails the calling test before the body is parsed.
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.norbetro.com/openService/" + path).openConnection();
        assertEquals(200, c.getResponseCode());
        // The body is read as UTF-8 and must be a JSON object, or getAsJsonObject throws.
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The detail's tabs: the project's investors from the server, and the repayment plan of its answer. */
    @Test
    public void investorsAndRepaymentPlan() throws Exception {
        State.User user = OldSession.login("13700138401");
        user.accountType = 1;
        user.cash = 3000;
        // The paid investment is made before the screen opens, so the user is among the project's
        // investors.
        OldSession.investPaid(user, 103, 3000);

        final ProjectActivity activity = OldSession.openProject(103, "车贷精选-B1703");
        final View root = activity.getWindow().getDecorView();

        // one row per phase of the plan the server sent, the first shown with its date and amount
        JsonObject first = oldJson("mobileinvest/v1.0/prodetailV19?uniqueId=103").getAsJsonArray("loanphaselistMap").get(0).getAsJsonObject();
        // The due date and amount of the first phase come from the server's detail answer, so the
        // check holds for whatever plan is seeded.
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains(first.get("dueDate").getAsString()));
        int at = TestSupport.visibleTexts(root).indexOf(first.get("dueDate").getAsString());
        // The text before the date is the phase number, 1 for the first, and the text after it is
        // the planned amount's integer part.
        assertEquals("1", TestSupport.visibleTexts(root).get(at - 1));
        assertEquals(NumberUtils.formatIntegerPart(first.get("plannedTermAmount").getAsDouble()), TestSupport.visibleTexts(root).get(at + 1));

        // the rating opens the server's rating page of this loan in a dialog
        activity.findViewById(R.id.tv_project_rate).performClick();
        // The dialog fragment is added after the click, so the test waits for its tag before
        // reading its web view.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment rating = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        String url = shadowOf((android.webkit.WebView) rating.getDialog().findViewById(R.id.detail_info_webview)).getLastLoadedUrl();
        // Only the end of the loaded URL is compared: the rating path for loan 103.
        assertTrue(url, url.endsWith("/openService/mobileApps/loanGrade?loanId=103"));
        rating.dismiss();

        // the investors' tab, scrolled to its end (the newest investment, the user's)
        android.support.v4.app.Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.project_activity);
        // The investors list lives in the detail fragment's pager; FragmentPagerAdapter tags each
        // page android:switcher:<pager id>:<item id>, so item 1 is found by that tag.
        final android.widget.ListView investors = (android.widget.ListView) detail.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView().findViewById(R.id.list);
        TestSupport.waitFor(() -> investors.getCount() > 1);
        // Selects the last data row, so the user's investment comes on screen: with 6 rows and 1
        // footer, that is position 4.
        investors.setSelection(investors.getCount() - 1 - investors.getFooterViewsCount());
        TestSupport.waitFor(() -> TestSupport.visibleTexts(investors).contains("137****8401"));
        int row = TestSupport.visibleTexts(investors).indexOf("137****8401");
        // The amount is the second text after the masked mobile and is expected as 3000 floored
        // with grouping.
        assertEquals(NumberUtils.formatGroupedFloor(3000), TestSupport.visibleTexts(investors).get(row + 2));
    }

    /**
     * 提醒 on a project that goes online in half an hour: the balance in the dialog, an alarm five
     * minutes before, and when it fires, the notification the screen set up.
     */
    @Test
    public void reminderBeforeTheProjectGoesOnline() throws Exception {
        State s = BackendServer.state();
        OldSession.login("13700138402", "cash", "800");
        final ProjectActivity activity = OldSession.openProject(104, "稳盈-A1704");
        TextView button = (TextView) activity.findViewById(R.id.button);
        assertEquals(activity.getString(R.string.tixing), button.getText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The time left before going online is taken from the state's own clock, not from the
        // device.
        long gap = s.project(104).onlineTime - s.now();
        button.performClick();
        TestSupport.waitFor(() -> true);
        // The confirmation is a DialogFragment tagged show_dialog; its texts must include the
        // success string and the content string formatted with the 800 balance.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("show_dialog");
        String shown = TestSupport.visibleTexts(dialog.getDialog().getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains(activity.getString(R.string.tixingchenggong)));
        assertTrue(shown, shown.contains(activity.getString(R.string.xiangmuneirong, "800")));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm must be set 300000 ms (five minutes) before going online, within 3 s: with a
        // 30 minute gap it is due 25 minutes from now.
        assertTrue(alarm.getTriggerAtMs() + " " + gap, Math.abs(alarm.getTriggerAtMs() - (System.currentTimeMillis() + gap - 300000)) < 3000);

        // Firing the scheduled alarm by hand is what posts the notification checked below.
        alarms.fireAlarm(alarm);
        TestSupport.waitFor(() -> true);
        // The expected rate is the showRate of the server's detail answer; it appears in the
        // content text with a percent sign.
        String rate = oldJson("mobileinvest/v1.0/prodetailV19?uniqueId=104").get("showRate").getAsString();
        boolean found = false;
        for (Notification n : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // found becomes true only when one notification has both the reminder title and the
            // content with that rate.
            found |= activity.getString(R.string.tixingtongzhi).equals(shadowOf(n).getContentTitle().toString())
                    && activity.getString(R.string.noti_content, rate + "%").equals(shadowOf(n).getContentText().toString());
        }
        assertTrue(found);
        // shown once: the reminder is no longer pending
        assertFalse(AlarmHelper.isScheduled(activity, 104));
    }
}
