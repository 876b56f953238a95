package com.norbetro.android.ykwebview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a web page under Robolectric, where a WebView loads nothing: the page the
 * screen's web view loads is fetched from the server, redirects are reported to the screen's
 * WebViewClient as page starts, and a link is followed by handing it to that client.
 */
public final class Browser {

    private static final Pattern LINK = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>");

    /** The page last opened: its final URL and its HTML. */
    public String url;
    public String html;

    private final WebView view;

    public Browser(Activity screen) {
        view = find(screen.getWindow().getDecorView());
        assertNotNull("no web view on the screen", view);
    }

    public WebView view() {
        return view;
    }

    public String loadedUrl() {
        return posted() != null ? posted().postedUrl : shadowOf(view).getLastLoadedUrl();
    }

    /** The web view's post when it last posted a page (under {@link PostingWebView}), else null. */
    private PostingWebView posted() {
        Object shadow = shadowOf(view);
        return shadow instanceof PostingWebView && ((PostingWebView) shadow).postedUrl != null ? (PostingWebView) shadow : null;
    }

    /** The body the web view last posted, as text, or null when it loaded its page with a GET. */
    public String postedData() {
        return posted() != null ? new String(posted().postedData, StandardCharsets.UTF_8) : null;
    }

    /** The screen's client; a web view without one (a plain page) gets a client that does nothing. */
    private WebViewClient client() {
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client != null ? client : new WebViewClient();
    }

    /** Opens the URL the web view last loaded, as the web view would. */
    public Browser open() throws Exception {
        return load(loadedUrl(), posted() != null ? posted().postedData : null);
    }

    /**
     * Submits the page's form with its fields filled in as given ("name=value&..."), as a tap on
     * its button would; the page's forms post to the page itself.
     */
    public Browser submit(String fields) throws Exception {
        return load(url, fields.getBytes(StandardCharsets.UTF_8));
    }

    private Browser load(String next, byte[] body) throws Exception {
        client().onPageStarted(view, next, null);
        while (true) {
            HttpURLConnection c = (HttpURLConnection) new URL(next).openConnection();
            c.setInstanceFollowRedirects(false);
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
                body = null;
            }
            int code = c.getResponseCode();
            if (code / 100 == 3) {
                next = c.getHeaderField("Location");
                client().onPageStarted(view, next, null);
                continue;
            }
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            url = next;
            html = new String(out.toByteArray(), StandardCharsets.UTF_8);
            client().onPageFinished(view, url);
            return this;
        }
    }

    /** Opens the page again with the custodian set to paid (tests only), then unpaid again. */
    public Browser openPaid() throws Exception {
        backend.BackendServer.state().payments().setPaid(true);
        try {
            return open();
        } finally {
            backend.BackendServer.state().payments().setPaid(false);
        }
    }

    /** Follows the page's link with this text, as a tap on it would. */
    public void follow(String text) throws Exception {
        Matcher m = LINK.matcher(html);
        while (m.find()) {
            if (m.group(2).equals(text)) {
                String href = m.group(1).replace("&amp;", "&");
                client().shouldOverrideUrlLoading(view, href.contains("://") ? href : new URL(new URL(url), href).toString());
                return;
            }
        }
        throw new AssertionError("no link " + text + " in " + html);
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
