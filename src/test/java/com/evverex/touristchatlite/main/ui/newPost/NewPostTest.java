/*
 * Drives the app in Robolectric from the splash screen to the new-post tab against a fresh
 * backend, then checks a publish by reading the wall adapter's JSON row and fetching the uploaded
 * picture back from the server. Picture sources are answered at the intent level: choose taps the
 * picture button and a chooser row and catches the activity started for a result, and the test
 * answers it with bytes either in the camera's output file or behind a registered content URI.
 * setUp waits for the wall's first load before tapping the tab.
 */
package com.evverex.touristchatlite.main.ui.newPost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.feed.adapter.AdvAdapter;
import backend.BackendServer;
import com.evverex.touristchatlite.SplashScreen;
import com.evverex.touristchatlite.main.BottomNavActivity;
import com.facebook.AccessToken;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import shell.Phone;
import testutil.Backend;

/** The new-post tab: place, picture from camera or gallery, publish through the sign-in and the upload. */
@RunWith(RobolectricTestRunner.class)
public class NewPostTest {
    private BackendServer server;
    private Phone phone;

    @Before
    public void openNewPost() throws Exception {
        // Backend.start comes first: it points app.server at the new server and clears the app's
        // statics, so the phone opened below talks to this server with no cached session.
        server = Backend.start();
        System.setProperty("app.facebook.token", "seed-fb-token-anna");
        phone = new Phone().open(SplashScreen.class, null);
        assertTrue(phone.waitFor(5, () -> phone.top() instanceof BottomNavActivity));
        assertTrue(phone.waitFor(10, () -> phone.find("Bruno") != null)); // the wall's first load is in
        assertTrue(phone.tap("navigation_new_post"));
    }

    @After
    public void signOut() {
        // The current token is a static, so leaving it set would carry this test's sign-in into
        // the next test.
        AccessToken.setCurrentAccessToken(null);
        System.clearProperty("app.facebook.token");
    }

