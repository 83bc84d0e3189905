/*
 * Fetches the products for one category and user from the crawler entity's advertising method and
 * publishes them to CategoryDetailViewModel.links as a list of Product, or null on failure. run
 * builds, gzips and executes the request the same way as the category-detail job, with the same
 * choice between Facebook and internal auth, and expects data to be a JSON array. Each array
 * element becomes one Product. Listing.helper supplies the translated title and description and
 * the icon, and the link is taken from the first non-blank of several fields.
 */
package app.category.detail

import android.content.Context
import app.api.ApiClient
import app.catalog.model.Listing
import app.catalog.model.Product
import app.session.FacebookTokenProvider
import com.fasterxml.jackson.databind.node.ArrayNode
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class DownloadProductsJob(
    val scope: CoroutineScope,
    val result: CategoryDetailViewModel,
    val context: Context,
    val categoryId: String,
    val userId: String
) {
    fun run() {
        // data is null when the status is not 200, errorCode is nonzero, gzipJsonBody returns
        // null, or anything throws, for example when data is not an ArrayNode.
        val data = try {
            val json = JSONObject().apply {
                put("entity", "crawler")
                put("method", "advertising")
                put("bundleId", "com.example.catalog")
                put("user", userId)
                put("category", categoryId)

                // Facebook auth only while a valid session exists, internal auth otherwise
                val currentSession = com.facebook.AccessToken.getCurrentAccessToken()
                if (currentSession != null && !currentSession.isExpired) {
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
                    val responseJson = response.body()!!
                    val errorCode = responseJson.get("errorCode").asInt()
                    if (errorCode == 0) {
                        responseJson.get("data") as ArrayNode
                    } else null
                } else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        // links gets null on failure, but an empty array yields an empty list, so observers can
        // tell the two cases apart.
        if (data == null) {
            result.links.postValue(null)
        } else {
            result.links.postValue(
                data.mapTo(ArrayList<Product>()) { productJson ->
                    val productId: String = productJson.path("id").asText()
                    // title is required: a null from readTranslatedField throws here, while
                    // description may stay null.
                    val title = Listing.helper.readTranslatedField(productJson, "title")!!
                    val description = Listing.helper.readTranslatedField(productJson, "description")
                    // Fall back to a generated buy/share link when no URL is given
                    val link = productJson.path("url").asText()
                        .takeIf { url -> !url.isNullOrBlank() }
                        ?: productJson.path("web").asText()
                            .takeIf { url -> !url.isNullOrBlank() }
                        ?: productJson.path("buyUrl").asText()
                            .takeIf { url -> !url.isNullOrBlank() }
                        ?: buildString {
                            // Reached only when url, web and buyUrl are all absent or blank,
                            // because path().asText() on an absent field gives blank text that
                            // takeIf rejects. sellable must be exactly 1 for the buy/ path; any
                            // other value, or a missing field (asInt default 0), gives share/.
                            // Example: sellable 1, category 7, user 3, id 42 appends buy/7/3/42 to
                            // the base address.
                            val sellable = productJson.path("sellable").asInt(0) == 1
                            append("https://www.listings.example/")
                            append(if (sellable) "buy/" else "share/")
                            append(productJson.path("category").asText())
                            append('/')
                            append(productJson.path("user").asText())
                            append('/')
                            append(productJson.path("id").asText())
                        }

                    val icon = Listing.helper.readIcon(productJson)

                    // openMode is passed through as raw text, and its value is not checked.
                    val openMode = productJson.path("openMode").asText()

                    // All arguments are positional, so this order must match Product's
                    // constructor.
                    Product(productId, title, description, openMode, icon, link)
                }
            )
        }
    }
}
