/*
 * Runs the wall tab end to end against a fresh backend per test: each test opens the app signed
 * out from the splash screen, waits for a seeded distance label, then checks rows through the
 * adapter's JSON items and the views of laid-out rows. fragment reads the wall's ListFragment out
 * of the nav host's child fragments to reach its view models, ids joins the items' ids, and click
 * presses a view inside a row and returns the activity the application was asked to start.
 * tearDown clears the location and token properties the tests set.
 */
package com.evverex.touristchatlite.main.ui.wall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.catalog.model.Category;
import app.feed.adapter.AdvAdapter;
import app.feed.adapter.OpenChatAction;
import app.location.PreferenceStore;
import backend.BackendServer;
import com.evverex.she.hire.tbf.R;
import com.evverex.touristchatlite.SplashScreen;
import com.facebook.AccessToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shell.Phone;
import testutil.Backend;
import testutil.Internals;

/** The wall tab through the app against the backend replacement (a tall screen, so every row is laid out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class WallTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        AccessToken.setCurrentAccessToken(null);
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        for (String p : new String[]{"app.location.settingsFail", "app.location.lat", "app.location.lon", "app.facebook.token"})
            System.clearProperty(p);
        AccessToken.setCurrentAccessToken(null);
    }

    private static Phone wall() {
        Phone phone = new Phone().open(SplashScreen.class, null);
        assertTrue(phone.waitFor(10, () -> phone.find("238 m") != null));
        return phone;
    }

    private static ListFragment fragment(Phone phone) {
        // Assumes the wall is the nav host's first child fragment; on another tab this cast fails.
        return (ListFragment) ((FragmentActivity) phone.top()).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getFragments().get(0);
    }

    private static String ids(Phone phone) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) phone.find("listOfAds")).getAdapter();
        // Null while no adapter is set; rows with no id, the ad slots, give empty entries, so
        // "post-1,,ad-1,ad-2" is a post, a slot and two ads.
        return adapter == null ? null : ((AdvAdapter) adapter).items.stream().map(n -> n.path("id").asText()).collect(Collectors.joining(","));
    }

    private static Intent click(Phone phone, int position, int id) {
        RecyclerView list = (RecyclerView) phone.find("listOfAds");
        // The view holder is null for a row that isn't laid out, hence the tall screen; the
        // application's shadow returns the next started activity, or null when none was started.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void wallShowsNearbyRowsWithDistanceThenReloadsOnRangeAndRefresh() throws Exception {
        Phone phone = wall();
        // start range 20 (4 km): the post, an ad slot, then the ads nearest first
        assertEquals("post-1,,ad-1,ad-2", ids(phone));
        assertNotNull(phone.find("Bruno"));
        assertNotNull(phone.find("1 hour ago"));
        assertNotNull(phone.find("Anyone up for a walk along the river this evening?"));
        assertNotNull(phone.find("752 m"));
        assertNotNull(phone.find("\uD83C\uDDEE\uD83C\uDDF9"));
        assertNotNull(phone.find("adview"));
        phone.tap("km100");
        // The backend takes range / 5 as its radius in km, so 500 reaches 100 km where the
        // starting 20 reached 4 km; the reload adds post-2, ad-3 to ad-5 and a second slot.
        assertEquals(500, fragment(phone).adsViewModel.adRange);
        assertTrue(phone.waitFor(5, () -> "post-1,,post-2,ad-1,ad-2,ad-3,,ad-4,ad-5".equals(ids(phone))));
        assertNotNull(phone.find("15 km"));
        // With the backend stopped a pull must show the error text; Backend.start then points
        // app.server at the new server and resets the app's statics before the next pull.
        backend.stop();
        Internals.pull(phone.find("swipeRefresh"));
        assertTrue(phone.waitFor(5, () -> phone.find("noListError") != null));
        backend = Backend.start(); // back again: the next load hides the error text
        Internals.pull(phone.find("swipeRefresh"));
        assertTrue(phone.waitFor(5, () -> phone.find("noListError") == null));
        assertNotNull(phone.find("15 km"));
    }

    @Test
    public void gpsHintAsksThePermissionThenStartsThePendingSettingsResolution() {
        // These properties make the location settings check fail with a resolution and fix the
        // fetched position at 43.77, 11.25.
        System.setProperty("app.location.settingsFail", "true");
        System.setProperty("app.location.lat", "43.77");
        System.setProperty("app.location.lon", "11.25");
        Phone phone = wall();
        phone.tap("enableGps"); // permission 56, granted: the settings check fails with a resolution
        assertTrue(phone.waitFor(3, () -> fragment(phone).navViewModel.pendingRequest != null));
        assertNotNull(phone.find("enableGps"));
        phone.tap("enableGps"); // the resolution (955) is accepted: BottomNavActivity fetches the location
        assertEquals(955, shadowOf(phone.top()).getLastIntentSenderRequest().requestCode);
        // At that position only ad-5 is in range, followed by one ad slot, and the hint must be
        // gone.
        assertTrue(phone.waitFor(5, () -> "ad-5,".equals(ids(phone))));
        assertNull(phone.find("enableGps"));
        assertEquals(11.25, ApiClient.longitude, 1e-9);
    }

    @Test
    public void rowTapsOpenTheImageTheCategoryAndTheChat() throws Exception {
        System.setProperty("app.facebook.token", "seed-fb-token-anna");
        Phone phone = wall(); // post-1 (Bruno), slot, ad-1 (Anna, a category), ad-2 (no source, no user)
        // Position 3 is ad-2, whose banner opens the image viewer; position 2 is ad-1, whose
        // banner and open button must both open its category.
        Intent image = click(phone, 3, R.id.banner);
        assertEquals("com.evverex.touristchatlite.ImageViewer", image.getComponent().getClassName());
        assertEquals("https://img.example.com/bookshop.jpg", image.getStringExtra("url"));
        for (int id : new int[]{R.id.banner, R.id.openClick}) {
            Intent category = click(phone, 2, id);
            assertEquals("com.evverex.touristchatlite.categoryDetail.CategoryDetailActivity", category.getComponent().getClassName());
            assertEquals("cat-cafe", ((Category) category.getParcelableExtra("category")).id);
        }
        // With neither source nor user, ad-2's Send message button must be GONE.
        assertEquals(android.view.View.GONE, ((RecyclerView) phone.find("listOfAds")).findViewHolderForAdapterPosition(3)
                .itemView.findViewById(R.id.sendMessageClick).getVisibility());
        // no session: Send message signs in first, then opens the chat with the source's id
        Intent chat = click(phone, 0, R.id.sendMessageClick);
        // The sign-in leaves a result listener on the fragment and stores the Facebook token in
        // preferences under facebookAccessToken before the chat opens with the poster's id.
        assertNotNull(fragment(phone).activityResultListener);
        assertEquals("seed-fb-token-anna", PreferenceStore.getInstance(phone.top()).preferences.getString("facebookAccessToken", null));
        assertEquals("com.evverex.touristchatlite.chat.Chat", chat.getComponent().getClassName());
        assertEquals("u1002", chat.getStringExtra("senderId"));
        // the source's id wins over the user; without a source the user; a blank user opens nothing
        ObjectMapper m = new ObjectMapper();
        List<JsonNode> rows = List.of(m.readTree("{\"source\":{\"id\":\"s1\"},\"user\":\"u9\",\"now\":0,\"bannerUrl\":\"http://img.example.com/x.jpg\"}"),
                m.readTree("{\"user\":\"u1001\"}"), m.readTree("{\"user\":\" \"}"));
        // A hand-made adapter over three JSON rows replaces the wall's; the idle lets the list lay
        // them out before position 0 is clicked.
        AdvAdapter adapter = new AdvAdapter(rows, fragment(phone));
        ((RecyclerView) phone.find("listOfAds")).setAdapter(adapter);
        phone.idle(0.3);
        // The row's http banner URL must be opened as https.
        assertEquals("https://img.example.com/x.jpg", click(phone, 0, R.id.banner).getStringExtra("url"));
        String[] expected = {"s1", "u1001", null};
        // OpenChatAction is invoked directly for each row; a null next activity stands for no chat
        // opened.
        for (int i = 0; i < rows.size(); i++) {
            new OpenChatAction(adapter, i, fragment(phone)).invoke();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(expected[i], next == null ? null : next.getStringExtra("senderId"));
        }
    }
}
