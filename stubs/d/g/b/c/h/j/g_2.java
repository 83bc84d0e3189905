// Stand-in for the Google Maps IMarkerDelegate (shrinker short name): the added marker.
package d.g.b.c.h.j;

public final class g_2 {
}
