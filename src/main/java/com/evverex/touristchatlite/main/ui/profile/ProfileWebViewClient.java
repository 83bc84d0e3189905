/*
 * Web view client for the terms page that leaves every URL load decision to the default
 * WebViewClient behaviour.
 */
package com.evverex.touristchatlite.main.ui.profile;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ProfileWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view,request);
    }

}
