/*
 * Holds one WebViewCacheInterceptor behind a static instance and forwards each call to it
 * unchanged. init must run first: until then the field is null and every other method throws.
 * Calling init again replaces the interceptor with a new one.
 */
package com.talneto.mlbbgl.cachewebviewlib;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * The app's one resource cache: each call goes to the interceptor that init built.
 */
public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();

    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    /**
     * Builds the interceptor at once, creating its Cache and OkHttp client.
     */
    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = new WebViewCacheInterceptor(builder);
    }

    public void initAssetsData() {
        interceptor.initAssetsData();
    }

    public void loadUrl(WebView webView, String url) {
        interceptor.loadUrl(webView, url);
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptor.interceptRequest(url);
    }

    public File getCachePath() {
        return interceptor.getCachePath();
    }

    public void clearCache() {
        interceptor.clearCache();
    }
}
