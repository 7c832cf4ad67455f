/*
 * Checks the activity's own behaviour through GamePage: what it shows and loads at launch, and how
 * it reacts to missing meta-data. It also covers the bridge calls that answer small values or
 * drive the loading screen, the back key, the window flags and the static helpers. Each test
 * launches a fresh activity and reads the answers as javascript: URLs.
 */
package com.talneto.mlbbgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * Runs on the app's real manifest meta-data, whose game URL the helpers test reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class Html5WebViewActivityTest {

    @Test
    public void startShowsLoadingScreenAndLoadsGameUrlWithRound() throws Exception {
        // In seconds, like the round parameter, so the round must fall between this time and the
        // time after launch.
        long before = System.currentTimeMillis() / 1000;
        GamePage page = GamePage.launch();

        assertTrue((page.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ImageView picture = page.activity.findViewById(R.id.bgImageView);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The loading picture must hold a decoded bitmap, not merely be visible.
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, page.view.getVisibility());
        String url = page.lastLoaded();
        // The meta-data game URL with a round query added.
        assertTrue(url, url.startsWith("http://127.0.0.1:8765/index.html?round="));
        long round = Long.parseLong(url.substring(url.indexOf("round=") + 6));
        assertTrue(round >= before && round <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void startWithoutGameUrlToastsAndFailedInitSaysSo() throws Exception {
        GamePage.metaData().remove("YOFI_GAME_URL");
        GamePage page = GamePage.launch();
        assertEquals("配置错误!", ShadowToast.getTextOfLatestToast());
        assertNull(page.lastLoaded());

        // The game URL is still removed for this second launch, which also has an empty APPID. The
        // label is expected to show the init failure text.
        GamePage.metaData().putString("APPID", "");
        page = GamePage.launch();
        assertEquals("初始化失败请重启游戏", ((TextView) page.activity.findViewById(R.id.progress_label)).getText().toString());
    }

    @Test
    public void startGameHidesLoadingScreenAndCallsBack() throws Exception {
        GamePage page = GamePage.launch();
        page.loaded();
        // Without a callback name, startGame answers nothing.
        page.yofi().startGame("{}");
        assertEquals(Collections.emptyList(), page.loaded());
        page.yofi().startGame("{\"callback\":\"started\"}");
        assertEquals(Arrays.asList("javascript:started(0)"), page.loaded());
        assertEquals(View.GONE, page.activity.findViewById(R.id.bgImageView).getVisibility());
        assertEquals(View.GONE, page.activity.findViewById(R.id.progress_label).getVisibility());
    }

    @Test
    public void smallAnswers() throws Exception {
        GamePage page = GamePage.launch();
        page.loaded();
        // Each query answers 0 plus its value. The SDK name and version come quoted, age and
        // tourist come as 0, and the phone number as nothing after the comma.
        page.yofi().getSDKName("{\"callback\":\"a\"}");
        page.yofi().getPhoneNum("{\"callback\":\"b\"}");
        page.yofi().getAge("{\"callback\":\"c\"}");
        page.yofi().isTourist("{\"callback\":\"d\"}");
        page.yofi().getVersion("{\"callback\":\"e\"}");
        assertEquals(Arrays.asList("javascript:a(0,'YoFiSDK')", "javascript:b(0,)", "javascript:c(0,0)",
                "javascript:d(0,0)", "javascript:e(0,'1.0.0')"), page.loaded());

        // With versionName null, the version query answers 1 and no value.
        shadowOf(page.activity.getPackageManager()).getInternalMutablePackageInfo(page.activity.getPackageName()).versionName = null;
        page.yofi().getVersion("{\"callback\":\"e\"}");
        assertEquals(Arrays.asList("javascript:e(1)"), page.loaded());
    }

    @Test
    public void loadingScreenShowsAndTellsProgress() throws Exception {
        GamePage page = GamePage.launch();
        page.loaded();
        // Hides the loading screen first, so showStartBGImage has to bring it back.
        page.yofi().startGame("{}");
        page.yofi().showStartBGImage("{\"callback\":\"shown\"}");
        assertEquals(Arrays.asList("javascript:shown(0)"), page.loaded());
        TextView label = page.activity.findViewById(R.id.progress_label);
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.bgImageView).getVisibility());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(page.activity.getString(R.string.game_loading), label.getText().toString());

        // The label takes the param text unchanged.
        page.yofi().showLoadingLog("{\"param\":\"50%\"}");
        page.loaded();
        assertEquals("50%", label.getText().toString());
    }

    @Test
    public void backKeyExitsThroughTheSdk() throws Exception {
        GamePage page = GamePage.launch();
        // Clears earlier kill records, so only this back press counts.
        ShadowProcess.clearKilledProcesses();
        // A back press is expected to end the process, which ShadowProcess records instead of
        // ending the test run.
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void windowDrawsIntoCutoutWithNavigationHidden() throws Exception {
        GamePage page = GamePage.launch();
        // The same cutout mode NotchScreenManager sets.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                page.activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        int ui = page.activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void helpers() throws Exception {
        GamePage page = GamePage.launch();
        assertEquals("1.0.0", Html5WebViewActivity.getAppVersionName(page.activity));
        assertEquals("http://127.0.0.1:8765/index.html", Html5WebViewActivity.getMetaDataFromAppication(page.activity, "YOFI_GAME_URL"));
        assertNull(Html5WebViewActivity.getMetaDataFromAppication(page.activity, "NO_SUCH_KEY"));
        // Created in the app cache directory so the check sees a real file; the same path with a
        // suffix added does not exist.
        File file = File.createTempFile("exists", ".txt", RuntimeEnvironment.getApplication().getCacheDir());
        assertTrue(page.activity.fileIsExists(file.getPath()));
        assertFalse(page.activity.fileIsExists(file.getPath() + ".missing"));
        // A URL scheme that no installed app handles counts as not installed.
        assertFalse(Html5WebViewActivity.checkAppInstalled(page.activity, "nosuchapp://open"));
    }
}
