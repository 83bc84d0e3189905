package app.category.detail

import android.content.Context
import app.api.ApiClient
import app.catalog.model.Listing
import app.catalog.model.Product
import app.session.FacebookTokenProvider
import com.fasterxml.jackson.databind.node.ArrayNode
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Loads the products of categoryId for userId and posts them to result.links, or null if the
 * request fails.
 */
class DownloadProductsJob(
    val scope: CoroutineScope,
    val result: CategoryDetailViewModel,
    val context: Context,
    val categoryId: String,
    val userId: String
) {
    fun run() {
        val data = try {
            val json = JSONObject().apply {
                put("entity", "crawler")
                put("method", "advertising")
                put("bundleId", "com.example.catalog")
                put("user", userId)
                put("category", categoryId)

                // Facebook auth only while a valid session exists, internal auth otherwise
                val currentSession = d.d.a.b()
                if (currentSession != null && !currentSession.e()) {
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

            // When gzipJsonBody returns null, no request is sent and data ends up null.
            ApiClient.gzipJsonBody(json)?.let {
                val response = ApiClient.getApiService().postRequest(it).l()
                if (response.a.k == 200) {
                    val json = response.b!!
                    val errorCode = json.K("errorCode").u()
                    if (errorCode == 0) {
                        // A "data" field that is not an array throws here; the catch below turns
                        // that into null.
                        json.K("data") as ArrayNode
                    } else null
                } else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (data == null) {
            result.links.k(null)
        } else {
            // Mapping runs outside the try, so exceptions thrown while building products are not
            // turned into a null result.
            result.links.k(
                data.mapTo(ArrayList<Product>()) { productJson ->
                    val productId: String = productJson.T("id").B()
                    // Title is required: a product without one throws here.
                    val title = Listing.helper.textOf(productJson, "title")!!
                    val text = Listing.helper.textOf(productJson, "description")
                    // Fall back to a generated buy/share link when no URL is given
                    val link = productJson.T("url").B()
                        .takeIf { url -> !url.isNullOrBlank() }
                        ?: productJson.T("web").B()
                            .takeIf { url -> !url.isNullOrBlank() }
                        ?: productJson.T("buyUrl").B()
                            .takeIf { url -> !url.isNullOrBlank() }
                        ?: buildString {
                            val sellable = productJson.T("sellable").x(0) == 1
                            append("https://www.listings.example/")
                            append(if (sellable) "buy/" else "share/")
                            append(productJson.T("category").B())
                            append('/')
                            append(productJson.T("user").B())
                            append('/')
                            append(productJson.T("id").B())
                        }

                    val description = Listing.helper.summaryOf(productJson)

                    val openMode = productJson.T("openMode").B()

                    Product(productId, title, text, openMode, description, link)
                }
            )
        }
    }
}
