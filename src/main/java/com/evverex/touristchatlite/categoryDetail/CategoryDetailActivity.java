/*
 * Shows one catalog category on a screen: its title, first photo, a map set up with its
 * coordinates, a contact block built from its venue, a description, the category's own links and a
 * products list that is filled later. All setup happens in onCreate from the "category" parcelable
 * extra; without that extra the layout stays exactly as inflated. Two LiveData streams on
 * CategoryDetailViewModel feed back into the screen: links fills the products adapter, and details
 * opens a new instance of this activity for the delivered category. The lifecycle overrides pass
 * events on to the map view, and onActivityResult forwards results to the Facebook callback
 * manager and refreshes the links list.
 */
package com.evverex.touristchatlite.categoryDetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.evverex.she.hire.tbf.R;
import com.evverex.touristchatlite.chat.Chat;

import app.category.detail.CategoryDetailViewModel;
import app.category.detail.CategoryLoginCallback;
import app.category.detail.DownloadCategoryJob;
import app.category.detail.DownloadProductsJob;
import app.category.detail.LinksAdapter;
import app.catalog.model.Category;
import app.catalog.model.Listing;
import app.location.PreferenceStore;
import app.session.AppIds;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.AccessToken;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import d.g.b.c.f.j_2;
import d.g.b.c.h.a.fn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class CategoryDetailActivity extends AppCompatActivity
{
    /**
     * Views by resource id, created on first use by findCachedView; keys are the boxed int ids.
     */
    public HashMap viewCache;
    /**
     * Stays null until signInThenRun has to start a Facebook login; onActivityResult forwards
     * results only while it is set.
     */
    public CallbackManager callbackManager;
    /**
     * Set once in onCreate from the intent extra; every later read goes through a null check that
     * throws UninitializedPropertyAccessException naming "category".
     */
    public Category category;
    /**
     * Assigned near the end of onCreate and then reused by the links observer, which swaps in each
     * new list.
     */
    public LinksAdapter productAdapter;
    
    /**
     * Opens the chat screen for the category's sender; it is passed to signInThenRun, so it runs
     * only once a Facebook token exists.
     */
    private final class OpenChat extends Lambda<Unit> implements Function0<Unit> {
    	@Override
    	public Unit invoke() {
        	// getCategory throws if the category was never set, but this action is only wired up
        	// after onCreate has stored it.
        	Intent intent = new Intent(CategoryDetailActivity.this, Chat.class);
        	intent.putExtra("senderId", CategoryDetailActivity.getCategory(CategoryDetailActivity.this).sender);
        	// Request code 123 is the same one used when opening a nested detail screen;
        	// onActivityResult does not tell them apart.
        	CategoryDetailActivity.this.startActivityForResult(intent, 123);
        	return Unit.INSTANCE;
    	}
		OpenChat() {
			super(0);
		}
	}
    
    // Runs the action with the stored Facebook session, or starts a Facebook login first.
    public static final void signInThenRun(CategoryDetailActivity activity, Function0 run) {
        // A null activity ends in a NullPointerException before any session check.
        if (activity == null) {
            throw null;
        }
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With an existing token, the token's getToken() is stored under "facebookAccessToken" before
        // the action runs, so the action can read it.
        if (accessToken != null) {
			PreferenceStore.getInstance(activity).setValue("facebookAccessToken", accessToken.getToken());
			run.invoke();
        } else {
            // The new manager is kept on the activity so that onActivityResult can hand the login
            // activity's result back to the Facebook SDK.
            activity.callbackManager = new CallbackManagerImpl();
            // CategoryLoginCallback receives both the activity and the pending action, so the
            // action is handed on rather than run here.
            LoginManager.getInstance().registerCallback(activity.callbackManager, new CategoryLoginCallback(activity, run));

            final LoginManager loginManager = LoginManager.getInstance();
 			// Only the "email" read permission is requested.
 			final List permissions = CollectionsKt.listOf("email");
 			loginManager.logInWithReadPermissions(activity, permissions);
        }
    }
    
    /**
     * With a "category" extra, onCreate wires both observers, starts the products download when a
     * sender exists, fills every section of the screen, and builds both lists. The order matters
     * for productAdapter: it is assigned near the end, before LiveData can deliver anything.
     * Without the extra, only the observers and the back button are set up.
     */
    @Override
    @SuppressLint(value={"SetTextI18n"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up later through findCachedView all come from this layout, so it must
        // be set before the first lookup.
        this.setContentView(R.layout.activity_category_detail);
        // Take the view model from the activity's store, creating it when missing
        final CategoryDetailViewModel viewModel = new ViewModelProvider(this).get(CategoryDetailViewModel.class);
        // The view model survives configuration changes, so a download started on an earlier
        // instance can still deliver to the observers registered below.
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).\u2026ailViewModel::class.java)");
        // A null category shows the server error toast. A non-null one starts another
        // CategoryDetailActivity with that category as its extra, so detail screens stack one on
        // another.
        viewModel.details.observe(this, new Observer() {
            @Override
            public void onChanged(Object it) {
                Category category = (Category)it;
                if (category == null) {
                    Toast.makeText(CategoryDetailActivity.this, R.string.errorServer, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CategoryDetailActivity.this, CategoryDetailActivity.this.getClass());
                    intent.putExtra("category", category);
                    CategoryDetailActivity.this.startActivityForResult(intent, 123);
                }
            }
        });
        // LiveData delivers only once the activity is started, which happens after onCreate has
        // assigned productAdapter. If there was no category extra, the adapter is never set and
        // the guards below throw.
        viewModel.links.observe(this, new Observer() {
            @Override
            public void onChanged(Object it) {
                Collection links = (ArrayList)it;
                boolean hasItems = false;
                // Null and empty lists are both ignored, so the products header stays hidden as
                // onCreate left it.
                if (links != null && !links.isEmpty()) {
                    hasItems = true;
                }
                // The products section is shown only for a non-empty list.
                if (hasItems) {
                    TextView productsHeader = (TextView)CategoryDetailActivity.this.findCachedView(AppIds.products);
                    Intrinsics.checkNotNullExpressionValue(productsHeader, "products");
                    productsHeader.setVisibility(View.VISIBLE);
                    RecyclerView productsList = (RecyclerView)CategoryDetailActivity.this.findCachedView(AppIds.productsList);
                    Intrinsics.checkNotNullExpressionValue(productsList, "productsList");
                    productsList.setVisibility(View.VISIBLE);
                    // The adapter gets its own ArrayList copy rather than the LiveData's
                    // collection.
                    ArrayList<Listing> listings = new ArrayList<>();
                    listings.addAll(links);
                    LinksAdapter productsAdapter = CategoryDetailActivity.this.productAdapter;
                    if (productsAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("productAdapter");
                        throw null;
                    }
                    // The whole list is replaced, not merged, so each delivery shows only the
                    // latest products.
                    productsAdapter.links = listings;
                    RecyclerView.Adapter productsListAdapter = CategoryDetailActivity.this.productAdapter;
                    if (productsListAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("productAdapter");
                        throw null;
                    }
                    // A full refresh is needed because the adapter's backing list was swapped out
                    // directly.
                    productsListAdapter.notifyDataSetChanged();
                }
            }
        });
        ((ImageView)this.findCachedView(AppIds.back)).setOnClickListener(new ClickHandler(0, this));
        // Everything below runs only when the launching intent carried a parcelable "category".
        Category category = (Category) this.getIntent().getParcelableExtra("category");
        if (category != null) {
            this.category = category;
            String sender = category.sender;
            if (sender != null) {
                // The job gets the coroutine scope, the view model, this activity, the category id
                // and the sender. It runs on the IO dispatcher inside the view model's scope, so
                // clearing the view model cancels it.
                String id = category.id;
                // Fetch this category's data for its sender in the background
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, (Function2<Object, Object, Object>) (scope, continuation) -> { new DownloadProductsJob((CoroutineScope) scope, viewModel, this, id, sender).run(); return Unit.INSTANCE; });
            }

            // The title is set even if title is null; TextView shows an empty text then.
            TextView titleCat = (TextView)this.findCachedView(AppIds.titleCat);
            Intrinsics.checkNotNullExpressionValue(titleCat, "titleCat");
            Category headerCategory = this.category;
            if (headerCategory == null) {
                Intrinsics.throwUninitializedPropertyAccessException("category");
                throw null;
            }

            titleCat.setText(headerCategory.title);
            headerCategory = this.category;
            if (headerCategory == null) {
                Intrinsics.throwUninitializedPropertyAccessException("category");
                throw null;
            }

            // Only the first photo is loaded, with the placeholder drawable shown until Glide
            // finishes. With no photos, the image view is removed from the layout.
            if (headerCategory.photos.size() > 0) {
                RequestManager glide = Glide.with(this);

                Category photoCategory = this.category;
                if (photoCategory == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("category");
                    throw null;
                }

                // Glide.with(this) ties the request to this activity's lifecycle.
                glide.load(photoCategory.photos.get(0)).placeholder(R.drawable.placeholder).into((ImageView)this.findCachedView(AppIds.imageView));

                ImageView imageView = (ImageView)this.findCachedView(AppIds.imageView);
                Intrinsics.checkNotNullExpressionValue(imageView, "imageView");
                imageView.setVisibility(View.VISIBLE);
            } else {
                ImageView imageView = (ImageView)this.findCachedView(AppIds.imageView);
                Intrinsics.checkNotNullExpressionValue(imageView, "imageView");
                imageView.setVisibility(View.GONE);
            }
            // A layout without the map view ends here in a NullPointerException before any map
            // work.
            MapView mapView = (MapView)this.findCachedView(AppIds.mapView);
            if (mapView == null) {
                throw null;
            }
            // Create the map view with disk access allowed on the main thread for the duration
            StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
            try {
                d.g.b.c.f.a mapHelper = mapView.i;
                mapHelper.b(savedInstanceState, new d.g.b.c.f.h_2(mapHelper, savedInstanceState));
                if (mapView.i.a == null) {
                    d.g.b.c.f.a.a(mapView);
                }
            } finally {
                // The previous policy is restored in finally, so later main-thread disk access is
                // still checked even if the map setup throws.
                StrictMode.setThreadPolicy(threadPolicy);
            }
            MapView asyncMapView = (MapView)this.findCachedView(AppIds.mapView);
            // Runs once the map is ready. Each remote call's RemoteException is rethrown as the
            // unchecked RuntimeRemoteException, so a failure crashes the callback instead of being
            // skipped.
            OnMapReadyCallback mapReady = new OnMapReadyCallback(){
                @Override
                public final void onMapReady(GoogleMap googleMap) {
                    UiSettings uiSettings;
                    try {
                        if (googleMap.b == null) {
                            googleMap.b = new UiSettings(googleMap.a.H2());
                        }
                        uiSettings = googleMap.b;
                    }
                    catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    Intrinsics.checkNotNullExpressionValue(uiSettings, "uiSettings");
                    try {
                        uiSettings.a.P2(false);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        googleMap.a.D6(false);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    // The coordinates are read from the activity's category through getCategory at
                    // callback time, not copied when the callback was created.
                    LatLng latLng = new LatLng(CategoryDetailActivity.getCategory(CategoryDetailActivity.this).latitude, CategoryDetailActivity.getCategory(CategoryDetailActivity.this).longitude);
                    IObjectWrapper cameraUpdate;
                    try {
                        d.g.b.c.j.f.a cameraUpdateFactory = fn.c_3;
                        Preconditions.checkNotNull(cameraUpdateFactory, "CameraUpdateFactory is not initialized");
                        // The same LatLng is passed with the value 11.0f.
                        // Preconditions.checkNotNull throws if the factory was never initialized
                        // or the result is null.
                        cameraUpdate = cameraUpdateFactory.P6(latLng, 11.0f);
                        Preconditions.checkNotNull(cameraUpdate);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        googleMap.a.t5(cameraUpdate);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    // The marker options use a second LatLng built from the same latitude and
                    // longitude as the camera.
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.i = new LatLng(CategoryDetailActivity.getCategory(CategoryDetailActivity.this).latitude, CategoryDetailActivity.getCategory(CategoryDetailActivity.this).longitude);
                    try {
                        d.g.b.c.h.j.g_2 marker = googleMap.a.N7(markerOptions);
                        if (marker != null) {
                            Preconditions.checkNotNull(marker);
                        }
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    try {
                        googleMap.a.d1(1);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                }

            };
            // A missing map view throws a NullPointerException here, before the main-thread check.
            if (asyncMapView == null) {
                throw null;
            }
            // onCreate runs on the main thread, so this check passes here; calling this code from
            // a background thread would throw.
            Preconditions.checkMainThread("getMapAsync() must be called on the main thread");
            MapView.b mapHelper = asyncMapView.i;
            d.g.b.c.f.c mapDelegate = mapHelper.a;
            // With the helper's delegate already present, the callback is wrapped and passed on at
            // once. Otherwise mapReady is stored with add() on the helper instead.
            if (mapDelegate != null) {
                MapView.a mapViewDelegate = (MapView.a) mapDelegate;
                try {
                    mapViewDelegate.b.L5(new d.g.b.c.j.i_2(mapReady));
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            } else {
                mapHelper.i.add(mapReady);
            }

            // The assembled address is written first and then read back from the view, and that
            // text also decides whether the contacts header is hidden.
            TextView addressView = (TextView)this.findCachedView(AppIds.address);
            Intrinsics.checkNotNullExpressionValue(addressView, "address");
            // Builds the address as street, then a newline, then city, region and country joined
            // by ", ". For example, "Via Roma", "Pisa", "Toscana" and "Italia" give "Via
            // Roma\nPisa, Toscana, Italia". Each part is added only when it is not blank.
            StringBuilder stringBuilder = new StringBuilder();
            Category addressCategory = this.category;
            if (addressCategory == null) {
                Intrinsics.throwUninitializedPropertyAccessException("category");
                throw null;
            }

            String streetPart;
            // Each part is checked with isBlank, so whitespace-only values are skipped like empty
            // ones. Only city set gives "Pisa, ", because each separator is attached to its own
            // part.
            if (!StringsKt.isBlank(addressCategory.venue.address)) {
                StringBuilder streetBuilder = new StringBuilder();
                Category streetCategory = this.category;
                if (streetCategory == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("category");
                    throw null;
                }

                streetPart = streetBuilder.append(streetCategory.venue.address).append('\n').toString();
            } else {
                streetPart = "";
            }

            stringBuilder = stringBuilder.append(streetPart);
            addressCategory = this.category;
            if (addressCategory == null) {
                Intrinsics.throwUninitializedPropertyAccessException("category");
                throw null;
            }

            String cityPart;
            // City and region each carry a trailing ", ". Region "Toscana" and country "Italia"
            // alone give "Toscana, Italia".
            if (!StringsKt.isBlank(addressCategory.venue.city)) {
                addressCategory = this.category;
                if (addressCategory == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("category");
                    throw null;
                }

                cityPart = new StringBuilder().append(addressCategory.venue.city).append(", ").toString();
            } else {
                cityPart = "";
            }
            stringBuilder = stringBuilder.append(cityPart);
            addressCategory = this.category;
            if (addressCategory == null) {
                Intrinsics.throwUninitializedPropertyAccessException("category");
                throw null;
            }

            String regionPart;
            if (!StringsKt.isBlank(addressCategory.venue.region)) {
                addressCategory = this.category;
                if (addressCategory == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("category");
                    throw null;
                }

                regionPart = new StringBuilder().append(addressCategory.venue.region).append(", ").toString();
            } else {
                regionPart = "";
            }
            stringBuilder = stringBuilder.append(regionPart);
            addressCategory = this.category;
            if (addressCategory == null) {
                Intrinsics.throwUninitializedPropertyAccessException("category");
                throw null;
            }

            String countryPart;
            // The venue's area fills the last slot with no separator after it.
            if (!StringsKt.isBlank(addressCategory.venue.area)) {
                addressCategory = this.category;
                if (addressCategory == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("category");
                    throw null;
                }

                countryPart = addressCategory.venue.area;
            } else {
                countryPart = "";
            }
            // Every part is blank-checked, so an all-blank venue yields "", and the view is then
            // hidden below.
            addressView.setText(stringBuilder.append(countryPart).toString());
            TextView filledAddressView = (TextView)this.findCachedView(AppIds.address);
            Intrinsics.checkNotNullExpressionValue(filledAddressView, "address");
            CharSequence addressText = filledAddressView.getText();
            Intrinsics.checkNotNullExpressionValue(addressText, "address.text");
            // The address view is hidden when the assembled text is blank.
            if (StringsKt.isBlank(addressText)) {
                filledAddressView = (TextView)this.findCachedView(AppIds.address);
                Intrinsics.checkNotNullExpressionValue(filledAddressView, "address");
                filledAddressView.setVisibility(View.GONE);
            }
            // The phone view is underlined even when it ends up hidden below.
            TextView phone = (TextView)this.findCachedView(AppIds.phone);
            Intrinsics.checkNotNullExpressionValue(phone, "phone");
            // The underline is OR-ed in so the existing flags are kept.
            phone.setPaintFlags(phone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            category = this.category;
            if (category == null) {
                Intrinsics.throwUninitializedPropertyAccessException("category");
                throw null;
            }

            // The landline comes first; the mobile is appended after it.
            String phoneNumber = category.venue.phone;
            // A null phone is treated like a blank one.
            boolean noPhone = phoneNumber == null || StringsKt.isBlank(phoneNumber);
            // phoneText stays "" when both numbers are missing, and later blocks use that as the
            // "no phone" signal.
            String phoneText = "";
            if (!noPhone) {
                category = this.category;
                if (category == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("category");
                    throw null;
                }

                phoneText = new StringBuilder("").append(category.venue.phone).toString();
            }
            category = this.category;
            if (category == null) {
                Intrinsics.throwUninitializedPropertyAccessException("category");
                throw null;
            }

            // The mobile is joined with two spaces. Phone "055 123" and mobile "333 456" give "055
            // 123  333 456". With no phone, mobile "333" gives "  333", which is not blank and is
            // shown.
            String secondPhone = category.venue.mobile;
            boolean noSecondPhone = secondPhone == null || StringsKt.isBlank(secondPhone);
            if (!noSecondPhone) {
                StringBuilder phoneBuilder = new StringBuilder().append(phoneText).append("  ");
                category = this.category;
                if (category == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("category");
                    throw null;
                }

                phoneText = phoneBuilder.append(category.venue.mobile).toString();
            }
            // The view is hidden only when neither number produced visible text.
            if (StringsKt.isBlank(phoneText)) {
                TextView phoneView = (TextView)this.findCachedView(AppIds.phone);
                Intrinsics.checkNotNullExpressionValue(phoneView, "phone");
                phoneView.setVisibility(View.GONE);
            } else {
                TextView phoneView = (TextView)this.findCachedView(AppIds.phone);
                Intrinsics.checkNotNullExpressionValue(phoneView, "phone");
                phoneView.setText(phoneText);
            }
            if ((category = this.category) == null) {
                Intrinsics.throwUninitializedPropertyAccessException("category");
                throw null;
            }

            // A null or blank e-mail hides the view. Otherwise it is underlined and shown as
            // stored.
            String email = category.venue.email;
            if (email == null || StringsKt.isBlank(email)) {
                TextView emailView = (TextView)this.findCachedView(AppIds.email);
                Intrinsics.checkNotNullExpressionValue(emailView, "email");
                emailView.setVisibility(View.GONE);
            } else {
                TextView emailView = (TextView)this.findCachedView(AppIds.email);
                Intrinsics.checkNotNullExpressionValue(emailView, "email");
                emailView.setPaintFlags(emailView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                Category emailCategory = this.category;
                if (emailCategory == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("category");
                    throw null;
                }
                emailView.setText(emailCategory.venue.email);
            }
            // Hide the contacts header when there is no phone, e-mail or address to show
            if (StringsKt.isBlank(phoneText)) {
                Category contactCategory = this.category;
                if (contactCategory == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("category");
                    throw null;
                }

                String contactEmail = contactCategory.venue.email;
                if (contactEmail == null || StringsKt.isBlank(contactEmail)) {
                    TextView contactAddressView = (TextView)this.findCachedView(AppIds.address);
                    Intrinsics.checkNotNullExpressionValue(contactAddressView, "address");
                    CharSequence contactAddressText = contactAddressView.getText();
                    Intrinsics.checkNotNullExpressionValue(contactAddressText, "address.text");
                    // The address text checked here is the one assembled above; only when phone,
                    // e-mail and address are all blank are the label and icon hidden.
                    if (StringsKt.isBlank(contactAddressText)) {
                        TextView contactsLabel = (TextView)this.findCachedView(AppIds.contactsLabel);
                        Intrinsics.checkNotNullExpressionValue(contactsLabel, "contactsLabel");
                        contactsLabel.setVisibility(View.GONE);
                        ImageView contactsIcon = (ImageView)this.findCachedView(AppIds.contactsIcon);
                        Intrinsics.checkNotNullExpressionValue(contactsIcon, "contactsIcon");
                        contactsIcon.setVisibility(View.GONE);
                    }
                }
            }
            // The click listener is attached even if the icon was just hidden, which is harmless
            // because a hidden view receives no clicks.
            ImageView contactsIcon = (ImageView)this.findCachedView(AppIds.contactsIcon);
            // Action 1 in ClickHandler opens the category's coordinates in Google Maps.
            contactsIcon.setOnClickListener(new ClickHandler(1, this));
            Category senderCategory = this.category;
            if (senderCategory == null) {
                Intrinsics.throwUninitializedPropertyAccessException("category");
                throw null;
            }

            // Without a sender, the whole send-message row and its spacer are hidden, and the
            // products download above was skipped too.
            if (senderCategory.sender == null) {
                TextView sendMessage = (TextView)this.findCachedView(AppIds.sendMessage);
                Intrinsics.checkNotNullExpressionValue(sendMessage, "sendMessage");
                sendMessage.setVisibility(View.GONE);
                View sendMessageClick = this.findCachedView(AppIds.sendMessageClick);
                Intrinsics.checkNotNullExpressionValue(sendMessageClick, "sendMessageClick");
                sendMessageClick.setVisibility(View.GONE);
                View space2 = this.findCachedView(AppIds.space2);
                Intrinsics.checkNotNullExpressionValue(space2, "space2");
                space2.setVisibility(View.GONE);
                ImageView sendMessageIcon = (ImageView)this.findCachedView(AppIds.sendMessageIcon);
                Intrinsics.checkNotNullExpressionValue(sendMessageIcon, "sendMessageIcon");
                sendMessageIcon.setVisibility(View.GONE);
            }
            // The underline and the click listener below are set whether or not the row is
            // visible.
            TextView sendMessage = (TextView)this.findCachedView(AppIds.sendMessage);
            Intrinsics.checkNotNullExpressionValue(sendMessage, "sendMessage");
            sendMessage.setPaintFlags(sendMessage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            this.findCachedView(AppIds.sendMessageClick).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The chat opens only after signInThenRun has a Facebook token, either an
                    // existing one or one obtained through login.
                    CategoryDetailActivity.signInThenRun(CategoryDetailActivity.this, new OpenChat());
                }
            });
            // The description is shown as is, with no blank check or hiding.
            TextView descriptionCat = (TextView)this.findCachedView(AppIds.descriptionCat);
            Intrinsics.checkNotNullExpressionValue(descriptionCat, "descriptionCat");
            Category contentCategory = this.category;
            if (contentCategory == null) {
                Intrinsics.throwUninitializedPropertyAccessException("category");
                throw null;
            }
            descriptionCat.setText(contentCategory.description);
            contentCategory = this.category;
            if (contentCategory == null) {
                Intrinsics.throwUninitializedPropertyAccessException("category");
                throw null;
            }

            // With no links, both the list and its label are hidden and no adapter is set, so
            // onActivityResult finds a null adapter.
            if (contentCategory.links.size() == 0) {
                RecyclerView linksList = (RecyclerView)this.findCachedView(AppIds.linksList);
                Intrinsics.checkNotNullExpressionValue(linksList, "linksList");
                linksList.setVisibility(View.GONE);
                TextView link = (TextView)this.findCachedView(AppIds.link);
                Intrinsics.checkNotNullExpressionValue(link, "link");
                link.setVisibility(View.GONE);
            } else {
                RecyclerView linksList = (RecyclerView)this.findCachedView(AppIds.linksList);
                // Nested scrolling is turned off, so the list does not take part in nested
                // scrolling with its parents.
                linksList.setNestedScrollingEnabled(false);
                linksList.setLayoutManager(new LinearLayoutManager(linksList.getContext()));
                // The vertical divider uses the list_divider drawable; checkNotNull throws if that
                // resource cannot be loaded.
                DividerItemDecoration linksDivider = new DividerItemDecoration(linksList.getContext(), DividerItemDecoration.VERTICAL);
                Drawable drawable = ContextCompat.getDrawable(linksList.getContext(), R.drawable.list_divider);
                Intrinsics.checkNotNull(drawable);
                linksDivider.setDrawable(drawable);
                linksList.addItemDecoration(linksDivider);
                category = this.category;
                if (category == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("category");
                    throw null;
                }

                // The first category photo, or "" when there are none, is handed to the links
                // adapter.
                String firstPhoto;
                if (!category.photos.isEmpty()) {
                    Category photoCategory = this.category;
                    if (photoCategory == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("category");
                        throw null;
                    }
                    firstPhoto = photoCategory.photos.get(0);
                } else {
                    firstPhoto = "";
                }
                Intrinsics.checkNotNullExpressionValue(firstPhoto, "if (category.photos.isNo\u2026     \"\"\n                }");
                // The adapter gets its own copy of the category's links.
                ArrayList<Listing> listings = new ArrayList<>();
                Category linksCategory = this.category;
                if (linksCategory == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("category");
                    throw null;
                }
                listings.addAll(linksCategory.links);
                // Clicking a link starts a download for that link's id.
                final class LinkClick extends Lambda<Unit> implements Function1<Listing, Unit> {
                    @Override
                    public Unit invoke(Listing link) {
                        // The view model is the one captured from onCreate, so the job runs in the
                        // same view model scope as the products download.
                        CategoryDetailViewModel linkViewModel = viewModel;
                        CategoryDetailActivity activity = CategoryDetailActivity.this;
                        String linkId = link.getId();
                        if (linkViewModel == null) {
                            throw null;
                        }
                        // DownloadCategoryJob receives the scope, the view model, the activity and
                        // the link id, and runs on the IO dispatcher.
                        BuildersKt.launch(ViewModelKt.getViewModelScope(linkViewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, (Function2<Object, Object, Object>) (scope, continuation) -> { new DownloadCategoryJob((CoroutineScope) scope, linkViewModel, activity, linkId).run(); return Unit.INSTANCE; });
                        return Unit.INSTANCE;
                    }

                    LinkClick() {
                        super(1);
                    }
                }
                // The adapter receives this activity, the list copy, the photo and the click
                // action; list changes later need a notify call.
                LinksAdapter linksAdapter = new LinksAdapter(this, listings, firstPhoto, new LinkClick());
                linksList.setAdapter(linksAdapter);
            }
            // The products list is always set up, even when the category has no sender and no
            // download was started.
            RecyclerView productsList = (RecyclerView)this.findCachedView(AppIds.productsList);
            productsList.setNestedScrollingEnabled(false);
            productsList.setLayoutManager(new LinearLayoutManager(productsList.getContext()));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(productsList.getContext(), DividerItemDecoration.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(productsList.getContext(), R.drawable.list_divider);
            Intrinsics.checkNotNull(drawable);
            dividerItemDecoration.setDrawable(drawable);
            productsList.addItemDecoration(dividerItemDecoration);
            // Opening a product hands its URL to any app that handles ACTION_VIEW.
            final class ProductClick extends Lambda<Unit> implements Function1<Listing, Unit> {
                @Override
                public Unit invoke(Listing listing) {
                    // startActivity throws ActivityNotFoundException if no app can handle the
                    // parsed URL.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(listing.getUrl()));
                    CategoryDetailActivity.this.startActivity(intent);
                    return Unit.INSTANCE;
                }

                ProductClick() {
                    super(1);
                }
            }
            // The products adapter starts empty with "" as its photo. It must be assigned before
            // onStart, because the links observer reads it.
            productAdapter = new LinksAdapter(this, new ArrayList<>(), "", new ProductClick());
            productsList.setAdapter(this.productAdapter);
            TextView products = (TextView)this.findCachedView(AppIds.products);
            Intrinsics.checkNotNullExpressionValue(products, "products");
            // The header stays hidden until the observer receives a non-empty list, while the list
            // itself is visible but empty.
            products.setVisibility(View.GONE);
            RecyclerView shownProductsList = (RecyclerView)this.findCachedView(AppIds.productsList);
            Intrinsics.checkNotNullExpressionValue(shownProductsList, "productsList");
            shownProductsList.setVisibility(View.VISIBLE);
            return;
        }
    }
    
    /**
     * Forwards destroy to the map view. With the delegate present it is called directly; otherwise
     * the helper is called with 1.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is looked up through the cache, so it must still be in the layout.
        d.g.b.c.f.a mapHelper = ((MapView)this.findCachedView(AppIds.mapView)).i;
        d.g.b.c.f.c mapDelegate = mapHelper.a;
        if (mapDelegate != null) {
            MapView.a mapViewDelegate = (MapView.a) mapDelegate;
            try {
                mapViewDelegate.b.onDestroy();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        } else {
            mapHelper.c(1);
        }
    }
    
    /**
     * Low-memory is forwarded only when the map delegate exists; otherwise nothing happens.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        d.g.b.c.f.c mapDelegate = ((MapView)this.findCachedView(AppIds.mapView)).i.a;
        if (mapDelegate != null) {
            MapView.a mapViewDelegate = (MapView.a) mapDelegate;
            try {
                mapViewDelegate.b.onLowMemory();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }
    
    /**
     * Pause is forwarded like destroy, but with 5 passed to the helper when no delegate exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        d.g.b.c.f.a mapHelper = ((MapView)this.findCachedView(AppIds.mapView)).i;
        d.g.b.c.f.c mapDelegate = mapHelper.a;
        if (mapDelegate != null) {
            MapView.a mapViewDelegate = (MapView.a) mapDelegate;
            try {
                mapViewDelegate.b.onPause();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        } else {
            mapHelper.c(5);
        }
    }
    
    /**
     * Resume passes a null bundle to the helper, unlike onCreate, which passes the saved state.
     */
    @Override
    public void onResume() {
        super.onResume();
        d.g.b.c.f.a mapHelper = ((MapView)this.findCachedView(AppIds.mapView)).i;
        mapHelper.b(null, new j_2(mapHelper));
    }
    
    /**
     * Every result goes through here, whether it comes from Facebook login, the chat screen or a
     * nested detail screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after a login was started. The Facebook SDK matches them by
        // its own request codes.
        CallbackManager callbackManager = this.callbackManager;
        if (callbackManager != null) ((CallbackManagerImpl)callbackManager).onActivityResult(requestCode, resultCode, data);
        // The links list is redrawn after any returning activity, whatever the request code.
        RecyclerView linksList = (RecyclerView)this.findCachedView(AppIds.linksList);
        Intrinsics.checkNotNullExpressionValue(linksList, "linksList");
        RecyclerView.Adapter adapter = linksList.getAdapter();
        // The adapter is null when the category had no links or no category extra was given, and
        // then nothing is refreshed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static access to the activity's category, used by the chat action, the map callback and
     * ClickHandler. It throws UninitializedPropertyAccessException when onCreate had no category
     * extra.
     */
    public static final Category getCategory(CategoryDetailActivity activity) {
        Category category = activity.category;
        if (category == null) {
            Intrinsics.throwUninitializedPropertyAccessException("category");
            throw null;
        }
        return category;
    }
    
    /**
     * Looks up a view by resource id and caches it. A null from findViewById is stored too, but a
     * null entry is not treated as a hit, so the lookup repeats next time.
     */
    public View findCachedView(int id) {
        // The map is created on the first call, not in a constructor.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
