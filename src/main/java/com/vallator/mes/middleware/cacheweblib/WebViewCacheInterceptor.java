/*
 * Answers a WebView's subresource requests itself. A request is handled only if it is a GET of an
 * http(s) URL whose extension is in the config and the optional ResourceInterceptor allows it. It
 * then goes through one of two OkHttp clients with separate disk caches. Static extensions get a
 * seven-day lifetime when the server sends no caching header, while added extensions follow the
 * server's headers. loadUrl records the page URL and user agent, which are sent with requests that
 * lack them. Any failure returns null, and the WebView then loads the resource itself.
 */
package com.vallator.mes.middleware.cacheweblib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.vallator.common.view.util.LogUtil;
import com.vallator.mes.middleware.cacheweblib.config.CacheExtensionConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Serves the resources a web page loads (scripts, styles, pictures, ...) from a disk cache,
 * fetching them over the network when they are not there yet. The page itself and every request
 * other than a GET of a configured file extension are left to the WebView.
 */
public class WebViewCacheInterceptor {

    /** How long a static resource is kept when the server gives no caching rule. */
    private static final int STATIC_MAX_AGE_SECONDS = 7 * 24 * 3600;

    private final CacheExtensionConfig extensionConfig;
    private final ResourceInterceptor resourceInterceptor;
    private final boolean debug;
    /**
     * Both clients share timeouts from one base client but keep separate caches, each limited to
     * cacheSize bytes.
     */
    private final OkHttpClient staticClient;
    private final OkHttpClient dynamicClient;

    /** The page last loaded through loadUrl, and its WebView's user agent, for requests that come without headers. */
    private volatile String referer;
    private volatile String userAgent;

