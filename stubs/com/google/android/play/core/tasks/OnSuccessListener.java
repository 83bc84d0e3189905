// Stand-in for Play Core's OnSuccessListener (app store; not served).
package com.google.android.play.core.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
