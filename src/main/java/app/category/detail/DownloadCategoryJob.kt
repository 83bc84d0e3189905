/*
 * Fetches one category's detail from the catalog API and publishes it to
 * CategoryDetailViewModel.details as a Category, or as null on failure. run builds a JSON request
 * for the categories entity, detail method and categoryId, and adds an auth block. It gzips the
 * request through ApiClient and runs the POST with execute() on the calling thread. scope is
 * stored but run never uses it.
 */
package app.category.detail

import android.content.Context
import app.api.ApiClient
import app.catalog.model.Category
import app.session.FacebookTokenProvider
import com.fasterxml.jackson.databind.node.ObjectNode
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class DownloadCategoryJob(
    val scope: CoroutineScope,
    val result: CategoryDetailViewModel,
    val context: Context,
    val categoryId: String
)  {
    fun run() {
        // details becomes null on any failure: a status other than 200, a nonzero errorCode, a
        // null from gzipJsonBody, or any exception, such as a missing errorCode or a data node
        // that is not an ObjectNode.
        val details = try {
            val json = JSONObject().apply {
                put("entity", "categories")
                put("method", "detail")
                put("bundleId", "com.example.catalog")
                put("id", categoryId)

                // Facebook auth only while a valid session exists, internal auth otherwise
                val currentSession = com.facebook.AccessToken.getCurrentAccessToken()
                if (currentSession != null && !currentSession.isExpired) {
                    // The token sent comes from FacebookTokenProvider with context, not from
                    // currentSession itself.
                    val accessToken =
                        FacebookTokenProvider.getAccessToken(context)
                    put("auth", JSONObject().apply {
                        put("access_token", accessToken)
                        put("provider", "facebook")
                    })
                } else {
                    put("auth", JSONObject().apply {
                        put("access_token", "")
                        put("provider", "internal")
                    })
                }
            }.toString()

            ApiClient.gzipJsonBody(json)?.let {
                val response = ApiClient.getApiService().postRequest(it).execute()
                if (response.code() == 200) {
                    // body() is asserted non-null, so a 200 response with no body throws here and
                    // is caught below as null.
                    val responseJson = response.body()!!
                    val errorCode = responseJson.get("errorCode").asInt()
                    if (errorCode == 0) {
                        responseJson.get("data") as ObjectNode
                    } else null
                } else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        // postValue hands the value to the main thread, so run can be called from a background
        // thread; observers must treat null as the failure signal.
        if (details == null) {
            result.details.postValue(null)
        } else {
            result.details.postValue(Category.fromJson(details))
        }
    }
}
