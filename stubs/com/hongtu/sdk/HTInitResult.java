/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: the result of init. */
package com.hongtu.sdk;

public class HTInitResult {
    public int mInitErrCode;

    public HTInitResult(int code) {
        mInitErrCode = code;
    }
}
