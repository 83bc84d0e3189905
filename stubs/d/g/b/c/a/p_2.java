// Stand-in for the Google Mobile Ads RequestConfiguration (shrinker short name): -1 means unspecified.
package d.g.b.c.a;

public final class p_2 {
    // tagForChildDirectedTreatment
    public int a = -1;
    // tagForUnderAgeOfConsent
    public int b = -1;
}
