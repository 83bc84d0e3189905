package app.feed.facebook;

import com.evverex.touristchatlite.main.ui.wall.ListFragment;

import app.location.PreferenceStore;

import d.d.k_2;
import d.d.m_2;
import d.d.q0.v;

public final class FacebookLoginCallback implements k_2 {
    public final ListFragment fragment;
    public final l.p.b.a onLoggedIn;

    public FacebookLoginCallback(ListFragment fragment, l.p.b.a onLoggedIn) {
        this.fragment = fragment;
        this.onLoggedIn = onLoggedIn;
    }

    @Override
    public void a(Object result) {
        v loginResult = (v) result;
        // Does nothing unless both the result and its a are non-null. The token field m is stored
        // before onLoggedIn runs.
        if ((loginResult != null ? loginResult.a : null) != null) {
            d.d.a accessToken = loginResult.a;
            PreferenceStore.getInstance(fragment.o()).setValue("facebookAccessToken", accessToken.m);
            onLoggedIn.invoke();
        }
    }

    /**
     * b and c are empty, so onLoggedIn runs only from a.
     */
    @Override
    public void b() {
    }

    @Override
    public void c(m_2 error) {
    }
}
