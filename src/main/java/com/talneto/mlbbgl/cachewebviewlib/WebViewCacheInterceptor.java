/*
 * Decides for each WebView request URL whether to answer it itself. Only http or https URLs whose
 * path ends in an allowed extension are taken; null hands every other request back to the WebView.
 * A Builder collects the settings, and the constructor builds one disk Cache and the OkHttpClient
 * over it. loadUrl records the page URL, which asset lookups and the Referer header read later.
 * initAssetsData lists the bundled assets on a new thread.
 */
package com.talneto.mlbbgl.cachewebviewlib;

import android.content.Context;
import android.util.Log;

import com.talneto.mlbbgl.cachewebviewlib.config.CacheExtensionConfig;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answers the WebView's requests for cacheable files: from the app's assets first, then from the
 * disk cache, then from the network, storing what it fetched.
 */
public class WebViewCacheInterceptor {

    private static final String TAG = "WebViewCacheInterceptor";
    /**
     * 200 MiB, counted in bytes as OkHttp's Cache takes it; setCacheSize replaces it.
     */
    private static final long DEFAULT_CACHE_SIZE = 200L * 1024 * 1024;

    private final Context context;
    private final boolean assetsSuffixMod;
    private final boolean debug;
    private final File cachePath;
    private final Cache cache;
    private final OkHttpClient client;
    private final CacheType cacheType;
    private final String assetsDir;
    private final CacheExtensionConfig cacheExtensionConfig;

    /** The page loaded last: the base of asset paths and the referer of requests. */
    private volatile String pageUrl;
    /**
     * Null until first listed; it is filled and read only under the lock in assetFiles().
     */
    private List<String> assetFiles;

