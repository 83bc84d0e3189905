/*
 * Shows one image, fetched by Glide from the "url" intent extra, in a zoomable PhotoView, with an
 * up arrow in the action bar that closes the screen.
 */
package com.evverex.touristchatlite;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.chrisbanes.photoview.PhotoView;
import com.evverex.she.hire.tbf.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ImageViewer extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);
        // getSupportActionBar returns null when the theme has no action bar, and then the
        // up-button setup is skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        String url = getIntent().getStringExtra("url");

        PhotoView photoView = findViewById(R.id.image);

        // centerInside scales the image down to fit inside the view without cropping, and the
        // placeholder drawable shows until loading finishes.
        RequestBuilder<Drawable> request = Glide.with(this).load(url)
                .centerInside();
        request
            .placeholder(R.drawable.placeholder)
            .into(photoView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // android.R.id.home is the up arrow enabled in onCreate, and finishing returns to
        // whichever activity launched this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
