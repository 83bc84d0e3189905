// Stand-in for Play Core's AppUpdateInfo implementation under its shrinker short name (app store; not
// served): c is updateAvailability (1 none, 2 available, 3 in progress), d is installStatus (11 downloaded).
package d.g.b.e.a.a;

public final class u extends a {
    public final int c;
    public final int d;

    public u(int updateAvailability, int installStatus) {
        this.c = updateAvailability;
        this.d = installStatus;
    }
}
