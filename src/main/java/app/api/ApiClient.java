/*
 * Builds JSON requests for the backend's single rapi.php endpoint, gzips them and sends them
 * synchronously through a Retrofit service taken from ServiceFactory. Each request names its
 * operation with entity and method fields and adds the fixed bundleId and an auth block: login
 * takes the Facebook token as an argument, while the other calls read it through
 * FacebookTokenProvider. The static latitude and longitude are shared state: sendMessage sends and
 * reverse-geocodes them, and LocationUtils measures distances from them. The three request methods
 * catch their exceptions, report them through Outline and return null instead of throwing.
 */
package app.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import app.session.FacebookTokenProvider;
import app.util.Outline;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import d.g.b.c.h.a.fn;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

public final class ApiClient {
    /**
     * Shared current position; sendMessage and LocationUtils.computeDistance read these fields at
     * call time, so whatever was stored last is what they use.
     */
    public static double latitude = 43.7230111;
    public static double longitude = 10.396630555555555;

    public interface ApiService {
        /**
         * Every request is a POST of one body to this path, relative to the base URL built in
         * getApiService; the reply is parsed into a JsonNode by the Jackson converter
         * ServiceFactory installs.
         */
        @POST("rapi.php")
        Call<JsonNode> postRequest(@Body RequestBody data);
    }

