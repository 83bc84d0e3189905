/*
 * Hosts the bottom-navigation screen and, at creation, starts two independent background checks
 * whose results arrive on the main thread: an app-update query and a location pipeline. onCreate
 * must store the view model before checkLocationSettings runs, because the location callbacks read
 * it through getViewModel, which throws while it is unset. The location path runs
 * checkLocationSettings, then fetchLocation on success or when request 955 returns OK.
 * fetchLocation writes coordinates into the static ApiClient latitude and longitude fields. A
 * denied permission, a settings failure and a finished or failed last-location lookup all post
 * true to the view model's successState, so observers are released whether or not coordinates were
 * found.
 */
package com.evverex.touristchatlite.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsApi;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.evverex.she.hire.tbf.R;

import app.session.AppIds;
import app.api.ApiClient;
import app.feed.FeedViewModel;
import app.feed.SnackbarLayoutListener;
import app.feed.UpdateClickListener;
import d.g.b.c.e.n.k.c0;
import d.g.b.c.e.n.k.d0;
import d.g.b.c.e.n.k.e;
import d.g.b.c.e.n.k.i_2;
import d.g.b.c.e.n.k.j_2;
import d.g.b.c.e.n.k.m_2;
import d.g.b.c.e.n.k.n0;
import d.g.b.c.e.n.k.o0;
import d.g.b.c.e.p.b0;
import d.g.b.c.h.a.fn;
import d.g.b.c.h.i.t;
import d.g.b.c.h.i.y;
import d.g.b.c.i.v;
import d.g.b.c.i.w;
import d.g.b.c.i.x;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class BottomNavActivity extends AppCompatActivity {
    /**
     * Set in onCreate; getAppUpdateManager throws while it is null, so the update listener relies
     * on onCreate having assigned it before the update task completes.
     */
    public AppUpdateManager appUpdateManager;
    /**
     * Obtained from ViewModelProvider in onCreate, so it is scoped to this activity; it carries
     * successState, loadingState, the hasLoaded flag and the kept resolvable settings failure.
     */
    public FeedViewModel viewModel;
    /**
     * Lazily created map from a view id to the view found for it, filled by the update listener so
     * findViewById runs once per id.
     */
    public HashMap viewCache;
    // The client and callback of the running location updates, removed before new ones and at destroy
    public FusedLocationProviderClient locationClient;
    public LocationCallback locationCallback;

    /**
     * Static bridge used by the settings success listener; it ignores the settings response and
     * goes straight to fetchLocation, which checks the permission again itself.
     */
    public static final void onSettingsResolved(BottomNavActivity bottomNavActivity) {
        bottomNavActivity.fetchLocation();
    }

    /**
     * Checks whether the device location settings satisfy a one-minute request and only then
     * starts fetchLocation. Results come back asynchronously through task listeners on the main
     * thread, so the method returns before any location work begins.
     */
    public final void checkLocationSettings() {
        // Without the permission the location work is skipped. The success state is still pushed so
        // the screen does not wait for coordinates.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            FeedViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.successState.postValue(Boolean.TRUE);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        } else {
            LocationRequest locationRequest = new LocationRequest();
            // The interval is in milliseconds, so 60000 asks for an update about once every 60
            // seconds.
            locationRequest.setInterval(60000);
            ArrayList<LocationRequest> requests = new ArrayList<>();
            requests.add(locationRequest);
            SettingsClient settingsClient = LocationServices.getSettingsClient(this);
            Intrinsics.checkNotNullExpressionValue(settingsClient, "LocationServices.getSettingsClient(this)");
            LocationSettingsRequest settingsRequest = new LocationSettingsRequest(requests, false, false, null);
            SettingsApi settingsApi = LocationServices.SettingsApi;
            GoogleApiClient googleApiClient = settingsClient.g;
            if (settingsApi != null) {
                // Ask the settings API whether the current device settings satisfy the request
                PendingResult pendingResult = googleApiClient.enqueue(new y(googleApiClient, settingsRequest));
                LocationSettingsResponse settingsResponse = new LocationSettingsResponse();
                b0 resultConverter = new b0(settingsResponse);
                d.g.b.c.e.p.p_2.b statusConverter = d.g.b.c.e.p.p_2.a;
                // The completion source turns the pending result's status callback into a Task, so
                // the listeners below can be attached with an executor.
                TaskCompletionSource taskSource = new TaskCompletionSource<>();
                pendingResult.addStatusListener(new d.g.b.c.e.p.a0(pendingResult, taskSource, resultConverter, statusConverter));
                Task task = taskSource.getTask();
                Intrinsics.checkNotNullExpressionValue(task, "client.checkLocationSettings(builder.build())");
                OnSuccessListener successListener = new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        LocationSettingsResponse response = (LocationSettingsResponse) obj;
                        BottomNavActivity.onSettingsResolved(BottomNavActivity.this);
                    }
                };
                // Listeners run on the main thread, which matters because fetchLocation binds its
                // update callback to the looper of the thread that calls it.
                task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
                OnFailureListener failureListener = new OnFailureListener() {
                    @Override
                    public final void onFailure(Exception exception) {
                        Intrinsics.checkNotNullParameter(exception, "exception");
                        // A resolvable failure is kept so that it can be resolved later. Any failure
                        // pushes the success state, so the screen does not wait for coordinates.
                        if (exception instanceof ResolvableApiException) {
                            // Only the most recent resolvable failure is kept; a later one
                            // overwrites it.
                            BottomNavActivity.getViewModel(BottomNavActivity.this).pendingRequest = (ResolvableApiException) exception;
                        }
                        BottomNavActivity.getViewModel(BottomNavActivity.this).successState.postValue(Boolean.TRUE);
                    }
                };
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
                return;
            }
            throw null;
        }
    }

    /**
     * Starts periodic location updates and a one-off last-known-location lookup, both filling the
     * static ApiClient coordinates. It must run on a thread with a Looper, and calling it again
     * replaces the previous update callback instead of adding a second one.
     */
    public final void fetchLocation() {
        // The permission is checked here as well because onActivityResult reaches fetchLocation
        // without going through checkLocationSettings.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            FeedViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.successState.postValue(Boolean.TRUE);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        } else {
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(60000);
            // Balanced power accuracy trades precision for battery; together with the 60000 ms
            // interval this asks for roughly one fix per minute.
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(this);
            LocationCallback locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // A null result is ignored; otherwise the last location overwrites the shared
                    // coordinates on every delivery.
                    if (locationResult != null) {
                        Location latitudeLocation = locationResult.getLastLocation();
                        Intrinsics.checkNotNullExpressionValue(latitudeLocation, "location.lastLocation");
                        ApiClient.latitude = latitudeLocation.getLatitude();
                        Location longitudeLocation = locationResult.getLastLocation();
                        Intrinsics.checkNotNullExpressionValue(longitudeLocation, "location.lastLocation");
                        ApiClient.longitude = longitudeLocation.getLongitude();
                        Location latestLocation = locationResult.getLastLocation();
                        Intrinsics.checkNotNullExpressionValue(latestLocation, "location.lastLocation");
                        latestLocation.getLatitude();
                        Location currentLocation = locationResult.getLastLocation();
                        Intrinsics.checkNotNullExpressionValue(currentLocation, "location.lastLocation");
                        currentLocation.getLongitude();
                        // hasLoaded makes only the first delivery post successState; later
                        // deliveries just refresh the coordinates. The flag lives in the view
                        // model, so it survives a configuration change that recreates the
                        // activity.
                        if (!BottomNavActivity.getViewModel(BottomNavActivity.this).hasLoaded) {
                            BottomNavActivity.getViewModel(BottomNavActivity.this).successState.postValue(Boolean.TRUE);
                            BottomNavActivity.getViewModel(BottomNavActivity.this).hasLoaded = true;
                        }
                    }
                }
            };
            // Removing the old callback before storing the new client and callback keeps at most
            // one registered callback, so repeated calls do not stack update streams.
            removeLocationUpdates();
            this.locationClient = locationClient;
            this.locationCallback = locationCallback;
            t locationRequestInternal = new t(locationRequest, t.p, null, false, false, false, null);
            // The update callback is delivered on the calling thread's looper, so a thread that
            // has not prepared a Looper fails here with IllegalStateException.
            Preconditions.checkState(Looper.myLooper() != null, "Can't create handler inside thread that has not called Looper.prepare()");
            Looper looper = Looper.myLooper();
            String simpleName = LocationCallback.class.getSimpleName();
            Preconditions.checkNotNull(locationCallback, "Listener must not be null");
            Preconditions.checkNotNull(looper, "Looper must not be null");
            Preconditions.checkNotNull(simpleName, "Listener type must not be null");
            // Register for periodic location updates on the current looper
            i_2 listenerHolder = new i_2<>(looper, locationCallback, simpleName);
            // The register and unregister operations are both built around the same listener
            // holder; the checks that follow reject a released holder or a mismatched pair before
            // anything is sent.
            j_2 registerMethod = new w(listenerHolder, locationRequestInternal, listenerHolder);
            m_2 unregisterMethod = new x(locationClient, listenerHolder.c);
            Preconditions.checkNotNull(registerMethod);
            Preconditions.checkNotNull(unregisterMethod);
            Preconditions.checkNotNull(registerMethod.a.c, "Listener has already been released.");
            Preconditions.checkNotNull(unregisterMethod.a, "Listener has already been released.");
            Preconditions.checkArgument(registerMethod.a.c.equals(unregisterMethod.a),
                    "Listener registration and unregistration methods must be constructed with the same ListenerHolder.");
            e apiManager = locationClient.i;
            if (apiManager != null) {
                TaskCompletionSource<Void> registrationSource = new TaskCompletionSource<>();
                n0 registration = new n0(new d0(registerMethod, unregisterMethod), registrationSource);
                Handler handler = apiManager.u;
                handler.sendMessage(handler.obtainMessage(8, new c0(registration, apiManager.p.get(), locationClient)));
                Intrinsics.checkNotNullExpressionValue(locationClient, "fusedLocationClient");
                // Also request the last known location once
                v lastLocationCall = new v();
                TaskCompletionSource lastLocationSource = new TaskCompletionSource<>();
                e lastLocationManager = locationClient.i;
                d.g.b.c.e.n.k.a apiKey = locationClient.h;
                o0 lastLocationRequest = new o0<>(0, lastLocationCall, lastLocationSource, apiKey);
                Handler lastLocationHandler = lastLocationManager.u;
                lastLocationHandler.sendMessage(lastLocationHandler.obtainMessage(4,
                        new c0(lastLocationRequest, lastLocationManager.p.get(), locationClient)));
                // Both listeners on this task post successState, so the screen is released even
                // when no last location exists or the lookup fails.
                Task task = lastLocationSource.getTask();
                OnSuccessListener successListener = new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        Location location = (Location) obj;
                        // A null location means no fix is known yet; the stored coordinates keep
                        // their previous values and the periodic callback may fill them later.
                        if (location != null) {
                            ApiClient.latitude = location.getLatitude();
                            ApiClient.longitude = location.getLongitude();
                            location.getLatitude();
                            location.getLongitude();
                        }
                        BottomNavActivity.getViewModel(BottomNavActivity.this).successState.postValue(Boolean.TRUE);
                    }
                };
                if (task != null) {
                    task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
                    OnFailureListener failureListener = new OnFailureListener() {
                        @Override
                        public final void onFailure(Exception exception) {
                            Intrinsics.checkNotNullParameter(exception, "it");
                            BottomNavActivity.getViewModel(BottomNavActivity.this).successState.postValue(Boolean.TRUE);
                        }
                    };
                    task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
                    return;
                }
                throw null;
            }
            throw null;
        }
    }

    /**
     * Request code 953 from the update flow is not handled here; a RESULT_OK for 955 goes straight
     * to fetchLocation, which removes any running update callback before registering a new one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled result or any other request code does not fetch here.
        if (requestCode == 955 && resultCode == RESULT_OK) {
            fetchLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback so the client stops delivering updates to a destroyed activity;
        // nothing happens if fetchLocation never registered one.
        removeLocationUpdates();
    }

    /**
     * Relies on locationClient and locationCallback being assigned together in fetchLocation, so a
     * non-null callback implies a non-null client. The fields are not cleared afterwards, so a
     * later call removes the same callback again.
     */
    private void removeLocationUpdates() {
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Back is handed to the dispatcher first; loadingState is then posted only when something is
     * observing it, so nothing is posted when no observer is active.
     */
    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
        FeedViewModel feedViewModel = this.viewModel;
        if (feedViewModel != null) {
            if (feedViewModel.loadingState.hasActiveObservers()) {
                feedViewModel.loadingState.postValue(Boolean.TRUE);
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    /**
     * Order matters here: the view model is stored before checkLocationSettings runs at the end,
     * and appUpdateManager is assigned before its listener is attached.
     */
    @Override
    public void onCreate(Bundle bundle) {
        d.g.b.e.a.a.w updateComponent;
        super.onCreate(bundle);
        setContentView(R.layout.activity_bottom_nav);
        View navView = findViewById(R.id.nav_view);
        Intrinsics.checkNotNullExpressionValue(navView, "findViewById(R.id.nav_view)");
        BottomNavigationView bottomNavigationView = (BottomNavigationView) navView;
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Links the bottom navigation items to the nav host so selecting an item navigates to its
        // destination.
        NavigationUI.setupWithNavController(bottomNavigationView, navController);
        FeedViewModel model = new ViewModelProvider(this).get(FeedViewModel.class);
        Intrinsics.checkNotNullExpressionValue(model, "ViewModelProvider(this).\u2026NavViewModel::class.java)");
        this.viewModel = model;
        // Lazy one-time creation under the class lock: concurrent callers end up with a single
        // instance, and later activities reuse the stored one.
        synchronized (fn.class) {
            if (fn.f_4 == null) {
                // The application context is preferred so the stored instance does not hold on to
                // this activity; the activity itself is used only when getApplicationContext
                // returns null.
                Context applicationContext = getApplicationContext();
                if (applicationContext == null) {
                    applicationContext = this;
                }
                d.g.b.e.a.a.h_2 updateModule = new d.g.b.e.a.a.h_2(applicationContext);
                fn.g(updateModule, d.g.b.e.a.a.h_2.class);
                fn.f_4 = new d.g.b.e.a.a.w(updateModule);
            }
            updateComponent = fn.f_4;
        }
        AppUpdateManager manager = updateComponent.f.a();
        Intrinsics.checkNotNullExpressionValue(manager, "AppUpdateManagerFactory.create(this)");
        this.appUpdateManager = manager;
        if (manager != null) {
            com.google.android.play.core.tasks.Task<AppUpdateInfo> updateInfoTask = manager.getAppUpdateInfo();
            Intrinsics.checkNotNullExpressionValue(updateInfoTask, "appUpdateManager.appUpdateInfo");
            // Anonymous listener passing this activity to the base class; its onSuccess takes at
            // most one action: showing the snackbar, resuming an in-progress flow, or completing a
            // downloaded install.
            UpdateInfoListener updateListener = new UpdateInfoListener(this) {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    try {
                        int availability = appUpdateInfo.updateAvailability();
                        // 2: update available, 3: update already in progress, install status 11: downloaded
                        if (availability == 2) {
                            BottomNavActivity bottomNavActivity = BottomNavActivity.this;
                            int containerId = AppIds.container;
                            if (bottomNavActivity.viewCache == null) {
                                bottomNavActivity.viewCache = new HashMap<>();
                            }
                            View view = (View) bottomNavActivity.viewCache.get(containerId);
                            if (view == null) {
                                view = bottomNavActivity.findViewById(containerId);
                                bottomNavActivity.viewCache.put(containerId, view);
                            }
                            ConstraintLayout container = (ConstraintLayout) view;
                            // Stored on the listener so the snackbar layout listener, which
                            // receives this listener, can reach the container.
                            layout = container;
                            String message = BottomNavActivity.this.getString(R.string.updateAvailable);
                            // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed
                            // or its action is used.
                            Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_INDEFINITE);
                            UpdateClickListener updateClickListener = new UpdateClickListener(this, appUpdateInfo);
                            snackbar.setAction(R.string.update, updateClickListener);
                            Intrinsics.checkNotNullExpressionValue(snackbar, "Snackbar.make(container,\u2026UPDATE)\n                }");
                            snackbar.show();
                            View snackbarView = snackbar.getView();
                            Intrinsics.checkNotNullExpressionValue(snackbarView, "snackbar.view");
                            snackbarView.getViewTreeObserver().addOnGlobalLayoutListener(new SnackbarLayoutListener(this, snackbar));
                        } else if (availability == 3) {
                            // Resumes the running update flow with request code 953; its result
                            // reaches onActivityResult, which does not act on that code.
                            BottomNavActivity.getAppUpdateManager(BottomNavActivity.this).startUpdateFlowForResult(appUpdateInfo, 1, BottomNavActivity.this, 953);
                        } else if (appUpdateInfo.installStatus() == 11) {
                            // Reached only when the update is neither available nor in progress
                            // but has been downloaded; completeUpdate then finishes the install.
                            BottomNavActivity.getAppUpdateManager(BottomNavActivity.this).completeUpdate();
                        }
                    } catch (Throwable throwable) {
                        throw sneakyThrow(throwable);
                    }
                }

                // Rethrows any throwable, checked or not, without wrapping it
                @SuppressWarnings("unchecked")
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
                    throw (T) throwable;
                }
            };
            // The listener runs on the Play Core main-thread executor, so the view lookups and the
            // snackbar are handled on the UI thread.
            updateInfoTask.addOnSuccessListener(com.google.android.play.core.tasks.TaskExecutors.MAIN_THREAD, updateListener);
            // Location checks start right after the update listener is attached and run
            // independently of the update result.
            checkLocationSettings();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("appUpdateManager");
        throw null;
    }

    /**
     * Static accessor used by the anonymous listeners; it throws instead of returning null if
     * onCreate has not yet stored the view model.
     */
    public static final FeedViewModel getViewModel(BottomNavActivity bottomNavActivity) {
        FeedViewModel feedViewModel = bottomNavActivity.viewModel;
        if (feedViewModel != null) {
            return feedViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    /**
     * Same contract as getViewModel, for the update manager assigned in onCreate.
     */
    public static final AppUpdateManager getAppUpdateManager(BottomNavActivity bottomNavActivity) {
        AppUpdateManager manager = bottomNavActivity.appUpdateManager;
        if (manager != null) {
            return manager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("appUpdateManager");
        throw null;
    }

    /**
     * The app-update listener. The update action and the snackbar layout listener receive it and
     * reach the activity and its layout through it.
     */
    public abstract static class UpdateInfoListener implements com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo> {
        /**
         * The activity given at construction, fixed for the listener's lifetime.
         */
        public final BottomNavActivity activity;
        /**
         * Set to the container when the update snackbar is shown; null until then.
         */
        public ConstraintLayout layout;

        public UpdateInfoListener(BottomNavActivity activity) {
            this.activity = activity;
        }
    }
}
