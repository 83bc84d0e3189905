// Adapter: shrinker short name for androidx.core.content.ContextCompat; hands on to the real library.
package h.i.f;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class a {
    private a() {
    }

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int c(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable e(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
