/*
 * Loads the chat inbox for the list screen and publishes it as rows through chats. getChats runs
 * on the IO dispatcher and makes two blocking API calls in sequence: an inbox request whose data
 * object is keyed by partner id, then a user info request for those ids. The two results are
 * joined by id into ChatRow entries, sorted newest first and posted. A posted null means either
 * request failed, and an empty list means there are no chats. Each push message received while the
 * model is alive triggers a fresh load.
 */
package app.chat.list

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.evverex.touristchatlite.MyFirebaseMessagingService
import app.api.ApiClient
import app.chat.model.ChatRow
import app.location.LocationUtils
import app.session.FacebookTokenProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ChatsViewModel(context: Context) : ViewModel() {

    /**
     * Values are posted from the background coroutine, so observers receive them on the main
     * thread; null signals a failed load, an empty list an inbox with no entries.
     */
    @JvmField val chats = MutableLiveData<ArrayList<ChatRow>?>()

    // Removed when the model is cleared, so pushes stop counting the closed list as an open screen
    private val pushObserver: Observer<MyFirebaseMessagingService.PushChatMessage>

    init {
        // Each push refetches the whole inbox instead of patching the list with the pushed
        // message.
        pushObserver = Observer { message ->
            this.getChats(context)
        }
        // observeForever is not tied to a lifecycle, so pushes reach this observer whether or not
        // the screen is visible.
        MyFirebaseMessagingService.chatMessages.observeForever(pushObserver)
    }

    override fun onCleared() = MyFirebaseMessagingService.chatMessages.removeObserver(pushObserver)

    /**
     * The result arrives only through chats; overlapping calls each post their own result, so the
     * one finishing last wins.
     */
    fun getChats(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            var data: ObjectNode? = null
            try {
                val service: ApiClient.ApiService = ApiClient.getApiService()
                // Both requests share the same envelope of entity, method and bundleId, plus an
                // auth object added only when a token exists.
                val dataJson = JSONObject().apply {
                    put("entity", "messages")
                    put("method", "inbox")
                    put("level", "2")
                    put("bundleId", "com.example.chatapp")
                }
                val token =
                    FacebookTokenProvider.getAccessToken(context)
                // Without a token no request is sent, data stays null and a null list is posted
                // below.
                if (token != null) {
                    val auth = JSONObject()
                    auth.put("access_token", token)
                    auth.put("provider", "facebook")
                    dataJson.put("auth", auth)
                    // gzipJsonBody may return null, and then the request is skipped the same way.
                    val postdata = ApiClient.gzipJsonBody(dataJson.toString())
                    if (postdata != null) {
                        // execute blocks this IO thread until the response arrives; network or
                        // parse exceptions are caught below and also leave data null.
                        val response = service.postRequest(postdata).execute()
                        if (response.code() == 200) {
                            response.body()?.let { body ->
                                if (body.get("errorCode").asInt() == 0) {
                                    // An empty data node, for example an empty array, becomes an
                                    // empty ObjectNode, so an empty result of any JSON type never
                                    // reaches the ObjectNode cast and is later reported as no
                                    // chats.
                                    if (body.get("data").size() == 0) {
                                        data = LocationUtils.mapper.createObjectNode()
                                    } else {
                                        // A non-empty data that is not a JSON object throws
                                        // ClassCastException here, which is caught below and
                                        // leaves data null.
                                        data = body.get("data") as ObjectNode
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (data == null) {
                chats.postValue(null)
                return@launch
            }
            // An inbox with no entries stops here without making the user info request.
            if (data!!.size() == 0) {
                chats.postValue(ArrayList()) // No chats
                return@launch
            }
            val rows = ArrayList<ChatRow>()
            // Each field name of the inbox object is a partner id; collecting them lets one info
            // request cover every chat, e.g. fields a and b give ids [a, b].
            val ids = JSONArray()
            val fields = data!!.fieldNames()
            while (fields.hasNext()) {
                ids.put(fields.next())
            }
            var infos: ArrayNode? = null
            try {
                val service: ApiClient.ApiService = ApiClient.getApiService()
                val dataJson = JSONObject().apply {
                    put("entity", "user")
                    put("method", "info")
                    put("bundleId", "com.example.chatapp")
                    put("ids", ids)
                    put("category", "")
                }
                val token =
                    FacebookTokenProvider.getAccessToken(context)
                if (token != null) {
                    val auth = JSONObject()
                    auth.put("access_token", token)
                    auth.put("provider", "facebook")
                    dataJson.put("auth", auth)
                    val postdata = ApiClient.gzipJsonBody(dataJson.toString())
                    if (postdata != null) {
                        val response = service.postRequest(postdata).execute()
                        if (response.code() == 200) {
                            response.body()?.let { body ->
                                if (body.get("errorCode").asInt() == 0) {
                                    // A data node that is not an array makes this cast throw,
                                    // which is caught below, so infos stays null and the whole
                                    // load fails.
                                    infos = body.get("data") as ArrayNode
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A failed info request discards the already loaded inbox and posts null.
            if (infos == null) {
                chats.postValue(null)
                return@launch
            }
            // Indexes the info array by id so each inbox entry is matched by a map lookup; a
            // duplicated id keeps the last entry.
            val infoMap = HashMap<String, JsonNode>()
            for (info in infos!!) {
                val id = info.get("id").asText()
                infoMap[id] = info
            }

            val iterator = data!!.fields()
            while (iterator.hasNext()) {
                val (key, value) = iterator.next()
                val chatTime = value.get("time").asLong()
                // asInt(0) yields 0 for a value that can't be read as a number, so such a chat
                // counts as read.
                val unreadCount = value.get("unreads").asInt(0)
                val unread = unreadCount > 0
                // A chat whose partner has no info entry still gets a row, with empty nick and
                // avatar.
                val info = infoMap[key]
                // Picture sources are tried in order: top-level picture, the google picture, then
                // an address built from the facebook id; path returns a missing node whose text is
                // empty, so an absent field falls through to the next source.
                var picture = info?.path("picture")?.asText()
                if (picture.isNullOrBlank()) {
                    // Unlike path, get returns null for an absent field, and the safe calls turn
                    // that into a null picture.
                    picture = info?.get("google")?.get("picture")?.asText()
                }
                if (picture.isNullOrBlank()) {
                    val facebookId = info?.get("facebook")?.get("id")?.asText()
                    if (!facebookId.isNullOrBlank()) {
                        picture = "https://graph.facebook.com/${facebookId}/picture?type=square&type=large"
                    }
                }
                // Both values fall back to empty strings, so a row never carries a null nick or
                // avatar.
                val nick = info?.get("publicNick")?.asText() ?: ""
                val avatar = picture ?: ""
                rows.add(ChatRow(key, chatTime, unread, nick, avatar))
            }
            // Sorting is skipped for zero or one row; ChatTimeComparator puts the largest time
            // first, e.g. times 5 and 9 come out as 9, 5.
            if (rows.size > 1) {
                rows.sortWith(ChatTimeComparator())
            }
            chats.postValue(rows)
        }
    }
}
