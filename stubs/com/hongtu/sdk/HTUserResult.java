/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: the result of login. */
package com.hongtu.sdk;

public class HTUserResult {
    public int mErrCode;

    public HTUserResult(int code) {
        mErrCode = code;
    }
}
