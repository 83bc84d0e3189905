// Stand-in for Play Core AppUpdateInfo under its shrinker short name (app store; not served).
package d.g.b.e.a.a;

public abstract class a {
}
