// Stand-in for the Google Maps UiSettings: a is its delegate.
package com.google.android.gms.maps;

public final class UiSettings {
    public final d.g.b.c.j.f.e a;

    public UiSettings(d.g.b.c.j.f.e delegate) {
        this.a = delegate;
    }
}
