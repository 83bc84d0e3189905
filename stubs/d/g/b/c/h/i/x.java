// Stand-in for the Play services SettingsApi (shrinker short name).
package d.g.b.c.h.i;

public final class x {
}
