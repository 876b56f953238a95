package com.norbetro.android.ykwebview;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's web view with its POST kept: Robolectric's own drops a postUrl, so the page a
 * screen posts to (the custodian's account opening) is recorded here for {@link Browser} to open.
 * Tests that need it run with {@code @Config(shadows = PostingWebView.class)}.
 */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {

    /** The URL and body of the last post, until the view loads another page. */
    String postedUrl;
    byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
    }

    @Override
    @Implementation
    protected void loadUrl(String url) {
        postedUrl = null;
        super.loadUrl(url);
    }
}
