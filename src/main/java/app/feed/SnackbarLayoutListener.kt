/*
 * Pads the host layout's bottom so content clears a shown Snackbar, using a one-shot global layout
 * listener that runs once the Snackbar view has its measured height.
 */
package app.feed

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.google.android.material.snackbar.Snackbar
import com.evverex.touristchatlite.main.BottomNavActivity.UpdateInfoListener

class SnackbarLayoutListener(
    private val host: UpdateInfoListener,
    private val snackbar: Snackbar
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val container = host.layout
        val snackbarHeight = snackbar.view.height
        val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams

        // Bottom padding is the Snackbar height plus its bottom margin, for example 144 + 24 = 168
        // px. The other three sides are set to 0.
        container.setPaddingRelative(0, 0, 0, snackbarHeight + params.bottomMargin)
        // The listener removes itself, so the padding is set only once.
        snackbar.view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
