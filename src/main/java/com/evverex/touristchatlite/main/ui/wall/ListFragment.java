/*
 * Shows a wall of ads in a RecyclerView with pull-to-refresh, a distance selector and a hint that
 * either asks for fine location permission or opens a location settings resolution.
 * onActivityCreated wires it all up: an activity-scoped FeedViewModel reports when location is
 * ready (successState) and when the activity should close (loadingState), while a fragment-scoped
 * WallAdsViewModel holds adRange and publishes the ad list through adsLiveData. Pull-to-refresh, a
 * range change and each true success value call loadAds; the spinner is switched on before a load
 * and off when adsLiveData delivers. Activity and permission results are rebroadcast locally under
 * action names ending in the request code.
 */
package com.evverex.touristchatlite.main.ui.wall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evverex.she.hire.tbf.R;
import com.evverex.touristchatlite.main.BottomNavActivity;

import app.session.AppIds;
import app.feed.FeedViewModel;
import app.feed.facebook.WallAdsViewModel;
import app.feed.adapter.AdvAdapter;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.List;

public final class ListFragment extends Fragment {
    // Receives the activity results forwarded by onActivityResult, when set
    public CallbackManager activityResultListener;
    /**
     * Set in onActivityCreated and null before it; holds the range and loads ads.
     */
    public WallAdsViewModel adsViewModel;
    /**
     * Shared with the host activity and its other fragments; its pendingRequest decides what the
     * GPS hint does.
     */
    public FeedViewModel navViewModel;
    /**
     * Maps view id to View, created on first lookup; a null lookup is stored too but is looked up
     * again next time.
     */
    public HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 955, used by the settings resolution below, the action is
        // "onActivityResult955"; a receiver must register for that exact name.
        Intent intent = new Intent("onActivityResult".concat(String.valueOf(requestCode)));
        intent.putExtra("resultCode", resultCode);
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
        CallbackManager listener = activityResultListener;
        if (listener != null) {
            ((com.facebook.internal.CallbackManagerImpl) listener).onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint({"MissingPermission"})
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Logged each time the activity is created, configuration changes included.
        FirebaseAnalytics.getInstance(requireContext()).logEvent("Wall", null);
        RecyclerView listView = (RecyclerView) findCachedView(AppIds.listOfAds);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Scoped to the activity, so it is the same instance the activity and other fragments see.
        navViewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
        // Tied to the view lifecycle, so the observer stops when the view is destroyed and is
        // re-added with a new one.
        navViewModel.successState.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object obj) {
                Boolean it = (Boolean) obj;
                if (it) {
                    // The GPS hint is hidden only when fine location is granted and no settings
                    // resolution is pending. Ads reload on every true value either way.
                    if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && getNavViewModel(ListFragment.this).pendingRequest == null) {
                        TextView enableGps = (TextView) findCachedView(AppIds.enableGps);
                        enableGps.setVisibility(View.GONE);
                    }
                    refreshAds(ListFragment.this);
                }
            }
        });
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findCachedView(AppIds.swipeRefresh);
        // The spinner stays on until adsLiveData delivers its first value.
        swipeRefresh.setRefreshing(true);
        ((TextView) findCachedView(AppIds.enableGps)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    // Two paths: a pending settings resolution opens the system dialog and clears
                    // it; otherwise fine location permission is requested with code 56, answered
                    // in onRequestPermissionsResult.
                    if (getNavViewModel(ListFragment.this).pendingRequest != null) {
                        ResolvableApiException exception = getNavViewModel(ListFragment.this).pendingRequest;
                        if (exception != null) {
                            Activity activity = requireActivity();
                            Status status = exception.getStatus();
                            if (status.hasResolution()) {
                                PendingIntent pendingIntent = status.getResolution();
                                Preconditions.checkNotNull(pendingIntent);
                                // Started from the activity with request code 955, the same code
                                // that onActivityResult folds into its broadcast name.
                                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 955, null, 0, 0, 0);
                            }
                        }
                        // Cleared even when the status had no resolution, so the next tap asks for
                        // permission instead.
                        getNavViewModel(ListFragment.this).pendingRequest = null;
                        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findCachedView(AppIds.swipeRefresh);
                        swipeRefresh.setRefreshing(true);
                        return;
                    }
                    requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 56);
                } catch (Throwable throwable) {
                    // Wraps nothing: the throwable escapes as it is, checked ones included.
                    throw rethrow(throwable);
                }
            }

            // Rethrows the given throwable unchanged, checked ones included
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is erased, so no check happens at run time; the RuntimeException
                // return type lets the caller write throw.
                throw (T) thrown;
            }
        });
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Same activity as owner, so this is the instance already held in navViewModel.
            FeedViewModel activityModel = new ViewModelProvider(activity).get(FeedViewModel.class);
            activityModel.loadingState.observe(getViewLifecycleOwner(), new Observer() {
                @Override
                public void onChanged(Object obj) {
                    Boolean it = (Boolean) obj;
                    FragmentActivity current = getActivity();
                    if (current == null) {
                        return;
                    }
                    // Finishes the host activity on any emitted value, true or false alike.
                    current.finish();
                }
            });
        }
        // Scoped to this fragment, so adRange and loaded ads survive a view rebuild.
        adsViewModel = new ViewModelProvider(this).get(WallAdsViewModel.class);
        adsViewModel.adsLiveData.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object obj) {
                List it = (List) obj;
                SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findCachedView(AppIds.swipeRefresh);
                swipeRefresh.setRefreshing(false);
                // A null list shows the error text and keeps the range selector as it was. A
                // non-null list, even an empty one, hides the error text, shows the selector and
                // replaces the adapter.
                if (it == null) {
                    TextView noListError = (TextView) findCachedView(AppIds.noListError);
                    noListError.setVisibility(View.VISIBLE);
                } else {
                    findCachedView(AppIds.noListError).setVisibility(View.GONE);
                    LinearLayout rangeSelector = (MaterialButtonToggleGroup) findCachedView(AppIds.rangeSelector);
                    rangeSelector.setVisibility(View.VISIBLE);
                    // The adapter is given the fragment as well as the list.
                    RecyclerView.Adapter<?> adapter = new AdvAdapter(it, ListFragment.this);
                    RecyclerView listView = (RecyclerView) findCachedView(AppIds.listOfAds);
                    listView.setAdapter(adapter);
                }
            }
        });
        Context activityContext = requireActivity();
        // Reuses the swipeRefresh looked up earlier; the colour comes from the activity's
        // resources.
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(activityContext, R.color.colorPrimary));
        ((SwipeRefreshLayout) findCachedView(AppIds.swipeRefresh)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                refreshAds(ListFragment.this);
            }
        });
        // Maps adRange to a button: 250 to km50, 500 to km100, 100 to km20; any other value, such
        // as 10, leaves km2.
        MaterialButtonToggleGroup rangeGroup = (MaterialButtonToggleGroup) findCachedView(AppIds.rangeSelector);
        WallAdsViewModel viewModel = this.adsViewModel;
        int selectedRange = R.id.km2;
        switch (viewModel.adRange) {
            case 250:
                selectedRange = R.id.km50;
                break;
            case 500:
                selectedRange = R.id.km100;
                break;
            case 100:
                selectedRange = R.id.km20;
                break;
        }
        // Checked before the listener is added, so restoring the selection does not start a load.
        rangeGroup.check(selectedRange);
        ((MaterialButtonToggleGroup) findCachedView(AppIds.rangeSelector)).addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public final void onButtonChecked(MaterialButtonToggleGroup toggleGroup, int checkedId, boolean isChecked) {
                // Unchecking the previous button also fires this listener with isChecked false;
                // only the newly checked one acts.
                if (isChecked) {
                    SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findCachedView(AppIds.swipeRefresh);
                    swipeRefresh.setRefreshing(true);
                    // Inverse of the mapping above: km20 to 100, km100 to 500, km50 to 250, km2 to
                    // 10; any other id keeps adRange but still reloads.
                    switch (checkedId) {
                        case R.id.km20:
                            getAdsViewModel(ListFragment.this).adRange = 100;
                            break;
                        case R.id.km100:
                            getAdsViewModel(ListFragment.this).adRange = 500;
                            break;
                        case R.id.km50:
                            getAdsViewModel(ListFragment.this).adRange = 250;
                            break;
                        case R.id.km2:
                            getAdsViewModel(ListFragment.this).adRange = 10;
                            break;
                    }
                    WallAdsViewModel viewModel = getAdsViewModel(ListFragment.this);
                    LinearLayout rangeSelector = (MaterialButtonToggleGroup) findCachedView(AppIds.rangeSelector);
                    Context context = rangeSelector.getContext();
                    viewModel.loadAds(context);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for code 56 is handled here: spinner on, then the host, assumed to be
        // BottomNavActivity, checks location settings. A denial of 56 or any other code falls
        // through, so a refused request 56 is broadcast as "permission56".
        if (requestCode == 56 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findCachedView(AppIds.swipeRefresh);
            swipeRefresh.setRefreshing(true);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ((BottomNavActivity) activity).checkLocationSettings();
                return;
            }
            return;
        }
        Intent intent = new Intent("permission".concat(String.valueOf(requestCode)));
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
    }

    @Override
    public void onDestroyView() {
        // Cached views belong to the destroyed view; clearing stops a later view from receiving
        // stale ones.
        super.onDestroyView();
        HashMap cachedViews = this.viewCache;
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    /**
     * Static accessor used by the anonymous listeners above.
     */
    public static final FeedViewModel getNavViewModel(ListFragment fragment) {
        return fragment.navViewModel;
    }

    public static final WallAdsViewModel getAdsViewModel(ListFragment fragment) {
        return fragment.adsViewModel;
    }

    /**
     * Shared by the success observer and pull-to-refresh; loads with the current adRange.
     */
    public static final void refreshAds(ListFragment fragment) {
        WallAdsViewModel wallAdsViewModel = fragment.adsViewModel;
        Context context = fragment.requireContext();
        wallAdsViewModel.loadAds(context);
    }

    /**
     * A cached non-null view is returned directly; with no root view the cached value, possibly
     * null, comes back uncached; otherwise findViewById runs and its result is stored.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        View root = getView();
        if (view != null || root == null) {
            return view;
        }
        View foundView = root.findViewById(id);
        viewCache.put(id, foundView);
        return foundView;
    }
}
