/*
 * Holds one shared instance made on first use. Each getInstance reads the host again and builds a
 * new Retrofit when the address differs from the last one or when the OkHttp client was dropped.
 * Each static setter stores its setting and drops the client of an existing instance, so the next
 * getInstance builds a client from all stored settings.
 */
package com.vallator.mes.mbap.network;

import com.vallator.common.view.util.LogUtil;
import com.vallator.mes.middleware.MyApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one HTTP client of the app: Retrofit with Gson and RxJava2 over OkHttp, on
 * MyApplication.getHost(). The server address is read again on every getInstance(), so a new
 * address takes effect on the next request. The interceptors, redirects and TLS settings given
 * through the static setters apply to the client built after them.
 */
public class Api {

    private static Interceptor headInterceptor;
    private static Interceptor responseInterceptor;
    private static boolean followRedirects = true;
    private static ISSLSocketFactory sslSocketFactoryHelper;

    private static Api instance;

    /**
     * Replaced on each rebuild; a reference kept by a caller goes on using the old client and
     * address.
     */
    public Retrofit retrofit;

    private OkHttpClient client;
    private String baseUrl;
    /**
     * Volatile because the logging interceptor reads it on the threads that run requests; a change
     * applies to the next request without a new client.
     */
    private volatile boolean debug;

    private Api() {
    }

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        // Retrofit rejects a base URL that does not end in "/", hence the added slash.
        instance.update(MyApplication.getHost() + "/");
        return instance;
    }

    private void update(String url) {
        if (client == null) {
            client = buildClient();
            // A new client needs a new Retrofit even when the address is unchanged, since the old
            // one holds the dropped client.
            retrofit = null;
        }
        // E.g. the host moves from one server to another: the client is kept and only Retrofit is
        // built again on the new address.
        if (retrofit == null || !url.equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            baseUrl = url;
        }
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (headInterceptor != null) {
            builder.addInterceptor(headInterceptor);
        }
        if (responseInterceptor != null) {
            builder.addInterceptor(responseInterceptor);
        }
        // Added last, so it sees the request after the head and response interceptors have passed
        // it on.
        builder.addInterceptor(new DebugLogInterceptor());
        builder.followRedirects(followRedirects);
        builder.followSslRedirects(followRedirects);
        if (sslSocketFactoryHelper != null) {
            // Socket factory and trust manager are set only together, else OkHttp's defaults stay;
            // the host name check is set on its own.
            if (sslSocketFactoryHelper.getSslSocketFactory() != null && sslSocketFactoryHelper.getTrustManager() != null) {
                builder.sslSocketFactory(sslSocketFactoryHelper.getSslSocketFactory(), sslSocketFactoryHelper.getTrustManager());
            }
            if (sslSocketFactoryHelper.getHostnameVerifier() != null) {
                builder.hostnameVerifier(sslSocketFactoryHelper.getHostnameVerifier());
            }
        }
        return builder.build();
    }

    /**
     * When true, each request and its answer code are written to the log.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The setters share the class lock with getInstance, so the client cannot be dropped while
     * update is building it.
     */
    public static synchronized void setHeadInterceptor(Interceptor interceptor) {
        headInterceptor = interceptor;
        rebuild();
    }

    public static synchronized void setResponseInterceptor(Interceptor interceptor) {
        responseInterceptor = interceptor;
        rebuild();
    }

    public static synchronized void setFollowRedirects(boolean follow) {
        followRedirects = follow;
        rebuild();
    }

    public static synchronized void setSSLSocketFactoryHelper(ISSLSocketFactory helper) {
        sslSocketFactoryHelper = helper;
        rebuild();
    }

    private static void rebuild() {
        if (instance != null) {
            instance.client = null;
        }
    }

    private class DebugLogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!debug) {
                return chain.proceed(request);
            }
            LogUtil.d("Api", request.method() + " " + request.url());
            Response response = chain.proceed(request);
            LogUtil.d("Api", response.code() + " " + request.url());
            return response;
        }
    }
}
