/* Replacement for the QuickSDK client library: what a channel's SdkAdapter does for QuickSDK. */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    void init(Activity activity);
    void checkUpdate(Activity activity);
    void exit(Activity activity);
    String getChannelSdkVersion();
    boolean isShowExitDialog();
    String getSdkSubVersion();
}