    /**
     * A solid-coloured bitmap of the given pixel size, compressed to JPEG at quality 90; only its
     * width and height matter, as the tests compare them with what comes back after the upload.
     */
    private static byte[] jpeg(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The picture button, then a row of the chooser; returns the picker the app started for a result. */
    private ShadowActivity.IntentForResult choose(String row) {
        assertTrue(phone.tap("pictureClick"));
        assertTrue(phone.tap(row));
        return shadowOf(phone.top()).getNextStartedActivityForResult();
    }

    /**
     * The chooser must have started ACTION_PICK; the bytes are registered for the URI before the
     * result naming it is delivered, so a read made while the result is handled finds them, and
     * the 0.3 s idle gives the app time to show the picture.
     */
    private void pickFromGallery(byte[] picture) {
        ShadowActivity.IntentForResult pick = choose("Gallery\nPick a picture from the gallery");
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(phone.top().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(phone.top()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        phone.idle(0.3);
    }

    /** Publish, confirm, and the wall's row of the post that the app went to. */
    private JsonNode publishAndFindOnWall(String text) {
        assertTrue(phone.tap("publish"));
        assertTrue(phone.tap("Publish"));
        assertTrue(phone.waitFor(10, () -> phone.find(text) != null));
        RecyclerView list = (RecyclerView) phone.find("listOfAds");
        // Scans the adapter's items rather than the screen, so the caller gets the stored row with
        // its source, gps and payload; visible text with no matching row still fails.
        for (JsonNode item : ((AdvAdapter) list.getAdapter()).items)
            if (text.equals(item.path("payload").path("text").asText())) return item;
        throw new AssertionError("not on the wall: " + text);
    }

    private static Bitmap download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void textWithPictureIsPostedAndShowsOnTheWall() throws Exception {
        assertTrue(phone.waitFor(2, () -> "Pisa \u00b7 PI".contentEquals(((TextView) phone.find("location")).getText())));
        phone.type("message", "Hello from the tower");
        // the keyboard takes half the screen: the bottom bar hides until it closes
        Display display = ShadowDisplay.getDefaultDisplay();
        int height = display.getHeight();
        shadowOf(display).setHeight(height / 2);
        phone.find("message").requestLayout();
        phone.idle(0.2);
        assertEquals(View.GONE, phone.top().findViewById(com.evverex.she.hire.tbf.R.id.nav_view).getVisibility());
        shadowOf(display).setHeight(height);
        phone.find("message").requestLayout();
        phone.idle(0.2);
        assertNotNull(phone.find("nav_view"));

        ShadowActivity.IntentForResult camera = choose("Camera\nTake a new picture with the camera");
        // The camera is asked to write to the EXTRA_OUTPUT URI and its result carries no data, so
        // the test writes the 800 x 600 JPEG into the pictures folder under that URI's last path
        // segment before answering RESULT_OK.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(phone.top().getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.write(shot.toPath(), jpeg(800, 600));
        shadowOf(phone.top()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        phone.idle(0.3);
        assertNotNull(((ImageView) phone.find("picture")).getDrawable());

        JsonNode post = publishAndFindOnWall("Hello from the tower");
        assertEquals("Anna", post.path("source").path("publicNick").asText());
        assertEquals("en", post.path("payload").path("l").asText());
        assertEquals(ApiClient.latitude, post.path("gps").path("lat").asDouble(), 1e-9);
        String url = post.path("payload").path("imageUrl").asText();
        // The server files uploads under the session user's id, so the URL names the signed-in
        // user's folder; a width of 800 means no halving, since one halving of 800 x 600 gives 400
        // x 300, under 1024.
        assertTrue(url, url.startsWith(server.url() + "/api/v2/downloads/u1001/") && url.endsWith(".jpg"));
        assertEquals(800, download(url).getWidth());
    }

    @Test
    public void textOnlyPostThenFailedUploadShowsTheError() throws Exception {
        // With permissions refused the picture button must not open the chooser; they are allowed
        // again before the gallery pick below.
        phone.allowPermissions = false;
        assertTrue(phone.tap("pictureClick"));
        assertNull("no storage permission, no chooser", phone.find("Gallery\nPick a picture from the gallery"));
        phone.allowPermissions = true;
        pickFromGallery(jpeg(400, 300));
        assertTrue(phone.tap("removeImage"));
        assertNull(phone.find("picture"));
        assertNotNull(phone.find("pictureClick"));
        assertTrue(phone.tap("publish"));
        // With blank text and no picture, publish must open no confirmation, which the absent
        // Cancel button shows.
        assertNull("blank text, no picture: nothing", phone.find("Cancel"));

        phone.type("message", "Just words");
        assertFalse(publishAndFindOnWall("Just words").path("payload").has("imageUrl"));

        // signed in now; the server goes away before the picture is uploaded
        assertTrue(phone.tap("navigation_new_post"));
        phone.type("message", "Lost picture");
        pickFromGallery(jpeg(400, 300));
        // The server stops after the pick, so the failure comes on publish; the typed text must
        // still be in the field once the error is closed.
        server.stop();
        assertTrue(phone.tap("publish"));
        assertTrue(phone.tap("Publish"));
        assertTrue(phone.waitFor(10, () -> phone.find("Server error, try again later") != null));
        assertTrue(phone.tap("Close"));
        assertNotNull(phone.find("Lost picture"));
    }

    @Test
    public void largePictureIsShownDownscaledAndTurnedAndUploadedAtHalfSize() throws Exception {
        File big = File.createTempFile("big", ".jpg");
        Files.write(big.toPath(), jpeg(4200, 3000));
        ExifInterface exif = new ExifInterface(big.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        pickFromGallery(Files.readAllBytes(big.toPath()));
        big.delete();

        // sampled down to the view (288 x 240 here) on its tighter side, not below it
        ImageView picture = (ImageView) phone.find("picture");
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // Any sample of the 3000-pixel height between the view's height and twice it passes: with
        // the 240-pixel view a sample of 8 gives 375 and passes, while 16 gives 187, below the
        // view.
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getHeight() >= picture.getHeight() && shown.getHeight() < 2 * picture.getHeight());
        assertEquals(90f, picture.getRotation(), 0);

        // uploaded at the largest halving that keeps both half-sides at 1024 or more
        phone.type("message", "Big one");
        Bitmap uploaded = download(publishAndFindOnWall("Big one").path("payload").path("imageUrl").asText());
        // From 4200 x 3000 one halving gives 2100 x 1500, whose halves 1050 x 750 would put a side
        // under 1024, so it stops there; the width staying 2100 shows the EXIF turn is not applied
        // to the uploaded pixels.
        assertEquals(2100, uploaded.getWidth());
        assertEquals(1500, uploaded.getHeight());
    }
}