    WebViewCacheInterceptor(Builder builder) {
        context = builder.context;
        assetsSuffixMod = builder.assetsSuffixMod;
        debug = builder.debug;
        cachePath = builder.cachePath;
        cacheType = builder.cacheType;
        assetsDir = builder.assetsDir;
        cacheExtensionConfig = builder.cacheExtensionConfig;
        cache = new Cache(cachePath, builder.cacheSize);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(builder.connectTimeoutSecond, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSecond, TimeUnit.SECONDS);
        // Added as a network interceptor, so it rewrites only responses fetched from the server,
        // before OkHttp decides whether to store them. Answers already in the cache pass through
        // unchanged.
        if (cacheType == CacheType.FORCE) {
            // Store each fetched file whatever the server's caching headers say.
            clientBuilder.addNetworkInterceptor(chain -> chain.proceed(chain.request()).newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "max-age=31536000")
                    .build());
        }
        client = clientBuilder.build();
    }

    /**
     * Records the page first, so the requests the page triggers already see it as base and
     * referer.
     */
    void loadUrl(WebView webView, String url) {
        pageUrl = url;
        webView.loadUrl(url);
    }

    /**
     * Returns at once, while the new thread takes the assetFiles lock and lists the tree. A
     * request arriving meanwhile blocks on that lock instead of missing assets.
     */
    void initAssetsData() {
        new Thread(this::assetFiles).start();
    }

    File getCachePath() {
        return cachePath;
    }

    void clearCache() {
        try {
            cache.evictAll();
        } catch (IOException e) {
            Log.e(TAG, "clearCache", e);
        }
    }

    /**
     * Null means the WebView loads the URL itself; otherwise the answer comes from the asset, or
     * else from fetch.
     */
    WebResourceResponse interceptRequest(String url) {
        // Query and fragment are cut first, so the scheme and extension checks see only the bare
        // path.
        String path = withoutQuery(url);
        String lowerPath = path.toLowerCase(Locale.ROOT);
        // Lower-casing lets an upper-case scheme through too, while data:, file: and other schemes
        // are never answered.
        if (!lowerPath.startsWith("http://") && !lowerPath.startsWith("https://")) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // The dot must come after the last slash, so a path like .../a.b/c yields null. With no
        // dot at all, -1 lies below the slash of "//". "app.JS" still matches, since canCache
        // ignores case.
        if (dot < path.lastIndexOf('/') || !cacheExtensionConfig.canCache(path.substring(dot + 1))) {
            return null;
        }
        String mimeType = URLConnection.guessContentTypeFromName(path);
        String asset = assetPath(path);
        if (asset != null) {
            try {
                WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8",
                        context.getAssets().open(assetsDir + "/" + asset));
                log("assets", url);
                return response;
            } catch (IOException e) {
                Log.e(TAG, "asset " + asset, e);
            }
        }
        return fetch(url, mimeType);
    }

    /** The asset file under assetsDir for this URL path, or null. */
    private String assetPath(String path) {
        if (assetsDir == null) {
            return null;
        }
        // Suffix mode ignores the page: the first listed file that ends the URL after a slash
        // wins. So "js/app.js" matches .../g/js/app.js under any page, and listing order breaks
        // ties.
        if (assetsSuffixMod) {
            for (String file : assetFiles()) {
                if (path.endsWith("/" + file)) {
                    return file;
                }
            }
            return null;
        }
        String page = pageUrl == null ? null : withoutQuery(pageUrl);
        // Otherwise the URL must lie under the page's directory. A page .../g/index.html?v=1 gives
        // the base .../g/, and a URL .../g/js/app.js then looks up "js/app.js" by exact match.
        if (page == null || !path.startsWith(page.substring(0, page.lastIndexOf('/') + 1))) {
            return null;
        }
        String relative = path.substring(page.lastIndexOf('/') + 1);
        return assetFiles().contains(relative) ? relative : null;
    }

    private WebResourceResponse fetch(String url, String mimeType) {
        // Runs synchronously on the caller's thread, so a request can wait as long as the connect
        // and read timeouts allow.
        Request.Builder request = new Request.Builder().url(url);
        if (pageUrl != null) {
            request.header("Referer", pageUrl);
        }
        try {
            Response response = null;
            if (cacheType == CacheType.FORCE) {
                // FORCE_CACHE makes OkHttp answer from the cache alone. A miss comes back as an
                // unsuccessful 504, which is closed and dropped so that the network is tried next.
                response = client.newCall(request.cacheControl(CacheControl.FORCE_CACHE).build()).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    response = null;
                }
                // The builder still carries FORCE_CACHE, so an empty CacheControl replaces it;
                // without this, the second call would also read only the cache.
                request.cacheControl(new CacheControl.Builder().build());
            }
            if (response == null) {
                response = client.newCall(request.build()).execute();
            }
            if (!response.isSuccessful()) {
                response.close();
                log("nothing", url);
                return null;
            }
            // networkResponse is null when the cache answered without contacting the server.
            log(response.networkResponse() == null ? "cache" : "network", url);
            // The body is left open, because the returned response streams from it.
            return new WebResourceResponse(mimeType, "UTF-8", response.body().byteStream());
        } catch (IOException | IllegalArgumentException e) {
            log("nothing", url);
            return null;
        }
    }

    /** The files under assetsDir, listed once. */
    private synchronized List<String> assetFiles() {
        // Synchronized with initAssetsData's thread, so callers never see a half-built list. With
        // no assetsDir, an empty list is kept and reused.
        if (assetFiles == null) {
            assetFiles = new ArrayList<>();
            if (assetsDir != null) {
                listAssets(assetsDir, "");
            }
        }
        return assetFiles;
    }

    /**
     * Walks the tree depth-first and adds each file's path relative to assetsDir, e.g. "js/app.js"
     * for assetsDir/js/app.js.
     */
    private void listAssets(String dir, String prefix) {
        String[] names;
        try {
            names = context.getAssets().list(dir);
        } catch (IOException e) {
            // A directory that cannot be listed adds nothing from its branch.
            return;
        }
        for (String name : names) {
            String[] children;
            try {
                children = context.getAssets().list(dir + "/" + name);
            } catch (IOException e) {
                children = null;
            }
            // AssetManager lists a file as empty, so only a name with entries is walked into. An
            // empty folder is stored like a file.
            if (children != null && children.length > 0) {
                listAssets(dir + "/" + name, prefix + name + "/");
            } else {
                assetFiles.add(prefix + name);
            }
        }
    }

    /**
     * Cuts at whichever of ? and # comes first, so "a.js#t?x" and "a.js?x#t" both give "a.js".
     */
    private static String withoutQuery(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    private void log(String source, String url) {
        if (debug) {
            Log.d(TAG, "from " + source + ": " + url);
        }
    }

    /**
     * Every setting except the context has a default; pass the builder to
     * WebViewCacheInterceptorInst.init to build the interceptor.
     */
    public static class Builder {

        private final Context context;
        private boolean assetsSuffixMod;
        private boolean debug;
        private File cachePath;
        private long cacheSize = DEFAULT_CACHE_SIZE;
        private long connectTimeoutSecond = 20;
        private long readTimeoutSecond = 20;
        private CacheType cacheType = CacheType.NORMAL;
        private String assetsDir;
        private CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();

        public Builder(Context context) {
            this.context = context;
            cachePath = new File(context.getCacheDir(), "webview_cache");
        }

        public Builder isAssetsSuffixMod(boolean suffixMod) {
            assetsSuffixMod = suffixMod;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        /** A size that is not above 0 keeps the default size. */
        public Builder setCacheSize(long cacheSize) {
            if (cacheSize > 0) {
                this.cacheSize = cacheSize;
            }
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            readTimeoutSecond = seconds;
            return this;
        }

        public Builder setCacheType(CacheType cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        /**
         * Names a directory inside the app's assets; if it is left null, no request is answered
         * from assets.
         */
        public Builder setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }

        /**
         * Replaces the default list, so the new config must hold every extension that should be
         * cached.
         */
        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            cacheExtensionConfig = config;
            return this;
        }
    }
}
