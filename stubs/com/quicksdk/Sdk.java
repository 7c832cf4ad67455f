/* Replacement for the QuickSDK client library: init, exit and the activity's lifecycle. */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import com.quicksdk.utility.AppConfig;

public class Sdk {

    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        AppConfig.getInstance().init(activity, productCode);
        QuickSDK.getInstance().sdkAdapter().init(activity);
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().sdkAdapter().exit(activity);
    }

    // The hongtu channel has no lifecycle adapter, so these pass nothing on.
    public void onCreate(Activity activity) {}
    public void onStart(Activity activity) {}
    public void onRestart(Activity activity) {}
    public void onPause(Activity activity) {}
    public void onResume(Activity activity) {}
    public void onStop(Activity activity) {}
    public void onDestroy(Activity activity) {}
    public void onNewIntent(Intent intent) {}
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
}
