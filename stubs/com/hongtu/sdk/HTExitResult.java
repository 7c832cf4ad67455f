/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: the result of exit. */
package com.hongtu.sdk;

public class HTExitResult {
    public int mResultCode;

    public HTExitResult(int code) {
        mResultCode = code;
    }
}
