// Stand-in for FirebaseAnalytics (analytics service; not served): events are dropped.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        // The context is ignored and one shared instance is always returned, where Firebase builds
        // its instance from the context.
        return instance;
    }

    public void logEvent(String name, Bundle params) {
    }
}
