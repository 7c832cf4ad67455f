/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: hears of a logout inside the SDK. */
package com.hongtu.sdk;

public interface IHTInnerEventObsv {
    void onSdkLogout();
}
