/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: hands out the API. */
package com.hongtu.sdk;

import android.app.Activity;

public class HTFactory {

    private static IHTApi api;

    public static void getHTApi(Activity activity, HTCallback callback) {
        if (api == null) {
            api = new HTApi();
        }
        callback.onCallBack(api);
    }

    /** For tests only: the API handed out next; null gives the stand-in again. */
    public static void setHTApi(IHTApi testApi) {
        api = testApi;
    }
}
