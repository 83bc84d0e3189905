// Stand-in for the Google Mobile Ads RequestConfiguration: -1 means unspecified.
package com.google.android.gms.ads;

public final class RequestConfiguration {
    // tagForChildDirectedTreatment
    public int a = -1;
    // tagForUnderAgeOfConsent
    public int b = -1;
}
