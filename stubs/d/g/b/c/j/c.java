// Stand-in for the Google Maps OnMapReadyCallback (shrinker short name).
package d.g.b.c.j;

public interface c {

    // onMapReady
    void a(a googleMap);
}