    /**
     * The builder is read only here, so setter calls made on it later do not change this instance.
     */
    WebViewCacheInterceptor(Builder builder) {
        extensionConfig = builder.cacheExtensionConfig;
        resourceInterceptor = builder.resourceInterceptor;
        debug = builder.debug;
        OkHttpClient base = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeoutSecond, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSecond, TimeUnit.SECONDS)
                .build();
        staticClient = base.newBuilder()
                .cache(new Cache(builder.cachePath, builder.cacheSize))
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    // Example: a script served with neither header gets "max-age=604800" (7 × 24 ×
                    // 3600 s) and is then answered from the cache for a week; a response with
                    // either header is kept as the server says.
                    if (response.header("Cache-Control") == null && response.header("Expires") == null) {
                        return response.newBuilder()
                                .header("Cache-Control", "max-age=" + STATIC_MAX_AGE_SECONDS)
                                .build();
                    }
                    return response;
                })
                .build();
        dynamicClient = base.newBuilder()
                .cache(new Cache(builder.dynamicCachePath, builder.cacheSize))
                .build();
    }

    /**
     * The values are volatile because they are written here and read by interceptRequest, which
     * the WebView may call on another thread.
     */
    void loadUrl(WebView webView, String url) {
        referer = url;
        userAgent = webView.getSettings().getUserAgentString();
        webView.loadUrl(url);
    }

    WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Main-frame documents and non-GET requests return null and go to the WebView, so only
        // subresources fetched by GET reach the cache.
        if (request == null || request.isForMainFrame() || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString(), request.getRequestHeaders());
    }

    /**
     * This form passes no headers, so Referer and User-Agent can come only from the values stored
     * by loadUrl.
     */
    WebResourceResponse interceptRequest(String url) {
        return interceptRequest(url, null);
    }

    private WebResourceResponse interceptRequest(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String scheme = Uri.parse(url).getScheme();
        // Schemes such as data: or file: are left to the WebView.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase(Locale.ROOT);
        OkHttpClient client;
        // Static is checked first; addExtension never puts a static extension in the added set, so
        // each extension maps to at most one client.
        if (extensionConfig.isStatic(extension)) {
            client = staticClient;
        } else if (extensionConfig.isAdded(extension)) {
            client = dynamicClient;
        } else {
            return null;
        }
        // The ResourceInterceptor is asked last, and only for URLs that already have a client;
        // false sends the URL back to the WebView.
        if (resourceInterceptor != null && !resourceInterceptor.interceptor(url)) {
            return null;
        }

        // The WebView's own headers are copied first. Referer and User-Agent are then filled in
        // only when the WebView sent none, and header() replaces a value, so no name is sent
        // twice.
        Request.Builder requestBuilder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                requestBuilder.header(header.getKey(), header.getValue());
            }
        }
        if ((headers == null || !headers.containsKey("Referer")) && referer != null) {
            requestBuilder.header("Referer", referer);
        }
        if ((headers == null || !headers.containsKey("User-Agent")) && userAgent != null) {
            requestBuilder.header("User-Agent", userAgent);
        }

        try {
            // execute() is synchronous: the calling thread waits for the cache or the network, up
            // to the configured timeouts.
            Response response = client.newCall(requestBuilder.build()).execute();
            ResponseBody body = response.body();
            // A non-2xx response or one without a body is closed here to free its connection, and
            // null lets the WebView load the resource itself.
            if (!response.isSuccessful() || body == null) {
                response.close();
                return null;
            }
            if (debug) {
                // A null networkResponse means the cache alone answered.
                LogUtil.d("web cache " + (response.networkResponse() == null ? "hit: " : "fetched: ") + url);
            }
            MediaType type = body.contentType();
            // Parameters are dropped, e.g. "text/css; charset=utf-8" gives "text/css" and the
            // encoding "UTF-8". Without a Content-Type, the MIME type comes from the extension and
            // the encoding defaults to UTF-8.
            String mimeType = type != null ? type.type() + "/" + type.subtype()
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            String encoding = type != null && type.charset() != null ? type.charset().name() : "UTF-8";
            Map<String, String> responseHeaders = new HashMap<>();
            // response.header returns the last value, so a repeated header keeps only its last
            // value.
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            // WebResourceResponse rejects an empty reason phrase, and HTTP/2 responses carry none,
            // so "OK" is used then.
            String reason = TextUtils.isEmpty(response.message()) ? "OK" : response.message();
            // The body stream is handed over open and the response is not closed here, because the
            // WebView still reads from it.
            return new WebResourceResponse(mimeType, encoding, response.code(), reason,
                    responseHeaders, body.byteStream());
        } catch (Exception e) {
            // Any exception, from a timeout to a malformed URL, ends in null, so the page falls
            // back to its normal load.
            if (debug) {
                LogUtil.e("web cache failed: " + url + " " + e);
            }
            return null;
        }
    }

    /**
     * By default both caches sit in the app's cache directory at 100 × 1024 × 1024 = 104,857,600
     * bytes each, with 20-second timeouts and the default extension set.
     */
    public static class Builder {
        File cachePath;
        File dynamicCachePath;
        long cacheSize = 100 * 1024 * 1024;
        long connectTimeoutSecond = 20;
        long readTimeoutSecond = 20;
        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        boolean debug;
        ResourceInterceptor resourceInterceptor;

        public Builder(Context context) {
            cachePath = new File(context.getCacheDir(), "web_cache");
            dynamicCachePath = new File(context.getCacheDir(), "web_dynamic_cache");
        }

        /** Where static resources are cached. */
        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        /** Where resources of the added extensions are cached. */
        public Builder setDynamicCachePath(File dynamicCachePath) {
            this.dynamicCachePath = dynamicCachePath;
            return this;
        }

        /** Largest size in bytes of each cache. */
        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeoutSecond) {
            this.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeoutSecond) {
            this.readTimeoutSecond = readTimeoutSecond;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig cacheExtensionConfig) {
            this.cacheExtensionConfig = cacheExtensionConfig;
            return this;
        }

        /** Logs each resource served. */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
            this.resourceInterceptor = resourceInterceptor;
            return this;
        }
    }
}
