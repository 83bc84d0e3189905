/*
 * Web view client for the news page that hands every URL load decision to the default
 * WebViewClient behaviour.
 */
package com.evverex.touristchatlite.main.ui.news;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class NewsWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view,request);
    }

}
