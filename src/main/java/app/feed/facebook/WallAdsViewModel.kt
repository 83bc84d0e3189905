/*
 * Builds the wall feed on an IO coroutine by sending two gzipped JSON requests, one for
 * advertising and one for wall broadcasts, each carrying adRange and the GPS position held by
 * ApiClient. When both return data, every node's gps object gets distance work, and each list is
 * sorted by distance. Walls are then placed before ads, certain source-less posts get a built-in
 * source profile, and empty object nodes are spliced in. The result, or null when either request
 * yields nothing, goes to adsLiveData for observers.
 */
package app.feed.facebook

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiClient
import app.location.LocationUtils
import app.session.FacebookTokenProvider
import com.facebook.AccessToken
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class WallAdsViewModel : ViewModel() {
    /**
     * Observers can receive null, and a non-null list also contains empty ObjectNodes placed
     * between the real entries.
     */
    @JvmField val adsLiveData = MutableLiveData<List<JsonNode>>()
    /**
     * Read each time a request is built, so a change applies from the next loadAds call, for both
     * requests.
     */
    @JvmField var adRange = 20
    fun loadAds(context: Context) {
        // The blocking execute() calls run off the main thread, which is why results are sent with
        // postValue.
        viewModelScope.launch(Dispatchers.IO) {
            System.currentTimeMillis()
            // Stays null unless the body is built, the response code is 200 and errorCode is 0.
            // Any exception is printed and also leaves it null.
            var advertisements: ArrayNode? = null
            try {
                val request = JSONObject().apply {
                    put("entity", "crawler")
                    put("method", "advertising")
                    put("bundleId", "com.evverex.she.hire.tbf")
                    put("range", adRange)
                    put("gps", JSONObject().apply {
                        put("lat", ApiClient.latitude)
                        put("lon", ApiClient.longitude)
                    })
                    // Only a present, unexpired Facebook token sends the call through
                    // FacebookTokenProvider, which may block on a server login. Otherwise the
                    // internal provider is named.
                    val token: AccessToken? = AccessToken.getCurrentAccessToken()
                    if (token == null || token.isExpired) {
                        put("auth", JSONObject().apply {
                            put("access_token", "")
                            put("provider", "internal")
                        })
                    } else {
                        put("auth", JSONObject().apply {
                            put("access_token", FacebookTokenProvider.instance.getAccessToken(context))
                            put("provider", "facebook")
                        })
                    }
                }
                // A null body skips the request, so the list stays null.
                val requestBody = ApiClient.gzipJsonBody(request.toString())
                if (requestBody != null) {
                    val response = ApiClient.getApiService()
                        .postRequest(requestBody).execute()
                    if (response.code() == 200) {
                        val result = response.body()!!
                        if (result.get("errorCode").asInt() == 0) {
                            advertisements = result.get("data") as ArrayNode
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Built and checked exactly like the advertising request but with different entity and
            // method values. The two calls run one after the other.
            var wallNodes: ArrayNode? = null
            try {
                val request = JSONObject().apply {
                    put("entity", "broadcast")
                    put("method", "wall")
                    put("bundleId", "com.evverex.she.hire.tbf")
                    put("range", adRange)
                    put("gps", JSONObject().apply {
                        put("lat", ApiClient.latitude)
                        put("lon", ApiClient.longitude)
                    })
                    val token: AccessToken? = AccessToken.getCurrentAccessToken()
                    if (token == null || token.isExpired) {
                        put("auth", JSONObject().apply {
                            put("access_token", "")
                            put("provider", "internal")
                        })
                    } else {
                        put("auth", JSONObject().apply {
                            put("access_token", FacebookTokenProvider.instance.getAccessToken(context))
                            put("provider", "facebook")
                        })
                    }
                }
                val requestBody = ApiClient.gzipJsonBody(request.toString())
                if (requestBody != null) {
                    val response = ApiClient.getApiService()
                        .postRequest(requestBody).execute()
                    if (response.code() == 200) {
                        val result = response.body()!!
                        if (result.get("errorCode").asInt() == 0) {
                            wallNodes = result.get("data") as ArrayNode
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Both lists are required, so if either call gave nothing, no partial feed is posted.
            if (advertisements == null || wallNodes == null) {
                adsLiveData.postValue(null)
                return@launch
            }
            System.currentTimeMillis()
            System.currentTimeMillis()
            // Address fields are filled only for nodes that carry a source. Every node's gps goes
            // through computeDistance here, before the sorting that reads gps.distance.
            for (node in advertisements) {
                val gps = node.get("gps") as ObjectNode
                if (node.get("source") != null) {
                    LocationUtils.fillAddressFields(context, gps)
                }
                LocationUtils.computeDistance(gps)
            }
            for (node in wallNodes) {
                val gps = node.get("gps") as ObjectNode
                if (node.get("source") != null) {
                    LocationUtils.fillAddressFields(context, gps)
                }
                LocationUtils.computeDistance(gps)
            }
            // Each list is sorted separately, and sortedWith is stable, so equal distances keep
            // server order. For example, distances 3.2, 0.5 and 1.0 become 0.5, 1.0, 3.2.
            val sortedAds = advertisements.sortedWith(GpsDistanceComparator<JsonNode?>(0))
            val sortedWalls = wallNodes.sortedWith(GpsDistanceComparator<JsonNode?>(1))
            System.currentTimeMillis()
            // Walls go first and ads after them, so no ad comes ahead of a wall post whatever its
            // distance.
            val combined = ArrayList<JsonNode>().apply {
                addAll(sortedWalls)
                addAll(sortedAds)
            }
            // posts of this user without a source get a built-in source profile
            for (node in combined) {
                // Only nodes without a source and with a non-blank user reach the id check below.
                if (node.get("source") != null) continue
                val user = node.get("user").asText()
                if (user.isBlank()) continue
                // The source is attached in place, so the node already in combined changes and
                // observers see the new field.
                if (user == "448c04cc902f226f83745291ad080da6") {
                    (node as ObjectNode).set<JsonNode>("source", LocationUtils.mapper.createObjectNode().apply {
                        put("publicNick", "demo_user")
                        put("id", "448c04cc902f226f83745291ad080da6")
                        put("picture", "https://api.media-host.example/api/v2/downloads/448c04cc902f226f83745291ad080da6/user_448c04cc902f226f83745291ad080da6.jpg")
                    })
                }
            }
            // an empty node is inserted after the first item and after every fourth one from there
            val result = ObjectMapper().let { mapper ->
                ArrayList<JsonNode>().apply {
                    // count is the index of the item just added, so a spacer follows indices 0, 4,
                    // 8 and so on. For example, 6 items give item, spacer, four items, spacer,
                    // item, which is 8 entries.
                    var count = 0
                    for (item in combined) {
                        add(item)
                        if (count % 4 == 0) add(mapper.createObjectNode())
                        count++
                    }
                }
            }
            // An empty combined list is posted as an empty list, not null.
            adsLiveData.postValue(result)
        }
    }
}
