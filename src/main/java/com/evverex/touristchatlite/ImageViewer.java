package com.evverex.touristchatlite;

import android.os.Bundle;
import android.view.MenuItem;

import com.github.chrisbanes.photoview.PhotoView;
import com.evverex.she.hire.tbf.R;

import d.c.a.m.w.c.j_2;
import d.c.a.m.w.c.l_2;

import h.b.k.h_2;

import l.p.c.g_2;

public final class ImageViewer extends h_2 {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.image_viewer);
        h.b.k.a actionBar = t();
        if (actionBar != null) {
            actionBar.m(true);
        }
        h.b.k.a actionBar2 = t();
        if (actionBar2 != null) {
            actionBar2.n(true);
        }

        // Null when the launching intent has no "url" extra; it is passed to the loader unchanged.
        String url = getIntent().getStringExtra("url");

        PhotoView photoView = (PhotoView) findViewById(R.id.image);

        // Glide loads the image into the PhotoView, showing the placeholder drawable until the
        // load completes.
        d.c.a.q.a request = d.c.a.b.e(this).j(url)
                .r(l_2.b, new j_2());
        request.G = true;
        ((d.c.a.h_2) ((d.c.a.h_2) request)
            .j(R.drawable.placeholder))
            .y(photoView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        g_2.e(menuItem, "item");
        // The Up arrow enabled above closes this screen instead of navigating to a parent
        // activity.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
