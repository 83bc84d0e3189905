// Stand-in for the Google Maps MapView (a renderer): a plain box whose map keeps the camera, marker and map type it is given.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    public final b i = new b();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a flat background colour is drawn here, where the Google Maps view draws the map
        // itself.
        setBackgroundColor(0xFFE5E3DF);
    }

    // The created lifecycle delegate; b is the map view delegate.
    public static class a implements d.g.b.c.f.c {
        public final d.g.b.c.j.f.c b;

        public a(d.g.b.c.j.f.c mapViewDelegate) {
            this.b = mapViewDelegate;
        }
    }

    // The view's deferred lifecycle helper; map-ready callbacks wait in i until the delegate exists.
    public static class b extends d.g.b.c.f.a {
        public final List<OnMapReadyCallback> i = new ArrayList<>();

        @Override
        protected void createDelegate() {
            MapView.a delegate = new MapView.a(new d.g.b.c.j.f.c());
            a = delegate;
            for (OnMapReadyCallback callback : i) {
                try {
                    delegate.b.L5(new d.g.b.c.j.i_2(callback));
                } catch (android.os.RemoteException e) {
                    throw new com.google.android.gms.maps.model.RuntimeRemoteException(e);
                }
            }
            i.clear();
        }
    }
}
