/*
 * Provides a server access token, caching it after a login that exchanges the stored Facebook
 * token. The lock keeps the login to one thread at a time, and the login also saves the user's
 * info, id and nickname in preferences.
 */
package app.session

import android.content.Context
import app.api.ApiClient
import app.location.PreferenceStore
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.iid.FirebaseInstanceId

object FacebookTokenProvider {

    @JvmStatic
    fun getAccessToken(context: Context): String? {
        // This fast path returns the cached token without taking the lock.
        cachedAccessToken?.let { return it }

        synchronized(this) {
            // Another thread may have logged in while this one waited for the lock.
            cachedAccessToken?.let { return it }
            val fbToken = PreferenceStore.getInstance(context)
                .preferences.getString("facebookAccessToken", null)
                ?: return null

            // A missing stored token or a failed login returns null without caching anything, so
            // the next call tries again.
            val loginResponse = ApiClient.loginWithFacebook(fbToken) ?: return null

            val data = loginResponse.get("data") as ObjectNode
            val info = data.get("info")

            val userId = info.get("id").asText()
            val publicNickCandidate = info.path("publicNick").asText()
            // A blank publicNick falls back to the Facebook name inside info.
            val publicNick =
                if (publicNickCandidate.isBlank())
                    info.path("facebook").path("name").asText()
                else
                    publicNickCandidate

            // store in preferences
            PreferenceStore.getInstance(context).setValue("infoUser", info.toString())
            PreferenceStore.getInstance(context).setValue("userId", userId)
            PreferenceStore.getInstance(context).setValue("publicNick", publicNick)

            // The token is cached only after the preferences are written.
            cachedAccessToken = data.get("access_token").asText()
        }

        // Reached only after a fresh login in this call, because both cached paths return earlier.
        val firebase = FirebaseInstanceId.getInstance()
        firebase.instanceId.addOnCompleteListener(
            TaskExecutors.MAIN_THREAD,
            TokenLoginListener(context)
        )

        return cachedAccessToken
    }

        @JvmStatic
        var cachedAccessToken: String? = null
            private set

        @JvmField
        val instance = this
}
