// Stand-in for the Play services LocationSettingsResponse (shrinker short name).
package d.g.b.c.i;

public final class e {
}
