// Stand-in for Facebook SDK Profile (sign-in service; not served): the current profile, null until
// a login sets it; a change is reported to the started ProfileTrackers.
package com.facebook;

public final class Profile {
    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile;
        synchronized (Profile.class) {
            oldProfile = currentProfile;
            // Kept only in memory; the SDK also saves the profile to its cache.
            currentProfile = profile;
        }
        if (oldProfile == null ? profile != null : !oldProfile.equals(profile)) {
            ProfileTracker.notifyChanged(oldProfile, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Profile)) {
            return false;
        }
        Profile profile = (Profile) other;
        return java.util.Objects.equals(id, profile.id) && java.util.Objects.equals(name, profile.name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, name);
    }
}
