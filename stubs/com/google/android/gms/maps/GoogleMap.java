// Stand-in for the Google Maps GoogleMap: a is its delegate, b the cached UiSettings.
package com.google.android.gms.maps;

public final class GoogleMap {
    public final d.g.b.c.j.f.b a;
    public UiSettings b;

    public GoogleMap(d.g.b.c.j.f.b delegate) {
        this.a = delegate;
    }
}
