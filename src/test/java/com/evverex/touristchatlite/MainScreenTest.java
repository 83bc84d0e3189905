/*
 * Drives the app from the splash screen to the main screen against a fresh backend. It checks, in
 * turn, where the coordinates come from, the location settings path, the five tabs, the in-app
 * update states and Back. start fakes the device position through system properties and the update
 * answer through Manager. reset clears both after each test so no test leaks into the next.
 */
package com.evverex.touristchatlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evverex.touristchatlite.main.BottomNavActivity;
import com.google.android.gms.location.FusedLocationProviderClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.ApiClient;
import app.feed.FeedViewModel;
import d.g.b.e.a.a.w.Manager;
import shell.Phone;
import testutil.Backend;

/** The start and the main screen: geo-IP, tabs, location, app update, Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Phone phone = new Phone();

    @After
    public void reset() {
        System.clearProperty("app.location.lat");
        System.clearProperty("app.location.lon");
        System.clearProperty("app.location.settingsFail");
        // The default answer; with it, no update snackbar or flow appears, as the first update
        // test shows.
        Manager.setAnswer(1, 0);
    }

    /** Starts against a fresh backend, with the location permission or without, the device at 45, 9. */
    private BottomNavActivity start(boolean permission, Intent intent) throws Exception {
        Backend.start();
        // Values that neither geo-IP nor the device would give, so each test can tell which source
        // last set the coordinates.
        ApiClient.latitude = 1;
        ApiClient.longitude = 2;
        System.setProperty("app.location.lat", "45.0");
        System.setProperty("app.location.lon", "9.0");
        if (permission) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        phone.open(SplashScreen.class, intent);
        assertTrue(phone.waitFor(5, () -> phone.top() instanceof BottomNavActivity));
        BottomNavActivity main = (BottomNavActivity) phone.top();
        // Waits until the main screen's view model reports success before any test checks its
        // state.
        assertTrue(phone.waitFor(3, () -> Boolean.TRUE.equals(main.viewModel.successState.getValue())));
        return main;
    }

    private boolean shown(String key) {
        View v = phone.find(key);
        // A view counts only when it exists and it and all its parents are visible.
        return v != null && v.isShown();
    }

    @Test
    public void splashSetsCoordinatesFromGeoIpThenLocationDeniedStillEndsTheWait() throws Exception {
        start(false, null);
        // the seed's entry for the loopback address; without the permission the device is not asked
        assertEquals(43.7230111, ApiClient.latitude, 1e-6);
        assertEquals(10.3966306, ApiClient.longitude, 1e-6);
        assertTrue(shown("enableGps"));
    }

    @Test
    public void sharedImageOpensTheApp() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
        // An image share intent must still lead to the main screen and its bottom navigation.
        assertNotNull(start(false, send).findViewById(com.evverex.she.hire.tbf.R.id.nav_view));
    }

    @Test
    public void locationPermissionSetsDeviceCoordinatesAndHidesGpsHint() throws Exception {
        // Counted before the start, so the later checks are relative to any listeners left by
        // earlier tests.
        int registered = FusedLocationProviderClient.registered.size();
        BottomNavActivity main = start(true, null);
        assertTrue(phone.waitFor(3, () -> ApiClient.latitude == 45.0 && ApiClient.longitude == 9.0));
        assertNull(main.viewModel.pendingRequest);
        assertTrue(main.viewModel.hasLoaded);
        assertTrue(phone.waitFor(2, () -> !shown("enableGps")));
        // Exactly one location listener is registered while the screen is open, and Back removes
        // it again.
        assertEquals(registered + 1, FusedLocationProviderClient.registered.size());
        phone.back(); // the location updates end with the screen
        assertEquals(registered, FusedLocationProviderClient.registered.size());
    }

    @Test
    public void settingsThatCannotBeChangedStillEndTheWait() throws Exception {
        System.setProperty("app.location.settingsFail", "unavailable");
        BottomNavActivity main = start(true, null);
        // A failed settings check with no resolution leaves nothing pending and keeps the geo-IP
        // coordinates.
        assertNull(main.viewModel.pendingRequest);
        assertEquals(43.7230111, ApiClient.latitude, 1e-6);
    }

    @Test
    public void failedSettingsCheckKeepsResolutionForGpsHintAndResult955FetchesLocation() throws Exception {
        System.setProperty("app.location.settingsFail", "true");
        BottomNavActivity main = start(true, null);
        FeedViewModel model = main.viewModel;
        assertTrue(model.pendingRequest.getStatus().hasResolution());
        assertEquals(43.7230111, ApiClient.latitude, 1e-6);
        phone.allowPermissions = false; // the user turns the resolution down first
        assertTrue(phone.tap("enableGps"));
        // Tapping the hint hands the kept resolution to the system under request code 955 and
        // drops it from the view model, so it is used only once.
        assertEquals(955, shadowOf(main).getLastIntentSenderRequest().requestCode);
        assertNull(model.pendingRequest);
        shadowOf(main).callOnActivityResult(955, Activity.RESULT_CANCELED, null);
        phone.idle(0.5);
        // Cleared after the cancelled result, so that only the RESULT_OK result below can pass the
        // settings check and fetch the device location.
        System.clearProperty("app.location.settingsFail");
        assertEquals(43.7230111, ApiClient.latitude, 1e-6);
        shadowOf(main).callOnActivityResult(955, Activity.RESULT_OK, null);
        assertTrue(phone.waitFor(3, () -> ApiClient.latitude == 45.0 && ApiClient.longitude == 9.0));
        assertTrue(phone.waitFor(2, () -> !shown("enableGps")));
    }

    @Test
    public void fiveTabsSwitch() throws Exception {
        start(false, null);
        String[][] tabs = {{"navigation_new_post", "publish"}, {"navigation_chats", "loginWithFacebook"},
                {"navigation_news", "news"}, {"navigation_profile", "loginButton"}, {"navigation_home", "listOfAds"}};
        for (String[] tab : tabs) {
            assertTrue(tab[0], phone.tap(tab[0]));
            assertTrue(tab[1], phone.waitFor(2, () -> shown(tab[1])));
        }
    }

    @Test
    public void noUpdateByDefaultThenSnackbarUpdateStartsTheFlow() throws Exception {
        int calls = Manager.startUpdateFlowCalls;
        start(false, null);
        phone.idle(0.5);
        // No snackbar action exists, so no update was offered.
        assertNull(phone.find("snackbar_action"));
        assertEquals(calls, Manager.startUpdateFlowCalls);
        Manager.setAnswer(2, 0);
        start(false, null);
        // A second start with the answer changed shows the snackbar but doesn't start the flow
        // until Update is tapped.
        assertTrue(phone.waitFor(2, () -> phone.find("An update is available") != null));
        assertEquals(calls, Manager.startUpdateFlowCalls);
        assertTrue(phone.tap("Update"));
        assertEquals(calls + 1, Manager.startUpdateFlowCalls);
        // The same request code and update type that UpdateClickListener passes.
        assertEquals(953, Manager.lastRequestCode);
        assertEquals(1, Manager.lastUpdateType);
    }

    @Test
    public void updateInProgressResumesAndDownloadedOneCompletes() throws Exception {
        int calls = Manager.startUpdateFlowCalls;
        int completes = Manager.completeUpdateCalls;
        Manager.setAnswer(3, 0);
        start(false, null);
        // With this answer the flow starts by itself on start, without a tap.
        assertTrue(phone.waitFor(2, () -> Manager.startUpdateFlowCalls == calls + 1));
        assertEquals(953, Manager.lastRequestCode);
        assertEquals(completes, Manager.completeUpdateCalls);
        Manager.setAnswer(1, 11);
        start(false, null);
        // With this answer the downloaded update is completed and no new flow is started.
        assertTrue(phone.waitFor(2, () -> Manager.completeUpdateCalls == completes + 1));
        assertEquals(calls + 1, Manager.startUpdateFlowCalls);
    }

    @Test
    public void backFinishesTheAppThroughLoadingState() throws Exception {
        BottomNavActivity main = start(false, null);
        phone.back();
        // Back sets the loading state before the activity finishes, and no screen is left open.
        assertEquals(Boolean.TRUE, main.viewModel.loadingState.getValue());
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertNull(phone.top());
    }
}
