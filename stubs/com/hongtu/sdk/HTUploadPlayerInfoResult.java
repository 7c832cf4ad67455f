/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: the result of a player info upload. */
package com.hongtu.sdk;

public class HTUploadPlayerInfoResult {
    public int mResultCode;

    public HTUploadPlayerInfoResult(int code) {
        mResultCode = code;
    }
}
