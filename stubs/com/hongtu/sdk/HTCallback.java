/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: hears of the API handle. */
package com.hongtu.sdk;

public interface HTCallback {
    void onCallBack(IHTApi api);
}
