/*
 * Checks the older repayment calendar against the in-process backend. Repayments are written
 * straight into the shared State, the CalendarFragment is hosted by the OldSession rule, and the
 * month grid is read by drawing it onto a recording Canvas that keeps each day number's position
 * and every dot. One test walks through this month, a tapped day, the next month, the action bar's
 * way back and a month picked in the dialog. At each step it compares the visible texts and the
 * marked days.
 */
package com.norbetro.android.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.ui.activity.MainActivity;
import com.norbetro.android.ui.fragment.CalendarFragment;
import com.norbetro.android.ui.widget.SimpleMonthView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older repayment calendar, shown in the older main screen it is written for (nothing in that
 * shell adds it yet, so the test adds it, as OldRecordsTest does).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OldCalendarTest {

    @Rule
    public final OldSession session = new OldSession();

    /** A repayment of the user's investment of this title, due at noon of the given day. */
    private static void repay(State.User user, String title, Calendar day, double principal, double interest, boolean paid) {
        State s = BackendServer.state();
        // Locked on the state because the server answers requests on another thread and reads
        // these lists.
        synchronized (s) {
            State.Investment investment = null;
            // The last investment with this title wins; a new one is created only when none has
            // it, with an id of 8100000 plus the number of investments.
            for (State.Investment i : s.investmentsOf(user)) {
                if (i.title.equals(title)) {
                    investment = i;
                }
            }
            if (investment == null) {
                investment = new State.Investment();
                investment.id = 8100000 + s.investments.size();
                investment.userId = user.id;
                investment.title = title;
                s.investments.add(investment);
            }
            State.Repay rp = new State.Repay();
            // Copied so the caller's Calendar is unchanged; the hour becomes noon, but the minutes
            // and seconds stay those of the source.
            Calendar due = (Calendar) day.clone();
            due.set(Calendar.HOUR_OF_DAY, 12);
            rp.due = due.getTimeInMillis();
            rp.principal = principal;
            rp.interest = interest;
            rp.paid = paid;
            investment.plan.add(rp);
        }
    }

    private static Calendar day(Calendar month, int offset, int day) {
        Calendar c = (Calendar) month.clone();
        // Moving to the 1st before adding months keeps the result in the target month: from 31
        // January, one month on is 1 February, and then the requested day is set.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        c.set(Calendar.DAY_OF_MONTH, day);
        return c;
    }

    /** Where the month grid draws each day's number, and the days it marks with a dot below it. */
    private static Map<Integer, float[]> drawDays(SimpleMonthView month, final List<Integer> marked) {
        final Map<Integer, float[]> days = new HashMap<Integer, float[]>();
        final List<float[]> dots = new ArrayList<float[]>();
        // The bitmap is at least 1 by 1, since createBitmap rejects a zero size when the view has
        // not been laid out.
        month.draw(new Canvas(Bitmap.createBitmap(Math.max(1, month.getWidth()), Math.max(1, month.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only all-digit strings count as day numbers, and a number drawn twice keeps its
                // last position.
                if (text.matches("\\d+")) {
                    days.put(Integer.valueOf(text), new float[] {x, y});
                }
            }

            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                dots.add(new float[] {x, y});
            }
        });
        // Day 8 is always exactly a week after day 1, so it sits one row below it in the same
        // column, and the y difference is the row height.
        float row = days.get(8)[1] - days.get(1)[1];
        for (Map.Entry<Integer, float[]> day : days.entrySet()) {
            for (float[] dot : dots) {
                float below = dot[1] - day.getValue()[1];
                // A dot marks a day when it has the same x and lies below the number by less than
                // half a row: with a 60 px row and the number at y 100, a dot at y 120 counts, but
                // one at y 140 does not.
                if (dot[0] == day.getValue()[0] && below > 0 && below < row / 2) {
                    marked.add(day.getKey());
                }
            }
        }
        java.util.Collections.sort(marked);
        return days;
    }

    private static List<Integer> marked(SimpleMonthView month) {
        List<Integer> marked = new ArrayList<Integer>();
        drawDays(month, marked);
        return marked;
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, 50 ms apart, make a plain tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void movingToAMonthShowsItsRepayments() {
        State.User user = OldSession.login("13700138100");
        Calendar now = Calendar.getInstance();
        // Two repayments fall in this month (day 5 paid, 100 plus 10; day 20 unpaid, 12.5
        // interest), one next month on day 8 (500 plus 5) and one in December 2014 on day 16 (7
        // interest).
        repay(user, "日历测试甲", day(now, 0, 5), 100, 10, true);
        repay(user, "日历测试乙", day(now, 0, 20), 0, 12.5, false);
        repay(user, "日历测试甲", day(now, 1, 8), 500, 5, false);
        Calendar dec2014 = Calendar.getInstance();
        dec2014.set(2014, Calendar.DECEMBER, 1);
        repay(user, "日历测试丙", day(dec2014, 0, 16), 0, 7, false);

        CalendarFragment calendar = new CalendarFragment();
        MainActivity activity = session.host(calendar);
        final View root = calendar.getView();
        final SimpleMonthView month = (SimpleMonthView) root.findViewById(R.id.calendar_month);
        // the first load is this month
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("日历测试乙"));
        List<String> texts = TestSupport.visibleTexts(root);
        // ￥110 and ￥12.50 are principal plus interest of this month's two rows; next month's ￥505
        // must not show yet, and only days 5 and 20 get dots.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("￥110", "￥12.50", "日历测试甲", "已回款", "待回款", "本息", "利息")));
        assertFalse(texts.toString(), texts.contains("￥505"));
        assertEquals(Arrays.asList(5, 20), marked(month));

        // selecting a day keeps that day's rows
        Map<Integer, float[]> days = drawDays(month, new ArrayList<Integer>());
        tap(month, days.get(20)[0], days.get(20)[1]);
        // Waits until the day-5 row is gone, leaving only day 20's.
        TestSupport.waitFor(() -> !TestSupport.visibleTexts(root).contains("日历测试甲"));
        assertTrue(TestSupport.texts(activity), TestSupport.visibleTexts(root).contains("日历测试乙"));

        // the calendar's next month
        root.findViewById(R.id.btn_calendar_right).performClick();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("￥505"));
        texts = TestSupport.visibleTexts(root);
        // The next month shows only the day-8 repayment, and only day 8 is marked.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("￥0", "日历测试甲")));
        assertFalse(texts.toString(), texts.contains("日历测试乙"));
        assertEquals(Arrays.asList(8), marked(month));

        // the action bar's "本月" goes back to this month
        assertTrue(TestSupport.texts(activity), TestSupport.visibleTexts(activity.getYKActionBar()).contains("本月"));
        activity.getYKActionBar().findViewById(R.id.actionBar_right_tv).performClick();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("日历测试乙"));
        texts = TestSupport.visibleTexts(root);
        // Calendar months start at 0, so the shown month number is MONTH plus one; MONTH 11 shows
        // 12.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(String.valueOf(now.get(Calendar.MONTH) + 1),
                String.valueOf(now.get(Calendar.YEAR)), "￥110")));

        // a year and month picked in the dialog
        root.findViewById(R.id.calendar_title).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("date_pick") != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("date_pick")).getView();
        ((ViewGroup) dialog.findViewById(R.id.pick_dialog_year)).getChildAt(0).performClick();
        ((ViewGroup) dialog.findViewById(R.id.pick_dialog_month)).getChildAt(2).performClick();
        dialog.findViewById(R.id.pick_dialog_ok).performClick();
        // After the dialog, the calendar must show December 2014 with its single ￥7 repayment,
        // marked on day 16.
        TestSupport.waitFor(() -> TestSupport.visibleTexts(root).contains("日历测试丙"));
        texts = TestSupport.visibleTexts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("12", "2014", "￥7", "2014.12")));
        assertEquals(Arrays.asList(16), marked(month));
    }
}
