/*
 * Wraps a launched activity and the shadow of its inner Android WebView, so tests can call the
 * page bridge and read the URLs the app loads. loaded() drives time: it runs queued main-thread
 * tasks one at a time and records each URL a task loaded.
 */
package com.talneto.mlbbgl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The game page's side in tests: the app launched as Android launches it, and its WebView. */
final class GamePage {

    /**
     * Loaded before each task: if the last URL is still this one afterwards, the task loaded
     * nothing. Each task therefore yields at most its last URL.
     */
    private static final String NOTHING = "javascript:void(0)";

    final Html5WebViewActivity activity;
    final android.webkit.WebView view;
    private final ShadowWebView webView;

    private GamePage(Html5WebViewActivity activity) {
        this.activity = activity;
        // The layout's smtt WebView wraps an android.webkit.WebView; the shadow of that inner view
        // records loads and bridge objects.
        view = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.wv_pay)).getView();
        webView = shadowOf(view);
    }

    static GamePage launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the activity the manifest marks as launcher, with the real launch intent. The
        // cast fails if that activity is not Html5WebViewActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return new GamePage((Html5WebViewActivity) Robolectric.buildActivity(launcher, intent).setup().get());
    }

    /** The application's meta-data, as the app will read it. */
    static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        // Returns the stored package info itself, so edits made before launch are what the app
        // reads.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** The JavaScript bridge the page calls. */
    Html5WebViewActivity yofi() {
        return (Html5WebViewActivity) webView.getJavascriptInterface("yofi");
    }

    /** Runs the main thread's tasks; gives each URL the WebView loaded meanwhile, in order. */
    List<String> loaded() {
        List<String> urls = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Stops once the main looper has no task due.
        while (!looper.isIdle()) {
            view.loadUrl(NOTHING);
            looper.runOneTask();
            if (!NOTHING.equals(webView.getLastLoadedUrl())) {
                urls.add(webView.getLastLoadedUrl());
            }
        }
        return urls;
    }

    /** The URL the WebView loaded last, with no task run. */
    String lastLoaded() {
        return webView.getLastLoadedUrl();
    }

    /** Waits up to five seconds for background work to load a URL. */
    String awaitLoaded() throws InterruptedException {
        // 250 tries with 20 ms sleeps come to about five seconds. It returns the last URL of the
        // first non-empty batch, or null.
        for (int i = 0; i < 250; i++) {
            List<String> urls = loaded();
            if (!urls.isEmpty()) {
                return urls.get(urls.size() - 1);
            }
            Thread.sleep(20);
        }
        return null;
    }
}
