/*
 * Builds the one OkHttp and Retrofit stack used for WeChatApi calls and hands out its service
 * proxy. An interceptor reads each request's "type" header. When the header matches a key in
 * baseUrlMappings, the header is removed and the request's scheme, host and port are swapped for
 * those of the mapped URL, with path and query kept. Otherwise the request goes out unchanged.
 * getService() creates the proxy on first use and reuses it afterwards.
 */
package com.syvotix.tvclassroom.download;

import android.util.Pair;

import com.syvotix.tvclassroom.common.Logger;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retrofit 客户端，拦截器根据请求 header 中的 type 替换请求的 base url
 */

public class ApiClient {

    private Retrofit retrofit;
    private WeChatApi service;

    /**
     * Ordered pairs of type key to base URL, searched from the start; the first matching key wins.
     */
    private List<Pair<String, String>> baseUrlMappings = new ArrayList<>();

    private ApiClient() {
        // The 20-second connect, read and write timeouts apply to every call made through this
        // client.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        Request.Builder builder = original.newBuilder();

                        List<String> types = original.headers("type");
                        // With no type header or no mappings, the request is sent exactly as
                        // built, header included.
                        if (types.isEmpty() || baseUrlMappings.isEmpty()) {
                            Logger.debug("请求 URL = " + original.url().toString());
                            return chain.proceed(original);
                        }

                        builder.removeHeader("type");
                        String type = types.get(0);
                        HttpUrl oldUrl = null;
                        for (int i = 0; i < baseUrlMappings.size(); i++) {
                            Pair<String, String> mapping = baseUrlMappings.get(i);
                            String key = mapping.first;
                            String value = mapping.second;
                            if (key.equals(type)) {
                                oldUrl = HttpUrl.parse(value);
                                break;
                            }
                        }
                        // An unknown type, or a mapped value that HttpUrl.parse cannot read, sends
                        // the original request with its type header still on it.
                        if (oldUrl == null) {
                            return chain.proceed(original);
                        }

                        // Only scheme, host and port change. A request for path /user/login mapped
                        // to a URL on port 8080 keeps /user/login and its query, and any path in
                        // the mapped URL is ignored.
                        HttpUrl newUrl = original.url().newBuilder()
                                .scheme(oldUrl.scheme())
                                .host(oldUrl.host())
                                .port(oldUrl.port())
                                .build();

                        Logger.debug("请求 URL = " + newUrl.toString());

                        Request request = builder.url(newUrl).build();
                        return chain.proceed(request);
                    }
                })
                .build();

        // Base URL for every call that is not rerouted by a type mapping; the system property
        // tvclassroom.api.url points the app at another backend.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("tvclassroom.api.url", "https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    private static class Holder {
        static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Package-private, so callers outside this package cannot get the service. The proxy is
     * created on the first call and reused afterwards.
     */
    WeChatApi getService() {
        if (service == null) service = retrofit.create(WeChatApi.class);
        return service;
    }

}
