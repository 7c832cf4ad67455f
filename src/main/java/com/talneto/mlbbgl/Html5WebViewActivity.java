/*
 * Runs an HTML5 game inside a full-screen X5 WebView and connects the page to the QuickSDK user,
 * payment and exit APIs through a JavaScript bridge registered as "yofi". onCreate sets up the
 * view, the resource cache interceptor and the SDK notifiers, and then starts SDK init; the game
 * URL is loaded only when the InitNotifier reports success. Page calls such as login, pay and
 * submitGameData store the name of a JavaScript callback and hand work to the SDK on the UI
 * thread. The SDK notifiers later answer by running that callback in the page through a
 * "javascript:" URL. loginJsCallback, payJsCallback, switchUserInfo, vipLevel and roleCreateTime
 * are the state shared between the bridge methods and the notifiers.
 */
package com.talneto.mlbbgl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.talneto.mlbbgl.cachewebviewlib.CacheType;
import com.talneto.mlbbgl.cachewebviewlib.WebViewCacheInterceptor;
import com.talneto.mlbbgl.cachewebviewlib.WebViewCacheInterceptorInst;
import com.talneto.mlbbgl.cachewebviewlib.config.CacheExtensionConfig;
import com.talneto.mlbbgl.notchlib.NotchScreenManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Html5WebViewActivity extends Activity {

    private static final String TAG = "JuheSdk";
    private com.tencent.smtt.sdk.WebView webView;
    /**
     * Name of the page function that gets login results (0 with a JSON payload, 1 on failure or
     * cancel) and logout or account-switch notices (4). It is set by login(), and an empty string
     * means no reply is sent.
     */
    private String loginJsCallback;
    /**
     * Name of the page function that gets pay results, 0 on success and 1 on failure. It is set by
     * pay() only after the order has been parsed, and it stays empty while no callback was given.
     */
    private String payJsCallback;
    /**
     * The label and background image cover the WebView while the game loads. startGame() hides
     * them, showStartBGImage() shows them again, and the label text can be replaced by
     * showLoadingLog() or by an SDK init failure.
     */
    private TextView progressLabel;
    private ImageView bgImageView;
    /**
     * Account from the most recent SDK account switch. The next login() call hands it to the page
     * and then clears it, so it is used at most once.
     */
    UserInfo switchUserInfo;

    /**
     * Cached from the last submitGameData() call so that pay() can fill the same role fields. Both
     * stay "" until the page submits role data.
     */
    private String vipLevel = "";
    private String roleCreateTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so this call must stay ahead
        // of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // 设置页面常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // WebView init
        setContentView(R.layout.yofi_html5_webview);

        // setup background image
        bgImageView = findViewById(R.id.bgImageView);
        // The image can be null if the asset is missing or cannot be decoded; setImageBitmap then
        // shows nothing behind the loading label.
        Bitmap bgBitmap = getAssetsImage();
        bgImageView.setImageBitmap(bgBitmap);

        webView = findViewById(R.id.wv_pay);
        // Media may play without a tap, and cache, history and form data are wiped so that every
        // launch begins with an empty WebView state.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();

        progressLabel = findViewById(R.id.progress_label);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.i(TAG, "setWebViewClient onPageFinished");
            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideKeyEvent(com.tencent.smtt.sdk.WebView webView, KeyEvent keyEvent) {
                return super.shouldOverrideKeyEvent(webView, keyEvent);
            }

            /**
             * 防止加载游戏网页时调起系统浏览器；外站链接交给系统浏览器，不在带有 yofi 的页面内打开
             */
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                // A navigation whose host differs from the configured game URL's host is handed to
                // the system with ACTION_VIEW, and returning true keeps it out of the WebView.
                // When no app can take it, the link is only logged. If YOFI_GAME_URL is missing,
                // every link stays in the WebView.
                String gameURL = getMetaDataFromAppication(Html5WebViewActivity.this, "YOFI_GAME_URL");
                if (gameURL != null && !Uri.parse(gameURL).getHost().equals(Uri.parse(url).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "no app to open " + url);
                    }
                    return true;
                }
                // Same-host navigation is loaded through the cache interceptor rather than by the
                // WebView's default handling, which is why true is returned here as well.
                WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest) {
                // Both overloads pass the request URL to the cache interceptor and return its
                // response; returning null lets the WebView fetch the resource itself, as the
                // WebViewClient contract provides.
                String url = webResourceRequest.getUrl().toString();
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, String url) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(com.tencent.smtt.sdk.WebView webView, String url, String message, JsResult jsResult) {
                Log.i(TAG, "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                Log.i(TAG, "setWebChromeClient onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                Log.i(TAG, "setWebChromeClient onHideCustomView");
            }

            @Override
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView webView, String url, String message, JsResult jsResult) {
                Log.i(TAG, "setWebChromeClient onJsAlert");
                return super.onJsAlert(null, url, message, jsResult);
            }

            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        });

        // Turns on remote debugging of the web contents for every WebView in the process, not just
        // this one.
        com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(true);
        com.tencent.smtt.sdk.WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件
        webSettings.setUseWideViewPort(true); // 扩大比例的缩放
        webSettings.setSupportMultipleWindows(false); // 多窗口
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        // The WebView's own HTTP cache is bypassed; cached resources come from
        // WebViewCacheInterceptor through shouldInterceptRequest instead.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The page reaches every @JavascriptInterface method of this activity as
        // window.yofi.<method>(json). Each method takes a JSON string, usually with a "callback"
        // function name.
        webView.addJavascriptInterface(this, "yofi");

        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        builder.isAssetsSuffixMod(false);
        builder.setDebug(false);

        // Interceptor cache entries live in the "cache_path_name" folder under the app cache dir.
        // That folder is what scanAndDeleteCacheFile, deleteFile and clearCache work on. Network
        // loads time out after 30 seconds.
        builder.setCachePath(new File( getCacheDir(), "cache_path_name"))
                .setCacheSize(-2147483648L)
                .setConnectTimeoutSecond(30)
                .setReadTimeoutSecond(30)
                .setCacheType(CacheType.FORCE);

        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();

        // Requests for files with these extensions become eligible for the interceptor's cache, on
        // top of the library's defaults.
        cacheExtensionConfig.addExtension("json")
                                    .addExtension("wave")
                                    .addExtension("ttf")
                                    .addExtension("bin")
                                    .addExtension("atlas")
                                    .addExtension("mp3")
                                    .addExtension("ogg")
                                    .addExtension("zip")
                                    .addExtension("mem");
        // Bundled copies of resources are looked up under the "cache" assets folder;
        // getAssetsImage reads its background from the same tree.
        builder.setAssetsDir("cache");

        builder.setCacheExtensionConfig(cacheExtensionConfig);
        // init must run before initAssetsData and before any loadUrl or interceptRequest on the
        // instance. It also has to come before the cleanup thread below, which asks the instance
        // for its cache path.
        WebViewCacheInterceptorInst.getInstance().init(builder);
        WebViewCacheInterceptorInst.getInstance().initAssetsData();

        NotchScreenManager.getInstance().setDisplayInNotch(this);

        hideBottomUIMenu();

        // Notifiers are registered before Sdk init, so the InitNotifier is already in place when
        // init reports its result and loads the game.
        initNotifier();
        Sdk.getInstance().init(this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
        Sdk.getInstance().onCreate(this);

        // Old cache entries are pruned on a background thread so that file listing and deletion do
        // not block onCreate.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                scanAndDeleteCacheFile();
            }
        });
        thread.start();
    }

    // 删除超过30天未修改的缓存文件
    private void scanAndDeleteCacheFile() {
        // Both sides of the comparison are in seconds, because lastModified milliseconds are also
        // divided by 1000 below.
        long currentTime = System.currentTimeMillis() / 1000;
        long days = 30;
        File fileDir = WebViewCacheInterceptorInst.getInstance().getCachePath();
        // Only the top level of the cache folder is scanned. listFiles returns null when the
        // folder does not exist yet, and then nothing is deleted.
        File[] dirFiles = new File(fileDir.getAbsolutePath()).listFiles();
        if(dirFiles != null)
            for (File file : dirFiles){
                long time = file.lastModified() / 1000;
                // The limit is 60*60*24*30 = 2,592,000 seconds. A file modified 31 days ago
                // (2,678,400 s) is deleted, while one exactly 30 days old is kept because the test
                // is strict.
                if(currentTime - time > 60 * 60 * 24 * days)
                    file.delete();
            }
    }

    /**
     * Connects each SDK outcome to the page. Every reply is posted to the WebView, because
     * notifiers may fire on another thread and loadUrl belongs on the view's thread.
     */
    private void initNotifier() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // The game only loads after successful SDK init, so a failed init leaves the
                // loading screen up with the failure text.
                Intent intent = getIntent();
                if (intent != null) {
                    //从meta-data内获取游戏地址
                    String gameURL = getMetaDataFromAppication(Html5WebViewActivity.this, "YOFI_GAME_URL");
                    if (gameURL != null) {
                        Log.v("gameurl", gameURL);
                        long current = System.currentTimeMillis() / 1000;

                        // A round=<seconds> query parameter is appended to make each launch URL
                        // unique. For example, "index.html" becomes "index.html?round=<seconds>",
                        // and "index.html?v=2" becomes "index.html?v=2&round=<seconds>".
                        if (gameURL.indexOf("?") != -1) {
                            gameURL += "&round=" + current;
                        } else {
                            gameURL += "?round=" + current;
                        }
                        WebViewCacheInterceptorInst.getInstance().loadUrl(webView, gameURL);
                        Log.d("TAG", "游戏地址：" + gameURL);
                    } else
                        Toast.makeText(Html5WebViewActivity.this, "配置错误!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                // The label stays visible because startGame is never reached without a loaded
                // page.
                progressLabel.setText("初始化失败请重启游戏");
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                // The login payload has code, msg, userId, accessToken and a fixed channelId. It
                // is passed as the second argument, as in cb(0,{...}).
                final JSONObject obj=new JSONObject();
                try {
                    obj.put("code", 0);
                    obj.put("msg", "success");
                    obj.put("userId", userInfo.getUID());
                    obj.put("accessToken",userInfo.getToken() );
                    obj.put("channelId", "10222");
                    // The login result is delivered only when the page registered a non-empty
                    // callback through login().
                    if (loginJsCallback != null && loginJsCallback.length() >0) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                String url = "javascript:" + loginJsCallback + "(0," + obj.toString()+")";
                                webView.loadUrl(url);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // On a JSON build error the page gets cb(1) instead of the payload.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + loginJsCallback + "(1)");
                        }
                    });
                }
                //设置设备信息
                final String modelStr = android.os.Build.MODEL;
                // Posted after the login reply, so in the view's message queue the page's
                // deviceName function runs after the login callback. The model name is placed
                // inside single quotes in the script.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = "javascript:deviceName('"+modelStr+"')";
                        webView.loadUrl(url);
                    }
                });
            }

            @Override
            public void onFailed(String message, String trace) {
                // Failure and cancel both report 1, so the page cannot tell them apart.
                if (loginJsCallback != null && loginJsCallback.length() >0) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + loginJsCallback + "(1)");
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                if (loginJsCallback != null && loginJsCallback.length() >0) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + loginJsCallback + "(1)");
                        }
                    });
                }
            }

        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // Logout reuses the login callback and sends 4. The callback string passed to
                // logout() is not what gets called.
                if (loginJsCallback != null && loginJsCallback.length() >0) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + loginJsCallback + "(4)");
                        }
                    });
                }
            }

            @Override
            public void onFailed(String message, String trace) {

            }

        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The new account is kept for the next login() call, and 4 tells the page that the
                // account changed.
                if (userInfo != null) {
                    switchUserInfo = userInfo;
                }
                if (loginJsCallback != null && loginJsCallback.length() >0) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + loginJsCallback + "(4)");
                        }
                    });
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d("TAG", "onFailed: ");
            }

            @Override
            public void onCancel() {
                Log.d("TAG", "onCancel: ");
            }

        });

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // Success sends 0 and failure sends 1. onCancel sends nothing, so a cancelled
                // payment gets no page reply.
                if (payJsCallback != null && payJsCallback.length() >0) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + payJsCallback + "(0)");
                        }
                    });
                }
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                if (payJsCallback != null && payJsCallback.length() >0) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + payJsCallback + "(1)");
                        }
                    });

                }
            }

            @Override
            public void onCancel(String cpOrderID) {

            }

        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // A successful SDK exit ends the whole process instead of just finishing the
                // activity.
                Process.killProcess(Process.myPid());
            }

            @Override
            public void onFailed(String message, String trace) {

            }

        });
    }

    /**
     * Despite its parameter name, the string is parsed as a URI. The result is true when some
     * installed activity can handle ACTION_VIEW for it.
     */
    public static boolean checkAppInstalled(Context context, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pkgName));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback calls super first and then forwards the same event to the SDK,
        // which needs these calls to track the activity.
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system bars are hidden again on every resume, because they can come back while the
        // activity is in the background.
        hideBottomUIMenu();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // If the SDK shows its own exit dialog, exit is called directly. Otherwise a local
                // confirm dialog calls exit only when the player picks "确定", and exit completes
                // through ExitNotifier.
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(this);
                } else {
                    new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Sdk.getInstance().exit(Html5WebViewActivity.this);
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
            break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        // The back key always returns false after handling, so only the exit flow above reacts to
        // it; other keys go to the default handler.
        return false;
    }

    @JavascriptInterface
    public void yofi(final String string) {
        Log.d("string", string);

    }

    // 游戏页面已经加载完毕
    @JavascriptInterface
    public void startGame(final String json) {
        // Runs on the UI thread because bridge calls are not guaranteed to arrive on it, and the
        // loading views may only be changed there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLabel.setVisibility(View.GONE);
                bgImageView.setVisibility(View.GONE);
            }
        });
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            // The callback-parsing pattern used across the bridge methods works as follows.
            // getString throws JSONException when the JSON is malformed or has no "callback" key,
            // and the catch leaves callback null. It is then turned into "", and the page gets no
            // reply.
            if(obj.getString("callback") != null && obj.getString("callback").length() >0) {
                callback = obj.getString("callback");
            }
        }catch (JSONException e){

        }
        if (callback == null || callback.length() < 1) {
            callback = "";
        }
        if (callback != null && callback.length() > 0) {
            final String jsCallback = callback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Confirms with cb(0) once the loading views are queued to hide.
                    String url = "javascript:" + jsCallback + "(0)";
                    webView.loadUrl(url);
                }
            });
        }
    }

    @JavascriptInterface
    public void login(final String json) {
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.getString("callback") != null && obj.getString("callback").length() >0) {
                callback = obj.getString("callback");
            }
        }catch (JSONException e){

        }
        // Every login call replaces the stored callback, including with "". Later SDK login,
        // logout and switch notices go to the latest name.
        loginJsCallback = callback;
        if (loginJsCallback == null || loginJsCallback.length() < 1) {
            loginJsCallback = "";
        }

        // After an account switch the SDK already has the new user, so the page is answered from
        // switchUserInfo and no new login screen is opened.
        if (switchUserInfo != null) {
            final JSONObject obj=new JSONObject();
            try {
                obj.put("code", 0);
                obj.put("msg", "success");
                obj.put("userId", switchUserInfo.getUID());
                obj.put("accessToken",switchUserInfo.getToken());
                obj.put("channelId", "10222");
                if (loginJsCallback != null && loginJsCallback.length() >0) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            String url = "javascript:" + loginJsCallback + "(0," +obj.toString()+")";
                            webView.loadUrl(url);
                        }
                    });
                }
            } catch (JSONException e) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + loginJsCallback + "(1)");
                    }
                });
            }
            // Cleared even after a JSON error, so the next login() goes through the SDK login
            // screen.
            switchUserInfo = null;
        } else {
            Html5WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The SDK login screen is opened on the UI thread, and its outcome arrives
                    // later through the LoginNotifier.
                    User.getInstance().login(Html5WebViewActivity.this);
                }
            });
        }
    }

    @JavascriptInterface
    public void logout(String json) {
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.getString("callback") != null && obj.getString("callback").length() >0) {
                callback = obj.getString("callback");
            }
        }catch (JSONException e){

        }
        // This callback is not stored or called; the logout result goes to loginJsCallback through
        // the LogoutNotifier.
        if (callback == null || callback.length() < 1) {
            callback = "";
        }

        Html5WebViewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(Html5WebViewActivity.this);
            }
        });
    }

    @JavascriptInterface
    public void pay(String json) {
        String callback = null;
        // Role and order objects are built together from one "param" object. If any required key
        // is missing, the SDK is never called.
        final GameRoleInfo info = new GameRoleInfo();
        final OrderInfo orderInfo = new OrderInfo();
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.getString("callback") != null && obj.getString("callback").length() >0) {
                callback = obj.getString("callback");
            }
            // getJSONObject throws when "param" is absent or not an object, which leads to the
            // error reply below.
            if(obj.getJSONObject("param") != null && obj.getJSONObject("param").length() >0) {

                JSONObject param = obj.getJSONObject("param");

                info.setServerID(param.getString("serverId"));
                info.setServerName(param.getString("serverName"));
                info.setGameRoleName(param.getString("roleName"));//角色名
                info.setGameRoleID(param.getString("roleId"));//游戏角色uid
                // roleLevel must be a JSON number or numeric string and is stored as text; for
                // example 35 becomes "35".
                info.setGameUserLevel(String.valueOf(param.getInt("roleLevel")));//游戏角色等级
                // Role VIP level and creation time come from the last submitGameData call, not
                // from this request.
                info.setVipLevel(vipLevel);//vip等级
                info.setGameBalance("");//游戏余额--不知道
                info.setPartyName("");//工会名--不知道
                info.setRoleCreateTime(roleCreateTime);//角色创建时间.

                //string		是	商户订单号
                orderInfo.setCpOrderID(param.getString("cpOrderId"));
                //string		是	商品名
                orderInfo.setGoodsName(param.getString("productName"));
                //int	1	是	购买个数
                orderInfo.setCount(1);
                //double		是	价格（单位：元）
                double amount = Double.parseDouble(param.getString("amount"));
                // amount arrives as a string and is parsed to a double. For example "6.00" becomes
                // 6.0, which is used for both amount and price, with the count fixed at 1.
                orderInfo.setAmount(amount);
                //string		是	商品id
                orderInfo.setGoodsID(param.getString("productId"));
                //string		是	商品描述
                orderInfo.setGoodsDesc("Diamond_60_商品描述");
                //double		否	价格（单位：元）
                orderInfo.setPrice(amount);
                //string		是	透传字段
                orderInfo.setExtrasParams(param.getString("extraParam"));
            }
        }catch (JSONException | NumberFormatException e){
            // A parse failure sends cb(1) if the callback name was read before the error and
            // returns without starting payment. payJsCallback is left unchanged.
            if (callback != null) {
                final String jsCallback = callback;
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + jsCallback + "(1)");
                    }
                });
            }
            return;
        }

        // The callback is stored only once the order is fully built, so PayNotifier replies match
        // the request that was actually sent.
        payJsCallback = callback;
        if (payJsCallback == null || payJsCallback.length() < 1) {
            payJsCallback = "";
        }

        Html5WebViewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Payment UI is started on the UI thread, and its result comes back through the
                // PayNotifier.
                Payment.getInstance().pay(Html5WebViewActivity.this, orderInfo, info);
            }
        });

    }

    /**
     * 设置玩家角色信息
     */
    @JavascriptInterface
    public void submitGameData(String json) {
        Log.d("submitGameData", json);
        // Sends role data to the SDK. A missing or mistyped key throws JSONException, which the
        // empty catch swallows, so the whole submission is dropped.
        final GameRoleInfo info = new GameRoleInfo();
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.getString("param") != null && obj.getString("param").length() > 0) {

                JSONObject param = obj.getJSONObject("param");
                // submitType 1 calls setGameRoleInfo with true, and any other value calls it with
                // false.
                int type = param.getInt("submitType");

                //	string	是	服务器id
                info.setServerID(param.getString("serverId"));
                //	string	是	服务器名
                info.setServerName(param.getString("serverName"));
                //	string	是	角色名
                info.setGameRoleName(param.getString("roleName"));
                //	string	是	角色id
                info.setGameRoleID(param.getString("roleId"));
                //	string	是	游戏余额
                info.setGameBalance("");
                //	string	是	vip等级
                vipLevel = String.valueOf(param.getInt("vipLevel"));
                // vipLevel and roleCreateTime are also saved to the fields, so later pay() calls
                // reuse them.
                info.setVipLevel(vipLevel);
                //	string	是	游戏等级
                info.setGameUserLevel(String.valueOf(param.getInt("roleLevel")));
                //	string	是	公会名称
                info.setPartyName("");
                //	string	是	角色创建时间
                roleCreateTime = param.getString("roleCreateTime");
                info.setRoleCreateTime(roleCreateTime);
                //	string	是	公会id
                info.setPartyId("");
                //	string	是	性别
                info.setGameRoleGender("");
                //	string	是	角色战力
                info.setGameRolePower(String.valueOf(param.getInt("battlePoint")));
                //	string	是	公会职位id
                info.setPartyRoleId("");
                //	string	是	公会职位名称
                info.setPartyRoleName("");
                //	string	是	游戏职业id
                info.setProfessionId("");
                //	string	是	游戏职业名称
                info.setProfession("");
                //	string	是	好友列表
                info.setFriendlist("无");

                // Both branches call the same SDK method on the UI thread and differ only in the
                // boolean flag.
                if (type == 1) {
                    Html5WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            User.getInstance().setGameRoleInfo(Html5WebViewActivity.this, info, true);
                        }
                    });
                }
                else {
                    Html5WebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            User.getInstance().setGameRoleInfo(Html5WebViewActivity.this, info, false);
                        }
                    });
                }
            }
        }catch (JSONException e){

        }
    }

    @JavascriptInterface
    public void getSDKName(String json) {
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.getString("callback") != null && obj.getString("callback").length() >0) {
                callback = obj.getString("callback");
            }
        }catch (JSONException e){

        }
        if (callback == null || callback.length() < 1) {
            callback = "";
        }
        if (callback != null && callback.length() > 0) {
            final String jsCallback = callback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:" + jsCallback + "(0,'YoFiSDK')";
                    webView.loadUrl(url);
                }
            });
        }
    }

    @JavascriptInterface
    public void eventRecord(String json) {
        // Copies every param entry except "name" into a Bundle as a string value. getString also
        // turns numbers to text, so {"level":3} becomes "3".
        Bundle params = new Bundle();
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.getJSONObject("param") != null && obj.getJSONObject("param").length() >0) {

                JSONObject param = obj.getJSONObject("param");
                Iterator it = param.keys();
                while(it.hasNext()) {
                    //遍历JSONObject
                    String key = (String) it.next();
                    // The "name" entry is read on its own and is not put in the Bundle.
                    if (key.equals("name")) {
                        String name = param.getString("name");
                    } else {
                        //处理param
                        String value = param.getString(key);
                        params.putString(key, value);
                    }

                }

            }
        }catch (JSONException e){

        }
    }

    @JavascriptInterface
    public void getPhoneNum(String json) {

        // Replies with success code 0 and an empty second argument, so the page gets no phone
        // number value.
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.getString("callback") != null && obj.getString("callback").length() >0) {
                callback = obj.getString("callback");
            }
        }catch (JSONException e){

        }
        if (callback == null || callback.length() < 1) {
            callback = "";
        }
        if (callback != null && callback.length() > 0) {
            final String jsCallback = callback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    //	string	手机号
                    String url = "javascript:" + jsCallback + "(0,)";
                    webView.loadUrl(url);
                }
            });
        }
    }

    @JavascriptInterface
    public void getAge(String json) {

        // Always replies cb(0,0); no age is looked up.
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.getString("callback") != null && obj.getString("callback").length() >0) {
                callback = obj.getString("callback");
            }
        }catch (JSONException e){

        }
        if (callback == null || callback.length() < 1) {
            callback = "";
        }
        if (callback != null && callback.length() > 0) {
            final String jsCallback = callback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    //	年龄
                    String url = "javascript:" + jsCallback + "(0,0)";
                    webView.loadUrl(url);
                }
            });
        }
    }

    @JavascriptInterface
    public void showContact(String json) {
    }

    @JavascriptInterface
    public void showStartBGImage(final String json) {
        // Shows the loading screen again with the game_loading text and then confirms with cb(0).
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLabel.setVisibility(View.VISIBLE);
                progressLabel.setText(getString(R.string.game_loading));
                bgImageView.setVisibility(View.VISIBLE);
            }
        });
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.getString("callback") != null && obj.getString("callback").length() >0) {
                callback = obj.getString("callback");
            }
        }catch (JSONException e){

        }
        if (callback == null || callback.length() < 1) {
            callback = "";
        }
        if (callback != null && callback.length() > 0) {
            final String jsCallback = callback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:" + jsCallback + "(0)";
                    webView.loadUrl(url);
                }
            });
        }
    }

    @JavascriptInterface
    public void isTourist(final String json) {
        //判断是不是游客，true，游客，false为正式用户

        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.getString("callback") != null && obj.getString("callback").length() >0) {
                callback = obj.getString("callback");
            }
        }catch (JSONException e){

        }
        if (callback == null || callback.length() < 1) {
            callback = "";
        }
        if (callback != null && callback.length() > 0) {
            final String jsCallback = callback;
            // isTourist is fixed to false, so the reply is always cb(0,0), which marks the player
            // as a full user.
            final Boolean isTourist = false;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String status = "0";
                    if(isTourist)
                        status = "1";
                    String url = "javascript:" + jsCallback + "(0," + status +")";
                    webView.loadUrl(url);
                }
            });
        }
    }

    @JavascriptInterface
    public void getServerState(String json) {

    }

    @JavascriptInterface
    public void gameStage(String json) {
    }

    @JavascriptInterface
    public void showLoadingLog(String json) {
        //修改加载界面文字
        String param = "";
        // A missing "param" leaves the text empty, and the label is then cleared.
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.getString("param") != null && obj.getString("param").length() >0) {
                param = obj.getString("param");
            }
        }catch (JSONException e){

        }
        final String text = param;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLabel.setText(text);
            }
        });
    }

    @JavascriptInterface
    public void getVersion(String json) {

        // The version is read before the callback is parsed; getAppVersionName returns "" when
        // there is no version name.
        String version = getAppVersionName(this);
        String callback = null;
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.getString("callback") != null && obj.getString("callback").length() >0) {
                callback = obj.getString("callback");
            }
        }catch (JSONException e){

        }
        if (callback == null || callback.length() < 1) {
            callback = "";
        }
        if (callback != null && callback.length() > 0) {
            final String jsCallback = callback;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // A non-empty version is sent quoted, as in cb(0,'1.2'). An empty version
                    // sends cb(1).
                    if (version != null && version.length() > 0) {
                        String url = "javascript:" + jsCallback + "(0,'" + version + "')";
                        webView.loadUrl(url);
                    } else {
                        String url = "javascript:" + jsCallback + "(1)";
                        webView.loadUrl(url);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void clearCache(final String json) {
        // handleMessage runs after the background clear finishes. It parses the callback and
        // replies cb(0), so the page learns when the cache is gone.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String callback = null;
                try {
                    JSONObject obj = new JSONObject(json);
                    if(obj.getString("callback") != null && obj.getString("callback").length() >0) {
                        callback = obj.getString("callback");
                    }
                }catch (JSONException e){

                }
                if (callback == null || callback.length() < 1) {
                    callback = "";
                }
                if (callback != null && callback.length() > 0) {
                    final String jsCallback = callback;
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            String url = "javascript:" + jsCallback + "(0)";
                            webView.loadUrl(url);
                        }
                    });
                }
            }
        };
        // The interceptor cache is cleared off the calling thread, and a message with what = 0
        // then signals the handler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                deleteDirectory();
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        });
        thread.start();
    }

    /**
     * Produces a 32-character hex id from the MD5 of a fixed prefix plus the current time in
     * milliseconds.
     */
    private String createOrderId() {
        final String uuid = "abced";
        GregorianCalendar ca = new GregorianCalendar();
        String timeStr = Long.toString(ca.getTimeInMillis());
        return md5(uuid + timeStr);
    }

    private String md5(String string) {
        String result = null;
        // Returns the MD5 digest of the string's bytes as 32 lowercase hex characters, or null if
        // hashing throws.
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            byte[] md = messageDigest.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                // Each digest byte gives two characters, high nibble first. For byte 0xAB (-85),
                // the int form 0xFFFFFFAB >>> 4 & 0xf gives 0xA and & 0xf gives 0xB, so "ab" is
                // written. Masking after the shift drops the sign-extended bits.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decodes the loading background from the bundled assets. It returns null when the asset
     * cannot be opened, and null from decodeStream when the data is not an image.
     */
    private Bitmap getAssetsImage(){
        AssetManager assetManager = getAssets();
        InputStream is = null;
        Bitmap image = null;
        try {
            is = assetManager.open("cache/atlas/ui/init/bg_server.jpg");
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Returns false when the path does not exist or when checking it throws.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Hides the navigation bar. It is called from onCreate and onResume.
     */
    protected void hideBottomUIMenu() {
        // On API 12–18 only the hide-navigation flag is used. From API 19 the immersive and layout
        // flags also keep content laid out full screen behind the bars, and the navigation bar is
        // made translucent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Overrides Context.deleteFile, so any call to this activity's deleteFile removes an
     * interceptor cache entry instead of an app-private file. The cache key is md5(filePath), and
     * the files "<key>.0" and "<key>.1" are removed.
     */
    @Override
    public boolean deleteFile(String filePath) {
        String fileKey = md5(filePath);
        File cacheFileDir = WebViewCacheInterceptorInst.getInstance().getCachePath();
        Boolean ret = false;
        File testFile = new File(new File(cacheFileDir.getAbsolutePath()), fileKey + ".0");
        if(testFile.isFile() && testFile.exists())
        {
            ret = testFile.delete();
        }
        testFile = new File(new File(cacheFileDir.getAbsolutePath()), fileKey + ".1");
        if(testFile.isFile() && testFile.exists())
        {
            // With "&" both sides are evaluated, so the ".1" file is always deleted when present.
            // The result is true only when that delete succeeds and the ".0" file was deleted or
            // is gone. For example, if ".0" exists but cannot be deleted, the result is false.
            ret = (ret || !new File(cacheFileDir, fileKey + ".0").exists()) & testFile.delete();
        }
        Log.d("deleteFile:", (ret ? "true" : "false") + "   filePath:" + filePath);
        return ret;
    }

    /**
     * Empties the whole interceptor cache; clearCache calls this on a background thread.
     */
    public void deleteDirectory() {
        WebViewCacheInterceptorInst.getInstance().clearCache();
    }

    /**
     * Returns the manifest versionName. If that is null or empty, or the lookup throws, the result
     * is "".
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Reads a string from the application's manifest meta-data. It returns null when the key is
     * absent, the meta-data bundle is missing, or any exception occurs; callers treat null as "not
     * configured".
     */
    public static String getMetaDataFromAppication(Activity act, String key) {
        try
        {
            ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA );
            Bundle metaData = appInfo.metaData;
            return metaData.getString(key);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
