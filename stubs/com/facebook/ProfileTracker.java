// Stand-in for Facebook SDK ProfileTracker (sign-in service; not served). As in the SDK, a new
// tracker starts tracking at once; Profile.setCurrentProfile reports changes to every started one.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> trackers = new ArrayList<>();

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        synchronized (trackers) {
            if (!trackers.contains(this)) {
                trackers.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (trackers) {
            trackers.remove(this);
        }
    }

    static void notifyChanged(Profile oldProfile, Profile currentProfile) {
        List<ProfileTracker> started;
        synchronized (trackers) {
            started = new ArrayList<>(trackers);
        }
        for (ProfileTracker tracker : started) {
            // Trackers run at once on the setter's thread, not through a local broadcast as in the
            // SDK.
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
