/*
 * Chooses a WebViewAdapter for a View. A platform android.webkit.WebView gets a
 * NativeWebViewAdapter. An instance of the optional SDK WebView class, when that class is
 * loadable, gets a TencentWebViewAdapter. Any other input throws IllegalArgumentException.
 */
package com.blueware.agent.android.util.performance;

import android.view.View;

import io.github.bunnyblue.droidfix.AntilazyLoad;

public class WebViewAdapterFactory {

    public WebViewAdapterFactory() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    private static <T extends View> boolean isTencentWebView(T webView){
        // If the class is absent, forName throws and the method returns false. The instanceof test
        // is reached only when the class can be loaded.
        try {
            if (Class.forName("com.tencent.smtt.sdk.WebView")!=null){
                return webView instanceof com.tencent.smtt.sdk.WebView;
            }
            else{
                return false;
            }
        }catch (ClassNotFoundException e){
            return false;
        }

    }

    public static <T extends View>  WebViewAdapter newWebViewAdapter(T param) {
        if (param == null) {
            throw new IllegalArgumentException("params is Null");
        }
       AdapterBase adapterBase=null;
        // The platform check comes first, so views passed from WebViewInstrumentation always take
        // this branch.
        if (param instanceof android.webkit.WebView) {
            adapterBase= new NativeWebViewAdapter((android.webkit.WebView) param);
        } else if (isTencentWebView(param)) {
            adapterBase= new TencentWebViewAdapter((com.tencent.smtt.sdk.WebView) param);
        }
        // Any other view type, for example a TextView, matches neither branch and is rejected here
        // with no message.
        if (adapterBase==null){
            throw  new IllegalArgumentException();
        }
        return adapterBase;
    }

}
