package app.feed;

import android.view.View;

import com.evverex.touristchatlite.main.BottomNavActivity;
import com.evverex.touristchatlite.main.BottomNavActivity.TabClickHandler;

import d.g.b.e.a.a.a;

/**
 * Holds the tab handler and the request so the click can pass them to c later.
 */
public final class FeedClickListener implements View.OnClickListener {
    public final TabClickHandler owner;
    public final a request;

    @Override
    public final void onClick(View view) {
        try {
            BottomNavActivity.getAppUpdateManager(owner.activity).c(request, 1, owner.activity, 953);
        } catch (Throwable thrown) {
            // rethrow always throws, so this outer throw never runs. It only lets the compiler
            // treat the catch block as ending the method.
            throw rethrow(thrown);
        }
    }

    public FeedClickListener(TabClickHandler owner, a request) {
        this.owner = owner;
        this.request = request;
    }

    // Rethrows checked exceptions from the update flow without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
