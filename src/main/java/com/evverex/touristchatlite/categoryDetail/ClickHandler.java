/*
 * Handles clicks on the detail screen's back button and contacts icon, choosing the behaviour with
 * the action code given at construction. Code 0 finishes the target activity. Code 1 builds a geo
 * URI from its category coordinates and opens it in Google Maps if installed. Any other code
 * throws a NullPointerException.
 */
package com.evverex.touristchatlite.categoryDetail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final Object target;

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 1: {
                // The coordinates are used twice. Latitude 43.7 and longitude 10.4 give
                // "geo:43.7,10.4?q=43.7,10.4".
                Uri uri = Uri.parse("geo:" + CategoryDetailActivity.getCategory((CategoryDetailActivity) this.target).latitude + ","
                        + CategoryDetailActivity.getCategory((CategoryDetailActivity) this.target).longitude + "?q="
                        + CategoryDetailActivity.getCategory((CategoryDetailActivity) this.target).latitude + ","
                        + CategoryDetailActivity.getCategory((CategoryDetailActivity) this.target).longitude);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.setPackage("com.google.android.apps.maps");
                // If Google Maps cannot handle the intent, the click does nothing.
                if (intent.resolveActivity(((CategoryDetailActivity) this.target).getPackageManager()) == null) break;
                ((CategoryDetailActivity) this.target).startActivity(intent);
                break;
            }
            case 0: {
                ((CategoryDetailActivity) this.target).finish();
                break;
            }
            default: {
                throw null;
            }
        }
    }

    /**
     * Target must be a CategoryDetailActivity, because both actions cast it.
     */
    public ClickHandler(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
