/*
 * Opens the profile and news tabs, the image viewer and the place search through the test phone
 * and checks what each shows. Facebook login is faked with system properties. Teardown clears
 * those properties, the current token and profile, and the PreferenceStore singleton, so the next
 * test starts signed out.
 */
package com.evverex.touristchatlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evverex.touristchatlite.facebookPlaces.FacebookSearch;
import com.evverex.touristchatlite.main.BottomNavActivity;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.widget.ProfilePictureView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.location.PreferenceStore;
import shell.Phone;
import testutil.Backend;

/** Profile and news tabs, the image viewer and the place search. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final Phone phone = new Phone();

    @After
    public void signOut() {
        System.clearProperty("app.facebook.token");
        System.clearProperty("app.facebook.name");
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        // Cleared so that no store instance carries over into the next test.
        PreferenceStore.instance = null;
    }

    private void openTab(String tab) throws Exception {
        // Each test gets a fresh backend before the splash screen runs.
        Backend.start();
        phone.open(SplashScreen.class, null);
        assertTrue(phone.waitFor(5, () -> phone.top() instanceof BottomNavActivity));
        assertTrue(phone.tap(tab));
    }

    @Test
    public void profileLoadsTermsAndLoginShowsNamePictureAndStoresToken() throws Exception {
        openTab("navigation_profile");
        WebView terms = (WebView) phone.find("terms");
        // The terms page loads as soon as the profile tab opens, before any login.
        assertEquals("https://www.app-site.example/redirect/privacy.php", shadowOf(terms).getLastLoadedUrl());
        assertEquals("", ((TextView) phone.find("profileName")).getText().toString());
        System.setProperty("app.facebook.token", "seed-fb-token-anna");
        System.setProperty("app.facebook.name", "Anna Rossi");
        // With both properties set, the login tap succeeds with this token and name.
        assertTrue(phone.tap("loginButton"));
        assertEquals("Anna Rossi", ((TextView) phone.find("profileName")).getText().toString());
        // The picture is keyed to the Facebook user id of the token that is now current.
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(),
                ((ProfilePictureView) phone.find("profilePicture")).getProfileId());
        // The token is saved under the same preference key that ApiClientTest sets before its API
        // calls.
        assertEquals("seed-fb-token-anna", PreferenceStore.getInstance(phone.top())
                .preferences.getString("facebookAccessToken", null));
    }

    @Test
    public void aProfileNotLoadedYetShowsOnArrivalAndNotAfterTheViewIsGone() throws Exception {
        openTab("navigation_home");
        // The token has no profile yet, so the tab opens with an empty name.
        AccessToken.setCurrentAccessToken(new AccessToken("seed-fb-token-anna", "fb1"));
        assertTrue(phone.tap("navigation_profile"));
        TextView name = (TextView) phone.find("profileName");
        assertEquals("", name.getText().toString());
        Profile.setCurrentProfile(new Profile("fb1", "Anna Rossi"));
        // A profile that arrives later fills in the name while the tab is shown.
        assertEquals("Anna Rossi", name.getText().toString());
        Fragment profile = ((FragmentActivity) phone.top()).getSupportFragmentManager()
                .findFragmentById(com.evverex.she.hire.tbf.R.id.nav_host_fragment).getChildFragmentManager().getFragments().get(0);
        // Detaching the profile fragment removes its view, so a later profile change must leave
        // the old TextView as it was.
        profile.getParentFragmentManager().beginTransaction().detach(profile).commitNow();
        Profile.setCurrentProfile(new Profile("fb1", "Anna R."));
        assertEquals("Anna Rossi", name.getText().toString());
    }

    @Test
    public void newsLoadsItsPage() throws Exception {
        openTab("navigation_news");
        WebView news = (WebView) phone.find("news");
        // The news tab loads its page as soon as it opens.
        assertEquals("https://www.app-site.example/redirect/news.php", shadowOf(news).getLastLoadedUrl());
    }

    @Test
    public void imageViewerShowsPictureAndUpCloses() throws Exception {
        File file = File.createTempFile("picture", ".png");
        // A 40×30 PNG written to a temp file; a width of 40 shows the viewer decoded the very file
        // named in the url extra.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        phone.open(ImageViewer.class, new Intent().putExtra("url", file.getAbsolutePath()));
        ImageView image = (ImageView) phone.find("image");
        assertTrue(phone.waitFor(5, () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40));
        ImageViewer viewer = (ImageViewer) phone.top();
        // The Up button finishes the viewer.
        assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void facebookSearchHasTitleAndSearchBox() throws Exception {
        phone.open(FacebookSearch.class, null);
        FacebookSearch search = (FacebookSearch) phone.top();
        assertEquals("Search a place", search.getTitle().toString());
        SearchView box = (SearchView) phone.find("action_search");
        assertTrue(box.isShown());
        // Typing into the search box sets its query text.
        assertTrue(phone.type("action_search", "Torre di Pisa"));
        assertEquals("Torre di Pisa", box.getQuery().toString());
    }
}
