// Stand-in for the Google Mobile Ads AdRequest, built from its Builder.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest {
    /**
     * Keeps nothing; the real request holds the builder's settings.
     */
    public AdRequest(Builder builder, Object marker) {
    }

    // a is its inner request builder.
    public static class Builder {
        public final b a = new b();
    }

    // The inner request builder; d holds the test device ids.
    public static final class b {
        public final Set<String> d = new HashSet<>();
    }
}
