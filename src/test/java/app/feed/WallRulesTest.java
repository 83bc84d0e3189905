/*
 * Checks the wall's rules end to end: how the view model merges and orders posts and ads with ad
 * slots, the distance and language text shown on a row, and the distance comparator. Rows are
 * written as single-quoted JSON and converted. Every sample point shares the device's longitude,
 * so distance depends on latitude alone.
 */
package app.feed;

import static org.junit.Assert.*;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.feed.adapter.AdvAdapter;
import app.feed.adapter.AdvertHolder;
import app.feed.facebook.GpsDistanceComparator;
import app.feed.facebook.WallAdsViewModel;
import com.evverex.she.hire.tbf.R;
import com.evverex.touristchatlite.main.ui.wall.ListFragment;
import com.facebook.AccessToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shell.Phone;
import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class WallRulesTest {
    private static final ObjectMapper M = new ObjectMapper();

    private static JsonNode json(String text) throws Exception {
        // Single quotes become double quotes, so the literals in this class must not contain an
        // apostrophe.
        return M.readTree(text.replace('\'', '"'));
    }

    private static String row(String id, String user, double lat) {
        return "{'id':'" + id + "','user':'" + user + "','gps':{'lat':" + lat + ",'lon':10.3966306}}";
    }

    @Test
    public void postsThenAdsEachNearestFirstWithAnAdSlotAfterTheFirstAndEveryFourthRow() throws Exception {
        String demo = "448c04cc902f226f83745291ad080da6";
        Backend.start(json("{'users':[{'id':'u1','publicNick':'Uno'}],'posts':["
                + row("p3km", "u1", 43.75) + "," + row("p1km", "", 43.732) + "," + row("pDemo", demo, 43.741) + "],'ads':["
                + row("a5km", "", 43.768) + "," + row("a0", "u1", 43.7231) + "," + row("a4km", "", 43.759) + "]}"));
        // With no Facebook token the wall loads as a signed-out user.
        AccessToken.setCurrentAccessToken(null);
        ApiClient.latitude = 43.7230111;
        ApiClient.longitude = 10.3966306;
        WallAdsViewModel model = new WallAdsViewModel();
        // Large enough to keep every sample, the farthest of which is about 5 km away.
        model.adRange = 500;
        model.loadAds(RuntimeEnvironment.getApplication());
        assertTrue(new Phone().waitFor(10, () -> model.adsLiveData.getValue() != null));
        List<JsonNode> rows = model.adsLiveData.getValue();
        // Posts come first and ads after, each sorted nearest first. A latitude step of about
        // 0.009 degrees is about 1 km, so p1km, pDemo and p3km lie at about 1, 2 and 3 km. Empty
        // slots sit at index 1 and 6: after the first row, then after four more rows (pDemo, p3km,
        // a0, a4km).
        assertEquals("p1km,,pDemo,p3km,a0,a4km,,a5km", rows.stream().map(n -> n.path("id").asText()).collect(Collectors.joining(",")));
        // An ad slot is an empty JSON object, so its size is 0 and its id reads as empty.
        assertEquals(0, rows.get(1).size());
        assertEquals(demo, rows.get(2).path("source").path("id").asText());
        // The demo id gets a fixed nick although it isn't in the users list, while a0's user u1 is
        // joined to its nick from that list.
        assertEquals("demo_user", rows.get(2).path("source").path("publicNick").asText());
        assertEquals("Uno", rows.get(4).path("source").path("publicNick").asText());
        // a0 is 0.0000889 degrees north of the device, which is about 9.9 m.
        assertEquals(9.9, rows.get(4).path("gps").path("distance").asDouble(), 0.1);
        assertEquals(5000, rows.get(7).path("gps").path("distance").asDouble(), 50);
    }

    @Test
    public void rowShowsTheDistanceInMetresOrKilometresAndTheLanguageFlag() throws Exception {
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // Distances under 1000 m are truncated to whole metres (999.7 gives 999 m). 1500 m and
        // 6999 m show as kilometres with one decimal (1.5 km, 7.0 km), while 12800 m shows as a
        // truncated whole 12 km. A row without gps shows empty text. The language comes from
        // 'language', or else from payload.l, and an unknown code shows as its upper-case letters.
        String[][] cases = {
                {"'gps':{'distance':999.7},'language':'it'", "999 m", "\uD83C\uDDEE\uD83C\uDDF9"},
                {"'gps':{'distance':1500},'payload':{'l':'en'}", "1.5 km", "\uD83C\uDDEC\uD83C\uDDE7"},
                {"'gps':{'distance':6999},'language':'en-PH'", "7.0 km", "\uD83C\uDDF5\uD83C\uDDED"},
                {"'gps':{'distance':12800},'language':'xx'", "12 km", "XX"},
                {"'language':'de'", "", "\uD83C\uDDE9\uD83C\uDDEA"},
        };
        for (String[] c : cases) {
            AdvAdapter adapter = new AdvAdapter(List.of(json("{'user':'u1'," + c[0] + "}")), new ListFragment());
            AdvertHolder holder = (AdvertHolder) adapter.onCreateViewHolder(parent, AdvAdapter.ADVERT_TYPE);
            adapter.onBindViewHolder(holder, 0);
            assertEquals(c[1], holder.distanceView.getText().toString());
            assertEquals(c[2], ((TextView) holder.itemView.findViewById(R.id.language)).getText().toString());
        }
    }

    @Test
    public void comparatorOrdersByGpsDistanceForBothTypesAndRejectsOthers() throws Exception {
        for (int type = 0; type < 2; type++) {
            List<JsonNode> rows = new ArrayList<>();
            for (double d : new double[]{300, 12.5, 7000, 0}) rows.add(json("{'gps':{'distance':" + d + "}}"));
            rows.sort(new GpsDistanceComparator<>(type));
            assertEquals("[0.0, 12.5, 300.0, 7000.0]", rows.stream().map(n -> n.get("gps").get("distance").asDouble()).collect(Collectors.toList()).toString());
        }
        JsonNode a = json("{'gps':{'distance':1}}");
        // Any type other than 0 or 1 makes compare throw NullPointerException, and this assertion
        // pins that down.
        assertThrows(NullPointerException.class, () -> new GpsDistanceComparator<JsonNode>(2).compare(a, a));
    }
}
