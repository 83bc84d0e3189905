/*
 * Keeps one Retrofit per base URL so HTTP clients are built once and reused. On a miss it appends
 * the trailing slash Retrofit requires on base URLs, builds an OkHttpClient with 30 second call,
 * connect, read and write timeouts, and installs a Jackson converter over the shared mapper. The
 * cache key is the URL as passed, so "x" and "x/" get separate instances.
 */
package app.api;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ServiceFactory {

    public HashMap<String, Retrofit> services = new HashMap<>();
    public ObjectMapper mapper = new ObjectMapper();

    public static ServiceFactory instance;

    /**
     * Synchronized, so concurrent first calls for one URL build a single instance.
     */
    public synchronized Retrofit getService(String baseUrl){
        Retrofit retrofit = services.get(baseUrl);
        if (retrofit!=null)
            return retrofit;
        String url = baseUrl;
        if (!url.endsWith("/"))
            url = url+"/";
        OkHttpClient baseClient = new OkHttpClient();
        OkHttpClient.Builder builder = baseClient.newBuilder();
        int timeout = 30;
        builder.callTimeout(timeout, TimeUnit.SECONDS);
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        builder.writeTimeout(timeout, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(url);
        // Jackson converter, then the HTTP client as call factory
        retrofitBuilder.addConverterFactory(JacksonConverterFactory.create(mapper));
        retrofitBuilder.client(client);
        retrofit = retrofitBuilder.build();
        services.put(baseUrl,retrofit);
        return retrofit;
    }
}