    // Gzip-compresses the JSON into a request body; null on failure
    public static final RequestBody gzipJsonBody(String json) {
        try {
            byte[] data = json.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            // Closing the gzip stream flushes the remaining compressed data and the gzip trailer
            // into bos; reading bos before close would give a truncated stream.
            gzip.close();
            byte[] compressed = bos.toByteArray();
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), compressed);
        } catch (Exception e) {
            return null;
        }
    }

    // Scheme and host of the backend: the app.server setting, or the given default when unset
    public static String server(String defaultBase) {
        return System.getProperty("app.server", defaultBase);
    }

    public static final ApiService getApiService(){
        if (ServiceFactory.instance==null)
            ServiceFactory.instance = new ServiceFactory();
        ServiceFactory serviceFactory = ServiceFactory.instance;
        // The app.server system property, when set, replaces the default host for every request;
        // either way /api/v2/ is appended.
        String baseUrl = server("https://api.backend.example") + "/api/v2/";
        Retrofit retrofit;
        synchronized (serviceFactory) {
            // getService caches one Retrofit per URL string, so only the first call builds an HTTP
            // client and later calls reuse it.
            retrofit = serviceFactory.getService(baseUrl);
        }
        // service creation: validate the interface, optionally preload its methods, then build the proxy
        if (!ApiService.class.isInterface())
            throw new IllegalArgumentException("API declarations must be interfaces.");
        // Walks ApiService and each interface it extends, breadth first, rejecting any with type
        // parameters; ApiService declares none and extends nothing, so the loop runs once and
        // passes.
        ArrayDeque<Class<?>> check = new ArrayDeque<>(1);
        check.add(ApiService.class);
        while (!check.isEmpty()) {
            Class<?> candidate = check.removeFirst();
            if (candidate.getTypeParameters().length != 0) {
                StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
                message.append(candidate.getName());
                if (candidate != ApiService.class) {
                    message.append(" which is an interface of ");
                    message.append(ApiService.class.getName());
                }
                throw new IllegalArgumentException(message.toString());
            }
            Collections.addAll(check, candidate.getInterfaces());
        }
        final ApiService service = retrofit.create(ApiService.class);
        return service;
    }

    /**
     * Returns null on any exception, when the body cannot be built, or when the HTTP status is not 200.
     * Unlike the other calls, it reads no stored token and does not check errorCode.
     */
    public static final JsonNode loginWithFacebook(String fbAccessToken){
        JsonNode out=null;
        try {
            // The backend routes on entity and method, here login/login; the token travels inside
            // auth together with its provider name.
            JSONObject postData = new JSONObject();
            postData.put("entity", "login");
            postData.put("method", "login");
            postData.put("bundleId", "com.example.app");
            JSONObject authJson = new JSONObject();
            authJson.put("access_token", fbAccessToken);
            authJson.put("provider", "facebook");
            postData.put("auth", authJson);
            String postDataRaw = postData.toString();
            RequestBody requestBody = gzipJsonBody(postDataRaw);
            if (requestBody==null)
                return null;
            // execute() blocks the calling thread until the reply arrives or the 30 second call
            // timeout set in ServiceFactory fires; a timeout or network error lands in the catch
            // and yields null.
            Response<JsonNode> result = getApiService().postRequest(requestBody).execute();
            if (result.code()==200){
                out = result.body();
            }


        }catch (Exception e){
            Outline.reportException(e,e);
        }
        return out;
    }

    /**
     * Returns null when no token is stored, when the body cannot be built, on any exception, when
     * the HTTP status is not 200, or when errorCode is not 0.
     */
    public static final ArrayNode sendMessage(Context context, String idProvider, String message, String category){
        try{
            // The service is obtained before the token check, so it is built even when the call
            // later returns null for a missing token.
            ApiService service = getApiService();
            JSONObject postData = new JSONObject();
            postData.put("entity", "messages");
            postData.put("method", "post");
            postData.put("id",idProvider);
            JSONObject data=new JSONObject();
            data.put("text",message);

            Locale current = Locale.getDefault();
            // Only the language part of the default locale is sent, e.g. "en" for en_US.
            data.put("l",current.getLanguage());

            JSONObject gpsRaw=new JSONObject();
            // The position comes from the shared static fields rather than a parameter.
            gpsRaw.put("lat",ApiClient.latitude);
            gpsRaw.put("lon",ApiClient.longitude);
            postData.put("gps",gpsRaw);
            Address address = null;
            // Reverse-geocoding failures are swallowed, so the message is still sent, only without
            // country.
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(ApiClient.latitude, ApiClient.longitude, 1);
                if (addresses.size() > 0)
                    address = addresses.get(0);
            } catch (Exception e) {
                e.getMessage();
            }
            if (address != null) {
                String countryCode = address.getCountryCode();
                postData.put("country", countryCode);
            }
            // Only a non-null result is sent as city; null leaves the field out.
            String locality = fn.B0(context,ApiClient.latitude,ApiClient.longitude,true,false);
            if (locality != null)
                postData.put("city", locality);
            if (category != null)
                postData.put("category",category);

            postData.put("data",data);
            postData.put("bundleId", "com.example.app");
            String fbAccessToken = FacebookTokenProvider.getAccessToken(context);
            // The token is read last, after geocoding; without one nothing is sent.
            if (fbAccessToken==null)
                return null;
            JSONObject authJson = new JSONObject();
            authJson.put("access_token",fbAccessToken);
            authJson.put("provider", "facebook");
            postData.put("auth", authJson);
            String postDataRaw = postData.toString();
            RequestBody requestBody = gzipJsonBody(postDataRaw);
            if (requestBody==null)
                return null;
            Response<JsonNode> result = service.postRequest(requestBody).execute();
            if (result.code()==200){
                JsonNode apiResponse = result.body();
                // A body without errorCode, or whose data is not an array, throws inside the try
                // and ends as a reported exception and null.
                if (apiResponse.get("errorCode").asInt()==0) {
                    return (ArrayNode) apiResponse.get("data");
                }
            }

        }catch (Exception e){
            Outline.reportException(e,e);
        }
        return null;
    }



    /**
     * Registers the push token under entity push, method update, tagged android and debug; returns
     * the reply's data node of any JSON type, or null when no token is stored, the body cannot be
     * built, the status is not 200, errorCode is not 0 or anything throws.
     */
    public static final JsonNode updatePushToken(Context context, String pushToken){
        try{
            ApiService service = getApiService();
            JSONObject data = new JSONObject();
            data.put("platform","android");
            data.put("token",pushToken);
            data.put("flavor", "debug");
            data.put("bundleId", "com.example.app");

            JSONObject postData = new JSONObject();
            postData.put("entity", "push");
            postData.put("method", "update");
            postData.put("data",data);
            postData.put("bundleId", "com.example.app");
            String fbAccessToken = FacebookTokenProvider.getAccessToken(context);
            if (fbAccessToken==null)
                return null;
            JSONObject authJson = new JSONObject();
            authJson.put("access_token",fbAccessToken);
            authJson.put("provider", "facebook");
            postData.put("auth", authJson);
            String postDataRaw = postData.toString();
            RequestBody requestBody = gzipJsonBody(postDataRaw);
            if (requestBody==null)
                return null;
            Response<JsonNode> result = service.postRequest(requestBody).execute();
            if (result.code()==200){
                JsonNode apiResponse = result.body();
                if (apiResponse.get("errorCode").asInt()==0) {
                    return apiResponse.get("data");
                }
            }

        }catch (Exception e){
            Outline.reportException(e,e);
        }
        return null;
    }
}
