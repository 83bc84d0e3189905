// Stand-in for the Google Mobile Ads adapter-info provider (shrinker short name).
package d.g.b.c.h.a;

public final class db {
}
