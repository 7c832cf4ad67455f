/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: the result of a purchase. */
package com.hongtu.sdk;

public class HTBuyResult {
    public int mErrCode;

    public HTBuyResult(int code) {
        mErrCode = code;
    }

    @Override
    public String toString() {
        return "HTBuyResult{mErrCode=" + mErrCode + "}";
    }
}
