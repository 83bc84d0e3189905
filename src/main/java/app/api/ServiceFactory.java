package app.api;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import n.c0;
import n.j_2;
import n.o0.e;

import p.e0;

public class ServiceFactory {

    public HashMap<String, e0> services = new HashMap<>();
    public ObjectMapper mapper = new ObjectMapper();

    public static ServiceFactory instance;

    /**
     * The cache key is baseUrl as passed, before the slash is added, so "x" and "x/" get separate
     * instances with the same URL.
     */
    public synchronized e0 getService(String baseUrl){
        e0 retrofit = services.get(baseUrl);
        if (retrofit!=null)
            return retrofit;
        String url = baseUrl;
        if (!url.endsWith("/"))
            url = url+"/";
        c0 baseClient = new c0();
        c0.b builder = new c0.b(baseClient);
        // The same 30 seconds is applied to all four builder settings.
        int timeout = 30;
        builder.x = e.c("timeout",timeout,TimeUnit.SECONDS);
        builder.y = e.c("timeout",timeout,TimeUnit.SECONDS);
        builder.z = e.c("timeout",timeout,TimeUnit.SECONDS);
        builder.A = e.c("timeout",timeout,TimeUnit.SECONDS);
        c0 client = new c0(builder);
        e0.a retrofitBuilder = new e0.a();
        retrofitBuilder.a(url);
        // Jackson converter, then the HTTP client as call factory
        if (mapper==null)
            throw new NullPointerException("mapper == null");
        retrofitBuilder.d.add(Objects.requireNonNull(new p.j0.a.a(mapper), "factory == null"));
        retrofitBuilder.b = Objects.requireNonNull((j_2.a) Objects.requireNonNull(client, "client == null"), "factory == null");
        retrofit = retrofitBuilder.b();
        // Stored only after a successful build, so a failed build leaves no cache entry.
        services.put(baseUrl,retrofit);
        return retrofit;
    }
}
