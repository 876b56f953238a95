/*
 * Robolectric tests of the help-and-feedback screens, run against the test server that TestSupport
 * starts. The first test waits for the catalogue to render, clicks its second row and follows the
 * started intent into the web view screen to check the article URL and the feedback entry. The
 * second feeds the parser a catalogue whose first entry has no url. The third drives the feedback
 * screen from an empty submit to a sent opinion. Two tests mark the shared YKApp instance active
 * before building their activity.
 */
package com.norbetro.android.ykhelpcenter;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.norbetro.android.R;
import com.norbetro.android.TestSupport;
import com.norbetro.android.YKApp;
import com.norbetro.android.ykhelpcenter.model.YKHelpCenterParser;
import com.norbetro.android.ykhelpcenter.ui.YKHelpAndFeedBackActivity;
import com.norbetro.android.ykmine.ui.YKFeedBackActivity;
import com.norbetro.android.ykwebview.ui.YKShowWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help centre lists the server's catalogue; an entry opens its article with the feedback
 * button. Feedback is left on its own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class YKHelpCenterTest {

    @Test
    public void catalogueOpensItsArticles() {
        TestSupport.startServer();
        YKApp.getInstance().setActive(true);
        final YKHelpAndFeedBackActivity help = Robolectric.buildActivity(YKHelpAndFeedBackActivity.class).setup().get();
        // The catalogue comes from the server asynchronously, so the test waits for one known
        // title to appear before reading the whole set.
        TestSupport.waitFor(() -> TestSupport.visibleTexts(help.getWindow().getDecorView()).contains("充值与提现"));
        List<String> shown = TestSupport.visibleTexts(help.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("帮助与反馈", "注册与登录", "充值与提现",
                "投资与回款", "红包与加息券", "意见与反馈")));

        ListView list = (ListView) help.findViewById(R.id.help_center_lv);
        // Child 1 is the second visible row; the URL assertion below expects this row to open help
        // page 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent article = shadowOf(help).getNextStartedActivity();
        assertEquals(YKShowWebViewActivity.class.getName(), article.getComponent().getClassName());
        YKShowWebViewActivity web = Robolectric.buildActivity(YKShowWebViewActivity.class, article).setup().get();
        // The shadow WebView records the last URL it was given, so nothing has to load. startsWith
        // lets anything follow the page path.
        String url = shadowOf((WebView) web.findViewById(R.id.show_web_view_wv)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://mobile.example/app/helpCenter/page/1"));
        // The article screen must also show the feedback entry beside the page.
        assertTrue(TestSupport.visibleTexts(web.getWindow().getDecorView()).contains("意见反馈"));
    }

    @Test
    public void anEntryWithoutUrlKeepsTheRowsAndUrlsInStep() {
        YKHelpCenterParser parser = new YKHelpCenterParser();
        parser.parseJsonData("{\"control\":{\"error\":0},\"data\":{\"catalog\":[{\"name\":\"常见问题\"},"
                + "{\"name\":\"充值与提现\",\"url\":\"/helpCenter/page/1\"}]}}");
        // The first entry has no url, yet index 1 still holds the second entry's url. So the url
        // array keeps one slot per row instead of skipping entries without a url.
        assertEquals("/helpCenter/page/1", parser.getItemUrl()[1]);
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        YKApp.getInstance().setActive(true);
        YKFeedBackActivity feedback = Robolectric.buildActivity(YKFeedBackActivity.class).setup().get();
        // A confirm click with the opinion field still empty must be refused with a toast rather
        // than sent.
        feedback.findViewById(R.id.feed_back_confirm_btn).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feed_back_opinion_et)).setText("希望增加更多项目");
        feedback.findViewById(R.id.feed_back_confirm_btn).performClick();
        // Once text is entered, the same click reports success and finishes the screen.
        assertEquals("反馈成功，感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
