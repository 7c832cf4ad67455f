/*
 * Checks, under Robolectric, how the WebView client that GamePage installs answers requests, and
 * how its disk cache is kept. Each test launches a fresh GamePage, while serve starts a local HTTP
 * server on a free port whose bodies carry a running fetch count and are marked no-store. An
 * answer that still reads fetch 1 after the server has stopped can therefore only have come from
 * the cache. The tests call the client's callbacks directly, as the WebView would, and read each
 * answer's stream to compare bytes or text.
 */
package com.talneto.mlbbgl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebResourceResponse;

import com.sun.net.httpserver.HttpServer;
import com.talneto.mlbbgl.cachewebviewlib.WebViewCacheInterceptor;
import com.talneto.mlbbgl.cachewebviewlib.WebViewCacheInterceptorInst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** The WebView's requests answered from the assets, the disk cache or a local game server. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {

    /**
     * Must exist under the test assets' cache folder; asset() reads the expected bytes from there,
     * and the tests place it after various URL prefixes.
     */
    private static final String PICTURE = "atlas/ui/init/bg_server.jpg";

    /**
     * Bumped once per request the server answers and written into that body, so the first body is
     * {"fetch":1} and the second {"fetch":2}; it outlives the server, so a final count of 1 proves
     * no second fetch.
     */
    private final AtomicInteger fetches = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; base reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("{\"fetch\":" + fetches.incrementAndGet() + "}").getBytes(StandardCharsets.UTF_8);
            // Even with no-store here, the first test expects the repeat request for the same URL
            // to come from the cache.
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The trailing slash lets tests append relative paths such as data/level.json.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Reads the whole body and closes the stream; a null response throws here.
     */
    private static byte[] read(WebResourceResponse response) throws Exception {
        try (InputStream in = response.getData()) {
            return in.readAllBytes();
        }
    }

    /**
     * Uses the client registered on the view's shadow, the same callback the WebView calls,
     * through its URL-string overload.
     */
    private static WebResourceResponse request(GamePage page, String url) {
        return shadowOf(page.view).getWebViewClient().shouldInterceptRequest(page.view, url);
    }

    /**
     * Takes the expected bytes straight from the assets, so the comparison holds whatever the
     * picture contains.
     */
    private static byte[] asset() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("cache/" + PICTURE)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void filesComeFromAssetsThenCacheThenServer() throws Exception {
        GamePage page = GamePage.launch();

        // The URL is not under base, yet the bytes must equal the asset's, so this answer is made
        // from the path alone.
        WebResourceResponse picture = request(page, "http://127.0.0.1:8765/" + PICTURE);
        assertEquals("image/jpeg", picture.getMimeType());
        assertArrayEquals(asset(), read(picture));

        WebResourceResponse json = request(page, base + "data/level.json");
        assertEquals("application/json", json.getMimeType());
        assertEquals("{\"fetch\":1}", new String(read(json), StandardCharsets.UTF_8));
        // Null leaves this page to the WebView itself; the final count shows the request never
        // reached the server.
        assertNull(request(page, base + "index.html"));
        server.stop(0);
        assertEquals("{\"fetch\":1}", new String(read(request(page, base + "data/level.json")), StandardCharsets.UTF_8));
        assertNull(request(page, base + "data/other.json"));
        // Only the first level.json request was fetched: the repeat came from the cache,
        // index.html was never sent, and other.json had no server to reach.
        assertEquals(1, fetches.get());
    }

    @Test
    public void linksLoadInTheSameWebView() throws Exception {
        GamePage page = GamePage.launch();
        assertTrue(shadowOf(page.view).getWebViewClient().shouldOverrideUrlLoading(page.view, base + "next.html"));
        assertEquals(base + "next.html", page.lastLoaded());

        // Another host is claimed too, but the view stays on next.html and the URL goes out as an
        // ACTION_VIEW intent.
        assertTrue(shadowOf(page.view).getWebViewClient().shouldOverrideUrlLoading(page.view, "https://example.com/"));
        assertEquals(base + "next.html", page.lastLoaded());
        Intent browser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/", browser.getDataString());
    }

    @Test
    public void cacheUpkeep() throws Exception {
        File cacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cache_path_name");
        cacheDir.mkdirs();
        File old = new File(cacheDir, "old.1");
        old.createNewFile();
        // 31L keeps the product long: 31*24*3600*1000 = 2,678,400,000 ms, above int's
        // 2,147,483,647, so int arithmetic would wrap. The name makes cacheEntries count it, and
        // it is made before launch so the page starts with it on disk.
        old.setLastModified(System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
        GamePage page = GamePage.launch();

        for (String name : Arrays.asList("a.json", "b.json")) {
            read(request(page, base + name));
        }
        // The activity's deleteFile is expected to take a cached URL: true for one fetched above,
        // false for one never requested.
        assertTrue(page.activity.deleteFile(base + "a.json"));
        assertFalse(page.activity.deleteFile(base + "never.json"));
        assertEquals(2, cacheEntries(cacheDir));

        // The argument names the callback in JSON; the page must then load javascript:cleared(0),
        // and all counted entries and the backdated file must be gone.
        page.yofi().clearCache("{\"callback\":\"cleared\"}");
        assertEquals("javascript:cleared(0)", page.awaitLoaded());
        assertEquals(0, cacheEntries(cacheDir));
        assertFalse(old.exists());
    }

    private static int cacheEntries(File dir) {
        // dir must exist, as File.list returns null for a path that is not a directory.
        String[] names = dir.list((d, name) -> name.endsWith(".0") || name.endsWith(".1"));
        return names.length;
    }

    @Test
    public void assetPathFollowsPageFolderOrSuffix() throws Exception {
        GamePage page = GamePage.launch();
        WebViewCacheInterceptorInst cache = WebViewCacheInterceptorInst.getInstance();
        // With the page at /game/index.html, folder mode resolves asset paths under /game/; the
        // queries on this URL and the next do not matter.
        cache.loadUrl((com.tencent.smtt.sdk.WebView) page.activity.findViewById(R.id.wv_pay), "http://127.0.0.1:1/game/index.html?round=1");
        assertNotNull(cache.interceptRequest("http://127.0.0.1:1/game/" + PICTURE + "?v=2"));
        assertNull(cache.interceptRequest("http://127.0.0.1:1/" + PICTURE));
        assertNull(cache.interceptRequest("http://127.0.0.1:1/game/other/" + PICTURE));

        cache.init(new WebViewCacheInterceptor.Builder(page.activity).isAssetsSuffixMod(true).setAssetsDir("cache"));
        // In suffix mode any path ending in /PICTURE matches; the next line's x, glued onto the
        // path, shows the match must begin at a folder boundary.
        assertNotNull(cache.interceptRequest("http://127.0.0.1:1/any/where/" + PICTURE));
        assertNull(cache.interceptRequest("http://127.0.0.1:1/any/where/x" + PICTURE));
    }
}
