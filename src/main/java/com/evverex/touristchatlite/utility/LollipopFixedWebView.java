package com.evverex.touristchatlite.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView whose context comes from a blank Configuration.
 */
public final class LollipopFixedWebView extends WebView {

	public LollipopFixedWebView(Context context, AttributeSet attrs) {
		// Passes a context created from an empty Configuration instead of context, with no default style
		// attribute or resource.
		super(context.createConfigurationContext(new Configuration()), attrs, 0, 0);
	}
}
