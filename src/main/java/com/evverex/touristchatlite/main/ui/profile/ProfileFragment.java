/*
 * Profile screen showing a terms page in a web view, a Facebook login button requesting email, and
 * the user's name and picture. Login results reach the button's login manager through
 * callbackManager, which receives the results this fragment's onActivityResult forwards. A
 * ProfileTracker started with each view calls updateProfile whenever the current profile changes,
 * and updateProfile also runs once directly. The tracker is stopped in onDestroyView and again in
 * onDestroy.
 */
package com.evverex.touristchatlite.main.ui.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evverex.she.hire.tbf.R;
import com.evverex.touristchatlite.utility.LollipopFixedWebView;

import app.session.AppIds;
import app.location.PreferenceStore;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;

public final class ProfileFragment extends Fragment {

    public HashMap viewCache;

    /**
     * Created once per fragment and shared by the login callback registration and
     * onActivityResult.
     */
    public final CallbackManager callbackManager = new CallbackManagerImpl();
    public ProfileTracker profileTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FirebaseAnalytics.getInstance(requireContext()).logEvent("Profile", null);

        // Load terms
        LollipopFixedWebView terms = (LollipopFixedWebView) getCachedView(AppIds.terms);
        WebSettings webSettings = terms.getSettings();
        webSettings.setJavaScriptEnabled(true);
        terms.loadUrl("https://www.app-site.example/redirect/privacy.php");
        terms.setWebViewClient(new ProfileWebViewClient());

        LoginButton loginButton = (LoginButton) getCachedView(AppIds.loginButton);
        // Binding the button to this fragment makes the login result come back through this
        // fragment's onActivityResult.
        loginButton.setFragment(this);
        // Requests only the email permission.
        loginButton.setPermissions(CollectionsKt.listOf("email"));

        // Callback registration
        loginButton.getLoginManager().registerCallback(callbackManager, new ProfileLoginCallback());

        // A new tracker is created for each new view and replaces the field's previous one.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                updateProfile();
            }
        };

        profileTracker.startTracking();
        // The direct call shows a profile that was already current before tracking started.
        updateProfile();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded without checking the request code.
        callbackManager.onActivityResult(requestCode,resultCode,data);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with startTracking in onActivityCreated, which runs for each new view.
        profileTracker.stopTracking();
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracker again even when onDestroyView already stopped it.
        profileTracker.stopTracking();
    }

    /**
     * Returns null when there is no view; a null lookup result is cached but searched again on the
     * next call.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View)viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Acts only with an unexpired token. It saves the token under "facebookAccessToken", then
     * shows the current profile's name and picture once the profile is loaded.
     */
    public final void updateProfile() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean loggedIn = ((accessToken == null) || accessToken.isExpired()) == false;
        if (loggedIn) {
            PreferenceStore store = PreferenceStore.getInstance(getContext());
            // The token is saved again on every call made with a valid token, such as each profile
            // change.
            store.setValue("facebookAccessToken", accessToken.getToken());
            Profile profile = Profile.getCurrentProfile();
            // Right after login the profile may not be loaded yet; the tracker calls again once it
            // changes.
            if (profile == null) {
                return;
            }
            TextView profileName = (TextView) getCachedView(AppIds.profileName);
            profileName.setText(profile.getName());
            ProfilePictureView profilePicture = (ProfilePictureView) getCachedView(AppIds.profilePicture);
            profilePicture.setProfileId(profile.getId());
        }
    }
}
