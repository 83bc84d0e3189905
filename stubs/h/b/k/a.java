// Adapter: shrinker short name for androidx.appcompat.app.ActionBar, as a wrapper around the real one
// (m is setDisplayHomeAsUpEnabled, n is setDisplayShowHomeEnabled).
package h.b.k;

import androidx.appcompat.app.ActionBar;

public final class a {
    private final ActionBar actionBar;

    public a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void m(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void n(boolean enabled) {
        actionBar.setDisplayShowHomeEnabled(enabled);
    }
}
