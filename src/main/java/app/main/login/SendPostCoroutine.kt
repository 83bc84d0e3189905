/*
 * Publishes a broadcast post with optional text and image and reports the outcome through the view
 * model's state LiveData. When viewModel.message holds a local image path, run decodes it with
 * subsampling, writes it as a JPEG into the cache directory, uploads that file with OkHttp and
 * reads the stored path from the JSON reply. The resulting download URL and the text go into a
 * data object, which is posted together with the device language, the coordinates held by
 * ApiClient and auth. Any failed stage posts Ko and stops, and Ok is posted only when the post
 * call returns errorCode 0. run makes blocking network calls, so it belongs on a background
 * thread.
 */
package app.main.login

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.api.ApiClient
import app.api.InputStreamRequestBody
import app.main.login.LoadStatusViewModel.LoadState
import app.session.FacebookTokenProvider
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLConnection
import java.util.Locale
import java.util.UUID

/**
 * Uploads the optional image and sends the broadcast post.
 */
class SendPostCoroutine(
    private val viewModel: LoadStatusViewModel,
    private val context: Context,
    private val text: String?
) {
    /**
     * The outcome is reported only through viewModel.state, with Ko on every early return.
     */
    fun run() {
        var imageUrl: String? = null
        // viewModel.message is read as the file path of the picture to attach; null or empty means
        // a post without an image.
        if (viewModel.message != null && viewModel.message!!.length > 0) {
            // re-encode the picture as a downscaled JPEG in the cache dir
            var path: String? = null
            try {
                val imagePath = viewModel.message
                var bitmap: Bitmap? = null
                try {
                    val options = BitmapFactory.Options()
                    // This first decode reads only the dimensions, so the image is never loaded at
                    // its full size just to measure it.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(imagePath, options)
                    val height = options.outHeight
                    val width = options.outWidth
                    var inSampleSize = 1
                    // inSampleSize doubles while both halves divided by it still reach 1024; e.g.
                    // a 4000x3000 image has halves 2000x1500, 1 passes, 2 gives 1000x750 and
                    // stops, so it decodes at 2 to about 2000x1500.
                    if (height > 1024 || width > 1024) {
                        val halfHeight = height / 2
                        val halfWidth = width / 2
                        while (halfHeight / inSampleSize >= 1024 && halfWidth / inSampleSize >= 1024) {
                            inSampleSize *= 2
                        }
                    }
                    options.inSampleSize = inSampleSize
                    options.inJustDecodeBounds = false
                    bitmap = BitmapFactory.decodeFile(imagePath, options)
                } catch (e: Exception) {
                    // decoding failed, bitmap stays null
                }
                // A file that cannot be decoded as an image ends with a null path and a Ko result.
                if (bitmap != null) {
                    // A random UUID name keeps concurrent posts from overwriting each other's
                    // file, and the same name is sent as the upload id header.
                    path = context.cacheDir.absolutePath + "/" + UUID.randomUUID() + ".jpg"
                    // Compresses at JPEG quality 75; use closes the stream even if compress
                    // throws.
                    FileOutputStream(path).use { stream ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream)
                    }
                } else {
                    path = null
                }
            } catch (e: Exception) {
                path = null
            }
            if (path == null) {
                viewModel.state.postValue(LoadState.Ko)
                return
            }
            val file = File(path)
            var fileInfo: ObjectNode? = null
            val accessToken: String? =
                FacebookTokenProvider.getAccessToken(context)
            // Without an access token no upload is attempted, fileInfo stays null and the post
            // ends with Ko.
            if (accessToken != null) {
                val uploadHeaders = JSONObject()
                try {
                    // The upload carries its credentials in these headers rather than in the JSON
                    // auth object used by the API calls, and its id is the cache file name.
                    uploadHeaders.put("Uploadguid", file.name)
                    uploadHeaders.put("Wauthtoken", accessToken)
                    uploadHeaders.put("Wauthprovider", "facebook")
                } catch (e: JSONException) {
                    e.message
                }

                // result can be null
                var response: Response?
                try {
                    // The .jpg name normally maps to a JPEG type; a null guess falls back to a
                    // wildcard type.
                    val guessedContentType =
                        URLConnection.guessContentTypeFromName(file.name)
                    val mimeType: String = guessedContentType ?: "*/*"
                    val inputStream: InputStream = FileInputStream(file)
                    val mediaType = MediaType.parse(mimeType)
                    val requestBody: RequestBody =
                        InputStreamRequestBody(
                            mediaType,
                            inputStream
                        )
                    val requestBuilder: Request.Builder = Request.Builder()
                        .url(ApiClient.server("https://api.service.example") + "/api/v2//rapi.php")
                        .method("POST", requestBody)
                    // Every key of uploadHeaders is copied as a header with its string value.
                    val iterator = uploadHeaders.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        requestBuilder.addHeader(
                            key,
                            uploadHeaders.getString(key)
                        )
                    }
                    val request = requestBuilder.build()
                    val client = OkHttpClient()
                    // FirebasePerfOkHttpClient.execute runs the call synchronously while recording
                    // it for Firebase Performance Monitoring.
                    response = FirebasePerfOkHttpClient.execute(client.newCall(request))
                } catch (e: java.lang.Exception) {
                    e.message
                    response = null
                }

                // checking for result
                if (response != null) {
                    // Any HTTP status is accepted here; the body must parse as a JSON object,
                    // otherwise the parse or the cast throws and fileInfo becomes null.
                    try {
                        val mapper = ObjectMapper()
                        fileInfo =
                            mapper.readTree(response.body()!!.byteStream()) as ObjectNode
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        fileInfo = null
                    }
                }
            }
            if (fileInfo == null) {
                viewModel.state.postValue(LoadState.Ko)
                return
            }
            // Joins the server base with the path field of the upload reply; a reply without path
            // yields an empty suffix because path returns a missing node.
            imageUrl = (ApiClient.server("https://api.service.example") + "/api/v2/downloads/"
                    + fileInfo.path("path").asText())
        }

        // calling send post end point
        val dataJson = JSONObject()
        // Null or empty text is left out, so a post may carry only an image, only text, or
        // neither.
        if (text != null && text.length > 0) {
            dataJson.put("text", text)
        }
        if (imageUrl != null) {
            dataJson.put("imageUrl", imageUrl)
        }
        val locale: Locale = Locale.getDefault()
        // Only the language code of the default locale is sent, e.g. en for English in any region.
        dataJson.put("l", locale.language)

        var success = false
        try {
            val service: ApiClient.ApiService = ApiClient.getApiService()
            val dataPost = JSONObject().apply {
                put("entity", "broadcast")
                put("method", "post")
                put("data", dataJson)
                put("gps", JSONObject().apply {
                    // The coordinates are read from ApiClient as they stand when the post is
                    // built.
                    put("lat", ApiClient.latitude)
                    put("lon", ApiClient.longitude)
                })
                put("bundleId", "com.example.chatapp")
            }
            val token =
                FacebookTokenProvider.getAccessToken(context)
            if (token != null) {
                dataPost.put("auth", JSONObject().apply {
                    put("access_token", token); put("provider", "facebook")
                })
                val postBody: RequestBody? =
                    ApiClient.gzipJsonBody(dataPost.toString())
                if (postBody != null) {
                    val response = service.postRequest(postBody).execute()
                    if (response.code() == 200) {
                        val body = response.body()
                        // Success needs HTTP 200, errorCode 0 and a wall array inside data,
                        // because a missing wall or a non-array value throws before success is
                        // set.
                        if (body != null && body.get("errorCode").asInt() == 0) {
                            val wall = body.get("data").get("wall") as ArrayNode
                            success = true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions from building, sending or reading the request end here and are reported
            // as Ko below.
            e.printStackTrace()
        }
        if (success) {
            viewModel.state.postValue(LoadState.Ok)
        } else {
            viewModel.state.postValue(LoadState.Ko)
        }
    }
}
