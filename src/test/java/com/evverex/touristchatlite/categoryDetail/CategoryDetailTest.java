/*
 * Tests the category detail screen and the catalog model behind it. Screen tests open
 * CategoryDetailActivity with a Category parsed from the backend seed, find views by key through
 * Phone, and catch the activities a click starts through the application's shadow. Model tests
 * parse the seed with Category.fromJson, send it through a Parcel and back, and run
 * DownloadProductsJob directly against a backend seeded with extra products. Tests that change
 * app.server, the Facebook token or the default locale restore them in finally blocks, so later
 * tests see the working backend and the usual language.
 */
package com.evverex.touristchatlite.categoryDetail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evverex.she.hire.tbf.R;
import com.evverex.touristchatlite.chat.Chat;
import com.facebook.AccessToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.catalog.model.Category;
import app.catalog.model.Listing;
import app.catalog.model.Venue;
import app.category.detail.CategoryDetailViewModel;
import app.category.detail.DownloadProductsJob;
import kotlinx.coroutines.GlobalScope;
import shell.Phone;
import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class CategoryDetailTest {
    /**
     * One shared Jackson mapper, used to parse the product JSON snippets.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The detail screen opened with the Intent the wall builds for a row whose categoryDetail is the given seed category. */
    private static Phone open(int category) throws Exception {
        // As the tests below read the seed, index 0 is the cafe, 1 the bakery and 2 the museum.
        Intent intent = new Intent().putExtra("category", Category.fromJson(Backend.seed().path("categories").get(category)));
        return new Phone().open(CategoryDetailActivity.class, intent);
    }

    /** Taps a view and returns the activity it started, before the phone takes it. */
    private Intent click(Phone phone, String key) {
        View v = phone.find(key);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each click sees only
        // the activity it started itself.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void seededCategoryShowsItsDetailsAndProductsArrive() throws Exception {
        Backend.start();
        Phone phone = open(0);
        assertEquals("Sample Cafe", text(phone, "titleCat"));
        // The street comes first, then city, region and area on the second line.
        assertEquals("1 Sample Street\nPisa, Tuscany, Centro", text(phone, "address"));
        // The two phone numbers are joined by two spaces.
        assertEquals("+39 050 000 0001  +39 300 000 0001", text(phone, "phone"));
        assertNotNull(phone.find("Menu"));
        assertNotNull(phone.find("Partner Bakery"));
        // Products arrive by a separate download after the screen opens, so they are polled for.
        assertTrue(phone.waitFor(5, () -> phone.find("Cafe tour") != null));
        assertNotNull(phone.find("products"));
        assertNotNull(phone.find("Espresso"));
        d.g.b.c.j.f.b map = ((MapView.a) ((MapView) phone.find("mapView")).i.a).b.map.a;
        // Joining the camera target and zoom into one string lets a single assertion check both.
        assertEquals("lat/lng: (43.729,10.401) 11.0", map.cameraTarget + " " + map.cameraZoom);
        assertEquals("lat/lng: (43.729,10.401)", map.markerPosition.toString());
        // This product has no URL of its own, so its link is built from the category, the owner
        // and the product id.
        assertEquals(Uri.parse("https://www.listings.example/buy/cat-cafe/u1001/prod-2"), click(phone, "Cappuccino voucher").getData());
    }

    @Test
    public void linksOpenTheirUrlOrTheDownloadedCategory() throws Exception {
        Backend.start();
        Phone phone = open(0);
        Intent menu = click(phone, "Menu");
        // A link that carries a URL opens it with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, menu.getAction());
        assertEquals(Uri.parse("https://cafe.example.com/menu"), menu.getData());
        // The bakery link has no URL, so tapping it downloads that category and shows its detail.
        phone.tap("Partner Bakery");
        assertTrue(phone.waitFor(5, () -> phone.find("Sample Bakery") != null));
        // The bakery's email is empty, so the email row is hidden while the contacts label stays.
        assertNull(phone.find("email"));
        assertNotNull(phone.find("contactsLabel"));
        phone.back();
        assertEquals("Sample Cafe", text(phone, "titleCat"));
        // the backend can't be reached: the download fails with a toast, and no screen opens
        String server = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:1");
        try {
            ShadowToast.reset();
            phone.tap("Partner Bakery");
            assertTrue(phone.waitFor(5, () -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(app.getString(R.string.errorServer), ShadowToast.getTextOfLatestToast());
            // A failed download leaves the cafe's detail on top.
            assertEquals("Sample Cafe", text(phone, "titleCat"));
        } finally {
            System.setProperty("app.server", server);
        }
    }

    @Test
    public void categoryWithoutVenueSenderPhotosOrLinksHidesThoseParts() throws Exception {
        Backend.start();
        Phone phone = open(2);
        assertEquals("Sample Museum", text(phone, "titleCat"));
        // A second of idling lets the product download finish, so the nulls below are not just
        // things that haven't loaded yet.
        phone.idle(1);
        for (String id : new String[]{"imageView", "address", "phone", "email", "contactsLabel", "contactsIcon",
                "sendMessage", "sendMessageClick", "link", "linksList", "products"}) {
            assertNull(id, phone.find(id));
        }
    }

    @Test
    public void contactsOpenMapsSendMessageSignsInThenOpensTheChatAndBackCloses() throws Exception {
        Backend.start();
        // With no current Facebook token, sending a message has to sign in first, and that login
        // yields the token from app.facebook.token.
        AccessToken.setCurrentAccessToken(null);
        System.setProperty("app.facebook.token", "seed-fb-token-bruno");
        try {
            Phone phone = open(0);
            // The expected map intent views a geo URI that carries the coordinates both as point
            // and as query, limited to the Google Maps package; filterEquals compares action, data
            // and package but not extras.
            Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:43.729,10.401?q=43.729,10.401"))
                    .setPackage("com.google.android.apps.maps");
            assertTrue(geo.filterEquals(click(phone, "contactsIcon")));

            assertTrue(phone.tap("sendMessageClick"));
            assertTrue(phone.top() instanceof Chat);
            // The chat opens with the category's sender as the partner.
            assertEquals("u1001", phone.top().getIntent().getStringExtra("senderId"));
            assertEquals("seed-fb-token-bruno", AccessToken.getCurrentAccessToken().getToken());

            // A fresh detail screen, opened only to check that its back button finishes it.
            Phone detail = open(0);
            detail.tap("back");
            assertNull(detail.top());
        } finally {
            AccessToken.setCurrentAccessToken(null);
            System.clearProperty("app.facebook.token");
        }
    }

    @Test
    public void productUrlFallsBackToWebBuyUrlOrSellable() throws Exception {
        ObjectNode seed = Backend.seed();
        // Each product tests one step of the fallback: url first, web when url is empty, then
        // buyUrl, and for a product that is only sellable a generated buy link.
        String[][] products = {{"p-url", "{\"url\":\"https://x/u\",\"web\":\"https://x/w\"}"},
                {"p-web", "{\"url\":\"\",\"web\":\"https://x/w\",\"buyUrl\":\"https://x/b\"}"},
                {"p-buy", "{\"buyUrl\":\"https://x/b\",\"sellable\":1}"}, {"p-sell", "{\"sellable\":1}"}};
        for (String[] p : products) {
            seed.withArray("products").add(((ObjectNode) JSON.readTree(p[1]))
                    .put("id", p[0]).put("user", "u1002").put("category", "cat-bakery").put("title", p[0]));
        }
        Backend.start(seed);
        CategoryDetailViewModel model = new CategoryDetailViewModel();
        // The job runs at once on GlobalScope rather than from a screen; idling the main looper
        // then delivers its result into model.links.
        new DownloadProductsJob(GlobalScope.INSTANCE, model, app, "cat-bakery", "u1002").run();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> urls = new ArrayList<>();
        for (Listing l : model.links.getValue()) urls.add(l.getId() + " " + l.getUrl());
        // The seeded prod-4 comes first with a share link; the added products follow in the order
        // they were added, p-sell with a buy link built the same way the screen builds one.
        assertEquals(List.of("prod-4 https://www.listings.example/share/cat-bakery/u1002/prod-4", "p-url https://x/u",
                "p-web https://x/w", "p-buy https://x/b", "p-sell https://www.listings.example/buy/cat-bakery/u1002/p-sell"), urls);
    }

    @Test
    public void fromJsonReadsTranslationsPhotosVenueAndLinks() throws Exception {
        JsonNode categories = Backend.seed().path("categories");
        Locale locale = Locale.getDefault();
        // With German as the default locale, fromJson picks the German translations of title and
        // description.
        Locale.setDefault(Locale.GERMAN);
        Category cafe;
        try {
            cafe = Category.fromJson(categories.get(0));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("Beispielcafé", cafe.title);
        assertEquals("Ein kleines Café mit Kaffee und Gebäck.", cafe.description);
        assertEquals(List.of("https://img.example.com/cafe-front.jpg", "https://img.example.com/cafe-inside.jpg"), cafe.photos);
        assertEquals(new Venue("PO Box 12", "Tuscany", "Centro", "Pisa", "1 Sample Street", "+39 050 000 0001",
                "+39 300 000 0001", "info@cafe.example.com"), cafe.venue);
        assertEquals(43.729, cafe.latitude, 0);
        assertEquals("u1001", cafe.sender);
        assertEquals("https://img.example.com/menu-icon.png", cafe.links.get(0).icon);
        assertEquals("https://cafe.example.com/menu", cafe.links.get(0).url);
        assertEquals("cat-bakery", cafe.links.get(1).id);
        assertEquals("https://img.example.com/bakery-icon.png", cafe.links.get(1).icon);
        // A link to another category carries that category's id and an empty URL.
        assertEquals("", cafe.links.get(1).url);

        Category bakery = Category.fromJson(categories.get(1));
        assertEquals("Sample Bakery", bakery.title);
        assertEquals(List.of("https://img.example.com/bakery.jpg"), bakery.photos);
        assertEquals("", bakery.venue.email);

        Category museum = Category.fromJson(categories.get(2));
        assertEquals(List.of(), museum.photos);
        // For the museum, missing text fields of the venue become empty strings, while the phones
        // and the email become null.
        assertEquals(new Venue("", "", "", "", "", null, null, null), museum.venue);
        assertEquals(List.of(), museum.links);
        assertNull(museum.sender);
    }

    @Test
    public void parcelRoundTripKeepsVenueAndLinks() throws Exception {
        JsonNode categories = Backend.seed().path("categories");
        for (int i = 0; i < 3; i++) {
            Category category = Category.fromJson(categories.get(i));
            Parcel parcel = Parcel.obtain();
            category.writeToParcel(parcel, 0);
            // A marker written after the category; reading it back proves createFromParcel
            // consumed exactly what writeToParcel wrote.
            parcel.writeString("end");
            parcel.setDataPosition(0);
            assertEquals(category, Category.CREATOR.createFromParcel(parcel));
            assertEquals("end", parcel.readString());
            parcel.recycle();
        }
    }
}
