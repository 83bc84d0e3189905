/*
 * Checks that, with the seeded backend running, the splash screen hands over within five seconds
 * to the bottom navigation activity, which shows the ads list and the navigation bar.
 */
package com.evverex.touristchatlite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evverex.touristchatlite.main.BottomNavActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shell.Phone;
import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOverToTheWall() throws Exception {
        // The backend is started before the splash opens, so the calls made on the way to the wall
        // reach it.
        Backend.start();
        Phone phone = new Phone().open(SplashScreen.class, null);
        assertTrue(phone.waitFor(5, () -> phone.top() instanceof BottomNavActivity));
        assertNotNull(phone.find("listOfAds"));
        assertNotNull(phone.find("nav_view"));
    }
}
