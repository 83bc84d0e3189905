/*
 * Clips the image view's normal drawing to a centred circle by setting a circular path as the
 * canvas clip before the superclass draws.
 */
package com.evverex.touristchatlite.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn inside the largest circle that fits its bounds (chat avatars).
 */
public class CircleStandardImageView extends AppCompatImageView {
    private final Path circle = new Path();

    public CircleStandardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        circle.reset();
        // The radius is the smaller half-side, so the circle never leaves the view; e.g. a 100×60
        // view gives centre (50, 30) and radius 30.
        circle.addCircle(centerX, centerY, Math.min(centerX, centerY), Path.Direction.CW);
        // Saving and restoring keeps the clip from affecting anything the canvas draws after this
        // view.
        int saved = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
