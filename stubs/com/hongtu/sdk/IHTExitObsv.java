/* Stand-in for the channel SDK (com.hongtu.sdk), a sign-in and billing service that can't be had here: hears of exit. */
package com.hongtu.sdk;

public interface IHTExitObsv {
    void onExitFinish(HTExitResult result);
}
