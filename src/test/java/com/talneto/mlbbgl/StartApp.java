/*
 * Reads YOFI_GAME_URL from the manifest meta-data and binds a local server to that URL's host and
 * port, with a handler at its path, before launching GamePage. The run then fetches whatever
 * lastLoaded reports and prints the status and body. The server stops in finally, so a failed
 * launch or fetch does not leave the port bound.
 */
package com.talneto.mlbbgl;

import android.app.Application;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the app: serves a tiny game page at the manifest's YOFI_GAME_URL, launches the activity as
 * Android does, and prints what the WebView loaded and what the server answered for it.
 * Not in the default test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The script passes the same JSON callback shape that clearCache takes; it is only served as
     * text, and nothing in this class runs it.
     */
    private static final byte[] GAME_PAGE = ("<html><body><script>"
            + "yofi.startGame(JSON.stringify({callback: 'onStart'}));"
            + "</script></body></html>").getBytes(StandardCharsets.UTF_8);

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        URL game = new URL(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("YOFI_GAME_URL"));
        // The URL must name its port: getPort gives -1 otherwise, and InetSocketAddress rejects
        // that.
        HttpServer server = HttpServer.create(new InetSocketAddress(game.getHost(), game.getPort()), 0);
        // The context answers every request whose path starts with this prefix.
        server.createContext(game.getPath(), exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, GAME_PAGE.length);
            exchange.getResponseBody().write(GAME_PAGE);
            exchange.close();
        });
        server.start();
        try {
            String loaded = GamePage.launch().lastLoaded();
            System.out.println("WebView loaded: " + loaded);
            // The WebView's part: fetch the page it loaded.
            HttpURLConnection page = (HttpURLConnection) new URL(loaded).openConnection();
            // getInputStream throws for an error status such as 404, so a loaded URL outside the
            // served path ends the run with an exception rather than a print.
            try (InputStream in = page.getInputStream()) {
                System.out.println("game page: HTTP " + page.getResponseCode() + ", "
                        + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            server.stop(0);
        }
    }
}
