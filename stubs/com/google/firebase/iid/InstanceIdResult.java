// Stand-in for Firebase InstanceIdResult (push service; not served).
package com.google.firebase.iid;

/**
 * A class holding only the token here, where Firebase defines an interface that also gives getId.
 */
public final class InstanceIdResult {
    private final String token;

    public InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
